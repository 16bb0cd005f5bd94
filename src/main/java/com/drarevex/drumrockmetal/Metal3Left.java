/*
 * Runs one drum-kit screen: touching a pad image plays a sample through soundPlayer at a volume
 * kept per slot. Drum pads pick dry, room or hall samples by reverbMode, and the rim pads play a
 * snare sample instead of a rimshot when rimshotMode is 2. Sample ids start at 0 and are filled in
 * by a background task started in onCreate, so the reverb-aware pads skip their sound while their
 * id is still 0. Slot volumes are read in onCreate and refreshed by onSharedPreferenceChanged once
 * showOptions registers the activity. A menu reached through showPopUp, possibly after an
 * interstitial ad, drives reverb, recording, saved-take playback and background loops, which
 * onPause and onDestroy stop.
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
 * The activity is its own listener for preference changes, popup-menu clicks, kit-menu callbacks
 * and playback state. Its own View.OnTouchListener method returns false; each pad gets a separate
 * anonymous touch listener in onCreate instead.
 */
public class Metal3Left extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnTouchListener, PopupMenu.OnMenuItemClickListener, KitMenuCallbacks, PlayingListener {

    /**
     * Loads every sample off the UI thread through AsyncTask. Because the type is raw, params and
     * result are plain Objects, and the pre- and post-execute hooks are empty, so the UI side is
     * never told when loading ends. The pads compare each id with 0 instead.
     */
    private final class SoundLoadTask extends AsyncTask {
        private SoundLoadTask() {
        }

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // The string returned here goes to onPostExecute, which does nothing with it.
            return loadSounds();
        }

        @Override
        protected final void onPostExecute(Object results) {
        }

