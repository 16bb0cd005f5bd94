/*
 * Drives one drum-kit screen: touch listeners on the pad images play preloaded samples through a
 * Recorder at per-pad volumes. They pick dry, room or hall samples by reverbMode and, for the rim
 * pads, rimshot or snare samples by rimShotMode. onCreate reads the saved per-pad volumes through
 * SettingsStore, starts SoundLoadTask to fill the sound id fields on a worker thread, and loads an
 * interstitial ad; until an id is filled it stays 0 and the guarded pads stay silent. Menu
 * callbacks open the menu dialog (after an interstitial when one is loaded), a loop-selection
 * popup menu, and an options popup for the modes, master volume, recording and saved takes. The
 * options popup registers this activity for preference changes, so per-pad volume edits refresh
 * the cached volume fields and can play a preview. onPause and onDestroy stop recording, loops and
 * media playback.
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

public class Metal3 extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnTouchListener, PopupMenu.OnMenuItemClickListener, KitMenuCallbacks, PlayingListener {

    /**
     * Created in onCreate. Both loadInterstitialAd and showPopUp replace its listener, so only the
     * AdListener set most recently is in effect at any time.
     */
    private InterstitialAd interstitialAd;
    /**
     * Assigned in onCreate and again in showOptions; the options popup uses it to read and set the
     * music stream volume.
     */
    AudioManager audioManager;
    /**
     * Maximum index of the music stream. It is the default for every per-pad volume with no saved
     * value and the upper bound of the master volume SeekBar.
     */
    private int maxVolume;
    /**
     * Shared by every pad: loadSound fills the id fields, playSound plays them, and the options
     * popup uses it for recording, take playback and listing saved takes. It is released in
     * onDestroy.
     */
    Recorder soundEngine;
    /**
     * Popup listing saved takes; kept in a field so onDestroy can dismiss it if it is still
     * showing.
     */
    PopupWindow recordsPopup;
    /**
     * Position in the takes list that was last tapped; the play and delete buttons use it to pick
     * a record name. As a field it keeps its value between openings of the takes popup.
     */
    int selectedRecordIndex = 0;
    /**
     * Sample ids returned by soundEngine.loadSound. They hold the int default 0 until
     * SoundLoadTask assigns them, which is why the drum pad handlers check for 0 before playing.
     */
    private int hiOpenSoundId, hihatSoundId, snareSoundId, rimshotSoundId, sidestickSoundId, kickSoundId,
            tom1SoundId, tom2SoundId, tom3SoundId, tom4SoundId, tom5SoundId, chokeSoundId, bellSoundId, cymbal2SoundId,
            cymbal1SoundId, crashSoundId, chineseSoundId, splashSoundId;
    /**
     * Room-reverb variants, played when reverbMode is 2.
     */
    private int snareRoomSoundId, kickRoomSoundId, tom1RoomSoundId, tom2RoomSoundId, tom3RoomSoundId, tom4RoomSoundId, tom5RoomSoundId, rimshotRoomSoundId;
    /**
     * Hall-reverb variants, played when reverbMode is 3.
     */
    private int snareHallSoundId, kickHallSoundId, tom1HallSoundId, tom2HallSoundId, tom3HallSoundId, tom4HallSoundId, tom5HallSoundId, rimshotHallSoundId;
    private int silentSoundId;
    /**
     * Per-pad levels passed to playSound alongside the sample id. onCreate reads them from
     * SettingsStore with maxVolume as default, and onSharedPreferenceChanged refreshes them when a
     * pad's key changes.
     */
    private int snareVolume, kickVolume, tom1Volume, tom2Volume, tom3Volume, tom4Volume, tom5Volume,
            hihatVolume, cymbal1Volume, cymbal2Volume, crashVolume, splashVolume, hiOpenVolume,
            sidestickVolume, chineseVolume, chokeVolume, bellVolume, rimshotVolume;
    /**
     * Gates the preview sound in onSharedPreferenceChanged. Only onPlayingChanged writes it, so it
     * stays false until that callback first arrives.
     */
    private boolean liveUpdatesEnabled;
    /**
     * Width of the view last passed to showPopUp, handed to MenuDialogFragment.showDialog.
     */
    private int popupWidth;
    /**
     * Set only in showPopUp. showLoopsMenu anchors its PopupMenu here and the mp3 item passes it
     * to MainActivity.showMediaPopup, so both rely on showPopUp having run first.
     */
    private View anchorView;
    /**
     * True while a menu request waits behind an interstitial; onPostResume reads it and
     * showMenuPopup clears it.
     */
    private boolean popupPending;

    /**
     * Builds the preference key for a pad from the activity's local class name, "_SeekBar_" and
     * SoundNames.names[index]. onCreate and onSharedPreferenceChanged build keys the same way, so
     * a stored value reaches the matching field; for example index 6 always pairs with kickVolume.
     * Indexes up to 18 are used, so SoundNames.names needs at least 19 entries.
     */
    private String volumeKey(int index) {
        return getLocalClassName() + "_SeekBar_" + SoundNames.names[index];
    }

    /**
     * popupPending is cleared before the dialog opens, so the check in onPostResume shows the
     * dialog only once per deferred request.
     */
    private void showMenuPopup() {
        popupPending = false;
        MenuDialogFragment.showDialog(this, popupWidth);
    }

    /**
     * Builds an ad request, installs a listener that retries only on ERROR_CODE_NO_FILL, and
     * starts the load. When MainActivity.nonPersonalized is set, the request carries the "npa"
     * extra with value "1" through the AdMob adapter bundle.
     */
    private void loadInterstitialAd() {
        Bundle extras = new Bundle();
        if (MainActivity.nonPersonalized) extras.putString("npa", "1");
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        // This listener replaces one set by showPopUp. Error codes other than no-fill leave the ad
        // unloaded until the next call to this method.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    // new Handler() binds to the looper of the thread running the callback. The
                    // retry fires after 20000 ms, that is 20 seconds, and is skipped once the
                    // activity is destroyed; repeated no-fills therefore retry every 20 seconds
                    // for as long as the screen lives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (!isDestroyed()) loadInterstitialAd();
                        }
                    }, 20000L);
                }
            }
        });
        // loadAd comes after setAdListener so that a failure of this very request reaches the
        // retry logic above.
        interstitialAd.loadAd(adRequest);
    }
    /**
     * Passed to MediaAdapter in onPause and onDestroy; it is set false in onCreate and is not
     * changed anywhere else in this class.
     */
    boolean audioSessionActive;
    // reverbMode: 1 = none, 2 = room, 3 = hall; rimShotMode: 1 = rim pads play rimshot, 2 = rim pads play snare
   int reverbMode=1,rimShotMode=1;
    /**
     * The activity's own OnTouchListener returns false and so never consumes a touch. Every pad
     * instead gets its own anonymous listener in onCreate.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView or the framework rejects the
        // request. The fullscreen flag then hides the status bar behind the kit layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.drumset_3);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The stream maximum is read before any volume field because it is the default for each of
        // them.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Each getInt looks up volumeKey(n) with maxVolume as default. The index-to-field pairing
        // must match onSharedPreferenceChanged: 1 hiOpen, 2 hihat, 3 snare, 4 rimshot, 5
        // sidestick, 6 kick, 7 to 11 toms 1 to 5, 12 choke, 13 bell, 14 cymbal2, 15 cymbal1, 16
        // crash, 17 chinese, 18 splash. Changing one side alone would route a slider to the wrong
        // pad.
        SettingsStore.init(this);
        hiOpenVolume = SettingsStore.getInt(volumeKey(1), maxVolume);
        SettingsStore.init(this);
        hihatVolume = SettingsStore.getInt(volumeKey(2), maxVolume);
        SettingsStore.init(this);
        snareVolume = SettingsStore.getInt(volumeKey(3), maxVolume);
        SettingsStore.init(this);
        rimshotVolume = SettingsStore.getInt(volumeKey(4), maxVolume);
        SettingsStore.init(this);
        sidestickVolume = SettingsStore.getInt(volumeKey(5), maxVolume);
        SettingsStore.init(this);
        kickVolume = SettingsStore.getInt(volumeKey(6), maxVolume);
        SettingsStore.init(this);
        tom1Volume = SettingsStore.getInt(volumeKey(7), maxVolume);
        SettingsStore.init(this);
        tom2Volume = SettingsStore.getInt(volumeKey(8), maxVolume);
        SettingsStore.init(this);
        tom3Volume = SettingsStore.getInt(volumeKey(9), maxVolume);
        SettingsStore.init(this);
        tom4Volume = SettingsStore.getInt(volumeKey(10), maxVolume);
        SettingsStore.init(this);
        tom5Volume = SettingsStore.getInt(volumeKey(11), maxVolume);
        SettingsStore.init(this);
        chokeVolume = SettingsStore.getInt(volumeKey(12), maxVolume);
        SettingsStore.init(this);
        bellVolume = SettingsStore.getInt(volumeKey(13), maxVolume);
        SettingsStore.init(this);
        cymbal2Volume = SettingsStore.getInt(volumeKey(14), maxVolume);
        SettingsStore.init(this);
        cymbal1Volume = SettingsStore.getInt(volumeKey(15), maxVolume);
        SettingsStore.init(this);
        crashVolume = SettingsStore.getInt(volumeKey(16), maxVolume);
        SettingsStore.init(this);
        chineseVolume = SettingsStore.getInt(volumeKey(17), maxVolume);
        SettingsStore.init(this);
        splashVolume = SettingsStore.getInt(volumeKey(18), maxVolume);
        audioSessionActive = false;
        // Hardware volume keys adjust the music stream while this activity is in front, the same
        // stream the master SeekBar in showOptions sets.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Recorder gets the application context and the simple class name "Metal3". soundEngine
        // must exist before SoundLoadTask starts, because loadSounds calls it from the worker
        // thread.
        soundEngine = new Recorder(getApplicationContext(), getClass().getSimpleName());
        // Loading runs off the UI thread, so pads can be touched before it finishes; the zero-id
        // checks in the drum handlers cover that window.
        new SoundLoadTask().execute();
        // The ad unit id must be set before loadInterstitialAd issues the first request.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        loadInterstitialAd();
        // Snare pad. Each pad handler acts only on ACTION_DOWN and returns true there, so the view
        // keeps receiving the rest of the gesture; those later events return false and play
        // nothing, so one tap gives one hit. Exactly one reverbMode branch can match: reverbMode
        // 2, for example, plays snareRoomSoundId at snareVolume, and a value outside 1 to 3 plays
        // nothing.
        findViewById(R.id.imageView11).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Compares the touched view with the one this listener was registered on; on a
                    // mismatch the event is consumed without sound.
                    if (view.getId() != R.id.imageView11) return true;
                    if (reverbMode == 1) {
                        // A zero id means loading has not yet reached this sample, or stopped
                        // early after an exception, so the tap is dropped.
                        if (snareSoundId != 0)
                            soundEngine.playSound(snareSoundId, snareVolume);
                    }
                    if (reverbMode == 2) {
                        if (snareRoomSoundId != 0)
                            soundEngine.playSound(snareRoomSoundId, snareVolume);
                    }
                    if (reverbMode == 3) {
                        if (snareHallSoundId != 0)
                            soundEngine.playSound(snareHallSoundId, snareVolume);
                    }
                    return true;
                }
                return false;
            }
        });
        // Kick pad, same pattern with the kick ids and kickVolume.
        findViewById(R.id.imageView16).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (view.getId() != R.id.imageView16) return true;
                 if (reverbMode == 1) {
                        if (kickSoundId != 0)
                            soundEngine.playSound(kickSoundId, kickVolume);
                    }
                    if (reverbMode == 2) {
                        if (kickRoomSoundId != 0)
                            soundEngine.playSound(kickRoomSoundId, kickVolume);
                    }
                    if (reverbMode == 3) {
                        if (kickHallSoundId != 0)
                            soundEngine.playSound(kickHallSoundId, kickVolume);
                    }
                    return true;
                }
                return false;
            }
        });
        // imageView3 plays the tom 2 samples at tom2Volume.
        findViewById(R.id.imageView3).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (view.getId() != R.id.imageView3) return true;
                     if (reverbMode == 1) {
                        if (tom2SoundId != 0)
                            soundEngine.playSound(tom2SoundId, tom2Volume);
                    }
                    if (reverbMode == 2) {
                        if (tom2RoomSoundId != 0)
                            soundEngine.playSound(tom2RoomSoundId, tom2Volume);
                    }
                    if (reverbMode == 3) {
                        if (tom2HallSoundId != 0)
                            soundEngine.playSound(tom2HallSoundId, tom2Volume);
                    }
                    return true;
                }
                return false;
            }
        });
        // imageView5 plays the tom 3 samples at tom3Volume.
        findViewById(R.id.imageView5).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (view.getId() != R.id.imageView5) return true;
                    if (reverbMode == 1) {
                        if (tom3SoundId != 0)
                            soundEngine.playSound(tom3SoundId, tom3Volume);
                    }
                    if (reverbMode == 2) {
                        if (tom3RoomSoundId != 0)
                            soundEngine.playSound(tom3RoomSoundId, tom3Volume);
                    }
                    if (reverbMode == 3) {
                        if (tom3HallSoundId != 0)
                            soundEngine.playSound(tom3HallSoundId, tom3Volume);
                    }
                    return true;
                }
                return false;
            }
        });
        // imageView19 plays the tom 5 samples at tom5Volume.
        findViewById(R.id.imageView19).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (view.getId() != R.id.imageView19) return true;
                    if (reverbMode == 1) {
                        if (tom5SoundId != 0)
                            soundEngine.playSound(tom5SoundId, tom5Volume);
                    }
                    if (reverbMode == 2) {
                        if (tom5RoomSoundId != 0)
                            soundEngine.playSound(tom5RoomSoundId, tom5Volume);
                    }
                    if (reverbMode == 3) {
                        if (tom5HallSoundId != 0)
                            soundEngine.playSound(tom5HallSoundId, tom5Volume);
                    }
                    return true;
                }
                return false;
            }
        });
        // Hi-hat. This pad and the other cymbal-type pads have no reverb variants and no id guard:
        // they pass the dry id and their volume straight to playSound on ACTION_DOWN.
        findViewById(R.id.imageView20).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    soundEngine.playSound(hihatSoundId, hihatVolume);
                    return true;
                }
                return false;
            }
        });
        // imageView2 plays cymbal1SoundId at cymbal1Volume.
        findViewById(R.id.imageView2).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    soundEngine.playSound(cymbal1SoundId, cymbal1Volume);
                    return true;
                }
                return false;
            }
        });
        // imageView6 plays cymbal2SoundId at cymbal2Volume.
        findViewById(R.id.imageView6).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    soundEngine.playSound(cymbal2SoundId, cymbal2Volume);
                    return true;
                }
                return false;
            }
        });
        // imageView14 plays crashSoundId at crashVolume.
        findViewById(R.id.imageView14).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    soundEngine.playSound(crashSoundId, crashVolume);
                    return true;
                }
                return false;
            }
        });
        // imageView18 repeats the imageView16 handler, so both pads play the kick samples at
        // kickVolume.
        findViewById(R.id.imageView18).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (view.getId() != R.id.imageView18) return true;
                    if (reverbMode == 1) {
                        if (kickSoundId != 0)
                            soundEngine.playSound(kickSoundId, kickVolume);
                    }
                    if (reverbMode == 2) {
                        if (kickRoomSoundId != 0)
                            soundEngine.playSound(kickRoomSoundId, kickVolume);
                    }
                    if (reverbMode == 3) {
                        if (kickHallSoundId != 0)
                            soundEngine.playSound(kickHallSoundId, kickVolume);
                    }
                    return true;
                }
                return false;
            }
        });
        // imageView13 plays the tom 4 samples at tom4Volume.
        findViewById(R.id.imageView13).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (view.getId() != R.id.imageView13) return true;
                    if (reverbMode == 1) {
                        if (tom4SoundId != 0)
                            soundEngine.playSound(tom4SoundId, tom4Volume);
                    }
                    if (reverbMode == 2) {
                        if (tom4RoomSoundId != 0)
                            soundEngine.playSound(tom4RoomSoundId, tom4Volume);
                    }
                    if (reverbMode == 3) {
                        if (tom4HallSoundId != 0)
                            soundEngine.playSound(tom4HallSoundId, tom4Volume);
                    }
                    return true;
                }
                return false;
            }
        });
        // imageView4 plays splashSoundId at splashVolume.
        findViewById(R.id.imageView4).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    soundEngine.playSound(splashSoundId, splashVolume);
                    return true;
                }
                return false;
            }
        });
        // imageView9 plays the tom 1 samples at tom1Volume.
        findViewById(R.id.imageView9).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (view.getId() != R.id.imageView9) return true;
                    if (reverbMode == 1) {
                        if (tom1SoundId != 0)
                            soundEngine.playSound(tom1SoundId, tom1Volume);
                    }
                    if (reverbMode == 2) {
                        if (tom1RoomSoundId != 0)
                            soundEngine.playSound(tom1RoomSoundId, tom1Volume);
                    }
                    if (reverbMode == 3) {
                        if (tom1HallSoundId != 0)
                            soundEngine.playSound(tom1HallSoundId, tom1Volume);
                    }
                    return true;
                }
                return false;
            }
        });
        // imageView8 plays chineseSoundId at chineseVolume.
        findViewById(R.id.imageView8).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    soundEngine.playSound(chineseSoundId, chineseVolume);
                    return true;
                }
                return false;
            }
        });
        // imageView15 plays the open hi-hat sample, hiOpenSoundId, at hiOpenVolume.
        findViewById(R.id.imageView15).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    soundEngine.playSound(hiOpenSoundId, hiOpenVolume);
                    return true;
                }
                return false;
            }
        });
        // imageView1 plays chokeSoundId at chokeVolume.
        findViewById(R.id.imageView1).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {


                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    soundEngine.playSound(chokeSoundId, chokeVolume);

                    return true;
                }
                return false;
            }

        });
        // imageView7 plays bellSoundId at bellVolume.
        findViewById(R.id.imageView7).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    soundEngine.playSound(bellSoundId, bellVolume);
                    return true;
                }
                return false;
            }
        });
        // Rim pad. rimShotMode 2 routes to the snare samples at snareVolume; any other value
        // routes to the rimshot samples at rimshotVolume. Each of the three if/else blocks tests
        // one reverbMode, so at most one sound plays. Example: rimShotMode 1 with reverbMode 3
        // reaches only the third else branch and plays rimshotHallSoundId at rimshotVolume.
        findViewById(R.id.imageView10).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (view.getId() != R.id.imageView10) return true;
                    if (rimShotMode == 2) {
                        if (reverbMode == 1) {
                            if (snareSoundId != 0) {
                                soundEngine.playSound(snareSoundId, snareVolume);
                            }
                        }
                    } else {
                        if (reverbMode == 1) {
                            if (rimshotSoundId != 0) {
                                soundEngine.playSound(rimshotSoundId, rimshotVolume);
                            }
                        }
                    }
                    if (rimShotMode == 2) {
                        if (reverbMode == 2) {
                            if (snareRoomSoundId != 0) {
                                soundEngine.playSound(snareRoomSoundId, snareVolume);
                            }
                        }
                    } else {
                        if (reverbMode == 2) {
                            if (rimshotRoomSoundId != 0) {
                                soundEngine.playSound(rimshotRoomSoundId, rimshotVolume);
                            }
                        }
                    }
                    if (rimShotMode == 2) {
                        if (reverbMode == 3) {
                            if (snareHallSoundId != 0) {
                                soundEngine.playSound(snareHallSoundId, snareVolume);
                            }
                        }

                    } else {
                        if (reverbMode == 3) {
                            if (rimshotHallSoundId != 0) {
                                soundEngine.playSound(rimshotHallSoundId, rimshotVolume);
                            }
                        }

                    }
                    return true;
                }
                return false;
            }
        });
        // imageView12 is a second rim pad with the same routing as imageView10.
        findViewById(R.id.imageView12).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (view.getId() != R.id.imageView12) return true;
                    if (rimShotMode == 2) {
                        if (reverbMode == 1) {
                            if (snareSoundId != 0) {
                                soundEngine.playSound(snareSoundId, snareVolume);
                            }
                        }
                    } else {
                        if (reverbMode == 1) {
                            if (rimshotSoundId != 0) {
                                soundEngine.playSound(rimshotSoundId, rimshotVolume);
                            }
                        }
                    }
                    if (rimShotMode == 2) {
                        if (reverbMode == 2) {
                            if (snareRoomSoundId != 0) {
                                soundEngine.playSound(snareRoomSoundId, snareVolume);
                            }
                        }
                    } else {
                        if (reverbMode == 2) {
                            if (rimshotRoomSoundId != 0) {
                                soundEngine.playSound(rimshotRoomSoundId, rimshotVolume);
                            }
                        }
                    }
                    if (rimShotMode == 2) {
                        if (reverbMode == 3) {
                            if (snareHallSoundId != 0) {
                                soundEngine.playSound(snareHallSoundId, snareVolume);
                            }
                        }

                    } else {
                        if (reverbMode == 3) {
                            if (rimshotHallSoundId != 0) {
                                soundEngine.playSound(rimshotHallSoundId, rimshotVolume);
                            }
                        }

                    }
                    return true;
                }
                return false;
            }
        });
        // imageView17 plays sidestickSoundId at sidestickVolume.
        findViewById(R.id.imageView17).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    soundEngine.playSound(sidestickSoundId, sidestickVolume);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * doInBackground runs loadSounds on a worker thread. The pre and post hooks are empty and the
     * returned string is not used, so nothing on the UI thread waits for loading to end.
     */
    private final class SoundLoadTask extends AsyncTask<Object, Object, Object> {


        @Override
        protected Object doInBackground(Object... params) {
            return loadSounds();
        }

        @Override
        protected void onPostExecute(Object result) {
        }

        @Override
        protected void onPreExecute() {
        }

    }

    /**
     * Loads every sample into soundEngine and stores the ids in the fields the touch handlers
     * read. A single try covers all loads, so an exception stops the sequence and leaves every
     * later id at 0; the stack trace is printed and "Executed" is still returned.
     */
    private String loadSounds() {

        try {
            snareSoundId = soundEngine.loadSound(R.raw.snare_1m);
            kickSoundId = soundEngine.loadSound(R.raw.bassmetal_1);
            tom1SoundId = soundEngine.loadSound(R.raw.tom_1m);
            tom2SoundId = soundEngine.loadSound(R.raw.tom_2m);
            tom3SoundId = soundEngine.loadSound(R.raw.tom_3m);
            tom4SoundId = soundEngine.loadSound(R.raw.tom_4m);
            tom5SoundId = soundEngine.loadSound(R.raw.tom_5m);
            splashSoundId = soundEngine.loadSound(R.raw.splash_1);
            cymbal1SoundId = soundEngine.loadSound(R.raw.cymbal_1j);
            cymbal2SoundId = soundEngine.loadSound(R.raw.cymbal_2j);
            crashSoundId = soundEngine.loadSound(R.raw.crash_3);
            sidestickSoundId = soundEngine.loadSound(R.raw.sidestick_1);
            chineseSoundId = soundEngine.loadSound(R.raw.chinese_1);
            chokeSoundId = soundEngine.loadSound(R.raw.choke_1j);
            bellSoundId = soundEngine.loadSound(R.raw.bell_1j);
            rimshotSoundId = soundEngine.loadSound(R.raw.rimshot_1);
            hiOpenSoundId = soundEngine.loadSound(R.raw.hiopen_1r);
            hihatSoundId = soundEngine.loadSound(R.raw.hihat_1r);

            // Room and hall variants are loaded only for snare, kick, the five toms and rimshot,
            // matching the pads that branch on reverbMode.
            snareRoomSoundId = soundEngine.loadSound(R.raw.snare_1_room);
            kickRoomSoundId = soundEngine.loadSound(R.raw.bassdrum_1m_room);
            tom1RoomSoundId = soundEngine.loadSound(R.raw.tom_1_room);
            tom2RoomSoundId = soundEngine.loadSound(R.raw.tom_2_room);
            tom3RoomSoundId = soundEngine.loadSound(R.raw.tom_3_room);
            tom4RoomSoundId = soundEngine.loadSound(R.raw.tom_4_room);
            tom5RoomSoundId = soundEngine.loadSound(R.raw.tom_5_room);
            rimshotRoomSoundId = soundEngine.loadSound(R.raw.rimshot_1_room);
            snareHallSoundId = soundEngine.loadSound(R.raw.snare_1_hall);

            kickHallSoundId = soundEngine.loadSound(R.raw.bassdrum_1m_hall);
            tom1HallSoundId = soundEngine.loadSound(R.raw.tom_1_hall);
            tom2HallSoundId = soundEngine.loadSound(R.raw.tom_2_hall);
            tom3HallSoundId = soundEngine.loadSound(R.raw.tom_3_hall);
            tom4HallSoundId = soundEngine.loadSound(R.raw.tom_4_hall);
            tom5HallSoundId = soundEngine.loadSound(R.raw.tom_5_hall);
            rimshotHallSoundId = soundEngine.loadSound(R.raw.rimshot_1_hall);
            silentSoundId = soundEngine.loadSound(R.raw.nosound);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Executed";

    }

    /**
     * Entry point from the kit's menu strip: it records the strip's width for the dialog and the
     * strip itself as anchor for the later popups.
     */
    public void showPopUp(View pStripView) {
        popupWidth = pStripView.getWidth();
        anchorView = pStripView;
        // When interstitialAd.isLoaded() reports true, interstitialAd.show() is called and the menu
        // dialog is deferred. popupPending makes onPostResume show it once this activity resumes.
        // Otherwise the dialog opens straight away with the width just recorded.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            popupPending = true;
            // This listener lasts only until the next load: loadInterstitialAd installs its own
            // listener, so onAdClosed() reloads the ad once and then failure-retry handling takes
            // over.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public final void onAdClosed() {
                    loadInterstitialAd();
                }
            });
        } else {
            showMenuPopup();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // popupPending is false unless showPopUp displayed an interstitial, so ordinary resumes
        // open nothing.
        if (popupPending) showMenuPopup();
    }

    @Override
    public void showLoopsMenu() {
        // Item clicks come back to onMenuItemClick, because this activity is set as the menu's
        // listener before show.
        PopupMenu popup = new PopupMenu(this, anchorView);
        popup.setOnMenuItemClickListener(this);
        popup.getMenuInflater().inflate(R.menu.popup_metal, popup.getMenu());
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each loop item follows one pattern: stop and release the current loop if it is playing,
        // then call LoopingPlayer.create with that item's raw resource. The try/catch around the
        // stop keeps a failure there from blocking the new create, and returning true marks the
        // item as handled. Example: loop13_id replaces whatever is playing with R.raw.loop_1m.
        switch (item.getItemId()) {
            case R.id.loop1_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_1r);
                return true;
            case R.id.loop2_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_2r);
                return true;
            case R.id.loop3_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_3r);
                return true;
            case R.id.loop4_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_4r);
                return true;
            case R.id.loop5_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_5r);
                return true;
            case R.id.loop6_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_6r);
                return true;
            case R.id.loop7_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_7r);
                return true;
            case R.id.loop8_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_8r);
                return true;
            case R.id.loop13_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_1m);
                return true;
            case R.id.loop14_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_2m);
                return true;
            case R.id.loop15_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_3m);
                return true;
            case R.id.loop16_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_4m);
                return true;
            case R.id.loop17_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soex) {
                }
                LoopingPlayer.create(this, R.raw.loop_5m);
                return true;
            case R.id.loop18_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_6m);
                return true;
            case R.id.loop19_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_7m);
                return true;
            case R.id.loop20_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_8m);
                return true;
            case R.id.loop21_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soex) {
                }
                LoopingPlayer.create(this, R.raw.loop_9m);
                return true;
            case R.id.loop22_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_10m);
                return true;
            case R.id.loop25_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_1bj);
                return true;
            case R.id.loop26_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_2bj);
                return true;

            case R.id.loop27_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_3bj);
                return true;

            case R.id.loop28_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_4bj);
                return true;
            case R.id.loop29_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_5bj);
                return true;
            case R.id.loop30_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_6bj);
                return true;
            case R.id.loop31_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.loop_7bj);
                return true;
            // Stop item: the same stop-and-release, then create with R.raw.nosound instead of a
            // loop resource.
            case R.id.stopplay_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception soe) {
                }
                LoopingPlayer.create(this, R.raw.nosound);
                return true;
            case R.id.mp3_id:
                try {
                    // Passes the anchor stored by showPopUp to MainActivity.showMediaPopup;
                    // exceptions are printed and the item still counts as handled.
                    MainActivity.showMediaPopup(this, anchorView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            case R.id.mp3dev_id:
                // Asks for an external music player through MediaStore.INTENT_ACTION_MUSIC_PLAYER
                // in its own task. startActivity throws ActivityNotFoundException when no app
                // handles the action, and the catch absorbs it.
                Intent intentDev = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
                intentDev.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intentDev);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            default:
                // Ids not listed return false, leaving the click to any other handling.
                return false;
        }
    }

    @Override
    public void switchKit() {

        Intent kitIntent = new Intent(getApplicationContext(), Metal3Left.class);
        startActivityForResult(kitIntent, 0);
        SharedPreferences sharedPreferences = getBaseContext().getSharedPreferences("mySharedPrefsFilename4", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        finish();
    }

    /**
     * Builds a new options popup on every call. Reverb and rim buttons set the fields the pad
     * handlers read at tap time, the record, stop and takes buttons drive soundEngine, a SeekBar
     * sets the music stream, and a RecyclerView holds the per-pad volume controls.
     */
    @Override
    public void showOptions() {

        final PopupWindow pw;

        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.options_menu, null);
        pw = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button button1 = customView.findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view12) {
                // Buttons 1 to 3 set reverbMode to 1, 2 or 3; the next pad touch picks the new
                // value up. Each button shows a toast naming the mode and closes the popup.
                reverbMode = 1;
                if (reverbMode == 1) {
                    Toast.makeText(getApplicationContext(), "No Reverb", Toast.LENGTH_SHORT).show();
                    pw.dismiss();
                }
            }
        });

        Button button2 = customView.findViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view13) {
                reverbMode = 2;
                if (reverbMode == 2) {
                    Toast.makeText(getApplicationContext(), "Room Reverb", Toast.LENGTH_SHORT).show();
                    pw.dismiss();
                }
            }
        });
        Button button3 = customView.findViewById(R.id.button3);
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view14) {
                reverbMode = 3;
                if (reverbMode == 3) {
                    Toast.makeText(getApplicationContext(), "Hall Reverb", Toast.LENGTH_SHORT).show();
                    pw.dismiss();
                }
            }
        });

        Button button4 = customView.findViewById(R.id.button4);
        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view13) {
                // Buttons 4 and 5 set rimShotMode: 1 sends the rim pads to the rimshot samples, 2
                // sends them to the snare samples.
                rimShotMode = 1;
                if (rimShotMode == 1) {
                    Toast.makeText(getApplicationContext(), "RimShot On", Toast.LENGTH_SHORT).show();
                    pw.dismiss();
                }
            }
        });
        Button button5 = customView.findViewById(R.id.button5);
        button5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view14) {
                rimShotMode = 2;
                if (rimShotMode == 2) {
                    Toast.makeText(getApplicationContext(), "RimShot Off", Toast.LENGTH_SHORT).show();
                    pw.dismiss();
                }
            }
        });

        Button btnRecord = customView.findViewById(R.id.button120);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Recording starts through soundEngine; onPause calls stopRecording, so
                    // leaving the screen ends the take.
                    soundEngine.startRecording();
                    pw.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        Button btnStop = customView.findViewById(R.id.button121);
        btnStop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Stops the engine's sounds and any take playback, closes the popup and
                    // releases the looping player; an exception at any step skips the steps after
                    // it.
                    soundEngine.stopAll();
                    soundEngine.stopPlayback();
                    pw.dismiss();
                    LoopingPlayer.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        Button btnShowRecords = customView.findViewById(R.id.button122);
        btnShowRecords.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The options popup closes first, and the takes popup is shown in its place.
                pw.dismiss();
                View popRecordsView = ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.loadinput, null);
                recordsPopup = new PopupWindow(popRecordsView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The take list is read fresh from soundEngine on every press, so a deletion shows
                // up the next time this popup opens.
                final ArrayList<DrumSetRecord> records = soundEngine.listRecords();
                // With no takes, the popup just built is dismissed without ever being shown, and a
                // toast says so.
                if (records.size() == 0) {
                    recordsPopup.dismiss();
                    Toast.makeText(Metal3.this, "No Records For This Drum Set", Toast.LENGTH_LONG).show();
                    return;
                }
                RecordListAdapter recordsAdapter = new RecordListAdapter(Metal3.this, records);
                ListView recordsList = popRecordsView.findViewById(R.id.listViewload1);
                final Button btnPlayRecord = popRecordsView.findViewById(R.id.buttonloaded2);
                Button btnCancelRecord = popRecordsView.findViewById(R.id.buttonloaded1);
                final Button btnDeleteRecord = popRecordsView.findViewById(R.id.buttonloaded3);
                btnCancelRecord.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        recordsPopup.dismiss();
                    }
                });
                // Delete uses the name at selectedRecordIndex in the list captured when this popup
                // opened, then closes the popup without reloading the list.
                btnDeleteRecord.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        soundEngine.deleteRecord(records.get(selectedRecordIndex).name);
                        recordsPopup.dismiss();
                    }
                });
                btnPlayRecord.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Playback errors are swallowed; the popup closes either way.
                        try {
                            soundEngine.startPlayback(records.get(selectedRecordIndex).name);
                        } catch (Exception ex) {
                        }
                        recordsPopup.dismiss();
                    }
                });
                recordsList.setAdapter(recordsAdapter);
                recordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Selecting a row stores its position for the play and delete buttons and
                        // makes both visible.
                        selectedRecordIndex = position;
                        btnDeleteRecord.setVisibility(View.VISIBLE);
                        btnPlayRecord.setVisibility(View.VISIBLE);
                    }
                });
                // The popup takes input focus and reacts to touches outside it.
                recordsPopup.setOutsideTouchable(true);
                recordsPopup.setFocusable(true);
                recordsPopup.showAtLocation(popRecordsView, Gravity.CENTER, 0, 0);
            }
        });

