/*
 * Shows one drum kit as a full-screen layout where touching an image plays a sample through the
 * shared Recorder in player, at a volume kept per pad in SettingsStore. SoundLoader fills the
 * sample id fields on a background thread, and the touch handlers read those ids together with
 * reverbMode and rimshotMode, which the options popup sets, to pick the dry, room or hall sample.
 * The volume fields are read once in onCreate and then kept current by onSharedPreferenceChanged,
 * with keys built by getSeekBarKey. showPopUp must run before showLoopsMenu, because it records
 * the anchor view that the loop menu and media popup attach to, and it may show an interstitial
 * first and defer the menu to onPostResume. Loop playback goes through the static LoopingPlayer,
 * which onMenuItemClick, onPause and onDestroy stop and release.
 */
package com.drarevex.drumrockmetal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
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

public class Metal4 extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnTouchListener, PopupMenu.OnMenuItemClickListener, KitMenuCallbacks, PlayingListener {

    /**
     * Sample ids filled in by SoundLoader from player.loadSound. They stay at the Java default of
     * 0 until loading reaches them, and the guarded pads treat 0 as not loaded and skip the hit.
     */
    private int hiOpenSound;

    /**
     * Volumes are read in onCreate from SettingsStore under getSeekBarKey(n), defaulting to
     * maxVolume, and replaced in onSharedPreferenceChanged. The index runs from 1 to 18 in field
     * order: hiOpen 1, hihat 2, snare 3, rimshot 4, sidestick 5, bassDrum 6, tom1 7, tom2 8, tom3
     * 9, tom5 10, choke 11, bell 12, cymbal2 13, cymbal1 14, crash3 15, splash1 16, splash2 17,
     * splash3 18.
     */
    private int hiOpenVolume;

    private int hihatSound;

    private int hihatVolume;

    private int snareSound;

    private int snareVolume;

    private int rimshotSound;

    private int rimshotVolume;

    private int sidestickSound;

    private int sidestickVolume;

    private int bassDrumSound;

    private int bassDrumVolume;

    private int tom1Sound;

    private int tom1Volume;

    private int tom2Sound;

    private int tom2Volume;

    private int tom3Sound;

    private int tom3Volume;

    private int tom5Sound;

    private int tom5Volume;

    private int chokeSound;

    private int chokeVolume;

    private int bellSound;

    private int bellVolume;

    private int cymbal2Sound;

    private int cymbal2Volume;

    private int cymbal1Sound;

    private int cymbal1Volume;

    private int crash3Sound;

    private int crash3Volume;

    private int splash1Sound;

    private int splash1Volume;

    private int splash2Sound;

    private int splash2Volume;

    private int splash3Sound;

    private int splash3Volume;

    /**
     * Room variants, played when reverbMode is 2. Only snare, bass drum, the four toms and rimshot
     * have room and hall variants, so every other pad ignores reverbMode. The variants reuse the
     * dry pad's volume field.
     */
    private int snareRoomSound;

    private int bassDrumRoomSound;

    private int tom1RoomSound;

    private int tom2RoomSound;

    private int tom3RoomSound;

    private int tom5RoomSound;

    private int rimshotRoomSound;

    /**
     * Hall variants, played when reverbMode is 3, with the same volume fields as the dry and room
     * samples.
     */
    private int snareHallSound;

    private int bassDrumHallSound;

    private int tom1HallSound;

    private int tom2HallSound;

    private int tom3HallSound;

    private int tom5HallSound;

    private int rimshotHallSound;

    private int noSound;

    /**
     * Selects the sample set for the reverb-capable pads: 1 plays the dry ids, 2 the room ids and
     * 3 the hall ids, matching the toasts of options buttons 1 to 3. Pads read it on every touch,
     * so a change applies from the next hit.
     */
    int reverbMode = 1;

    /**
     * 1 makes imageView10 and imageView12 play the rimshot samples at rimshotVolume. 2 makes them
     * play the snare samples at snareVolume. Set by options buttons 4 and 5.
     */
    int rimshotMode = 1;

    /**
     * Assigned in onCreate and again each time showOptions opens.
     */
    AudioManager audioManager;

    /**
     * Maximum index of STREAM_MUSIC. It is the default for every per-pad volume and the range of
     * the master volume seek bar in showOptions.
     */
    private int maxVolume;

    /**
     * Set to false in onCreate and passed to MediaAdapter in onPause and onDestroy.
     */
    boolean audioSessionActive;

    /**
     * The view last passed to showPopUp. The loops PopupMenu and MainActivity.showMediaPopup
     * anchor to it, so it is null until showPopUp has run once.
     */
    private View anchorView;

    private InterstitialAd interstitialAd;

    /**
     * Width of the anchor view, handed to MenuDialogFragment.showDialog by showAnchoredPopup.
     */
    private int anchorWidth;

    /**
     * True only between showing an interstitial in showPopUp and the next onPostResume, which
     * opens the deferred menu and clears it through showAnchoredPopup.
     */
    private boolean popupPending;

    /**
     * Set to !playing by onPlayingChanged. While true, a stored volume change plays the pad's dry
     * sample as a preview. It starts false, so there is no preview until onPlayingChanged(false)
     * arrives.
     */
    private boolean liveUpdates;

