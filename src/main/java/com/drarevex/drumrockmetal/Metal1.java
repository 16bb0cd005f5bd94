/*
 * Turns the screen into a drum kit: each pad image plays a preloaded sample through a Recorder at
 * that sound's stored level. For the snare, bass drum, toms and the two rim pads, reverbMode picks
 * a dry, room or hall sample, and rimShotMode decides whether the rim pads play the rimshot or the
 * snare. onCreate reads the per-sound levels, wires every pad and starts SoundLoader, which fills
 * the sound id fields in the background; each id stays 0 until then. showOptions opens a popup
 * that changes these modes, records, stops and loads takes, and edits levels; changed levels come
 * back through onSharedPreferenceChanged. The KitMenuCallbacks methods switch kits, return to the
 * main menu, open the options or open a loops menu whose items swap the LoopingPlayer backing
 * loop, while onPause and onDestroy stop recording, media and loop playback.
 */
package com.drarevex.drumrockmetal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.drarevex.drumrockmetal.adapter.VolumeListAdapter;
import com.drarevex.drumrockmetal.model.DrumSetRecord;
import com.drarevex.drumrockmetal.settings.SettingsStore;
import com.drarevex.drumrockmetal.settings.SoundNames;

import java.util.ArrayList;

/**
 * Implements PlayingListener so level previews can be muted while a take plays, and
 * OnSharedPreferenceChangeListener so an edited level takes effect without restarting the screen.
 */