//init audio manager
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // get max volume.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // get current volume.
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Master volume bar for the music stream, separate from the per-pad levels.
        SeekBar volumeBar = customView.findViewById(R.id.VolBar0);

        // The bar spans 0 to the stream maximum and starts at the current level. setProgress runs
        // before the listener is attached, so opening the popup does not write the volume back.
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(curVolume);

        volumeBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }


                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        // Every change, whether from the user or not, sets the music stream to the
                        // bar's value. Flag 0 asks for no system volume UI.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }
                });

        Button btnDismiss = customView.findViewById(R.id.dismiss);
        btnDismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                pw.dismiss();
            }

        });

//volume control
        RecyclerView recyclerView = customView.findViewById(R.id.recyclerView);
        // setHasFixedSize tells RecyclerView that item changes do not change its own size, so it
        // can skip a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // VolumeListAdapter gets this activity as context and again as its third argument, with
        // maxVolume in between.
        recyclerView.setAdapter(new VolumeListAdapter(this, maxVolume, this));
        SettingsStore.init(this);
        // Registering here lets volume edits made in this popup reach onSharedPreferenceChanged;
        // the matching unregister happens in onDestroy.
        SettingsStore.registerListener(this);
        pw.showAtLocation(customView, Gravity.CENTER, 0, 0);

    }

    /**
     * Maps a changed key back to its pad. The matching volume field is reloaded with maxVolume as
     * default, and only when liveUpdatesEnabled is true that pad's sample plays at the new level
     * as a preview. The field is updated before the gate, so cached volumes stay current while
     * previews are off. Example: a change to volumeKey(6) reloads kickVolume and, if enabled,
     * plays kickSoundId. Keys matching none of the 18 are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {

        //Live updating of the volume levels of the various drum/pad elements

        if (key.equals(volumeKey(1))) {
            hiOpenVolume = sharedPreferences.getInt(volumeKey(1), maxVolume);
            if (!liveUpdatesEnabled) return;
            // Previews use the dry sample whatever reverbMode is set to.
            soundEngine.playSound(hiOpenSoundId, hiOpenVolume);
        } else if (key.equals(volumeKey(2))) {
            hihatVolume = sharedPreferences.getInt(volumeKey(2), maxVolume);
            if (!liveUpdatesEnabled) return;
            soundEngine.playSound(hihatSoundId, hihatVolume);
        } else if (key.equals(volumeKey(3))) {
            snareVolume = sharedPreferences.getInt(volumeKey(3), maxVolume);
            if (!liveUpdatesEnabled) return;
            soundEngine.playSound(snareSoundId, snareVolume);
        } else if (key.equals(volumeKey(4))) {
            rimshotVolume = sharedPreferences.getInt(volumeKey(4), maxVolume);
            if (!liveUpdatesEnabled) return;
            soundEngine.playSound(rimshotSoundId, rimshotVolume);
        } else if (key.equals(volumeKey(5))) {
            sidestickVolume = sharedPreferences.getInt(volumeKey(5), maxVolume);
            if (!liveUpdatesEnabled) return;
            soundEngine.playSound(sidestickSoundId, sidestickVolume);
        } else if (key.equals(volumeKey(6))) {
            kickVolume = sharedPreferences.getInt(volumeKey(6), maxVolume);
            if (!liveUpdatesEnabled) return;
            soundEngine.playSound(kickSoundId, kickVolume);
        } else if (key.equals(volumeKey(7))) {
            tom1Volume = sharedPreferences.getInt(volumeKey(7), maxVolume);
            if (!liveUpdatesEnabled) return;
            soundEngine.playSound(tom1SoundId, tom1Volume);
        } else if (key.equals(volumeKey(8))) {
            tom2Volume = sharedPreferences.getInt(volumeKey(8), maxVolume);
            if (!liveUpdatesEnabled) return;
            soundEngine.playSound(tom2SoundId, tom2Volume);
        } else if (key.equals(volumeKey(9))) {
            tom3Volume = sharedPreferences.getInt(volumeKey(9), maxVolume);
            if (!liveUpdatesEnabled) return;
            soundEngine.playSound(tom3SoundId, tom3Volume);
        } else if (key.equals(volumeKey(10))) {
            tom4Volume = sharedPreferences.getInt(volumeKey(10), maxVolume);
            if (!liveUpdatesEnabled) return;
            soundEngine.playSound(tom4SoundId, tom4Volume);
        } else if (key.equals(volumeKey(11))) {
            tom5Volume = sharedPreferences.getInt(volumeKey(11), maxVolume);
            if (!liveUpdatesEnabled) return;
            soundEngine.playSound(tom5SoundId, tom5Volume);
        } else if (key.equals(volumeKey(12))) {
            chokeVolume = sharedPreferences.getInt(volumeKey(12), maxVolume);
            if (!liveUpdatesEnabled) return;
            soundEngine.playSound(chokeSoundId, chokeVolume);
        } else if (key.equals(volumeKey(13))) {
            bellVolume = sharedPreferences.getInt(volumeKey(13), maxVolume);
            if (!liveUpdatesEnabled) return;
            soundEngine.playSound(bellSoundId, bellVolume);
        } else if (key.equals(volumeKey(14))) {
            cymbal2Volume = sharedPreferences.getInt(volumeKey(14), maxVolume);
            if (!liveUpdatesEnabled) return;
            soundEngine.playSound(cymbal2SoundId, cymbal2Volume);
        } else if (key.equals(volumeKey(15))) {
            cymbal1Volume = sharedPreferences.getInt(volumeKey(15), maxVolume);
            if (!liveUpdatesEnabled) return;
            soundEngine.playSound(cymbal1SoundId, cymbal1Volume);
        } else if (key.equals(volumeKey(16))) {
            crashVolume = sharedPreferences.getInt(volumeKey(16), maxVolume);
            if (!liveUpdatesEnabled) return;
            soundEngine.playSound(crashSoundId, crashVolume);
        } else if (key.equals(volumeKey(17))) {
            chineseVolume = sharedPreferences.getInt(volumeKey(17), maxVolume);
            if (!liveUpdatesEnabled) return;
            soundEngine.playSound(chineseSoundId, chineseVolume);
        } else if (key.equals(volumeKey(18))) {
            splashVolume = sharedPreferences.getInt(volumeKey(18), maxVolume);
            if (!liveUpdatesEnabled) return;
            soundEngine.playSound(splashSoundId, splashVolume);

        }

    }

    @Override
    public void onResume() {
        // Only calls super; showing a deferred menu is handled in onPostResume, which runs after
        // this.
        super.onResume();
    }

    @Override
    public void goToMainMenu() {

        // overridePendingTransition must follow startActivityForResult to apply to this switch.
        // The same preferences file is cleared as in switchKit.
        Intent mainMenuIntent = new Intent(this, MainActivity.class);
        startActivityForResult(mainMenuIntent, 0);
        overridePendingTransition(R.anim.animation1, R.anim.animation2);
        SharedPreferences sharedPreferences = getBaseContext().getSharedPreferences("mySharedPrefsFilename4", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        // finish() comes after the main menu has been launched and the preferences file cleared,
        // removing this screen from the back stack.
        finish();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Recording stops first, then MediaAdapter playback and any playing loop. Exceptions from
        // the media and loop steps are ignored so onPause always completes.
        soundEngine.stopRecording();
        try {
            MediaAdapter.stopIfPlaying(audioSessionActive);
            if (LoopingPlayer.isPlaying()) {
                LoopingPlayer.stop();
                LoopingPlayer.release();
            }
        } catch (Exception soe) {
        }

    }

    /**
     * liveUpdatesEnabled starts false, so volume changes stay silent until the first call arrives
     * here with playing false.
     */
    @Override
    public void onPlayingChanged(boolean playing) {
        // Previews are suppressed while playing is true and allowed otherwise; for example, after
        // onPlayingChanged(true), onSharedPreferenceChanged updates volumes silently.
        liveUpdatesEnabled = !playing;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown releases the Recorder, unregisters the preference listener added in
        // showOptions, and stops media and loop playback.
        soundEngine.release();
        SettingsStore.init(this);
        SettingsStore.unregisterListener(this);
        MediaAdapter.stopPlayback(audioSessionActive);
        try {
            if (LoopingPlayer.isPlaying()) {
                LoopingPlayer.stop();
                LoopingPlayer.release();
            }
        } catch (Exception soe) {
        }
        // A takes popup left open is dismissed, and the field is nulled so it no longer references
        // the popup's views.
        if (recordsPopup != null) {
            recordsPopup.dismiss();
            recordsPopup = null;
        }
    }
}