    /**
     * Created in onCreate with the application context and this class's simple name. It loads and
     * plays samples, records, and lists, plays and deletes saved records. onDestroy releases it.
     */
    Recorder player;

    /**
     * Index into the list shown in the records popup, set by onItemClick. It is not reset when a
     * new popup opens, so it keeps the last clicked position.
     */
    int selectedRecord = 0;

    /**
     * Kept in a field, unlike the options popup, so that onDestroy can dismiss it and drop the
     * reference.
     */
    PopupWindow recordsPopup;

    /**
     * Builds the SettingsStore key for pad index, as the activity's class name relative to the app
     * package, then "_SeekBar_", then SoundNames.names[index]. The class-name prefix keeps each
     * kit's volumes apart under shared sound names. onCreate and onSharedPreferenceChanged pass
     * only 1 to 18, which must lie within SoundNames.names.
     */
    private String getSeekBarKey(int index) {

        return getLocalClassName() + "_SeekBar_" + SoundNames.names[index];
    }

    /**
     * Clears popupPending before opening the dialog, so a later onPostResume does not open it a
     * second time.
     */
    private void showAnchoredPopup() {

        popupPending = false;
        MenuDialogFragment.showDialog(this, anchorWidth);
    }

    /**
     * Starts loading the interstitial with a fresh request. Each call replaces the ad listener,
     * including the onAdClosed listener that showPopUp installs.
     */
    private void loadInterstitialAd() {

        final Bundle extras = new Bundle();

        // When MainActivity.nonPersonalized is set, the request carries the AdMob "npa" extra set
        // to "1" so the ad is served non-personalized. Otherwise the bundle stays empty.
        if (MainActivity.nonPersonalized) {

            extras.putString("npa", "1");
        }

        final AdRequest adRequest =

                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

        // This listener only reacts to load failures. A successful load needs no callback, because
        // showPopUp polls isLoaded.
        this.interstitialAd.setAdListener(new AdListener() {

            @Override
            public final void onAdFailedToLoad(int errorCode) {

                // error code 3: no ad available, try again after 20 seconds
                if (errorCode != AdRequest.ERROR_CODE_NO_FILL) return;

                // Only code 3 schedules a retry; any other code ends loading. Each retry calls
                // this method again and builds a new request, so loading repeats every 20000 ms
                // while code 3 keeps coming back and the activity lives. new Handler() binds to
                // the calling thread's Looper, so this method has to run on a thread that has one,
                // as onCreate does.
                new Handler().postDelayed(new Runnable() {

                    // The retry is skipped once the activity is destroyed, which stops the
                    // 20-second chain after the user leaves.
                    public final void run() {

                        if (!isDestroyed()) loadInterstitialAd();
                    }

                }, 20000L);
            }
        });

        this.interstitialAd.loadAd(adRequest);
    }