public class Metal1 extends Activity
        implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnTouchListener,
        PopupMenu.OnMenuItemClickListener,
        KitMenuCallbacks, PlayingListener {

    /**
     * 1 makes the two rim pads play the rimshot sample at volRimshot; 2 makes them play the snare
     * sample at volSnare instead. Only the options popup changes it.
     */
    int rimShotMode = 1;
    /**
     * 1 selects the samples without reverb, 2 the room samples, 3 the hall samples. Only the
     * snare, bass drum, tom and rim pads read it; a value outside 1 to 3 would make those pads
     * silent.
     */
    int reverbMode = 1;
    /**
     * Row last tapped in the load list; the delete and load buttons index the record list with it.
     * It starts at 0 and keeps its value from one load popup to the next.
     */
    int selectedIndex = 0;

    /**
     * Plays samples, records, lists and plays back takes. It is created in onCreate before
     * SoundLoader starts, because the loader calls loadSound on it.
     */
    Recorder soundEngine;

    /**
     * Held in a field rather than a local so onDestroy can dismiss it if it is still showing.
     */
    PopupWindow loadPopup;
    /**
     * Set to false in onCreate and passed to MediaAdapter in onPause and onDestroy.
     */
    boolean audioSessionActive;

    // Sound player ids
    private int snareSound;
    /**
     * Each id keeps Java's default of 0 until SoundLoader assigns it on its background thread; the
     * reverb-aware pads test for 0, so a tap before loading finishes plays nothing on them.
     */
    private int bassDrumSound;
    private int tom1Sound;
    private int tom2Sound;
    private int tom3Sound;
    private int tom4Sound;
    private int tom5Sound;
    private int hiHatClosedSound;
    private int cymbal1Sound;
    private int cymbal2Sound;
    private int chineseSound;
    private int hiOpenSound;
    private int sidestickSound;
    private int chokeSound;
    private int bellSound;
    private int rimshotSound;
    private int crash2Sound;
    private int crash3Sound;

    /**
     * Per-sound levels read from SettingsStore under soundPrefKey(1) to soundPrefKey(18), with
     * maxVolume as the default. Example: on a music stream whose maximum is 15, a snare level
     * never saved plays at 15.
     */
    private int volSnare;
    private int volBassDrum;
    private int volTom1;
    private int volTom2;
    private int volTom3;
    private int volTom4;
    private int volTom5;
    private int volHiHatClosed;
    private int volCymbal1;
    private int volCymbal2;
    private int volChinese;
    private int volSidestick;
    private int volChoke;
    private int volBell;
    private int volRimshot;
    private int volCrash2;
    private int volCrash3;
    private int volHiOpen;

    /**
     * Room variants exist only for snare, bass drum, toms and rimshot; cymbals, hi-hats, choke,
     * bell, Chinese and sidestick have one sample and sound the same in every reverb mode.
     */
    private int snareRoomSound;
    private int bassDrumRoomSound;
    private int tom1RoomSound;
    private int tom2RoomSound;
    private int tom3RoomSound;
    private int tom4RoomSound;
    private int tom5RoomSound;
    private int rimshotRoomSound;

    /**
     * Hall variants, chosen when reverbMode is 3; a pad is silent in that mode until its hall id
     * has been loaded.
     */
    private int snareHallSound;
    private int bassDrumHallSound;
    private int tom1HallSound;
    private int tom2HallSound;
    private int tom3HallSound;
    private int tom4HallSound;
    private int tom5HallSound;
    private int rimshotHallSound;

    private int noSoundId;

    /**
     * Requested in onCreate, requested again after it is closed, and retried 20 seconds after a
     * no-fill failure.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set when an interstitial is shown instead of the menu; onPostResume reads it to open the
     * menu once the activity is back in front.
     */
    private boolean popupPending;
    /**
     * Width of the view last passed to showPopUp, handed to MenuDialogFragment when the menu
     * opens.
     */
    private int anchorWidth;
    /**
     * View last passed to showPopUp. It is also the anchor for the loops menu and the media popup,
     * so showPopUp must have run before either opens.
     */
    private View anchorView;
    /**
     * The music stream's maximum volume, read in onCreate and again in showOptions. It is the
     * default for every per-sound level.
     */
    private int maxVolume;
    /**
     * Assigned in onCreate and again in showOptions; the master volume bar's listener writes
     * through it.
     */
    AudioManager audioManager;

    /**
     * Builds the preference key for sound slot i from this activity's local class name plus
     * SoundNames.names[i], so each kit screen keeps its own levels. Slots 1 to 18 are used here,
     * and i must be a valid index into that array.
     */
    private String soundPrefKey(int i) {
        return this.getLocalClassName() + "_SeekBar_" + SoundNames.names[i];
    }

    @Override
    public void showLoopsMenu() {
        // Anchored on anchorView; the chosen item is handled by onMenuItemClick, which this
        // activity is registered for just below.
        PopupMenu popup = new PopupMenu(Metal1.this, anchorView);
        popup.setOnMenuItemClickListener(Metal1.this);
        popup.getMenuInflater().inflate(R.menu.popup_metal, popup.getMenu());
        popup.show();
    }

    /**
     * Clears the flag before opening the dialog, so a later onPostResume does not open it a second
     * time.
     */
    private void showPopupAtAnchor() {
        popupPending = false;
        MenuDialogFragment.showDialog(Metal1.this, anchorWidth);
    }

    @Override
    public void switchKit() {
        // Starts the Metal1Left screen, empties the preferences file named below, and finishes
        // this screen so it leaves the back stack.
        Intent leftSet = new Intent(getApplicationContext(), Metal1Left.class);
        startActivityForResult(leftSet, 0);

        SharedPreferences preferences = getBaseContext().getSharedPreferences("mySharedPrefsFilename4", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // clear followed by apply removes every key in that file; apply writes in the background,
        // so finish does not wait for the disk.
        editor.clear();
        editor.apply();
        finish();
    }

    @Override
    public void goToMainMenu() {
        // Same steps as switchKit, but it goes to MainActivity; overridePendingTransition placed
        // right after the start call sets the animation for this switch.
        Intent mainMenu1 = new Intent(Metal1.this, MainActivity.class);
        startActivityForResult(mainMenu1, 0);
        overridePendingTransition(R.anim.animation1, R.anim.animation2);

        SharedPreferences preferences = getBaseContext().getSharedPreferences("mySharedPrefsFilename4", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
        finish();
    }

    @Override
    public void showOptions() {

        // Builds a fresh popup on every call; each action button dismisses it after acting, and
        // Load replaces it with a second popup.
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.options_menu, null);

        // WRAP_CONTENT sizes the window to the inflated options layout.
        final PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button noreverb = layout.findViewById(R.id.button1);
        noreverb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each reverb and rimshot button only stores a mode; the pads read it on their
                // next tap, so no sample is reloaded.
                reverbMode = 1;
                if (reverbMode == 1) {
                    Toast.makeText(getApplicationContext(), "No Reverb", Toast.LENGTH_SHORT).show();
                window.dismiss();}

            }
        });

        Button roomReverbButton = layout.findViewById(R.id.button2);
        roomReverbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Room mode: reverb-aware pads switch to their room ids.
                reverbMode = 2;
                if (reverbMode == 2) {
                    Toast.makeText(getApplicationContext(), "Room Reverb", Toast.LENGTH_SHORT).show();
                window.dismiss();}
            }
        });

        Button hall = layout.findViewById(R.id.button3);
        hall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hall mode: reverb-aware pads switch to their hall ids.
                reverbMode = 3;
                if (reverbMode == 3) {
                    Toast.makeText(getApplicationContext(), "Hall Reverb", Toast.LENGTH_SHORT).show();
                window.dismiss();}
            }
        });

        Button rimshot = layout.findViewById(R.id.button4);
        rimshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rimshot on: the rim pads play rimshot samples.
                rimShotMode = 1;
                if (rimShotMode == 1) {
                    Toast.makeText(getApplicationContext(), "RimShot On", Toast.LENGTH_SHORT).show();
                    window.dismiss();
                }
            }
        });

        Button rimshotOff = layout.findViewById(R.id.button5);
        rimshotOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rimshot off: the rim pads play the snare sample that matches the current
                // reverbMode.
                rimShotMode = 2;
                if (rimShotMode == 2) {
                    Toast.makeText(getApplicationContext(), "RimShot Off", Toast.LENGTH_SHORT).show();
                    window.dismiss();
                }
            }
        });

        Button rec = layout.findViewById(R.id.button120);
        rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the engine throws, the stack trace is printed and the popup stays open.
                    soundEngine.startRecording();
                    window.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;}
            }
        });

        Button stop = layout.findViewById(R.id.button121);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Stops engine sounds, then take playback, then closes the popup and releases
                    // the loop player; if any step throws, the steps after it are skipped.
                    soundEngine.stopAll();
                    soundEngine.stopPlayback();
                    window.dismiss();
                    LoopingPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                return;}
            }
        });

        Button load = layout.findViewById(R.id.button122);
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the options popup first, so the load popup takes its place instead of
                // stacking on top.
                window.dismiss();
                LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.loadinput, null);

                loadPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // With an empty list only a toast appears and the new popup is never shown;
                // otherwise the list, the delete button and the load button are wired to the same
                // list instance.
                final ArrayList<DrumSetRecord> list = soundEngine.listRecords();
                if (list.size() == 0) {
                    loadPopup.dismiss();
                    Toast.makeText(Metal1.this, "No Records For This Drum Set", Toast.LENGTH_LONG).show();
                } else {
                    RecordListAdapter adapter = new RecordListAdapter(Metal1.this, list);
                    ListView listView = layout.findViewById(R.id.listViewload1);
                    final Button load = layout.findViewById(R.id.buttonloaded2);

                    Button dismissButton = layout.findViewById(R.id.buttonloaded1);
                    dismissButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPopup.dismiss();
                        }

                    });
                    // Delete and load are made visible by the row click below, so selectedIndex
                    // normally points at a row picked in this popup.
                    final Button delOption = layout.findViewById(R.id.buttonloaded3);
                    delOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes the take by the name stored in the selected record, then
                            // closes the popup; reopening Load lists what remains.
                            soundEngine.deleteRecord(list.get(selectedIndex).name);
                            loadPopup.dismiss();
                        }
                    });
                    load.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Any playback failure is ignored and the popup still closes.
                                soundEngine.startPlayback(list.get(selectedIndex).name);
                            } catch (Exception e) {}
                            loadPopup.dismiss();
                        }
                    });
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Records the row for the delete and load buttons and reveals both.
                            selectedIndex = position;
                            delOption.setVisibility(View.VISIBLE);
                            load.setVisibility(View.VISIBLE);
                        }
                    });

                    // Outside-touchable plus focusable lets a tap outside the popup or the back
                    // key close it.
                    loadPopup.setOutsideTouchable(true);
                    loadPopup.setFocusable(true);
                    loadPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
                }

            }
        });

        // volume control
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The master bar edits the system music stream directly, from 0 to the stream's maximum;
        // flag 0 changes the level without showing the system volume panel.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        SeekBar seekBar = layout.findViewById(R.id.VolBar0);
        seekBar.setMax(maxVolume);
        seekBar.setProgress(currentVolume);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        Button dismiss = layout.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);  // size predetermined (not changing)
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The per-sound level rows come from VolumeListAdapter, which receives maxVolume and this
        // activity.
        recyclerView.setAdapter(new VolumeListAdapter(this, maxVolume, this));
        SettingsStore.init(this);
        // Registers this activity so onSharedPreferenceChanged sees level edits; onDestroy
        // unregisters it. Each opening of the options registers it again.
        SettingsStore.registerListener(this);

        // The options window is centered on screen.
        window.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework throws; the
        // fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.drumset_2);

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Read before the levels below, which use it as their default.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Slots 1 to 18 pair with the level fields in this order; onSharedPreferenceChanged uses
        // the same pairing, so both places must change together.
        SettingsStore.init(this);
        volHiOpen = SettingsStore.getInt(soundPrefKey(1), maxVolume);
        SettingsStore.init(this);
        volHiHatClosed = SettingsStore.getInt(soundPrefKey(2), maxVolume);
        SettingsStore.init(this);
        volSnare = SettingsStore.getInt(soundPrefKey(3), maxVolume);
        SettingsStore.init(this);
        volRimshot = SettingsStore.getInt(soundPrefKey(4), maxVolume);
        SettingsStore.init(this);
        volSidestick = SettingsStore.getInt(soundPrefKey(5), maxVolume);
        SettingsStore.init(this);
        volBassDrum = SettingsStore.getInt(soundPrefKey(6), maxVolume);
        SettingsStore.init(this);
        volTom1 = SettingsStore.getInt(soundPrefKey(7), maxVolume);
        SettingsStore.init(this);
        volTom2 = SettingsStore.getInt(soundPrefKey(8), maxVolume);
        SettingsStore.init(this);
        volTom3 = SettingsStore.getInt(soundPrefKey(9), maxVolume);
        SettingsStore.init(this);
        volTom4 = SettingsStore.getInt(soundPrefKey(10), maxVolume);
        SettingsStore.init(this);
        volTom5 = SettingsStore.getInt(soundPrefKey(11), maxVolume);
        SettingsStore.init(this);
        volChoke = SettingsStore.getInt(soundPrefKey(12), maxVolume);
        SettingsStore.init(this);
        volBell = SettingsStore.getInt(soundPrefKey(13), maxVolume);
        SettingsStore.init(this);
        volCymbal2 = SettingsStore.getInt(soundPrefKey(14), maxVolume);
        SettingsStore.init(this);
        volCymbal1 = SettingsStore.getInt(soundPrefKey(15), maxVolume);
        SettingsStore.init(this);
        volCrash2 = SettingsStore.getInt(soundPrefKey(16), maxVolume);
        SettingsStore.init(this);
        volCrash3 = SettingsStore.getInt(soundPrefKey(17), maxVolume);
        SettingsStore.init(this);
        volChinese = SettingsStore.getInt(soundPrefKey(18), maxVolume);

        audioSessionActive = false;

        // Lets the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        // Created before SoundLoader starts, because the loader calls loadSound on it.
        soundEngine = new Recorder(getApplicationContext(), this.getClass().getSimpleName());

        // load asynchronously
        new SoundLoader().execute();

        // The ad is requested during setup so it may be ready by the time showPopUp runs.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        loadInterstitialAd();


        ImageView snarePad = findViewById(R.id.imageView11);
        // Every pad listener acts only on ACTION_DOWN, so the sound starts on touch rather than on
        // release; returning true claims the gesture, and any other action returns false.
        snarePad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        if (view.getId() == R.id.imageView11) {

                            // Exactly one of the three branches can match. Each plays its sample
                            // at volSnare only once that id is non-zero.
                            if (reverbMode == 1) {
                                if (snareSound != 0) {
                                    soundEngine.playSound(snareSound, volSnare);
                                }
                            }

                            if (reverbMode == 2) {
                                if (snareRoomSound != 0) {
                                    soundEngine.playSound(snareRoomSound, volSnare);
                                }
                            }

                            if (reverbMode == 3) {
                                if (snareHallSound != 0) {
                                    soundEngine.playSound(snareHallSound, volSnare);
                                }
                            }
                        }
                        return true;
                }
                return false;
            }
        });

        ImageView bassDrumPad = findViewById(R.id.imageView16);
        // The bass drum is wired to two pads, this one and bassDrumPad2, with the same samples and
        // level.
        bassDrumPad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        if (view.getId() == R.id.imageView16) {

                            if (reverbMode == 1) {
                                if (bassDrumSound != 0) {
                                    soundEngine.playSound(bassDrumSound, volBassDrum);
                                }
                            }

                            if (reverbMode == 2) {
                                if (bassDrumRoomSound != 0) {
                                    soundEngine.playSound(bassDrumRoomSound, volBassDrum);
                                }
                            }

                            if (reverbMode == 3) {
                                if (bassDrumHallSound != 0) {
                                    soundEngine.playSound(bassDrumHallSound, volBassDrum);
                                }
                            }
                        }
                        return true;
                }
                return false;
            }
        });

        ImageView tom2Pad = findViewById(R.id.imageView3);
        // The toms follow the snare pattern: reverbMode picks the dry, room or hall id, each
        // guarded by a non-zero check, all at the tom's own level.
        tom2Pad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        if (view.getId() == R.id.imageView3) {

                            if (reverbMode == 1) {
                                if (tom2Sound != 0) {
                                    soundEngine.playSound(tom2Sound, volTom2);
                                }
                            }

                            if (reverbMode == 2) {
                                if (tom2RoomSound != 0) {
                                    soundEngine.playSound(tom2RoomSound, volTom2);
                                }
                            }

                            if (reverbMode == 3) {
                                if (tom2HallSound != 0) {
                                    soundEngine.playSound(tom2HallSound, volTom2);
                                }
                            }
                        }
                        return true;
                }
                return false;
            }
        });

        ImageView tom3Pad = findViewById(R.id.imageView4);
        tom3Pad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        if (view.getId() == R.id.imageView4) {

                            if (reverbMode == 1) {
                                if (tom3Sound != 0) {
                                    soundEngine.playSound(tom3Sound, volTom3);
                                }
                            }

                            if (reverbMode == 2) {
                                if (tom3RoomSound != 0) {
                                    soundEngine.playSound(tom3RoomSound, volTom3);
                                }
                            }

                            if (reverbMode == 3) {
                                if (tom3HallSound != 0) {
                                    soundEngine.playSound(tom3HallSound, volTom3);
                                }
                            }
                        }
                        return true;
                }
                return false;
            }
        });

        ImageView tom5Pad = findViewById(R.id.imageView19);
        tom5Pad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        if (view.getId() == R.id.imageView19) {

                            if (reverbMode == 1) {
                                if (tom5Sound != 0) {
                                    soundEngine.playSound(tom5Sound, volTom5);
                                }
                            }

                            if (reverbMode == 2) {
                                if (tom5RoomSound != 0) {
                                    soundEngine.playSound(tom5RoomSound, volTom5);
                                }
                            }

                            if (reverbMode == 3) {
                                if (tom5HallSound != 0) {
                                    soundEngine.playSound(tom5HallSound, volTom5);
                                }
                            }
                        }
                        return true;
                }
                return false;
            }
        });

        ImageView hiHatClosedPad = findViewById(R.id.imageView20);
        // The hi-hat, cymbal, crash, Chinese, hi-hat open, choke, bell and sidestick pads ignore
        // reverbMode and play their single sample without the zero check.
        hiHatClosedPad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        soundEngine.playSound(hiHatClosedSound, volHiHatClosed);

                        return true;
                }
                return false;
            }
        });

        ImageView cymbal1Pad = findViewById(R.id.imageView2);
        cymbal1Pad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        soundEngine.playSound(cymbal1Sound, volCymbal1);

                        return true;
                }
                return false;
            }
        });

        ImageView cymbal2Pad = findViewById(R.id.imageView6);
        cymbal2Pad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        soundEngine.playSound(cymbal2Sound, volCymbal2);

                        return true;
                }
                return false;
            }
        });

        ImageView crash3Pad = findViewById(R.id.imageView14);
        crash3Pad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        soundEngine.playSound(crash3Sound, volCrash3);

                        return true;
                }
                return false;
            }
        });

        ImageView bassDrumPad2 = findViewById(R.id.imageView18);
        // Second bass drum pad; its logic matches the first.
        bassDrumPad2.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        if (view.getId() == R.id.imageView18) {

                            if (reverbMode == 1) {
                                if (bassDrumSound != 0) {
                                    soundEngine.playSound(bassDrumSound, volBassDrum);
                                }
                            }

                            if (reverbMode == 2) {
                                if (bassDrumRoomSound != 0) {
                                    soundEngine.playSound(bassDrumRoomSound, volBassDrum);
                                }
                            }

                            if (reverbMode == 3) {
                                if (bassDrumHallSound != 0) {
                                    soundEngine.playSound(bassDrumHallSound, volBassDrum);
                                }
                            }
                        }
                        return true;
                }
                return false;
            }
        });

        ImageView tom4Pad = findViewById(R.id.imageView13);
        tom4Pad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        if (view.getId() == R.id.imageView13) {

                            if (reverbMode == 1) {
                                if (tom4Sound != 0) {
                                    soundEngine.playSound(tom4Sound, volTom4);
                                }
                            }

                            if (reverbMode == 2) {
                                if (tom4RoomSound != 0) {
                                    soundEngine.playSound(tom4RoomSound, volTom4);
                                }
                            }

                            if (reverbMode == 3) {
                                if (tom4HallSound != 0) {
                                    soundEngine.playSound(tom4HallSound, volTom4);
                                }
                            }
                        }
                        return true;
                }
                return false;
            }
        });

        ImageView crash2Pad = findViewById(R.id.imageView5);
        crash2Pad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        soundEngine.playSound(crash2Sound, volCrash2);

                        return true;
                }
                return false;
            }
        });

        ImageView tom1Pad = findViewById(R.id.imageView9);
        tom1Pad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        if (view.getId() == R.id.imageView9) {

                            if (reverbMode == 1) {
                                if (tom1Sound != 0) {
                                    soundEngine.playSound(tom1Sound, volTom1);
                                }
                            }

                            if (reverbMode == 2) {
                                if (tom1RoomSound != 0) {
                                    soundEngine.playSound(tom1RoomSound, volTom1);
                                }
                            }

                            if (reverbMode == 3) {
                                if (tom1HallSound != 0) {
                                    soundEngine.playSound(tom1HallSound, volTom1);
                                }
                            }
                        }
                        return true;
                }
                return false;
            }
        });

        ImageView chinesePad = findViewById(R.id.imageView8);
        chinesePad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        soundEngine.playSound(chineseSound, volChinese);

                        return true;
                }
                return false;
            }
        });

        ImageView hiOpenPad = findViewById(R.id.imageView15);
        hiOpenPad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        soundEngine.playSound(hiOpenSound, volHiOpen);

                        return true;
                }
                return false;
            }
        });

        ImageView chokePad = findViewById(R.id.imageView1);
        chokePad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        soundEngine.playSound(chokeSound, volChoke);

                        return true;
                }
                return false;
            }
        });

        ImageView bellPad = findViewById(R.id.imageView7);
        bellPad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        soundEngine.playSound(bellSound, volBell);

                        return true;
                }
                return false;
            }
        });

        ImageView rimshotPad = findViewById(R.id.imageView10);
        rimshotPad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    // With the rimshot off, the rim plays the snare
                    case MotionEvent.ACTION_DOWN:

                        if (view.getId() == R.id.imageView10) {

                            // Six cases. When rimShotMode is 2, reverbMode 1, 2 or 3 plays the
                            // dry, room or hall snare at volSnare; any other rimShotMode plays the
                            // matching rimshot sample at volRimshot. Example: rimShotMode 1 with
                            // reverbMode 2 plays rimshotRoomSound.
                            if (rimShotMode == 2) {
                                if (reverbMode == 1) {
                                    if (snareSound != 0) {
                                        soundEngine.playSound(snareSound, volSnare);
                                    }
                                }
                            } else {
                                if (reverbMode == 1) {
                                    if (rimshotSound != 0) {
                                        soundEngine.playSound(rimshotSound, volRimshot);
                                    }
                                }
                            }

                            if (rimShotMode == 2) {

                                if (reverbMode == 2) {
                                    if (snareRoomSound != 0) {
                                        soundEngine.playSound(snareRoomSound, volSnare);
                                    }
                                }
                            } else {
                                if (reverbMode == 2) {
                                    if (rimshotRoomSound != 0) {
                                        soundEngine.playSound(rimshotRoomSound, volRimshot);
                                    }
                                }
                            }

                            if (rimShotMode == 2) {
                                if (reverbMode == 3) {
                                    if (snareHallSound != 0) {
                                        soundEngine.playSound(snareHallSound, volSnare);
                                    }
                                }
                            } else {
                                if (reverbMode == 3) {
                                    if (rimshotHallSound != 0) {
                                        soundEngine.playSound(rimshotHallSound, volRimshot);
                                    }
                                }
                            }
                        }
                        return true;
                }
                return false;
            }
        });

        ImageView rimshotPad2 = findViewById(R.id.imageView12);
        // Second rim pad; its six-case choice matches the first rim pad.
        rimshotPad2.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    // With the rimshot off, the rim plays the snare
                    case MotionEvent.ACTION_DOWN:

                        if (view.getId() == R.id.imageView12) {

                            if (rimShotMode == 2) {
                                if (reverbMode == 1) {
                                    if (snareSound != 0) {
                                        soundEngine.playSound(snareSound, volSnare);
                                    }
                                }
                            } else {
                                if (reverbMode == 1) {
                                    if (rimshotSound != 0) {
                                        soundEngine.playSound(rimshotSound, volRimshot);
                                    }
                                }
                            }

                            if (rimShotMode == 2) {

                                if (reverbMode == 2) {
                                    if (snareRoomSound != 0) {
                                        soundEngine.playSound(snareRoomSound, volSnare);
                                    }
                                }
                            } else {
                                if (reverbMode == 2) {
                                    if (rimshotRoomSound != 0) {
                                        soundEngine.playSound(rimshotRoomSound, volRimshot);
                                    }
                                }
                            }

                            if (rimShotMode == 2) {
                                if (reverbMode == 3) {
                                    if (snareHallSound != 0) {
                                        soundEngine.playSound(snareHallSound, volSnare);
                                    }
                                }
                            } else {
                                if (reverbMode == 3) {
                                    if (rimshotHallSound != 0) {
                                        soundEngine.playSound(rimshotHallSound, volRimshot);
                                    }
                                }
                            }
                        }
                        return true;
                }
                return false;
            }
        });

        ImageView sidestickPad = findViewById(R.id.imageView17);
        sidestickPad.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        soundEngine.playSound(sidestickSound, volSidestick);

                        return true;
                }

                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the engine, detaches the preference listener, stops media and loop playback,
        // and closes a load popup left open.
        super.onDestroy();
        soundEngine.release();
        // init is called before unregistering, as before every other SettingsStore call in this
        // class.
        SettingsStore.init(this);
        SettingsStore.unregisterListener(this);
        MediaAdapter.stopPlayback(audioSessionActive);
        // Errors from the loop player are swallowed, so the popup cleanup below still runs.
        try {    if (LoopingPlayer.isPlaying()){
            LoopingPlayer.stop();
            LoopingPlayer.release();}
        } catch (Exception e) {
        }
        if (loadPopup != null) {
            loadPopup.dismiss();
            loadPopup = null;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each loop item stops and releases the current loop only if one is playing, then creates
        // the chosen raw resource; handled ids return true, and anything else returns false to the
        // menu.
        switch (item.getItemId()) {

            case R.id.mp3_id:
                try {
                    // Uses anchorView, which showPopUp sets.
                    MainActivity.showMediaPopup(this, anchorView);
                } catch (Exception e) {
                e.printStackTrace();}
                return true;
            case R.id.mp3dev_id:
                // Asks the system to open a music player app; NEW_TASK starts it in its own task,
                // and a failure to start (such as no matching app) is only printed.
                Intent intent=new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try { startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();}
                return true;

            // Items loop1 to loop8 choose loop_1r to loop_8r.
            case R.id.loop1_id:
                try {    if (LoopingPlayer.isPlaying()){
                    LoopingPlayer.stop();
                    LoopingPlayer.release();}
                } catch (Exception e) {}
                LoopingPlayer.create(this, R.raw.loop_1r);
                return true;
            case R.id.loop2_id:
                try {    if (LoopingPlayer.isPlaying()){
                    LoopingPlayer.stop();
                    LoopingPlayer.release();}
                } catch (Exception e) {}
                LoopingPlayer.create(this, R.raw.loop_2r);
                return true;
            case R.id.loop3_id:
                try {    if (LoopingPlayer.isPlaying()){
                    LoopingPlayer.stop();
                    LoopingPlayer.release();}
                } catch (Exception e) {}
                LoopingPlayer.create(this, R.raw.loop_3r);
                return true;
            case R.id.loop4_id:
                try {    if (LoopingPlayer.isPlaying()){
                    LoopingPlayer.stop();
                    LoopingPlayer.release();}
                } catch (Exception e) {}
                LoopingPlayer.create(this, R.raw.loop_4r);
                return true;
            case R.id.loop5_id:
                try {    if (LoopingPlayer.isPlaying()){
                    LoopingPlayer.stop();
                    LoopingPlayer.release();}
                } catch (Exception e) {}
                LoopingPlayer.create(this, R.raw.loop_5r);
                return true;
            case R.id.loop6_id:
                try {    if (LoopingPlayer.isPlaying()){
                    LoopingPlayer.stop();
                    LoopingPlayer.release();}
                } catch (Exception e) {}
                LoopingPlayer.create(this, R.raw.loop_6r);
                return true;
            case R.id.loop7_id:
                try {    if (LoopingPlayer.isPlaying()){
                    LoopingPlayer.stop();
                    LoopingPlayer.release();}
                } catch (Exception e) {}
                LoopingPlayer.create(this, R.raw.loop_7r);
                return true;
            case R.id.loop8_id:
                try {    if (LoopingPlayer.isPlaying()){
                    LoopingPlayer.stop();
                    LoopingPlayer.release();}
                } catch (Exception e) {}
                LoopingPlayer.create(this, R.raw.loop_8r);
                return true;
            // Stop does not leave the player empty: it creates the nosound resource in place of
            // the loop.
            case R.id.stopplay_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.nosound);
                return true;
            // Items loop13 to loop22 choose loop_1m to loop_10m, and items loop25 to loop31 choose
            // loop_1bj to loop_7bj.
            case R.id.loop13_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.loop_1m);
                return true;

            case R.id.loop14_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.loop_2m);
                return true;

            case R.id.loop15_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.loop_3m);
                return true;

            case R.id.loop16_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.loop_4m);
                return true;

            case R.id.loop17_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.loop_5m);
                return true;

            case R.id.loop18_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.loop_6m);
                return true;

            case R.id.loop19_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.loop_7m);
                return true;

            case R.id.loop20_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.loop_8m);
                return true;

            case R.id.loop21_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.loop_9m);
                return true;

            case R.id.loop22_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.loop_10m);
                return true;

            case R.id.loop25_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.loop_1bj);
                return true;

            case R.id.loop26_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.loop_2bj);
                return true;

            case R.id.loop27_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.loop_3bj);
                return true;

            case R.id.loop28_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.loop_4bj);
                return true;

            case R.id.loop29_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.loop_5bj);
                return true;

            case R.id.loop30_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.loop_6bj);
                return true;

            case R.id.loop31_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception e) {
                }
                LoopingPlayer.create(this, R.raw.loop_7bj);
                return true;
            default:
                return false;
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Recording stops first and outside the try, so a failure there skips the media and loop
        // stops below; loop errors are ignored.
        soundEngine.stopRecording();
        try {
            MediaAdapter.stopIfPlaying(audioSessionActive);
            if (LoopingPlayer.isPlaying()){
                LoopingPlayer.stop();
                LoopingPlayer.release();}

        } catch (Exception e) {
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after resume completes, so a menu held back for an interstitial opens once the
        // activity is visible again.
        if (popupPending) {
            showPopupAtAnchor();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadInterstitialAd() {
        Bundle extras = new Bundle();
        // The npa extra set to 1 asks AdMob for non-personalized ads whenever
        // MainActivity.nonPersonalized is true.
        if (MainActivity.nonPersonalized) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only a no-fill failure retries, 20000 ms later and only if the activity still
                // exists. After any other error no ad is loaded, so showPopUp opens the menu
                // directly.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) loadInterstitialAd();
                        }
                    }, 20000);
                }
            }
        });
        interstitialAd.loadAd(adRequest);
    }



    @Override
    public void onPlayingChanged(boolean playing) {
        // While a take plays, level edits update silently; otherwise each edit previews its sound
        // once.
        soundUpdatesEnabled = !playing;
    }

    /**
     * Starts false, so previews stay off until onPlayingChanged first reports.
     */
    private boolean soundUpdatesEnabled;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {

        // Compares key with each of the 18 slot keys, rereads the matching level with maxVolume as
        // the default, and previews the sound when allowed. Keys from other screens match nothing.
        // Example: a write to soundPrefKey(3) updates volSnare and, when previews are on, plays
        // snareSound once at the new level.
        if (key.equals(soundPrefKey(1))) {
            volHiOpen = sp.getInt(soundPrefKey(1), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(hiOpenSound, volHiOpen);
        }
        if (key.equals(soundPrefKey(2))) {
            volHiHatClosed = sp.getInt(soundPrefKey(2), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(hiHatClosedSound, volHiHatClosed);
        }
        if (key.equals(soundPrefKey(3))) {
            volSnare = sp.getInt(soundPrefKey(3), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(snareSound, volSnare);
        }
        if (key.equals(soundPrefKey(4))) {
            volRimshot = sp.getInt(soundPrefKey(4), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(rimshotSound, volRimshot);
        }
        if (key.equals(soundPrefKey(5))) {
            volSidestick = sp.getInt(soundPrefKey(5), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(sidestickSound, volSidestick);
        }
        if (key.equals(soundPrefKey(6))) {
            volBassDrum = sp.getInt(soundPrefKey(6), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(bassDrumSound, volBassDrum);
        }
        if (key.equals(soundPrefKey(7))) {
            volTom1 = sp.getInt(soundPrefKey(7), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(tom1Sound, volTom1);
        }
        if (key.equals(soundPrefKey(8))) {
            volTom2 = sp.getInt(soundPrefKey(8), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(tom2Sound, volTom2);
        }
        if (key.equals(soundPrefKey(9))) {
            volTom3 = sp.getInt(soundPrefKey(9), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(tom3Sound, volTom3);
        }
        if (key.equals(soundPrefKey(10))) {
            volTom4 = sp.getInt(soundPrefKey(10), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(tom4Sound, volTom4);
        }
        if (key.equals(soundPrefKey(11))) {
            volTom5 = sp.getInt(soundPrefKey(11), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(tom5Sound, volTom5);
        }
        if (key.equals(soundPrefKey(12))) {
            volChoke = sp.getInt(soundPrefKey(12), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(chokeSound, volChoke);
        }
        if (key.equals(soundPrefKey(13))) {
            volBell = sp.getInt(soundPrefKey(13), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(bellSound, volBell);
        }
        if (key.equals(soundPrefKey(14))) {
            volCymbal2 = sp.getInt(soundPrefKey(14), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(cymbal2Sound, volCymbal2);
        }
        if (key.equals(soundPrefKey(15))) {
            volCymbal1 = sp.getInt(soundPrefKey(15), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(cymbal1Sound, volCymbal1);
        }
        if (key.equals(soundPrefKey(16))) {
            volCrash2 = sp.getInt(soundPrefKey(16), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(crash2Sound, volCrash2);
        }
        if (key.equals(soundPrefKey(17))) {
            volCrash3 = sp.getInt(soundPrefKey(17), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(crash3Sound, volCrash3);
        }
        if (key.equals(soundPrefKey(18))) {
            volChinese = sp.getInt(soundPrefKey(18), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(chineseSound, volChinese);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed; each pad has its own listener that does the
        // work.
        return false;
    }


    public void showPopUp(View anchor) {
        // Records the anchor first, because the menu, loops menu and media popup all read it
        // later.
        anchorWidth = anchor.getWidth();
        anchorView = anchor;

        // With an ad ready, the ad covers the screen and the menu waits for onPostResume; with
        // none, the menu opens at once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            popupPending = true;
            // Replaces the retry listener from loadInterstitialAd; closing the ad requests the
            // next one, which installs the retry listener again.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadInterstitialAd();
                }
            });
        } else {
            showPopupAtAnchor();
        }
    }

    /**
     * Loads every sample off the main thread. Ids are written straight into the activity fields,
     * and each pad reads whatever value is set at the moment it is tapped.
     */
    private final class SoundLoader extends AsyncTask{

        @Override
        protected void onPreExecute() {}

        @Override
        protected Object doInBackground(Object[] params) { return loadSoundIds();
        }

        @Override
        protected void onPostExecute(Object o) {}

        /**
         * Loads run in order, so one exception stops the sequence and leaves every later id at 0.
         * The returned string is ignored by onPostExecute.
         */
        private String loadSoundIds() {
            try {
                snareSound = soundEngine.loadSound(R.raw.snare_1m);
                bassDrumSound = soundEngine.loadSound(R.raw.bassmetal_1);
                tom1Sound = soundEngine.loadSound(R.raw.tom_1m);
                tom2Sound = soundEngine.loadSound(R.raw.tom_2m);
                tom3Sound = soundEngine.loadSound(R.raw.tom_3m);
                tom4Sound = soundEngine.loadSound(R.raw.tom_4m);
                tom5Sound = soundEngine.loadSound(R.raw.tom_5m);
                chineseSound = soundEngine.loadSound(R.raw.chinese_1);
                cymbal1Sound = soundEngine.loadSound(R.raw.cymbal_1j);
                cymbal2Sound = soundEngine.loadSound(R.raw.cymbal_2j);
                sidestickSound = soundEngine.loadSound(R.raw.sidestick_1);
                chokeSound = soundEngine.loadSound(R.raw.choke_1j);
                bellSound = soundEngine.loadSound(R.raw.bell_1j);
                rimshotSound = soundEngine.loadSound(R.raw.rimshot_1);
                crash2Sound = soundEngine.loadSound(R.raw.crash_2);
                crash3Sound = soundEngine.loadSound(R.raw.crash_3);
                hiOpenSound = soundEngine.loadSound(R.raw.hiopen_1r);
                hiHatClosedSound = soundEngine.loadSound(R.raw.hihat_1r);

                // Room and hall samples load after the full dry set, so reverb modes can stay
                // silent briefly after the dry pads already sound.
                snareRoomSound = soundEngine.loadSound(R.raw.snare_1_room);
                bassDrumRoomSound = soundEngine.loadSound(R.raw.bassdrum_1m_room);
                tom1RoomSound = soundEngine.loadSound(R.raw.tom_1_room);
                tom2RoomSound = soundEngine.loadSound(R.raw.tom_2_room);
                tom3RoomSound = soundEngine.loadSound(R.raw.tom_3_room);
                tom4RoomSound = soundEngine.loadSound(R.raw.tom_4_room);
                tom5RoomSound = soundEngine.loadSound(R.raw.tom_5_room);
                rimshotRoomSound = soundEngine.loadSound(R.raw.rimshot_1_room);

                snareHallSound = soundEngine.loadSound(R.raw.snare_1_hall);
                bassDrumHallSound = soundEngine.loadSound(R.raw.bassdrum_1m_hall);
                tom1HallSound = soundEngine.loadSound(R.raw.tom_1_hall);
                tom2HallSound = soundEngine.loadSound(R.raw.tom_2_hall);
                tom3HallSound = soundEngine.loadSound(R.raw.tom_3_hall);
                tom4HallSound = soundEngine.loadSound(R.raw.tom_4_hall);
                tom5HallSound = soundEngine.loadSound(R.raw.tom_5_hall);
                rimshotHallSound = soundEngine.loadSound(R.raw.rimshot_1_hall);

                noSoundId = soundEngine.loadSound(R.raw.nosound);
            } catch(Exception e){
                e.printStackTrace();
            }

            return "Executed";
        }

    }
}