        /**
         * Assigns each sample field in turn from soundPlayer.loadSound with a raw resource. One
         * try block covers the whole sequence, so if, say, the tenth call throws, the tenth field
         * and every later one keep their default 0. The returned text is the same whether or not
         * anything failed.
         */
        private String loadSounds() {
            try {
                // Dry samples come first: snare, bass drum, the five toms, the cymbal family, side
                // stick, rimshot and both hi-hat states. These are what reverbMode 1 and all the
                // pads without reverb variants play.
                Metal3Left.this.snareSoundId = soundPlayer.loadSound(R.raw.snare_1m);
                bassDrumSoundId = soundPlayer.loadSound(R.raw.bassmetal_1);
                tom1SoundId = soundPlayer.loadSound(R.raw.tom_1m);
                tom2SoundId = soundPlayer.loadSound(R.raw.tom_2m);
                tom3SoundId = soundPlayer.loadSound(R.raw.tom_3m);
                tom4SoundId = soundPlayer.loadSound(R.raw.tom_4m);
                tom5SoundId = soundPlayer.loadSound(R.raw.tom_5m);
                splashSoundId = soundPlayer.loadSound(R.raw.splash_1);
                cymbal1SoundId = soundPlayer.loadSound(R.raw.cymbal_1j);
                cymbal2SoundId = soundPlayer.loadSound(R.raw.cymbal_2j);
                crashSoundId = soundPlayer.loadSound(R.raw.crash_3);
                sideStickSoundId = soundPlayer.loadSound(R.raw.sidestick_1);
                chineseSoundId = soundPlayer.loadSound(R.raw.chinese_1);
                chokeSoundId = soundPlayer.loadSound(R.raw.choke_1j);
                bellSoundId = soundPlayer.loadSound(R.raw.bell_1j);
                rimshotSoundId = soundPlayer.loadSound(R.raw.rimshot_1);
                hiHatOpenSoundId = soundPlayer.loadSound(R.raw.hiopen_1r);
                hiHatClosedSoundId = soundPlayer.loadSound(R.raw.hihat_1r);
                // Room variants exist only for the snare, bass drum, five toms and rimshot; the
                // pads pick them when reverbMode is 2.
                snareRoomSoundId = soundPlayer.loadSound(R.raw.snare_1_room);
                bassDrumRoomSoundId = soundPlayer.loadSound(R.raw.bassdrum_1m_room);
                tom1RoomSoundId = soundPlayer.loadSound(R.raw.tom_1_room);
                tom2RoomSoundId = soundPlayer.loadSound(R.raw.tom_2_room);
                tom3RoomSoundId = soundPlayer.loadSound(R.raw.tom_3_room);
                tom4RoomSoundId = soundPlayer.loadSound(R.raw.tom_4_room);
                tom5RoomSoundId = soundPlayer.loadSound(R.raw.tom_5_room);
                rimshotRoomSoundId = soundPlayer.loadSound(R.raw.rimshot_1_room);
                // Hall variants cover the same pieces as the room set and are picked when
                // reverbMode is 3.
                snareHallSoundId = soundPlayer.loadSound(R.raw.snare_1_hall);
                bassDrumHallSoundId = soundPlayer.loadSound(R.raw.bassdrum_1m_hall);
                tom1HallSoundId = soundPlayer.loadSound(R.raw.tom_1_hall);
                tom2HallSoundId = soundPlayer.loadSound(R.raw.tom_2_hall);
                tom3HallSoundId = soundPlayer.loadSound(R.raw.tom_3_hall);
                tom4HallSoundId = soundPlayer.loadSound(R.raw.tom_4_hall);
                tom5HallSoundId = soundPlayer.loadSound(R.raw.tom_5_hall);
                rimshotHallSoundId = soundPlayer.loadSound(R.raw.rimshot_1_hall);
                silentSoundId = soundPlayer.loadSound(R.raw.nosound);
            } catch (Exception e) {
                // The trace is printed and loading stops at the failing call; nothing retries it,
                // so the later ids stay 0 for the life of the activity.
                e.printStackTrace();
            }
            return "Executed";
        }
    }

    /**
     * Assigned in onCreate and again in showOptions; both uses read the music stream, which the
     * options volume bar also writes.
     */
    AudioManager audioManager;
    /**
     * Sample ids returned by soundPlayer.loadSound and written by SoundLoadTask. Each stays at 0
     * until its own load call has returned.
     */
    private int bassDrumHallSoundId;
    private int bassDrumRoomSoundId;
    private int bassDrumSoundId;
    private int bellSoundId;
    private int chineseSoundId;
    private int chokeSoundId;
    private int crashSoundId;
    private int cymbal1SoundId;
    private int cymbal2SoundId;
    private int hiHatClosedSoundId;
    private int hiHatOpenSoundId;
    /**
     * Gate for the volume previews in onSharedPreferenceChanged. It starts false and turns true
     * only when onPlayingChanged(false) is called, so no preview plays before that callback has
     * run.
     */
    private boolean soundUpdatesEnabled;
    /**
     * The view passed to showPopUp. showLoopsMenu and the mp3 menu item anchor their popups to it,
     * so showPopUp has to run before either of them.
     */
    private View anchorView;
    private InterstitialAd interstitialAd;
    /**
     * Kept as a field so the list buttons can close it and onDestroy can dismiss one still open
     * when the activity goes away.
     */
    PopupWindow loadPopup;
    /**
     * Highest music-stream index the device reports. It caps the options volume bar and is the
     * default for any slot volume not yet stored.
     */
    private int maxVolume;
    /**
     * Width of the anchor view, captured in showPopUp and handed to MenuDialogFragment.showDialog.
     */
    private int popupWidth;
    /**
     * Set when an ad is shown in place of the menu. onPostResume opens the menu when it finds this
     * true, and showMenuPopup clears it so each request opens the menu once.
     */
    private boolean popupPending;
    /**
     * 1 selects dry, 2 room and 3 hall samples for the snare, bass drum, toms and rim pads. The
     * options popup sets it; any other value would make those pads play nothing while still
     * consuming the touch.
     */
    int reverbMode = 1;
    /**
     * With 1 the rim pads play the rimshot sample at slot 4 volume; with 2 they play the snare
     * sample at slot 3 volume. Any value other than 2 behaves like 1.
     */
    int rimshotMode = 1;
    private int rimshotHallSoundId;
    private int rimshotRoomSoundId;
    private int rimshotSoundId;
    /**
     * Index into the record list shown by the load popup. An item click sets it and the play and
     * delete buttons read it; as a field it keeps its value from one popup to the next.
     */
    int selectedRecord = 0;
    private int silentSoundId;
    /**
     * Created in onCreate with the application context and this class's simple name. It loads and
     * plays samples, records, lists, deletes and plays back takes, and is released in onDestroy.
     */
    Recorder soundPlayer;
    private int sideStickSoundId;
    private int snareHallSoundId;
    private int snareRoomSoundId;
    private int snareSoundId;
    private int splashSoundId;
    /**
     * Set to false in onCreate and passed as is to MediaAdapter in onPause and onDestroy.
     */
    boolean audioSessionActive;
    private int tom1HallSoundId;
    private int tom1RoomSoundId;
    private int tom1SoundId;
    private int tom2HallSoundId;
    private int tom2RoomSoundId;
    private int tom2SoundId;
    private int tom3HallSoundId;
    private int tom3RoomSoundId;
    private int tom3SoundId;
    private int tom4HallSoundId;
    private int tom4RoomSoundId;
    private int tom4SoundId;
    private int tom5HallSoundId;
    private int tom5RoomSoundId;
    private int tom5SoundId;

    /**
     * One volume per pad slot, read from SettingsStore under seekBarKey(n). Slot 1 is open hi-hat,
     * 2 closed hi-hat, 3 snare, 4 rimshot, 5 side stick, 6 bass drum, 7 to 11 toms 1 to 5, 12
     * choke, 13 bell, 14 cymbal 2, 15 cymbal 1, 16 crash, 17 chinese and 18 splash, matching both
     * the pad listeners and the preference handler.
     */
    private int slot1Volume;
    private int slot2Volume;
    private int slot3Volume;
    private int slot4Volume;
    private int slot5Volume;
    private int slot6Volume;
    private int slot7Volume;
    private int slot8Volume;
    private int slot9Volume;
    private int slot10Volume;
    private int slot11Volume;
    private int slot12Volume;
    private int slot13Volume;
    private int slot14Volume;
    private int slot15Volume;
    private int slot16Volume;
    private int slot17Volume;
    private int slot18Volume;

    /**
     * Builds a slot's preference key from the activity's local class name, the text "_SeekBar_"
     * and SoundNames.names at the slot index; slot 3 gives the class name, then "_SeekBar_", then
     * names[3]. The same key is read in onCreate and matched in onSharedPreferenceChanged, so each
     * activity class has its own keys. SoundNames.names must have an entry at index 18, the
     * highest slot used here.
     */
    private String seekBarKey(int slotNumber) {
        return this.getLocalClassName() + "_SeekBar_" + SoundNames.names[slotNumber];
    }

    /**
     * Clears the pending flag before showing the dialog, so a later onPostResume does not open the
     * menu a second time.
     */
    private void showMenuPopup() {
        popupPending = false;
        MenuDialogFragment.showDialog(this, popupWidth);
    }

    /**
     * Builds a fresh request and loads the interstitial. The "npa" extra set to "1" is the AdMob
     * request for non-personalized ads and is added only when MainActivity.nonPersonalized is
     * true.
     */
    private void loadAd() {
        Bundle extras = new Bundle();
        if (MainActivity.nonPersonalized) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        // setAdListener replaces whatever listener was set before, including the close listener
        // from showPopUp, so every call of loadAd reinstalls this failure listener.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
                // Only a no-fill error schedules a retry, 20000 ms (20 seconds) later. Other error
                // codes leave the ad unloaded until loadAd is called again. The isDestroyed check
                // stops a retry posted earlier from loading an ad for an activity that has since
                // gone.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (!isDestroyed()) Metal3Left.this.loadAd();
                        }
                    }, 20000);
                }
            }
        });
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the loop menu anchored to the view stored by showPopUp. The activity is the click
     * listener, so every choice ends in onMenuItemClick.
     */
    @Override
    public final void showLoopsMenu() {
        PopupMenu popup = new PopupMenu(Metal3Left.this, anchorView);
        popup.setOnMenuItemClickListener(Metal3Left.this);
        popup.getMenuInflater().inflate(R.menu.popup_metal, popup.getMenu());
        popup.show();
    }

    /**
     * While playback is in progress the volume previews are turned off, so moving a slot's volume
     * during a take adds no extra hit.
     */
    @Override
    public final void onPlayingChanged(boolean playing) {
        soundUpdatesEnabled = !playing;
    }

    /**
     * Opens the other kit activity, then empties the preferences file named here and finishes.
     * clear removes every key in that file, not just one, and apply writes it asynchronously.
     */
    @Override
    public final void switchKit() {
        Intent kitIntent = new Intent(getApplicationContext(), Metal3.class);
        startActivityForResult(kitIntent, 0);
        SharedPreferences.Editor editor = getBaseContext().getSharedPreferences("mySharedPrefsFilename4", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        // finish ends this screen after the new one has been started, so going back from the new
        // screen does not return here.
        finish();
    }

    /**
     * Builds and shows a new options popup on each call. Its buttons close over that popup, so
     * each one dismisses only the popup it belongs to.
     */
    @Override
    public final void showOptions() {
        LayoutInflater inflater = (LayoutInflater) this.getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.options_menu, null);
        final PopupWindow optionsPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final Button noReverbButton = layout.findViewById(R.id.button1);
        noReverbButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // Each mode button stores its value, shows a short toast naming the choice and
                // closes the popup; the new mode takes effect from the next pad touch.
                reverbMode = 1;
                if (reverbMode == 1) {
                    Toast.makeText(getApplicationContext(), "No Reverb", Toast.LENGTH_SHORT).show();
                    optionsPopup.dismiss();
                }
            }
        });
        final Button roomReverbButton = layout.findViewById(R.id.button2);
        roomReverbButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                reverbMode = 2;
                if (reverbMode == 2) {
                    Toast.makeText(getApplicationContext(), "Room Reverb", Toast.LENGTH_SHORT).show();
                    optionsPopup.dismiss();
                }
            }
        });
        final Button hallReverbButton = layout.findViewById(R.id.button3);
        hallReverbButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                reverbMode = 3;
                if (reverbMode == 3) {
                    Toast.makeText(getApplicationContext(), "Hall Reverb", Toast.LENGTH_SHORT).show();
                    optionsPopup.dismiss();
                }
            }
        });
        final Button rimshotOnButton = layout.findViewById(R.id.button4);
        rimshotOnButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                rimshotMode = 1;
                if (rimshotMode == 1) {
                    Toast.makeText(getApplicationContext(), "RimShot On", Toast.LENGTH_SHORT).show();
                    optionsPopup.dismiss();
                }
            }
        });
        final Button rimshotOffButton = layout.findViewById(R.id.button5);
        rimshotOffButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                rimshotMode = 2;
                if (rimshotMode == 2) {
                    Toast.makeText(getApplicationContext(), "RimShot Off", Toast.LENGTH_SHORT).show();
                    optionsPopup.dismiss();
                }
            }
        });
        final Button recordButton = layout.findViewById(R.id.button120);
        recordButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                try {
                    // Recording starts through soundPlayer. If it throws, the trace is printed and
                    // the popup stays open, because dismiss comes after the call.
                    soundPlayer.startRecording();
                    optionsPopup.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        final Button stopButton = layout.findViewById(R.id.button121);
        stopButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                try {
                    // Stops live sounds and the playback of a saved take, closes the popup, then
                    // releases the shared loop player. An exception at any step skips the steps
                    // after it.
                    soundPlayer.stopAll();
                    soundPlayer.stopPlayback();
                    optionsPopup.dismiss();
                    LoopingPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        final Button loadButton = layout.findViewById(R.id.button122);
        loadButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // Closes the options popup first, then builds the saved-record list in a new popup
                // held in loadPopup.
                optionsPopup.dismiss();
                LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                View recordsLayout = layoutInflater.inflate(R.layout.loadinput, null);
                loadPopup = new PopupWindow(recordsLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final ArrayList<DrumSetRecord> records = soundPlayer.listRecords();
                // With no records, the new popup, never shown, is dismissed and a long toast
                // explains why, so an empty list is never displayed.
                if (records.size() == 0) {
                    loadPopup.dismiss();
                    Toast.makeText(Metal3Left.this, "No Records For This Drum Set", Toast.LENGTH_LONG).show();
                    return;
                }
                RecordListAdapter adapter = new RecordListAdapter(Metal3Left.this, records);
                ListView recordList = recordsLayout.findViewById(R.id.listViewload1);
                final Button playButton = recordsLayout.findViewById(R.id.buttonloaded2);
                Button cancelButton = recordsLayout.findViewById(R.id.buttonloaded1);
                final Button deleteButton = recordsLayout.findViewById(R.id.buttonloaded3);
                // This button only closes the list.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        loadPopup.dismiss();
                    }
                });
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        // Deletes by the name of the record at selectedRecord and closes the list.
                        // The list is fetched again from soundPlayer the next time load is
                        // pressed, so the deleted entry is gone then.
                        soundPlayer.deleteRecord(records.get(selectedRecord).name);
                        loadPopup.dismiss();
                    }
                });
                playButton.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        try {
                            // Starts playback of the chosen record by name. Any failure is ignored
                            // and the popup closes either way.
                            soundPlayer.startPlayback(records.get(selectedRecord).name);
                        } catch (Exception ignored) {
                        }
                        loadPopup.dismiss();
                    }
                });
                recordList.setAdapter(adapter);
                recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The click position indexes records, because the adapter was built from
                        // that same list; for example the third row sets selectedRecord to 2. Play
                        // and delete are made visible only after a pick.
                        selectedRecord = position;
                        deleteButton.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                    }
                });
                // Outside-touchable and focusable let the list popup close when the user taps
                // outside it and let it take key input.
                loadPopup.setOutsideTouchable(true);
                loadPopup.setFocusable(true);
                loadPopup.showAtLocation(recordsLayout, Gravity.CENTER, 0, 0);
            }
        });
        // The volume bar acts on the music stream: its range is 0 to maxVolume and it starts at
        // the current index. On a device reporting 15, the range is 0 to 15 and dragging to 7 sets
        // the stream to 7.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        SeekBar volSelect = layout.findViewById(R.id.VolBar0);
        volSelect.setMax(maxVolume);
        volSelect.setProgress(currVolume);
        volSelect.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Flags 0 change the volume without showing the system volume panel. Every
                        // progress change is applied, whether it came from the user or from code.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
        Button dismiss = layout.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                optionsPopup.dismiss();
            }
        });
        // Lists the per-slot volume controls with maxVolume as their range. Fixed size tells the
        // RecyclerView its own size does not depend on its contents.
        RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new VolumeListAdapter(this, this.maxVolume, this));
        // Registering here is what lets onSharedPreferenceChanged follow the slot volume changes
        // made in this popup; onDestroy unregisters. Each opening of the options registers again.
        SettingsStore.init(this);
        SettingsStore.registerListener(this);
        optionsPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    /**
     * Same as switchKit, but it goes to MainActivity with a custom transition.
     * overridePendingTransition has to follow the startActivity call to apply to it.
     */
    @Override
    public final void goToMainMenu() {
        Intent mainMenuIntent = new Intent(this, MainActivity.class);
        startActivityForResult(mainMenuIntent, 0);
        overridePendingTransition(R.anim.animation1, R.anim.animation2);
        SharedPreferences.Editor editor = getBaseContext().getSharedPreferences("mySharedPrefsFilename4", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        finish();
    }

    /**
     * Sets up the full-screen pad layout, reads the slot volumes, creates the sample player and
     * starts loading, requests the first ad, then attaches one touch listener per pad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws. The
        // fullscreen flag hides the status bar for the pad layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.drumleft_3);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Each slot volume falls back to maxVolume when nothing is stored yet, so on first use
        // every slot starts at the stream maximum. SettingsStore.init is called before every read.
        SettingsStore.init(this);
        slot1Volume = SettingsStore.getInt(seekBarKey(1), maxVolume);
        SettingsStore.init(this);
        slot2Volume = SettingsStore.getInt(seekBarKey(2), maxVolume);
        SettingsStore.init(this);
        slot3Volume = SettingsStore.getInt(seekBarKey(3), maxVolume);
        SettingsStore.init(this);
        slot4Volume = SettingsStore.getInt(seekBarKey(4), maxVolume);
        SettingsStore.init(this);
        slot5Volume = SettingsStore.getInt(seekBarKey(5), maxVolume);
        SettingsStore.init(this);
        slot6Volume = SettingsStore.getInt(seekBarKey(6), maxVolume);
        SettingsStore.init(this);
        slot7Volume = SettingsStore.getInt(seekBarKey(7), maxVolume);
        SettingsStore.init(this);
        slot8Volume = SettingsStore.getInt(seekBarKey(8), maxVolume);
        SettingsStore.init(this);
        slot9Volume = SettingsStore.getInt(seekBarKey(9), maxVolume);
        SettingsStore.init(this);
        slot10Volume = SettingsStore.getInt(seekBarKey(10), maxVolume);
        SettingsStore.init(this);
        slot11Volume = SettingsStore.getInt(seekBarKey(11), maxVolume);
        SettingsStore.init(this);
        slot12Volume = SettingsStore.getInt(seekBarKey(12), maxVolume);
        SettingsStore.init(this);
        slot13Volume = SettingsStore.getInt(seekBarKey(13), maxVolume);
        SettingsStore.init(this);
        slot14Volume = SettingsStore.getInt(seekBarKey(14), maxVolume);
        SettingsStore.init(this);
        slot15Volume = SettingsStore.getInt(seekBarKey(15), maxVolume);
        SettingsStore.init(this);
        slot16Volume = SettingsStore.getInt(seekBarKey(16), maxVolume);
        SettingsStore.init(this);
        slot17Volume = SettingsStore.getInt(seekBarKey(17), maxVolume);
        SettingsStore.init(this);
        slot18Volume = SettingsStore.getInt(seekBarKey(18), maxVolume);
        audioSessionActive = false;
        // Hardware volume keys on this screen adjust the music stream, the same one the options
        // bar controls.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The player gets the application context, not the activity, plus this class's simple
        // name; recording, listing and playing back takes all go through this instance.
        soundPlayer = new Recorder(this.getApplicationContext(), this.getClass().getSimpleName());
        // Loading runs in the background, so the pads set up below are live before their ids are
        // assigned.
        new SoundLoadTask().execute();
        // The ad unit id comes from string resources, and loadAd sends the first request at once
        // so an ad may be ready by the first showPopUp.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.interstitial_ad_unit_id));
        loadAd();
        ImageView snarePad = findViewById(R.id.imageView11);
        // Only ACTION_DOWN plays, so a hit sounds when the finger lands, not when it lifts.
        // Returning true for the down event keeps the rest of the gesture with this listener,
        // where those events return false and do nothing.
        snarePad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The switch matches the id of the view this listener is attached to, and both
                    // of its branches return true.
                    switch (v.getId()) {
                        case R.id.imageView11:
                            // The three checks are exclusive by value. For example, reverbMode 2
                            // reaches only the room test and plays snareRoomSoundId at slot 3
                            // volume; if that id is still 0, nothing plays but the touch is still
                            // consumed.
                            if (reverbMode == 1) {
                                if (Metal3Left.this.snareSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.snareSoundId, slot3Volume);
                                }
                            }
                            if (reverbMode == 2) {
                                if (Metal3Left.this.snareRoomSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.snareRoomSoundId, slot3Volume);
                                }
                            }
                            if (reverbMode == 3) {
                                if (Metal3Left.this.snareHallSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.snareHallSoundId, slot3Volume);
                                }
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        // Same scheme as the snare pad, with bass drum samples at slot 6 volume.
        ImageView bassDrumPad = findViewById(R.id.imageView16);
        bassDrumPad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView16:
                            if (reverbMode == 1) {
                                if (Metal3Left.this.bassDrumSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.bassDrumSoundId, slot6Volume);
                                }
                            }
                            if (reverbMode == 2) {
                                if (Metal3Left.this.bassDrumRoomSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.bassDrumRoomSoundId, slot6Volume);
                                }
                            }
                            if (reverbMode == 3) {
                                if (Metal3Left.this.bassDrumHallSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.bassDrumHallSoundId, slot6Volume);
                                }
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        // Same scheme with tom 2 samples at slot 8 volume.
        ImageView tom2Pad = findViewById(R.id.imageView3);
        tom2Pad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView3:
                            if (reverbMode == 1) {
                                if (Metal3Left.this.tom2SoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.tom2SoundId, slot8Volume);
                                }
                            }
                            if (reverbMode == 2) {
                                if (Metal3Left.this.tom2RoomSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.tom2RoomSoundId, slot8Volume);
                                }
                            }
                            if (reverbMode == 3) {
                                if (Metal3Left.this.tom2HallSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.tom2HallSoundId, slot8Volume);
                                }
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        // Same scheme with tom 3 samples at slot 9 volume.
        ImageView tom3Pad = findViewById(R.id.imageView5);
        tom3Pad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView5:
                            if (reverbMode == 1) {
                                if (Metal3Left.this.tom3SoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.tom3SoundId, slot9Volume);
                                }
                            }
                            if (reverbMode == 2) {
                                if (Metal3Left.this.tom3RoomSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.tom3RoomSoundId, slot9Volume);
                                }
                            }
                            if (reverbMode == 3) {
                                if (Metal3Left.this.tom3HallSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.tom3HallSoundId, slot9Volume);
                                }
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        // Same scheme with tom 5 samples at slot 11 volume.
        ImageView tom5Pad = findViewById(R.id.imageView19);
        tom5Pad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView19:
                            if (reverbMode == 1) {
                                if (Metal3Left.this.tom5SoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.tom5SoundId, slot11Volume);
                                }
                            }
                            if (reverbMode == 2) {
                                if (Metal3Left.this.tom5RoomSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.tom5RoomSoundId, slot11Volume);
                                }
                            }
                            if (reverbMode == 3) {
                                if (Metal3Left.this.tom5HallSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.tom5HallSoundId, slot11Volume);
                                }
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        // Plays the closed hi-hat at slot 2 volume. It has no reverb variant, and unlike the drum
        // pads it does not test the id against 0.
        ImageView hiHatClosedPad = findViewById(R.id.imageView20);
        hiHatClosedPad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(hiHatClosedSoundId, slot2Volume);
                    return true;
                }
                return false;
            }
        });
        // Plays cymbal 1 at slot 15 volume, with no reverb choice and no id test.
        ImageView cymbal1Pad = findViewById(R.id.imageView2);
        cymbal1Pad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(cymbal1SoundId, slot15Volume);
                    return true;
                }
                return false;
            }
        });
        // Plays cymbal 2 at slot 14 volume, with no reverb choice and no id test.
        ImageView cymbal2Pad = findViewById(R.id.imageView6);
        cymbal2Pad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(cymbal2SoundId, slot14Volume);
                    return true;
                }
                return false;
            }
        });
        // Plays the crash at slot 16 volume, with no reverb choice and no id test.
        ImageView crashPad = findViewById(R.id.imageView14);
        crashPad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(crashSoundId, slot16Volume);
                    return true;
                }
                return false;
            }
        });
        // A second bass drum pad. It plays exactly what the first one does, the bass samples
        // chosen by reverbMode at slot 6 volume.
        ImageView bassDrumPad2 = findViewById(R.id.imageView18);
        bassDrumPad2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView18:
                            if (reverbMode == 1) {
                                if (Metal3Left.this.bassDrumSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.bassDrumSoundId, slot6Volume);
                                }
                            }
                            if (reverbMode == 2) {
                                if (Metal3Left.this.bassDrumRoomSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.bassDrumRoomSoundId, slot6Volume);
                                }
                            }
                            if (reverbMode == 3) {
                                if (Metal3Left.this.bassDrumHallSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.bassDrumHallSoundId, slot6Volume);
                                }
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        // Same scheme with tom 4 samples at slot 10 volume.
        ImageView tom4Pad = findViewById(R.id.imageView13);
        tom4Pad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView13:
                            if (reverbMode == 1) {
                                if (Metal3Left.this.tom4SoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.tom4SoundId, slot10Volume);
                                }
                            }
                            if (reverbMode == 2) {
                                if (Metal3Left.this.tom4RoomSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.tom4RoomSoundId, slot10Volume);
                                }
                            }
                            if (reverbMode == 3) {
                                if (Metal3Left.this.tom4HallSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.tom4HallSoundId, slot10Volume);
                                }
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        // Plays the splash at slot 18 volume, with no reverb choice and no id test.
        ImageView splashPad = findViewById(R.id.imageView4);
        splashPad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(splashSoundId, slot18Volume);
                    return true;
                }
                return false;
            }
        });
        // Same scheme with tom 1 samples at slot 7 volume.
        ImageView tom1Pad = findViewById(R.id.imageView9);
        tom1Pad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView9:
                            if (reverbMode == 1) {
                                if (Metal3Left.this.tom1SoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.tom1SoundId, slot7Volume);
                                }
                            }
                            if (reverbMode == 2) {
                                if (Metal3Left.this.tom1RoomSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.tom1RoomSoundId, slot7Volume);
                                }
                            }
                            if (reverbMode == 3) {
                                if (Metal3Left.this.tom1HallSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.tom1HallSoundId, slot7Volume);
                                }
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        // Plays the chinese cymbal at slot 17 volume, with no reverb choice and no id test.
        ImageView chinesePad = findViewById(R.id.imageView8);
        chinesePad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(chineseSoundId, slot17Volume);
                    return true;
                }
                return false;
            }
        });
        // Plays the open hi-hat at slot 1 volume, with no reverb choice and no id test.
        ImageView hiHatOpenPad = findViewById(R.id.imageView15);
        hiHatOpenPad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(hiHatOpenSoundId, slot1Volume);
                    return true;
                }
                return false;
            }
        });
        // Plays the choke at slot 12 volume, with no reverb choice and no id test.
        ImageView chokePad = findViewById(R.id.imageView1);
        chokePad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(chokeSoundId, slot12Volume);
                    return true;
                }
                return false;
            }
        });
        // Plays the bell at slot 13 volume, with no reverb choice and no id test.
        ImageView bellPad = findViewById(R.id.imageView7);
        bellPad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(bellSoundId, slot13Volume);
                    return true;
                }
                return false;
            }
        });
        // Rim pad: for each reverb mode, rimshotMode 2 picks the snare sample at slot 3 volume and
        // any other value picks the rimshot sample at slot 4 volume. For example, rimshotMode 2
        // with reverbMode 3 plays snareHallSoundId at slot3Volume, while rimshotMode 1 with
        // reverbMode 1 plays rimshotSoundId at slot4Volume.
        ImageView rimshotPad = findViewById(R.id.imageView10);
        rimshotPad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView10:
                            // Each of the three blocks tests a single reverb mode on both of its
                            // sides, so for reverbMode 1, 2 or 3 exactly one sample is chosen.
                            if (rimshotMode == 2) {
                                if (reverbMode == 1) {
                                    if (Metal3Left.this.snareSoundId != 0) {
                                        Metal3Left.this.soundPlayer.playSound(Metal3Left.this.snareSoundId, slot3Volume);
                                    }
                                }
                            } else {
                                if (reverbMode == 1) {
                                    if (Metal3Left.this.rimshotSoundId != 0) {
                                        Metal3Left.this.soundPlayer.playSound(Metal3Left.this.rimshotSoundId, slot4Volume);
                                    }
                                }
                            }
                            if (rimshotMode == 2) {
                                if (reverbMode == 2) {
                                    if (Metal3Left.this.snareRoomSoundId != 0) {
                                        Metal3Left.this.soundPlayer.playSound(Metal3Left.this.snareRoomSoundId, slot3Volume);
                                    }
                                }
                            } else {
                                if (reverbMode == 2) {
                                    if (Metal3Left.this.rimshotRoomSoundId != 0) {
                                        Metal3Left.this.soundPlayer.playSound(Metal3Left.this.rimshotRoomSoundId, slot4Volume);
                                    }
                                }
                            }
                            if (rimshotMode == 2) {
                                if (reverbMode == 3) {
                                    if (Metal3Left.this.snareHallSoundId != 0) {
                                        Metal3Left.this.soundPlayer.playSound(Metal3Left.this.snareHallSoundId, slot3Volume);
                                    }
                                }
                            } else {
                            if (reverbMode == 3) {
                                if (Metal3Left.this.rimshotHallSoundId != 0) {
                                    Metal3Left.this.soundPlayer.playSound(Metal3Left.this.rimshotHallSoundId, slot4Volume);
                                }
                            }
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        // Second rim pad with the same selection as the first: snare samples at slot 3 when
        // rimshotMode is 2, rimshot samples at slot 4 otherwise.
        ImageView rimshotPad2 = findViewById(R.id.imageView12);
        rimshotPad2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView12:
                            if (rimshotMode == 2) {
                                if (reverbMode == 1) {
                                    if (Metal3Left.this.snareSoundId != 0) {
                                        Metal3Left.this.soundPlayer.playSound(Metal3Left.this.snareSoundId, slot3Volume);
                                    }
                                }
                            } else {
                                if (reverbMode == 1) {
                                    if (Metal3Left.this.rimshotSoundId != 0) {
                                        Metal3Left.this.soundPlayer.playSound(Metal3Left.this.rimshotSoundId, slot4Volume);
                                    }
                                }
                            }
                            if (rimshotMode == 2) {
                                if (reverbMode == 2) {
                                    if (Metal3Left.this.snareRoomSoundId != 0) {
                                        Metal3Left.this.soundPlayer.playSound(Metal3Left.this.snareRoomSoundId, slot3Volume);
                                    }
                                }
                            } else {
                                if (reverbMode == 2) {
                                    if (Metal3Left.this.rimshotRoomSoundId != 0) {
                                        Metal3Left.this.soundPlayer.playSound(Metal3Left.this.rimshotRoomSoundId, slot4Volume);
                                    }
                                }
                            }
                            if (rimshotMode == 2) {
                                if (reverbMode == 3) {
                                    if (Metal3Left.this.snareHallSoundId != 0) {
                                        Metal3Left.this.soundPlayer.playSound(Metal3Left.this.snareHallSoundId, slot3Volume);
                                    }
                                }
                            } else {
                                if (reverbMode == 3) {
                                    if (Metal3Left.this.rimshotHallSoundId != 0) {
                                        Metal3Left.this.soundPlayer.playSound(Metal3Left.this.rimshotHallSoundId, slot4Volume);
                                    }
                                }
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        // Plays the side stick at slot 5 volume, with no reverb choice and no id test.
        ImageView sideStickPad = findViewById(R.id.imageView17);
        sideStickPad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(sideStickSoundId, slot5Volume);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Tears down in order: releases the sample player, drops the preference listener, stops media,
     * stops and releases a playing loop, and dismisses a records popup that is still open.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        soundPlayer.release();
        SettingsStore.init(this);
        SettingsStore.unregisterListener(this);
        MediaAdapter.stopPlayback(this.audioSessionActive);
        try {
            // Any exception from the loop player is swallowed, so the popup cleanup below still
            // runs.
            if (LoopingPlayer.isPlaying()) {
                LoopingPlayer.stop();
                LoopingPlayer.release();
            }
        } catch (Exception ignored) {
        }
        // Dismissing a popup still showing and clearing the field keeps its window from outliving
        // the activity.
        if (loadPopup != null) {
            loadPopup.dismiss();
            loadPopup = null;
        }
    }

    /**
     * Every loop item first stops and releases a loop that is playing, then creates the loop
     * player on its own raw resource. The catch means a failing stop does not prevent the new loop
     * from being created.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int menuItemId = item.getItemId();
        /* =========================================================
        click play loops
        ==============================================================*/
        switch (menuItemId) {
            case R.id.stopplay_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                // The stop item does not leave the loop player empty: it creates it on the same
                // silent resource that is loaded into silentSoundId.
                LoopingPlayer.create(this, R.raw.nosound);
                break;
            // The loop ids map in order onto raw loops: loop1 to loop8 use the loop_Nr files,
            // loop13 to loop22 the loop_1m to loop_10m files, and loop25 to loop31 the loop_1bj to
            // loop_7bj files. For example, loop15_id creates loop_3m.
            case R.id.loop1_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_1r);
                break;
            case R.id.loop2_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_2r);
                break;
            case R.id.loop3_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_3r);
                break;
            case R.id.loop4_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_4r);
                break;
            case R.id.loop5_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_5r);
                break;
            case R.id.loop6_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_6r);
                break;
            case R.id.loop7_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_7r);
                break;
            case R.id.loop8_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_8r);
                break;
            case R.id.loop13_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_1m);
                break;
            case R.id.loop14_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_2m);
                break;
            case R.id.loop15_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_3m);
                break;
            case R.id.loop16_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_4m);
                break;
            case R.id.loop17_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_5m);
                break;
            case R.id.loop18_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_6m);
                break;
            case R.id.loop19_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_7m);
                break;
            case R.id.loop20_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_8m);
                break;
            case R.id.loop21_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_9m);
                break;
            case R.id.loop22_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_10m);
                break;
            case R.id.loop25_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_1bj);
                break;
            case R.id.loop26_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_2bj);
                break;
            case R.id.loop27_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_3bj);
                break;
            case R.id.loop28_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_4bj);
                break;
            case R.id.loop29_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_5bj);
                break;
            case R.id.loop30_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_6bj);
                break;
            case R.id.loop31_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                LoopingPlayer.create(this, R.raw.loop_7bj);
                break;
            case R.id.mp3dev_id:
                // Asks the system for a music player app in a new task. If no app handles the
                // intent, startActivity throws and the trace is printed instead.
                Intent musicPlayerIntent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
                musicPlayerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(musicPlayerIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.mp3_id:
                try {
                    // The media popup is anchored to the view that showPopUp stored.
                    MainActivity.showMediaPopup(this, anchorView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Items not listed return false, so the click counts as unhandled; every handled
                // item breaks out to return true.
                return false;
        }
        return true;
    }

    /**
     * Stops recording, media playback and any loop whenever the activity leaves the foreground,
     * which includes the time an interstitial covers it.
     */
    @Override
    public void onPause() {
        super.onPause();
        soundPlayer.stopRecording();
        try {
            // One catch covers both calls, so an exception from MediaAdapter skips the loop stop
            // below.
            MediaAdapter.stopIfPlaying(this.audioSessionActive);
            if (LoopingPlayer.isPlaying()) {
                LoopingPlayer.stop();
                LoopingPlayer.release();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * When an interstitial closes, the activity resumes, and this is where the menu deferred by
     * showPopUp opens. onPostResume runs after resume has finished.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (popupPending) {
            showMenuPopup();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Compares the changed key with the slot keys 1 to 18 in order. Only the matching slot is
     * reread, with maxVolume as the default, and keys that match no slot fall through every branch
     * and change nothing.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if (key.equals(seekBarKey(1))) {
            slot1Volume = sharedPreferences.getInt(seekBarKey(1), maxVolume);
            // The new volume is stored even when previews are off; the early return skips only the
            // preview sound.
            if (!soundUpdatesEnabled) {
                return;
            }
            // Previews play the dry sample whatever reverbMode is. With soundUpdatesEnabled true,
            // a new slot 1 value plays hiHatOpenSoundId at that volume.
            soundPlayer.playSound(hiHatOpenSoundId, slot1Volume);

        } else if (key.equals(seekBarKey(2))) {
            slot2Volume = sharedPreferences.getInt(seekBarKey(2), maxVolume);
            if (!soundUpdatesEnabled) {
                return;
            }
            soundPlayer.playSound(hiHatClosedSoundId, slot2Volume);

        } else if (key.equals(seekBarKey(3))) {
            slot3Volume = sharedPreferences.getInt(seekBarKey(3), maxVolume);
            if (!soundUpdatesEnabled) {
                return;
            }
            // Slot 3 previews the dry snare, though on the pads the same volume also applies to
            // the room and hall snare and to the rim pads in rimshotMode 2.
            soundPlayer.playSound(snareSoundId, slot3Volume);

        } else if (key.equals(seekBarKey(4))) {
            slot4Volume = sharedPreferences.getInt(seekBarKey(4), maxVolume);
            if (!soundUpdatesEnabled) {
                return;
            }
            // Slot 4 previews the dry rimshot; its volume applies to every rimshot variant on both
            // rim pads.
            soundPlayer.playSound(rimshotSoundId, slot4Volume);

        } else if (key.equals(seekBarKey(5))) {
            slot5Volume = sharedPreferences.getInt(seekBarKey(5), maxVolume);
            if (!soundUpdatesEnabled) {
                return;
            }
            soundPlayer.playSound(sideStickSoundId, slot5Volume);

        } else if (key.equals(seekBarKey(6))) {
            slot6Volume = sharedPreferences.getInt(seekBarKey(6), maxVolume);
            if (!soundUpdatesEnabled) {
                return;
            }
            // Slot 6 previews the dry bass drum; this volume is shared by both bass drum pads.
            soundPlayer.playSound(bassDrumSoundId, slot6Volume);

        } else if (key.equals(seekBarKey(7))) {
            slot7Volume = sharedPreferences.getInt(seekBarKey(7), maxVolume);
            if (!soundUpdatesEnabled) {
                return;
            }
            // Slots 7 to 11 preview the dry toms 1 to 5 in order.
            soundPlayer.playSound(tom1SoundId, slot7Volume);

        } else if (key.equals(seekBarKey(8))) {
            slot8Volume = sharedPreferences.getInt(seekBarKey(8), maxVolume);
            if (!soundUpdatesEnabled) {
                return;
            }
            soundPlayer.playSound(tom2SoundId, slot8Volume);

        } else if (key.equals(seekBarKey(9))) {
            slot9Volume = sharedPreferences.getInt(seekBarKey(9), maxVolume);
            if (!soundUpdatesEnabled) {
                return;
            }
            soundPlayer.playSound(tom3SoundId, slot9Volume);

        } else if (key.equals(seekBarKey(10))) {
            slot10Volume = sharedPreferences.getInt(seekBarKey(10), maxVolume);
            if (!soundUpdatesEnabled) {
                return;
            }
            soundPlayer.playSound(tom4SoundId, slot10Volume);

        } else if (key.equals(seekBarKey(11))) {
            slot11Volume = sharedPreferences.getInt(seekBarKey(11), maxVolume);
            if (!soundUpdatesEnabled) {
                return;
            }
            soundPlayer.playSound(tom5SoundId, slot11Volume);

        } else if (key.equals(seekBarKey(12))) {
            slot12Volume = sharedPreferences.getInt(seekBarKey(12), maxVolume);
            if (!soundUpdatesEnabled) {
                return;
            }
            soundPlayer.playSound(chokeSoundId, slot12Volume);

        } else if (key.equals(seekBarKey(13))) {
            slot13Volume = sharedPreferences.getInt(seekBarKey(13), maxVolume);
            if (!soundUpdatesEnabled) {
                return;
            }
            soundPlayer.playSound(bellSoundId, slot13Volume);

        } else if (key.equals(seekBarKey(14))) {
            slot14Volume = sharedPreferences.getInt(seekBarKey(14), maxVolume);
            if (!soundUpdatesEnabled) {
                return;
            }
            // Slot 14 belongs to cymbal 2 and slot 15 to cymbal 1, the reverse of their names.
            soundPlayer.playSound(cymbal2SoundId, slot14Volume);

        } else if (key.equals(seekBarKey(15))) {
            slot15Volume = sharedPreferences.getInt(seekBarKey(15), maxVolume);
            if (!soundUpdatesEnabled) {
                return;
            }
            soundPlayer.playSound(cymbal1SoundId, slot15Volume);

        } else if (key.equals(seekBarKey(16))) {
            slot16Volume = sharedPreferences.getInt(seekBarKey(16), maxVolume);
            if (!soundUpdatesEnabled) {
                return;
            }
            soundPlayer.playSound(crashSoundId, slot16Volume);

        } else if (key.equals(seekBarKey(17))) {
            slot17Volume = sharedPreferences.getInt(seekBarKey(17), maxVolume);
            if (!soundUpdatesEnabled) {
                return;
            }
            soundPlayer.playSound(chineseSoundId, slot17Volume);

        } else if (key.equals(seekBarKey(18))) {
            slot18Volume = sharedPreferences.getInt(seekBarKey(18), maxVolume);
            if (!soundUpdatesEnabled) {
                return;
            }
            soundPlayer.playSound(splashSoundId, slot18Volume);

        }
    }

    /**
     * Returns false so touches that reach this listener are not consumed; the pads handle their
     * own touches.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Entry point for the menu. The anchor and its width are stored first, because showLoopsMenu
     * and showMenuPopup use them later, possibly after the ad has closed.
     */
    public void showPopUp(final View anchorView) {
        // The anchor's width is 0 if the view has not been laid out yet; the value is kept for the
        // menu dialog.
        popupWidth = anchorView.getWidth();
        this.anchorView = anchorView;
        // If an interstitial is ready, it is shown in place of the menu, popupPending is set, and
        // a close listener requests the next ad; the menu then appears in onPostResume. With no ad
        // loaded, the menu opens at once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            this.popupPending = true;
            // This listener replaces the failure listener set by loadAd; when the ad closes,
            // loadAd runs and puts the failure listener back.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public final void onAdClosed() {
                    loadAd();
                }
            });
            return;
        }
        showMenuPopup();
    }
}