    /**
     * Inflates popup_metal into a PopupMenu anchored to anchorView. A chosen item is routed to
     * onMenuItemClick, because this activity is set as the listener.
     */
    @Override
    public final void showLoopsMenu() {

        final PopupMenu popupMenu = new PopupMenu(this, this.anchorView);
        popupMenu.setOnMenuItemClickListener(this);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.popup_metal, popupMenu.getMenu());
        popupMenu.show();
    }

    /**
     * Previews on volume change are allowed only while playing is false, for example not during
     * record playback.
     */
    @Override
    public final void onPlayingChanged(boolean playing) {

        liveUpdates = !playing;
    }

    @Override
    public final void switchKit() {

        // Opens Metal4Left, then clears this set's "mySharedPrefsFilename4" file before finishing.
        startActivityForResult(new Intent(getApplicationContext(), Metal4Left.class), 0);
        // Opens the same file name that goToMainMenu clears. apply() queues the write, so finish()
        // does not wait on disk.
        SharedPreferences.Editor editor = getBaseContext().getSharedPreferences("mySharedPrefsFilename4", MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        // finish() removes this kit from the back stack, and onDestroy then releases player and
        // stops any loop.
        finish();
    }

    /**
     * Builds a new options popup on every call and wires its reverb, rimshot, record, playback and
     * master volume controls, plus the per-pad volume list. It also initialises SettingsStore and
     * registers this activity as listener each time, so volume edits made here reach
     * onSharedPreferenceChanged.
     */
    @Override
    public final void showOptions() {

        final LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.options_menu, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                // Dry samples on the next hit. The popup closes together with the toast.
                reverbMode = 1;

                if (reverbMode == 1) {

                    Toast.makeText(getApplicationContext(), "No Reverb", Toast.LENGTH_SHORT).show();
                    popupWindow.dismiss();
                }
            }
        });

        popupView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                // Room samples for snare, bass drum, toms and rimshot from the next hit.
                reverbMode = 2;

                if (reverbMode == 2) {

                    Toast.makeText(getApplicationContext(), "Room Reverb", Toast.LENGTH_SHORT).show();
                    popupWindow.dismiss();
                }
            }
        });

        popupView.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                // Hall samples for the same pads from the next hit.
                reverbMode = 3;

                if (reverbMode == 3) {

                    Toast.makeText(getApplicationContext(), "Hall Reverb", Toast.LENGTH_SHORT).show();
                    popupWindow.dismiss();
                }
            }
        });

        popupView.findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                // imageView10 and imageView12 go back to the rimshot samples.
                rimshotMode = 1;

                if (rimshotMode == 1) {

                    Toast.makeText(getApplicationContext(), "RimShot On", Toast.LENGTH_SHORT).show();
                    popupWindow.dismiss();
                }
            }
        });

        popupView.findViewById(R.id.button5).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                // imageView10 and imageView12 now play the snare sample of the current reverbMode
                // at snareVolume.
                rimshotMode = 2;

                if (rimshotMode == 2) {

                    Toast.makeText(getApplicationContext(), "RimShot Off", Toast.LENGTH_SHORT).show();
                    popupWindow.dismiss();
                }
            }
        });

        popupView.findViewById(R.id.button120).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                try {

                    // If startRecording throws, the trace is printed and dismiss is skipped, so
                    // the popup stays open as a visible sign that recording did not start.
                    player.startRecording();
                    popupWindow.dismiss();

                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        });

        popupView.findViewById(R.id.button121).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                try {

                    // Stops playback and recording, then the loop. If any call throws, the
                    // remaining steps are skipped, including LoopingPlayer.release and possibly
                    // the dismiss.
                    player.stopAll();
                    player.stopPlayback();
                    popupWindow.dismiss();
                    LoopingPlayer.release();

                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        });

        popupView.findViewById(R.id.button122).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                // The options popup closes first, and recordsPopup takes its place.
                popupWindow.dismiss();
                final LayoutInflater loadInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                final View loadView = loadInflater.inflate(R.layout.loadinput, null);
                recordsPopup = new PopupWindow(loadView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Reads the saved records for this kit from the Recorder, which was created with
                // this class's simple name.
                final ArrayList<DrumSetRecord> list = player.listRecords();

                // With no records recordsPopup is never shown; only the toast appears.
                if (list.size() == 0) {

                    recordsPopup.dismiss();
                    Toast.makeText(Metal4.this, "No Records For This Drum Set",
                            Toast.LENGTH_LONG).show();

                } else {

                    // The list, the adapter and the three button handlers share the same list
                    // instance, so selectedRecord indexes the rows exactly as shown.
                    RecordListAdapter recordListAdapter = new RecordListAdapter(Metal4.this, list);
                    ListView listView = loadView.findViewById(R.id.listViewload1);
                    final Button btplay = loadView.findViewById(R.id.buttonloaded2);
                    Button btclose = loadView.findViewById(R.id.buttonloaded1);
                    final Button btdelete = loadView.findViewById(R.id.buttonloaded3);

                    btclose.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public final void onClick(View v) {

                            recordsPopup.dismiss();
                        }
                    });

                    // Deletes the record at selectedRecord by name and closes the popup without
                    // refreshing the list, so the next open reads listRecords again.
                    btdelete.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public final void onClick(View v) {

                            player.deleteRecord(list.get(selectedRecord).name);
                            recordsPopup.dismiss();
                        }
                    });

                    // Playback failures are swallowed silently, and the popup closes whether or
                    // not startPlayback succeeded.
                    btplay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public final void onClick(View v) {

                            try {

                                player.startPlayback(list.get(selectedRecord).name);

                            } catch (Exception exc) {
                            }

                            recordsPopup.dismiss();
                        }
                    });

                    listView.setAdapter(recordListAdapter);

                    // A row tap stores its position and reveals the play and delete buttons, so
                    // those buttons act on the tapped row.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            selectedRecord = position;
                            btdelete.setVisibility(View.VISIBLE);
                            btplay.setVisibility(View.VISIBLE);
                        }
                    });

                    // Focusable plus outside-touchable lets back and taps outside close it.
                    recordsPopup.setOutsideTouchable(true);
                    recordsPopup.setFocusable(true);
                    recordsPopup.showAtLocation(loadView, Gravity.CENTER, 0, 0);
                }
            }
        });

        // Reads the current music-stream level afresh, so the master seek bar opens at the volume
        // set, for example, with the hardware keys since the last time.
        this.audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        SeekBar seekBar = popupView.findViewById(R.id.VolBar0);
        seekBar.setMax(this.maxVolume);
        // setProgress runs before the listener is attached, so the initial value is not written
        // back to the stream.
        seekBar.setProgress(current);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Flags 0 changes the volume without showing the system volume UI. progress stays
                // within 0..maxVolume because of setMax, for example 7 of 15.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        popupView.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                popupWindow.dismiss();
            }
        });

        // Per-pad volume rows, scaled to maxVolume.
        final RecyclerView recyclerView = popupView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new VolumeListAdapter(this, this.maxVolume, this));
        SettingsStore.init(this);
        // Registered on every showOptions call. onDestroy unregisters it once.
        SettingsStore.registerListener(this);

        // Both popups are centred and use WRAP_CONTENT, so their size comes from their layouts.
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    @Override
    public final void goToMainMenu() {

        // Same exit as switchKit, but back to MainActivity. overridePendingTransition has to
        // follow the startActivity call it animates.
        startActivityForResult(new Intent(this, MainActivity.class), 0);
        this.overridePendingTransition(R.anim.animation1, R.anim.animation2);
        SharedPreferences.Editor editor = this.getBaseContext().getSharedPreferences("mySharedPrefsFilename4", MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        this.finish();
    }

    /**
     * Order matters here. The window features come before setContentView, maxVolume before the
     * volume reads that use it as default, player before SoundLoader, which calls
     * player.loadSound, and interstitialAd before loadInterstitialAd.
     */
    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        // Android requires it to be requested before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.drumset_4);
        this.audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        // Stream maximum used as the default for any pad with no stored volume.
        this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        SettingsStore.init(this);
        // With nothing stored under the key, the pad plays at maxVolume; with a stream maximum of
        // 15 and no saved value, hiOpenVolume becomes 15. SettingsStore.init is called before each
        // read.
        this.hiOpenVolume = SettingsStore.getInt(this.getSeekBarKey(1), this.maxVolume);
        SettingsStore.init(this);
        this.hihatVolume = SettingsStore.getInt(this.getSeekBarKey(2), this.maxVolume);
        SettingsStore.init(this);
        this.snareVolume = SettingsStore.getInt(this.getSeekBarKey(3), this.maxVolume);
        SettingsStore.init(this);
        this.rimshotVolume = SettingsStore.getInt(this.getSeekBarKey(4), this.maxVolume);
        SettingsStore.init(this);
        this.sidestickVolume = SettingsStore.getInt(this.getSeekBarKey(5), this.maxVolume);
        SettingsStore.init(this);
        this.bassDrumVolume = SettingsStore.getInt(this.getSeekBarKey(6), this.maxVolume);
        SettingsStore.init(this);
        this.tom1Volume = SettingsStore.getInt(this.getSeekBarKey(7), this.maxVolume);
        SettingsStore.init(this);
        this.tom2Volume = SettingsStore.getInt(this.getSeekBarKey(8), this.maxVolume);
        SettingsStore.init(this);
        this.tom3Volume = SettingsStore.getInt(this.getSeekBarKey(9), this.maxVolume);
        SettingsStore.init(this);
        this.tom5Volume = SettingsStore.getInt(this.getSeekBarKey(10), this.maxVolume);
        SettingsStore.init(this);
        this.chokeVolume = SettingsStore.getInt(this.getSeekBarKey(11), this.maxVolume);
        SettingsStore.init(this);
        this.bellVolume = SettingsStore.getInt(this.getSeekBarKey(12), this.maxVolume);
        SettingsStore.init(this);
        this.cymbal2Volume = SettingsStore.getInt(this.getSeekBarKey(13), this.maxVolume);
        SettingsStore.init(this);
        this.cymbal1Volume = SettingsStore.getInt(this.getSeekBarKey(14), this.maxVolume);
        SettingsStore.init(this);
        this.crash3Volume = SettingsStore.getInt(this.getSeekBarKey(15), this.maxVolume);
        SettingsStore.init(this);
        this.splash1Volume = SettingsStore.getInt(this.getSeekBarKey(16), this.maxVolume);
        SettingsStore.init(this);
        this.splash2Volume = SettingsStore.getInt(this.getSeekBarKey(17), this.maxVolume);
        SettingsStore.init(this);
        this.splash3Volume = SettingsStore.getInt(this.getSeekBarKey(18), this.maxVolume);
        this.audioSessionActive = false;
        // While this activity is in front, the hardware volume keys act on the music stream that
        // the pads play on.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.player = new Recorder(this.getApplicationContext(), this.getClass().getSimpleName());

        // Loading runs in the background, so taps that arrive before a sample's id is assigned
        // meet id 0. The guarded pads skip those hits; the others pass the 0 on to playSound.
        new SoundLoader().execute();

        this.interstitialAd = new InterstitialAd(this);
        // The unit id comes from string resources, and the listener is installed inside
        // loadInterstitialAd.
        this.interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        this.loadInterstitialAd();

        // Snare pad. On ACTION_DOWN it plays the dry, room or hall snare for reverbMode 1, 2 or 3,
        // at snareVolume. Returning true consumes the gesture, so each touch sounds once, and
        // other actions return false.
        this.findViewById(R.id.imageView11).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    if (v.getId() != R.id.imageView11) return true;

                    if (reverbMode == 1 && snareSound != 0)
                        player.playSound(snareSound, snareVolume);

                    if (reverbMode == 2 && snareRoomSound != 0)
                        player.playSound(snareRoomSound, snareVolume);

                    if (reverbMode == 3 && snareHallSound != 0)
                        player.playSound(snareHallSound, snareVolume);

                    return true;
                }

                return false;
            }
        });

        // Bass drum pad. It picks the bass drum id by reverbMode, skips ids still 0, and plays at
        // bassDrumVolume.
        this.findViewById(R.id.imageView16).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    if (v.getId() != R.id.imageView16) return true;

                    if (reverbMode == 1 && bassDrumSound != 0)
                        player.playSound(bassDrumSound, bassDrumVolume);

                    if (reverbMode == 2 && bassDrumRoomSound != 0)
                        player.playSound(bassDrumRoomSound, bassDrumVolume);

                    if (reverbMode == 3 && bassDrumHallSound != 0)
                        player.playSound(bassDrumHallSound, bassDrumVolume);

                    return true;
                }

                return false;
            }
        });

        // Tom 1 pad. It uses the tom1 dry, room or hall id by reverbMode at tom1Volume, and skips
        // the hit while that id is 0.
        this.findViewById(R.id.imageView3).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    if (v.getId() != R.id.imageView3) return true;

                    if (reverbMode == 1 && tom1Sound != 0)
                        player.playSound(tom1Sound, tom1Volume);

                    if (reverbMode == 2 && tom1RoomSound != 0)
                        player.playSound(tom1RoomSound, tom1Volume);

                    if (reverbMode == 3 && tom1HallSound != 0)
                        player.playSound(tom1HallSound, tom1Volume);

                    return true;
                }

                return false;
            }
        });

        // Tom 2 pad, with the same reverb selection at tom2Volume.
        this.findViewById(R.id.imageView4).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    if (v.getId() != R.id.imageView4) return true;

                    if (reverbMode == 1 && tom2Sound != 0)
                        player.playSound(tom2Sound, tom2Volume);

                    if (reverbMode == 2 && tom2RoomSound != 0)
                        player.playSound(tom2RoomSound, tom2Volume);

                    if (reverbMode == 3 && tom2HallSound != 0)
                        player.playSound(tom2HallSound, tom2Volume);

                    return true;
                }

                return false;
            }
        });

        // Tom 5 pad, with the same reverb selection at tom5Volume.
        this.findViewById(R.id.imageView19).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    if (v.getId() != R.id.imageView19) return true;

                    if (reverbMode == 1 && tom5Sound != 0)
                        player.playSound(tom5Sound, tom5Volume);

                    if (reverbMode == 2 && tom5RoomSound != 0)
                        player.playSound(tom5RoomSound, tom5Volume);

                    if (reverbMode == 3 && tom5HallSound != 0)
                        player.playSound(tom5HallSound, tom5Volume);

                    return true;
                }

                return false;
            }
        });

        // Closed hi-hat pad. It ignores reverbMode, has no zero-id guard and always plays
        // hihatSound at hihatVolume on ACTION_DOWN.
        this.findViewById(R.id.imageView20).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    player.playSound(hihatSound, hihatVolume);

                    return true;
                }

                return false;
            }
        });

        // Cymbal 1 pad, dry sample only at cymbal1Volume.
        this.findViewById(R.id.imageView2).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    player.playSound(cymbal1Sound, cymbal1Volume);

                    return true;
                }

                return false;
            }
        });

        // Cymbal 2 pad, dry sample only at cymbal2Volume.
        this.findViewById(R.id.imageView6).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    player.playSound(cymbal2Sound, cymbal2Volume);

                    return true;
                }

                return false;
            }
        });

        // Crash 3 pad, dry sample only at crash3Volume.
        this.findViewById(R.id.imageView14).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    player.playSound(crash3Sound, crash3Volume);

                    return true;
                }

                return false;
            }
        });

        // Second bass drum pad. It plays the same ids and volume as imageView16, so both pads
        // sound identical.
        this.findViewById(R.id.imageView18).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    if (v.getId() != R.id.imageView18) return true;

                    if (reverbMode == 1 && bassDrumSound != 0)
                        player.playSound(bassDrumSound, bassDrumVolume);

                    if (reverbMode == 2 && bassDrumRoomSound != 0)
                        player.playSound(bassDrumRoomSound, bassDrumVolume);

                    if (reverbMode == 3 && bassDrumHallSound != 0)
                        player.playSound(bassDrumHallSound, bassDrumVolume);

                    return true;
                }

                return false;
            }
        });

        // Splash 3 pad, dry sample only at splash3Volume.
        this.findViewById(R.id.imageView13).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    player.playSound(splash3Sound, splash3Volume);

                    return true;
                }

                return false;
            }
        });

        // Tom 3 pad, with reverb selection at tom3Volume.
        this.findViewById(R.id.imageView5).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    if (v.getId() != R.id.imageView5) return true;

                    if (reverbMode == 1 && tom3Sound != 0)
                        player.playSound(tom3Sound, tom3Volume);

                    if (reverbMode == 2 && tom3RoomSound != 0)
                        player.playSound(tom3RoomSound, tom3Volume);

                    if (reverbMode == 3 && tom3HallSound != 0)
                        player.playSound(tom3HallSound, tom3Volume);

                    return true;
                }

                return false;
            }
        });

        // Splash 2 pad, dry sample only.
        this.findViewById(R.id.imageView9).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    player.playSound(splash2Sound, splash2Volume);

                    return true;
                }

                return false;
            }
        });

        // Splash 1 pad, dry sample only.
        this.findViewById(R.id.imageView8).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    player.playSound(splash1Sound, splash1Volume);

                    return true;
                }

                return false;
            }
        });

        // Open hi-hat pad. It plays hiOpenSound at hiOpenVolume regardless of reverbMode.
        this.findViewById(R.id.imageView15).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    player.playSound(hiOpenSound, hiOpenVolume);

                    return true;
                }

                return false;
            }
        });

        // Choke pad, dry sample only at chokeVolume.
        this.findViewById(R.id.imageView1).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    player.playSound(chokeSound, chokeVolume);

                    return true;
                }

                return false;
            }
        });

        // Bell pad, dry sample only at bellVolume.
        this.findViewById(R.id.imageView7).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    player.playSound(bellSound, bellVolume);

                    return true;
                }

                return false;
            }
        });

        // Rim pad. Each of the three reverb branches picks snare samples when rimshotMode is 2 and
        // rimshot samples otherwise, and at most one branch matches reverbMode. For example,
        // rimshotMode 2 with reverbMode 3 plays snareHallSound at snareVolume, and rimshotMode 1
        // with reverbMode 2 plays rimshotRoomSound at rimshotVolume.
        this.findViewById(R.id.imageView10).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    if (v.getId() != R.id.imageView10) return true;

                    if (rimshotMode == 2) {

                        if (reverbMode == 1 && snareSound != 0)
                            player.playSound(snareSound, snareVolume);

                    } else {

                        if (reverbMode == 1 && rimshotSound != 0)
                            player.playSound(rimshotSound, rimshotVolume);
                    }

                    if (rimshotMode == 2) {

                        if (reverbMode == 2 && snareRoomSound != 0)
                            player.playSound(snareRoomSound, snareVolume);

                    } else {

                        if (reverbMode == 2 && rimshotRoomSound != 0)
                            player.playSound(rimshotRoomSound, rimshotVolume);
                    }

                    if (rimshotMode == 2) {

                        if (reverbMode == 3 && snareHallSound != 0)
                            player.playSound(snareHallSound, snareVolume);

                    } else {

                        if (reverbMode == 3 && rimshotHallSound != 0)
                            player.playSound(rimshotHallSound, rimshotVolume);
                    }

                    return true;
                }

                return false;
            }
        });

        // Second rim pad, with the same selection as imageView10.
        this.findViewById(R.id.imageView12).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    if (v.getId() != R.id.imageView12) return true;

                    if (rimshotMode == 2) {

                        if (reverbMode == 1 && snareSound != 0)
                            player.playSound(snareSound, snareVolume);

                    } else {

                        if (reverbMode == 1 && rimshotSound != 0)
                            player.playSound(rimshotSound, rimshotVolume);
                    }

                    if (rimshotMode == 2) {

                        if (reverbMode == 2 && snareRoomSound != 0)
                            player.playSound(snareRoomSound, snareVolume);

                    } else {

                        if (reverbMode == 2 && rimshotRoomSound != 0)
                            player.playSound(rimshotRoomSound, rimshotVolume);
                    }

                    if (rimshotMode == 2) {

                        if (reverbMode == 3 && snareHallSound != 0)
                            player.playSound(snareHallSound, snareVolume);

                    } else {

                        if (reverbMode == 3 && rimshotHallSound != 0)
                            player.playSound(rimshotHallSound, rimshotVolume);
                    }

                    return true;
                }

                return false;
            }
        });

        // Side-stick pad. It ignores both modes and plays sidestickSound at sidestickVolume.
        this.findViewById(R.id.imageView17).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent ev) {

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    player.playSound(sidestickSound, sidestickVolume);

                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Tears down in sequence: it releases player, unregisters the preference listener, stops
     * MediaAdapter playback, stops any loop, and finally drops the records popup.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        this.player.release();
        SettingsStore.init(this);
        SettingsStore.unregisterListener(this);
        MediaAdapter.stopPlayback(this.audioSessionActive);

        // Exceptions from LoopingPlayer are swallowed here, so the popup cleanup below still runs.
        try {

            if (LoopingPlayer.isPlaying()) {
                LoopingPlayer.stop();
                LoopingPlayer.release();
            }

        } catch (Exception exc) {
        }


        if (recordsPopup != null) {
            recordsPopup.dismiss();
            recordsPopup = null;
        }
    }

    /**
     * Every loop item first stops and releases the current loop if one is playing, then records
     * its raw resource. After the switch, LoopingPlayer.create starts it; for example, loop13_id
     * maps to loop_1m. The two media items return early without creating a loop, and unknown ids
     * return false so other handlers can take them.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        int id = item.getItemId();
        int loop = 0;
        switch (id) {

            case R.id.loop1_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_1r;
                break;
            case R.id.loop2_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_2r;
                break;
            case R.id.loop3_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_3r;
                break;
            case R.id.loop4_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_4r;
                break;
            case R.id.loop5_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_5r;
                break;
            case R.id.loop6_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_6r;
                break;
            case R.id.loop7_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_7r;
                break;
            case R.id.loop8_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_8r;
                break;
            case R.id.loop13_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_1m;
                break;
            case R.id.loop14_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_2m;
                break;
            case R.id.loop15_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_3m;
                break;
            case R.id.loop16_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_4m;
                break;
            case R.id.loop17_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_5m;
                break;
            case R.id.loop18_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_6m;
                break;
            case R.id.loop19_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_7m;
                break;
            case R.id.loop20_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_8m;
                break;
            case R.id.loop21_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_9m;
                break;
            case R.id.loop22_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_10m;
                break;
            case R.id.loop25_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_1bj;
                break;
            case R.id.loop26_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_2bj;
                break;
            case R.id.loop27_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_3bj;
                break;
            case R.id.loop28_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_4bj;
                break;
            case R.id.loop29_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_5bj;
                break;
            case R.id.loop30_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_6bj;
                break;
            case R.id.loop31_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.loop_7bj;
                break;
            // Stop runs the same stop-and-release steps and then still creates a loop, from the
            // nosound resource.
            case R.id.stopplay_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception exc) {

                }
                loop = R.raw.nosound;
                break;
            // Opens the media popup anchored to anchorView, which showPopUp must have set.
            // Failures are only printed.
            case R.id.mp3_id:

                try {
                    MainActivity.showMediaPopup(this, this.anchorView);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                return true;
            // Asks the system for any music player app in a new task. If no app handles the
            // intent, startActivity throws and the trace is printed.
            case R.id.mp3dev_id:
                Intent intent = new Intent(android.provider.MediaStore.INTENT_ACTION_MUSIC_PLAYER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(intent);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                return true;
            default:
                return false;
        }

        // Reached only through the break paths above, each of which has set loop to a raw
        // resource.
        LoopingPlayer.create(this, loop);

        return true;
    }

    /**
     * Leaving the screen stops recording, external media and any loop, so nothing keeps sounding
     * in the background. LoopingPlayer exceptions are ignored.
     */
    @Override
    public void onPause() {

        super.onPause();
        this.player.stopRecording();

        try {

            MediaAdapter.stopIfPlaying(audioSessionActive);

            if (LoopingPlayer.isPlaying()) {
                LoopingPlayer.stop();
                LoopingPlayer.release();
            }

        } catch (Exception exc) {
        }
    }

    /**
     * The menu is opened here rather than in showPopUp when an interstitial was shown, since the
     * activity resumes once the ad is gone.
     */
    @Override
    protected void onPostResume() {

        super.onPostResume();

        if (popupPending) {

            showAnchoredPopup();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Maps the changed key back to its pad index 1 to 18 in the same order as onCreate and reloads
     * that volume, with maxVolume as default. When liveUpdates is on, it plays that pad's dry
     * sample at the new level as a preview, even if reverbMode is 2 or 3. Keys of other kits or
     * settings match no branch and are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if (key.equals(this.getSeekBarKey(1))) {

            this.hiOpenVolume = sharedPreferences.getInt(this.getSeekBarKey(1), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.hiOpenSound, this.hiOpenVolume);

        } else if (key.equals(this.getSeekBarKey(2))) {

            this.hihatVolume = sharedPreferences.getInt(this.getSeekBarKey(2), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.hihatSound, this.hihatVolume);

        } else if (key.equals(this.getSeekBarKey(3))) {

            this.snareVolume = sharedPreferences.getInt(this.getSeekBarKey(3), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.snareSound, this.snareVolume);

        } else if (key.equals(this.getSeekBarKey(4))) {

            this.rimshotVolume = sharedPreferences.getInt(this.getSeekBarKey(4), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.rimshotSound, this.rimshotVolume);

        } else if (key.equals(this.getSeekBarKey(5))) {

            this.sidestickVolume = sharedPreferences.getInt(this.getSeekBarKey(5), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.sidestickSound, this.sidestickVolume);

        } else if (key.equals(this.getSeekBarKey(6))) {

            this.bassDrumVolume = sharedPreferences.getInt(this.getSeekBarKey(6), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.bassDrumSound, this.bassDrumVolume);

        } else if (key.equals(this.getSeekBarKey(7))) {

            this.tom1Volume = sharedPreferences.getInt(this.getSeekBarKey(7), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.tom1Sound, this.tom1Volume);

        } else if (key.equals(this.getSeekBarKey(8))) {

            this.tom2Volume = sharedPreferences.getInt(this.getSeekBarKey(8), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.tom2Sound, this.tom2Volume);

        } else if (key.equals(this.getSeekBarKey(9))) {

            this.tom3Volume = sharedPreferences.getInt(this.getSeekBarKey(9), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.tom3Sound, this.tom3Volume);

        } else if (key.equals(this.getSeekBarKey(10))) {

            this.tom5Volume = sharedPreferences.getInt(this.getSeekBarKey(10), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.tom5Sound, this.tom5Volume);

        } else if (key.equals(this.getSeekBarKey(11))) {

            this.chokeVolume = sharedPreferences.getInt(this.getSeekBarKey(11), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.chokeSound, this.chokeVolume);

        } else if (key.equals(this.getSeekBarKey(12))) {

            this.bellVolume = sharedPreferences.getInt(this.getSeekBarKey(12), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.bellSound, this.bellVolume);

        } else if (key.equals(this.getSeekBarKey(13))) {

            this.cymbal2Volume = sharedPreferences.getInt(this.getSeekBarKey(13), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.cymbal2Sound, this.cymbal2Volume);

        } else if (key.equals(this.getSeekBarKey(14))) {

            this.cymbal1Volume = sharedPreferences.getInt(this.getSeekBarKey(14), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.cymbal1Sound, this.cymbal1Volume);

        } else if (key.equals(this.getSeekBarKey(15))) {

            this.crash3Volume = sharedPreferences.getInt(this.getSeekBarKey(15), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.crash3Sound, this.crash3Volume);

        } else if (key.equals(this.getSeekBarKey(16))) {

            this.splash1Volume = sharedPreferences.getInt(this.getSeekBarKey(16), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.splash1Sound, this.splash1Volume);

        } else if (key.equals(this.getSeekBarKey(17))) {

            this.splash2Volume = sharedPreferences.getInt(this.getSeekBarKey(17), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.splash2Sound, this.splash2Volume);

        } else if (key.equals(this.getSeekBarKey(18))) {

            this.splash3Volume = sharedPreferences.getInt(this.getSeekBarKey(18), this.maxVolume);

            if (this.liveUpdates) this.player.playSound(this.splash3Sound, this.splash3Volume);
        }
    }

    /**
     * Returns false, so this activity-level touch callback never consumes an event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        return false;
    }

    /**
     * Records the tapped view and its width. showLoopsMenu anchors its PopupMenu to this view
     * and showAnchoredPopup passes the width on, so this has to run before either of them.
     */
    public void showPopUp(View view) {

        // Stored before either branch, so the width and view are ready both for the immediate menu
        // and for the deferred one in onPostResume.
        this.anchorWidth = view.getWidth();
        this.anchorView = view;

        // In this branch the menu is not shown now. popupPending hands it to onPostResume, and the
        // listener's onAdClosed() starts the next load through loadInterstitialAd.
        if (this.interstitialAd.isLoaded()) {

            this.interstitialAd.show();
            this.popupPending = true;
            // loadInterstitialAd installs its own listener again when called, so this one lasts
            // only until the ad is closed.
            this.interstitialAd.setAdListener(new AdListener() {
                @Override
                public final void onAdClosed() {

                    loadInterstitialAd();
                }
            });

        } else {

            // With no ad ready, the menu opens at once and popupPending stays false.
            showAnchoredPopup();
        }
    }

    /**
     * Loads every pad sample plus nosound through player on a worker thread, assigning each id
     * into the activity's fields in turn. If one load throws, the trace is printed and that field
     * and every later one stay 0, while the earlier ids remain usable.
     */
    private final class SoundLoader extends AsyncTask {

        private String loadSounds() {

            try {

                snareSound = player.loadSound(R.raw.snare_1m);
                bassDrumSound = player.loadSound(R.raw.bassmetal_1);
                splash2Sound = player.loadSound(R.raw.splash_2);
                tom1Sound = player.loadSound(R.raw.tom_1m);
                tom2Sound = player.loadSound(R.raw.tom_2m);
                tom3Sound = player.loadSound(R.raw.tom_3m);
                tom5Sound = player.loadSound(R.raw.tom_5m);
                splash1Sound = player.loadSound(R.raw.splash_1);
                cymbal1Sound = player.loadSound(R.raw.cymbal_1j);
                cymbal2Sound = player.loadSound(R.raw.cymbal_2j);
                sidestickSound = player.loadSound(R.raw.sidestick_1);
                chokeSound = player.loadSound(R.raw.choke_1j);
                bellSound = player.loadSound(R.raw.bell_1j);
                rimshotSound = player.loadSound(R.raw.rimshot_1);
                splash3Sound = player.loadSound(R.raw.splash_3);
                crash3Sound = player.loadSound(R.raw.crash_3);
                hiOpenSound = player.loadSound(R.raw.hiopen_1r);
                hihatSound = player.loadSound(R.raw.hihat_1r);
                snareRoomSound = player.loadSound(R.raw.snare_1_room);
                bassDrumRoomSound = player.loadSound(R.raw.bassdrum_1m_room);
                tom1RoomSound = player.loadSound(R.raw.tom_1_room);
                tom2RoomSound = player.loadSound(R.raw.tom_2_room);
                tom3RoomSound = player.loadSound(R.raw.tom_3_room);
                tom5RoomSound = player.loadSound(R.raw.tom_5_room);
                rimshotRoomSound = player.loadSound(R.raw.rimshot_1_room);
                snareHallSound = player.loadSound(R.raw.snare_1_hall);
                bassDrumHallSound = player.loadSound(R.raw.bassdrum_1m_hall);
                tom1HallSound = player.loadSound(R.raw.tom_1_hall);
                tom2HallSound = player.loadSound(R.raw.tom_2_hall);
                tom3HallSound = player.loadSound(R.raw.tom_3_hall);
                tom5HallSound = player.loadSound(R.raw.tom_5_hall);
                rimshotHallSound = player.loadSound(R.raw.rimshot_1_hall);
                noSound = player.loadSound(R.raw.nosound);

            } catch (Exception exc) {
                exc.printStackTrace();
            }

            // The result string is the same whether or not a load failed.
            return "Executed";
        }

        /**
         * Runs loadSounds off the main thread, because loading many raw resources would otherwise
         * block the first frames of the UI.
         */
        @Override
        protected final Object doInBackground(Object[] objects) {

            return this.loadSounds();
        }

        /**
         * No main-thread follow-up. Pads pick up each id as soon as its field is assigned.
         */
        @Override
        protected final void onPostExecute(Object result) {

        }

        /**
         * No preparation step is needed before loading starts.
         */
        @Override
        protected final void onPreExecute() {

        }
    }
}
