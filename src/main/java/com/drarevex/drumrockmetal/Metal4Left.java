/*
 * Drives a full-screen drum kit screen where touching a pad image plays a preloaded sample through
 * a Recorder at that pad's stored volume. onCreate reads eighteen pad volumes from SettingsStore,
 * creates the Recorder, starts LoadSoundsTask to fill the sample-id fields in the background,
 * requests an interstitial ad and wires one touch listener per pad image. The options popup sets
 * reverbMode and rimshotMode, which choose among dry, room and hall samples, and also drives
 * recording, saved-record playback and the music stream volume. Volume changes arrive through
 * onSharedPreferenceChanged, which updates the matching pad field and may preview the sound, while
 * the loops menu swaps the LoopingPlayer backing track. showPopUp shows the menu dialog either at
 * once or after an interstitial, handing off through popupPending and onPostResume.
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

/** Metal Kit左侧鼓组 */
public class Metal4Left extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnTouchListener,
        PopupMenu.OnMenuItemClickListener, KitMenuCallbacks, PlayingListener {

    /**
     * Created in onCreate before LoadSoundsTask runs, because the task loads every sample through
     * it. The pad listeners, the options popup and the lifecycle methods all play, record or
     * release through this one instance.
     */
    Recorder soundPlayer;
    /**
     * Fetched in onCreate and again in showOptions. Both places read and set STREAM_MUSIC, which
     * is also the stream this activity binds to the hardware volume keys.
     */
    AudioManager audioManager;
    /**
     * Set to false in onCreate and not changed anywhere in this class; it is only handed to
     * MediaAdapter in onPause and onDestroy.
     */
    boolean audioSessionActive;
    /**
     * Reverb choice set by the options popup: 1 picks the dry sample, 2 the room sample and 3 the
     * hall sample. Only the snare, bass, tom and rim pads read it; the cymbal and hi-hat pads
     * always play their dry sample. Each guarded pad tests the three values separately, so any
     * other value would leave those pads silent.
     */
    int reverbMode = 1;
    /**
     * Set by the options popup. With 1, the two rim pads play the rimshot samples at pad4Volume;
     * with 2, they play the snare samples at pad3Volume instead.
     */
    int rimshotMode = 1;
    /**
     * Position in the current record list last tapped in the load dialog. Delete and play both
     * read it through records.get. It starts at 0 and is not reset when a new dialog opens, so it
     * keeps the last value picked.
     */
    int selectedRecord = 0;
    /**
     * Kept as a field so onDestroy can dismiss the record list if it is still showing. Each press
     * of the load button replaces it with a new window.
     */
    PopupWindow loadDialog;
    /**
     * Per-pad volumes, one for each SoundNames index from 1 to 18, loaded in onCreate and
     * refreshed by onSharedPreferenceChanged; a missing key yields maxVolume. The number is the
     * index, not the screen order: pad3 is the snare (also used by the rim pads when rimshotMode
     * is 2), pad4 the rimshot, pad6 the bass drum shared by two images, and pad7 to pad10 the four
     * toms.
     */
    private int pad3Volume;
    private int pad6Volume;
    private int pad7Volume;
    private int pad8Volume;
    private int pad9Volume;
    private int pad10Volume;
    private int pad2Volume;
    private int pad14Volume;
    private int pad13Volume;
    private int pad16Volume;
    /**
     * Index 1 is the open hi-hat, 5 the side stick, 11 the choke, 12 the bell, 13 and 14 the two
     * cymbals, 15 the crash, and 16 to 18 the three splashes. The same index picks the preview
     * sound in onSharedPreferenceChanged.
     */
    private int pad1Volume;
    private int pad5Volume;
    private int pad11Volume;
    private int pad12Volume;
    private int pad4Volume;
    private int pad18Volume;
    private int pad15Volume;
    private int pad17Volume;
    /**
     * Sample ids returned by soundPlayer.loadSound in LoadSoundsTask. They stay at the int default
     * 0 until the background load assigns them. That is why the reverb-aware pads test for != 0
     * before playing; the other pads pass their id through unchecked.
     */
    private int snareSoundId;
    private int bassSoundId;
    private int splashSoundId;
    private int tom1SoundId;
    private int tom2SoundId;
    private int tom3SoundId;
    private int tom5SoundId;
    private int hihatSoundId;
    private int cymbalSoundId;
    private int cymbal2SoundId;
    private int splash1SoundId;
    private int hiopenSoundId;
    private int sidestickSoundId;
    private int chokeSoundId;
    private int bellSoundId;
    private int rimshotSoundId;
    private int splash3SoundId;
    private int crashSoundId;
    /**
     * Room-reverb variants, played only when reverbMode is 2. Only the snare, the bass, the four
     * toms and the rimshot have them.
     */
    private int snareRoomSoundId;
    private int bassRoomSoundId;
    private int tom1RoomSoundId;
    private int tom2RoomSoundId;
    private int tom3RoomSoundId;
    private int tom5RoomSoundId;
    private int rimshotRoomSoundId;
    /**
     * Hall-reverb variants, played only when reverbMode is 3; LoadSoundsTask loads them after the
     * room set.
     */
    private int snareHallSoundId;
    private int bassHallSoundId;
    private int tom1HallSoundId;
    private int tom2HallSoundId;
    private int tom3HallSoundId;
    private int tom5HallSoundId;
    private int rimshotHallSoundId;
    private int silentSoundId;
    /**
     * Maximum index of STREAM_MUSIC, read in onCreate and again in showOptions. It is the default
     * for every pad volume and the range handed to VolumeListAdapter. For example, on a device
     * whose maximum is 15, a pad with no stored value plays at 15.
     */
    private int maxVolume;
    /**
     * True only from the moment showPopUp shows an interstitial until the next onPostResume, which
     * then shows the menu dialog; showMenuPopup clears it.
     */
    private boolean popupPending;
    /**
     * Created once in onCreate. Its listener is swapped between the no-fill retry listener set in
     * loadInterstitial and the close listener set in showPopUp.
     */
    private InterstitialAd interstitialAd;
    /**
     * anchorWidth and anchorView are recorded by showPopUp. anchorWidth sizes the menu dialog, and
     * anchorView anchors the loops PopupMenu and the media popup, so both depend on showPopUp
     * having run first.
     */
    private int anchorWidth;
    private View anchorView;
    /**
     * Starts false, so volume previews in onSharedPreferenceChanged stay silent until
     * onPlayingChanged(false) arrives; onPlayingChanged(true) turns them off again.
     */
    private boolean soundUpdatesEnabled;

    /**
     * Builds the SettingsStore key for a pad volume from the activity's local class name, the
     * fixed text _SeekBar_ and the sound name at that index, so each kit activity keeps its own
     * keys. Reads and change checks must both use this builder, or the stored value and the
     * listener would miss each other. index must lie inside SoundNames.names.
     */
    private String prefKey(int index) {
        return getLocalClassName() + "_SeekBar_" + SoundNames.names[index];
    }

    private void showMenuPopup() {
        // Cleared before showing so that a later onPostResume does not open the dialog a second
        // time.
        popupPending = false;
        MenuDialogFragment.showDialog(this, anchorWidth);
    }

    /**
     * Builds and starts one ad request. When MainActivity.nonPersonalized is set, the npa extra
     * asks AdMob for non-personalized ads. The listener set here replaces any earlier one, which
     * restores the retry behaviour after showPopUp has swapped in its close listener.
     */
    private void loadInterstitial() {
        Bundle extras = new Bundle();
        if (MainActivity.nonPersonalized) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
                // Only a no-fill result schedules a retry, 20,000 ms (20 seconds) later, on a
                // Handler bound to the calling thread's looper. Any other error code leaves the ad
                // unloaded and schedules nothing.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // The delay can outlast the activity, so the retry is skipped once the
                            // activity is destroyed. Otherwise the request repeats every 20
                            // seconds for as long as no-fill persists.
                            if (!isDestroyed()) loadInterstitial();
                        }
                    }, 20_000);
                }
            }
        });
        interstitialAd.loadAd(adRequest);
    }

    /** 弹出循环伴奏菜单 */
    @Override
    public final void showLoopsMenu() {
        // Anchored to the view last passed to showPopUp. Item clicks come back to onMenuItemClick
        // because this activity is the listener.
        PopupMenu menu = new PopupMenu(this, anchorView);
        menu.setOnMenuItemClickListener(this);
        // The items come from popup_metal; their ids are the ones onMenuItemClick switches on.
        menu.getMenuInflater().inflate(R.menu.popup_metal, menu.getMenu());
        menu.show();
    }

    @Override
    public final void onPlayingChanged(boolean playing) {
        // Inverted so that sound previews on volume changes run only while nothing is playing.
        soundUpdatesEnabled = !playing;
    }

    /** 清除偏好设置并切换到 Metal4 界面 */
    @Override
    public final void switchKit() {
        // The next activity is started before the preference file is cleared and this one
        // finishes. The clear goes through apply, so the write to disk happens in the background.
        startActivityForResult(new Intent(getApplicationContext(), Metal4.class), 0);
        SharedPreferences.Editor editor = getBaseContext()
                .getSharedPreferences("mySharedPrefsFilename4", Context.MODE_PRIVATE)
                .edit();
        editor.clear();
        editor.apply();
        finish();
    }

    /** 显示选项弹出窗口: 混响, 边击, 录音, 音量 */
    @Override
    public final void showOptions() {
        // Each call inflates a fresh options popup and wires every control before showing it
        // centred. The window is a local, so only the handlers built here can dismiss it.
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.options_menu, null);
        PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button button1 = popupView.findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Each reverb and rimshot button stores its mode, shows a short toast naming it
                // and closes the popup. The pad listeners read the field on every ACTION_DOWN, so
                // the new value takes effect on the next touch.
                reverbMode = 1;
                if (reverbMode == 1) {
                    Toast.makeText(getApplicationContext(), "No Reverb", Toast.LENGTH_SHORT).show();
                    window.dismiss();
                }
            }
        });
        Button button2 = popupView.findViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                reverbMode = 2;
                if (reverbMode == 2) {
                    Toast.makeText(getApplicationContext(), "Room Reverb", Toast.LENGTH_SHORT).show();
                    window.dismiss();
                }
            }
        });
        Button button3 = popupView.findViewById(R.id.button3);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                reverbMode = 3;
                if (reverbMode == 3) {
                    Toast.makeText(getApplicationContext(), "Hall Reverb", Toast.LENGTH_SHORT).show();
                    window.dismiss();
                }
            }
        });
        Button button4 = popupView.findViewById(R.id.button4);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                rimshotMode = 1;
                if (rimshotMode == 1) {
                    Toast.makeText(getApplicationContext(), "RimShot On", Toast.LENGTH_SHORT).show();
                    window.dismiss();
                }
            }
        });
        Button button5 = popupView.findViewById(R.id.button5);
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                rimshotMode = 2;
                if (rimshotMode == 2) {
                    Toast.makeText(getApplicationContext(), "RimShot Off", Toast.LENGTH_SHORT).show();
                    window.dismiss();
                }
            }
        });
        Button recordStartButton = popupView.findViewById(R.id.button120);
        recordStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // If startRecording throws, the stack trace is printed and the popup stays open.
                try {
                    soundPlayer.startRecording();
                    window.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Button recordStopButton = popupView.findViewById(R.id.button121);
        recordStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Stops all sounds and playback, closes the popup and releases the loop player, in
                // that order. A throw from any step skips the steps after it, including the
                // dismiss.
                try {
                    soundPlayer.stopAll();
                    soundPlayer.stopPlayback();
                    window.dismiss();
                    LoopingPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Button loadButton = popupView.findViewById(R.id.button122);
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The options popup closes first, then a new list window is built for the records
                // soundPlayer returns.
                window.dismiss();
                LayoutInflater loadInflater = (LayoutInflater)
                        getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View loadLayout = loadInflater.inflate(R.layout.loadinput, null);
                loadDialog = new PopupWindow(loadLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ArrayList<DrumSetRecord> records = soundPlayer.listRecords();
                // With an empty list, only a long toast is shown and the list window never
                // appears.
                if (records.size() == 0) {
                    loadDialog.dismiss();
                    Toast.makeText(Metal4Left.this, "No Records For This Drum Set", Toast.LENGTH_LONG).show();
                } else {
                    RecordListAdapter adapter = new RecordListAdapter(Metal4Left.this, records);
                    ListView listView = loadLayout.findViewById(R.id.listViewload1);
                    final Button playButton = loadLayout.findViewById(R.id.buttonloaded2);
                    Button closeButton = loadLayout.findViewById(R.id.buttonloaded1);
                    final Button deleteButton = loadLayout.findViewById(R.id.buttonloaded3);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            loadDialog.dismiss();
                        }
                    });
                    // Delete and play both take the name at selectedRecord from the records list
                    // captured when this window was built, and the window closes after either one.
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            soundPlayer.deleteRecord(records.get(selectedRecord).name);
                            loadDialog.dismiss();
                        }
                    });
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            try {
                                // Playback failures are swallowed, and the window closes whether
                                // or not playback started.
                                soundPlayer.startPlayback(records.get(selectedRecord).name);
                            } catch (Exception ignored) {
                            }
                            loadDialog.dismiss();
                        }
                    });
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Picking a row stores its position and makes the delete and play
                            // buttons visible.
                            selectedRecord = position;
                            deleteButton.setVisibility(View.VISIBLE);
                            playButton.setVisibility(View.VISIBLE);
                        }
                    });
                    loadDialog.setOutsideTouchable(true);
                    loadDialog.setFocusable(true);
                    loadDialog.showAtLocation(loadLayout, Gravity.CENTER, 0, 0);
                }
            }
        });
        // The seek bar range and starting position come straight from STREAM_MUSIC, so progress
        // equals the stream's volume index. For example, with a maximum of 15 and a current index
        // of 9, the bar opens at 9 of 15.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        SeekBar volumeBar = popupView.findViewById(R.id.VolBar0);
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(volume);
        // Attached after setProgress, so setting the starting value does not write it back. Each
        // later change, whether from the user or not, sets the stream index with no flags, so no
        // system volume UI appears.
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The dismiss button only closes the window; the listener registration made below stays in
        // place.
        Button dismissButton = popupView.findViewById(R.id.dismiss);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                window.dismiss();
            }
        });
        // Lists per-pad volume controls through VolumeListAdapter, which gets maxVolume as its
        // range and this activity as its last argument.
        RecyclerView volumeList = popupView.findViewById(R.id.recyclerView);
        volumeList.setHasFixedSize(true);
        volumeList.setNestedScrollingEnabled(false);
        volumeList.setLayoutManager(new LinearLayoutManager(this));
        volumeList.setAdapter(new VolumeListAdapter(this, maxVolume, this));
        // Passing this activity here lets onSharedPreferenceChanged receive changes made in the
        // list. The registration is undone only in onDestroy, and each opening of the popup
        // registers again.
        SettingsStore.init(this);
        SettingsStore.registerListener(this);
        window.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /** 清除偏好设置并返回主界面 */
    @Override
    public final void goToMainMenu() {
        // overridePendingTransition must come right after the start call for the animations to
        // apply. Then the same preference file as in switchKit is cleared and the activity
        // finishes.
        startActivityForResult(new Intent(this, MainActivity.class), 0);
        overridePendingTransition(R.anim.animation1, R.anim.animation2);
        SharedPreferences.Editor editor = getBaseContext()
                .getSharedPreferences("mySharedPrefsFilename4", Context.MODE_PRIVATE)
                .edit();
        editor.clear();
        editor.apply();
        finish();
    }

    /**
     * Order matters here. The window feature must be requested before setContentView, maxVolume
     * must be known before the pad volumes use it as their default, and soundPlayer must exist
     * before LoadSoundsTask reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.drumleft_4);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Each pad volume is read under the key prefKey builds for its index and defaults to
        // maxVolume when no value is stored; init is called again before each read.
        SettingsStore.init(this);
        pad1Volume = SettingsStore.getInt(prefKey(1), maxVolume);
        SettingsStore.init(this);
        pad2Volume = SettingsStore.getInt(prefKey(2), maxVolume);
        SettingsStore.init(this);
        pad3Volume = SettingsStore.getInt(prefKey(3), maxVolume);
        SettingsStore.init(this);
        pad4Volume = SettingsStore.getInt(prefKey(4), maxVolume);
        SettingsStore.init(this);
        pad5Volume = SettingsStore.getInt(prefKey(5), maxVolume);
        SettingsStore.init(this);
        pad6Volume = SettingsStore.getInt(prefKey(6), maxVolume);
        SettingsStore.init(this);
        pad7Volume = SettingsStore.getInt(prefKey(7), maxVolume);
        SettingsStore.init(this);
        pad8Volume = SettingsStore.getInt(prefKey(8), maxVolume);
        SettingsStore.init(this);
        pad9Volume = SettingsStore.getInt(prefKey(9), maxVolume);
        SettingsStore.init(this);
        pad10Volume = SettingsStore.getInt(prefKey(10), maxVolume);
        SettingsStore.init(this);
        pad11Volume = SettingsStore.getInt(prefKey(11), maxVolume);
        SettingsStore.init(this);
        pad12Volume = SettingsStore.getInt(prefKey(12), maxVolume);
        SettingsStore.init(this);
        pad13Volume = SettingsStore.getInt(prefKey(13), maxVolume);
        SettingsStore.init(this);
        pad14Volume = SettingsStore.getInt(prefKey(14), maxVolume);
        SettingsStore.init(this);
        pad15Volume = SettingsStore.getInt(prefKey(15), maxVolume);
        SettingsStore.init(this);
        pad16Volume = SettingsStore.getInt(prefKey(16), maxVolume);
        SettingsStore.init(this);
        pad17Volume = SettingsStore.getInt(prefKey(17), maxVolume);
        SettingsStore.init(this);
        pad18Volume = SettingsStore.getInt(prefKey(18), maxVolume);

        audioSessionActive = false;
        // On this screen the hardware volume keys adjust STREAM_MUSIC, the same stream the options
        // seek bar sets.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The Recorder is given this class's simple name. The sample load then runs off the main
        // thread, so a pad touched before it finishes still finds its id at 0.
        soundPlayer = new Recorder(getApplicationContext(), getClass().getSimpleName());
        new LoadSoundsTask().execute();

        // 初始化广告
        interstitialAd = new InterstitialAd(this);
        // The unit id must be set before loadInterstitial issues the first request.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        loadInterstitial();

        // Each pad image gets its own listener, which plays on ACTION_DOWN and returns true to
        // consume that event; any other action returns false. The switch on the view id matches
        // the one view the listener is set on.
        ImageView imageView11 = findViewById(R.id.imageView11);
        imageView11.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView11:
                            // For reverbMode 1, 2 or 3 exactly one of the three checks can match,
                            // and a 0 id (sample not yet loaded) plays nothing. For example, with
                            // reverbMode 2 a tap plays snareRoomSoundId at pad3Volume.
                            if (reverbMode == 1 && snareSoundId != 0) {
                                soundPlayer.playSound(snareSoundId, pad3Volume);
                            }
                            if (reverbMode == 2 && snareRoomSoundId != 0) {
                                soundPlayer.playSound(snareRoomSoundId, pad3Volume);
                            }
                            if (reverbMode == 3 && snareHallSoundId != 0) {
                                soundPlayer.playSound(snareHallSoundId, pad3Volume);
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        // The bass drum sits on this image and on imageView18; both use the same three samples and
        // pad6Volume.
        ImageView imageView16 = findViewById(R.id.imageView16);
        imageView16.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView16:
                            if (reverbMode == 1 && bassSoundId != 0) {
                                soundPlayer.playSound(bassSoundId, pad6Volume);
                            }
                            if (reverbMode == 2 && bassRoomSoundId != 0) {
                                soundPlayer.playSound(bassRoomSoundId, pad6Volume);
                            }
                            if (reverbMode == 3 && bassHallSoundId != 0) {
                                soundPlayer.playSound(bassHallSoundId, pad6Volume);
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        ImageView imageView3 = findViewById(R.id.imageView3);
        imageView3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView3:
                            if (reverbMode == 1 && tom1SoundId != 0) {
                                soundPlayer.playSound(tom1SoundId, pad7Volume);
                            }
                            if (reverbMode == 2 && tom1RoomSoundId != 0) {
                                soundPlayer.playSound(tom1RoomSoundId, pad7Volume);
                            }
                            if (reverbMode == 3 && tom1HallSoundId != 0) {
                                soundPlayer.playSound(tom1HallSoundId, pad7Volume);
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        ImageView imageView4 = findViewById(R.id.imageView4);
        imageView4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView4:
                            if (reverbMode == 1 && tom2SoundId != 0) {
                                soundPlayer.playSound(tom2SoundId, pad8Volume);
                            }
                            if (reverbMode == 2 && tom2RoomSoundId != 0) {
                                soundPlayer.playSound(tom2RoomSoundId, pad8Volume);
                            }
                            if (reverbMode == 3 && tom2HallSoundId != 0) {
                                soundPlayer.playSound(tom2HallSoundId, pad8Volume);
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        ImageView imageView19 = findViewById(R.id.imageView19);
        imageView19.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView19:
                            if (reverbMode == 1 && tom5SoundId != 0) {
                                soundPlayer.playSound(tom5SoundId, pad10Volume);
                            }
                            if (reverbMode == 2 && tom5RoomSoundId != 0) {
                                soundPlayer.playSound(tom5RoomSoundId, pad10Volume);
                            }
                            if (reverbMode == 3 && tom5HallSoundId != 0) {
                                soundPlayer.playSound(tom5HallSoundId, pad10Volume);
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        // The hi-hat, cymbal, crash, splash, choke, bell and side-stick pads ignore reverbMode.
        // They play their single dry sample without the 0 check that the drum pads use.
        ImageView imageView20 = findViewById(R.id.imageView20);
        imageView20.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(hihatSoundId, pad2Volume);
                    return true;
                }
                return false;
            }
        });
        ImageView imageView2 = findViewById(R.id.imageView2);
        imageView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(cymbalSoundId, pad14Volume);
                    return true;
                }
                return false;
            }
        });
        ImageView imageView6 = findViewById(R.id.imageView6);
        imageView6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(cymbal2SoundId, pad13Volume);
                    return true;
                }
                return false;
            }
        });
        ImageView imageView14 = findViewById(R.id.imageView14);
        imageView14.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(crashSoundId, pad15Volume);
                    return true;
                }
                return false;
            }
        });
        ImageView imageView18 = findViewById(R.id.imageView18);
        imageView18.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView18:
                            if (reverbMode == 1 && bassSoundId != 0) {
                                soundPlayer.playSound(bassSoundId, pad6Volume);
                            }
                            if (reverbMode == 2 && bassRoomSoundId != 0) {
                                soundPlayer.playSound(bassRoomSoundId, pad6Volume);
                            }
                            if (reverbMode == 3 && bassHallSoundId != 0) {
                                soundPlayer.playSound(bassHallSoundId, pad6Volume);
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        ImageView imageView13 = findViewById(R.id.imageView13);
        imageView13.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(splash3SoundId, pad18Volume);
                    return true;
                }
                return false;
            }
        });
        ImageView imageView5 = findViewById(R.id.imageView5);
        imageView5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView5:
                            if (reverbMode == 1 && tom3SoundId != 0) {
                                soundPlayer.playSound(tom3SoundId, pad9Volume);
                            }
                            if (reverbMode == 2 && tom3RoomSoundId != 0) {
                                soundPlayer.playSound(tom3RoomSoundId, pad9Volume);
                            }
                            if (reverbMode == 3 && tom3HallSoundId != 0) {
                                soundPlayer.playSound(tom3HallSoundId, pad9Volume);
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        ImageView imageView9 = findViewById(R.id.imageView9);
        imageView9.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(splashSoundId, pad17Volume);
                    return true;
                }
                return false;
            }
        });
        ImageView imageView8 = findViewById(R.id.imageView8);
        imageView8.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(splash1SoundId, pad16Volume);
                    return true;
                }
                return false;
            }
        });
        ImageView imageView15 = findViewById(R.id.imageView15);
        imageView15.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(hiopenSoundId, pad1Volume);
                    return true;
                }
                return false;
            }
        });
        ImageView imageView1 = findViewById(R.id.imageView1);
        imageView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(chokeSoundId, pad11Volume);
                    return true;
                }
                return false;
            }
        });
        ImageView imageView7 = findViewById(R.id.imageView7);
        imageView7.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(bellSoundId, pad12Volume);
                    return true;
                }
                return false;
            }
        });
        // imageView10 and imageView12 share this logic. rimshotMode 2 swaps in the snare sample at
        // pad3Volume, and any other value plays the rimshot sample at pad4Volume, each in the
        // variant reverbMode picks. For example, rimshotMode 1 with reverbMode 3 plays
        // rimshotHallSoundId at pad4Volume, while rimshotMode 2 with reverbMode 1 plays
        // snareSoundId at pad3Volume.
        ImageView imageView10 = findViewById(R.id.imageView10);
        imageView10.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView10:
                            if (rimshotMode == 2) {
                                if (reverbMode == 1 && snareSoundId != 0) {
                                    soundPlayer.playSound(snareSoundId, pad3Volume);
                                }
                            } else if (reverbMode == 1 && rimshotSoundId != 0) {
                                soundPlayer.playSound(rimshotSoundId, pad4Volume);
                            }
                            if (rimshotMode == 2) {
                                if (reverbMode == 2 && snareRoomSoundId != 0) {
                                    soundPlayer.playSound(snareRoomSoundId, pad3Volume);
                                }
                            } else if (reverbMode == 2 && rimshotRoomSoundId != 0) {
                                soundPlayer.playSound(rimshotRoomSoundId, pad4Volume);
                            }
                            if (rimshotMode == 2) {
                                if (reverbMode == 3 && snareHallSoundId != 0) {
                                    soundPlayer.playSound(snareHallSoundId, pad3Volume);
                                }
                            } else if (reverbMode == 3 && rimshotHallSoundId != 0) {
                                soundPlayer.playSound(rimshotHallSoundId, pad4Volume);
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        // Same rim-pad logic as imageView10, with the same fields and volumes.
        ImageView imageView12 = findViewById(R.id.imageView12);
        imageView12.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.imageView12:
                            if (rimshotMode == 2) {
                                if (reverbMode == 1 && snareSoundId != 0) {
                                    soundPlayer.playSound(snareSoundId, pad3Volume);
                                }
                            } else if (reverbMode == 1 && rimshotSoundId != 0) {
                                soundPlayer.playSound(rimshotSoundId, pad4Volume);
                            }
                            if (rimshotMode == 2) {
                                if (reverbMode == 2 && snareRoomSoundId != 0) {
                                    soundPlayer.playSound(snareRoomSoundId, pad3Volume);
                                }
                            } else if (reverbMode == 2 && rimshotRoomSoundId != 0) {
                                soundPlayer.playSound(rimshotRoomSoundId, pad4Volume);
                            }
                            if (rimshotMode == 2) {
                                if (reverbMode == 3 && snareHallSoundId != 0) {
                                    soundPlayer.playSound(snareHallSoundId, pad3Volume);
                                }
                            } else if (reverbMode == 3 && rimshotHallSoundId != 0) {
                                soundPlayer.playSound(rimshotHallSoundId, pad4Volume);
                            }
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        ImageView imageView17 = findViewById(R.id.imageView17);
        imageView17.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent m) {
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    soundPlayer.playSound(sidestickSoundId, pad5Volume);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Releases soundPlayer, unregisters the preference listener, stops media and any loop, and
     * dismisses the record list so no window outlives the activity. Loop errors are ignored so
     * that the dismiss still runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        soundPlayer.release();
        SettingsStore.init(this);
        SettingsStore.unregisterListener(this);
        MediaAdapter.stopPlayback(audioSessionActive);
        try {
            if (LoopingPlayer.isPlaying()) {
                LoopingPlayer.stop();
                LoopingPlayer.release();
            }
        } catch (Exception ignored) {
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
    }

    /**
     * Every loop entry first stops and releases a playing loop, then records its raw resource, and
     * the shared call after the switch creates the new loop. The stop entry takes the same path
     * with the nosound resource, so it also ends with a create. The two media entries return early
     * and leave the loop alone, and an unknown id returns false so the click is not counted as
     * handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int loopResId;
        switch (item.getItemId()) {
            // Ids loop1 to loop8 map to the r-suffixed loop resources 1 to 8, loop13 to loop22 map
            // to the m-suffixed ones 1 to 10, and loop25 to loop31 map to the bj-suffixed ones 1
            // to 7.
            case R.id.loop1_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_1r;
                break;
            case R.id.loop2_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_2r;
                break;
            case R.id.loop3_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_3r;
                break;
            case R.id.loop4_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_4r;
                break;
            case R.id.loop5_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_5r;
                break;
            case R.id.loop6_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_6r;
                break;
            case R.id.loop7_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_7r;
                break;
            case R.id.loop8_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_8r;
                break;
            case R.id.loop13_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_1m;
                break;
            case R.id.loop14_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_2m;
                break;
            case R.id.loop15_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_3m;
                break;
            case R.id.loop16_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_4m;
                break;
            case R.id.loop17_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_5m;
                break;
            case R.id.loop18_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_6m;
                break;
            case R.id.loop19_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_7m;
                break;
            case R.id.loop20_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_8m;
                break;
            case R.id.loop21_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_9m;
                break;
            case R.id.loop22_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_10m;
                break;
            case R.id.loop25_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_1bj;
                break;
            case R.id.loop26_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_2bj;
                break;
            case R.id.loop27_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_3bj;
                break;
            case R.id.loop28_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_4bj;
                break;
            case R.id.loop29_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_5bj;
                break;
            case R.id.loop30_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_6bj;
                break;
            case R.id.loop31_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.loop_7bj;
                break;
            case R.id.stopplay_id:
                try {
                    if (LoopingPlayer.isPlaying()) {
                        LoopingPlayer.stop();
                        LoopingPlayer.release();
                    }
                } catch (Exception ignored) {
                }
                loopResId = R.raw.nosound;
                break;
            case R.id.mp3_id:
                try {
                    // Opens the media popup anchored to the same view as the loops menu. Any
                    // exception is printed, and the item still counts as handled.
                    MainActivity.showMediaPopup(this, anchorView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.mp3dev_id:
                // Asks the system for a music player app. If none can handle the intent,
                // startActivity throws and the trace is printed.
                Intent intent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return true;
            default:
                return false;
        }
        // Reached only by the loop and stop entries, after any old loop has been stopped.
        LoopingPlayer.create(this, loopResId);
        return true;
    }

    @Override
    public void onPause() {
        // Stops recording first, then media and the loop inside one try, so a throw from
        // MediaAdapter skips stopping the loop.
        super.onPause();
        soundPlayer.stopRecording();
        try {
            MediaAdapter.stopIfPlaying(audioSessionActive);
            if (LoopingPlayer.isPlaying()) {
                LoopingPlayer.stop();
                LoopingPlayer.release();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPostResume() {
        // Runs after the activity resumes, which is when control comes back from an interstitial
        // shown by showPopUp; only then does the pending menu appear.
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
     * Compares the changed key against the eighteen pad keys in index order and updates only the
     * first match; any other key falls through untouched. Each branch rereads the stored value
     * with maxVolume as the default, so a removed key resets that pad to full volume.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(prefKey(1))) {
            pad1Volume = sharedPreferences.getInt(prefKey(1), maxVolume);
            // The preview always uses the dry sample, whatever reverbMode is, and plays only while
            // soundUpdatesEnabled is true.
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(hiopenSoundId, pad1Volume);
            }
        } else if (key.equals(prefKey(2))) {
            // Each index previews the same dry sample its pad plays: 2 the closed hi-hat, 3 the
            // snare, 4 the rimshot, 6 the bass and so on.
            pad2Volume = sharedPreferences.getInt(prefKey(2), maxVolume);
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(hihatSoundId, pad2Volume);
            }
        } else if (key.equals(prefKey(3))) {
            pad3Volume = sharedPreferences.getInt(prefKey(3), maxVolume);
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(snareSoundId, pad3Volume);
            }
        } else if (key.equals(prefKey(4))) {
            pad4Volume = sharedPreferences.getInt(prefKey(4), maxVolume);
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(rimshotSoundId, pad4Volume);
            }
        } else if (key.equals(prefKey(5))) {
            pad5Volume = sharedPreferences.getInt(prefKey(5), maxVolume);
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(sidestickSoundId, pad5Volume);
            }
        } else if (key.equals(prefKey(6))) {
            pad6Volume = sharedPreferences.getInt(prefKey(6), maxVolume);
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(bassSoundId, pad6Volume);
            }
        } else if (key.equals(prefKey(7))) {
            pad7Volume = sharedPreferences.getInt(prefKey(7), maxVolume);
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(tom1SoundId, pad7Volume);
            }
        } else if (key.equals(prefKey(8))) {
            pad8Volume = sharedPreferences.getInt(prefKey(8), maxVolume);
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(tom2SoundId, pad8Volume);
            }
        } else if (key.equals(prefKey(9))) {
            pad9Volume = sharedPreferences.getInt(prefKey(9), maxVolume);
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(tom3SoundId, pad9Volume);
            }
        } else if (key.equals(prefKey(10))) {
            pad10Volume = sharedPreferences.getInt(prefKey(10), maxVolume);
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(tom5SoundId, pad10Volume);
            }
        } else if (key.equals(prefKey(11))) {
            pad11Volume = sharedPreferences.getInt(prefKey(11), maxVolume);
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(chokeSoundId, pad11Volume);
            }
        } else if (key.equals(prefKey(12))) {
            pad12Volume = sharedPreferences.getInt(prefKey(12), maxVolume);
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(bellSoundId, pad12Volume);
            }
        } else if (key.equals(prefKey(13))) {
            pad13Volume = sharedPreferences.getInt(prefKey(13), maxVolume);
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(cymbal2SoundId, pad13Volume);
            }
        } else if (key.equals(prefKey(14))) {
            pad14Volume = sharedPreferences.getInt(prefKey(14), maxVolume);
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(cymbalSoundId, pad14Volume);
            }
        } else if (key.equals(prefKey(15))) {
            pad15Volume = sharedPreferences.getInt(prefKey(15), maxVolume);
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(crashSoundId, pad15Volume);
            }
        } else if (key.equals(prefKey(16))) {
            pad16Volume = sharedPreferences.getInt(prefKey(16), maxVolume);
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(splash1SoundId, pad16Volume);
            }
        } else if (key.equals(prefKey(17))) {
            pad17Volume = sharedPreferences.getInt(prefKey(17), maxVolume);
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(splashSoundId, pad17Volume);
            }
        } else if (key.equals(prefKey(18))) {
            pad18Volume = sharedPreferences.getInt(prefKey(18), maxVolume);
            if (soundUpdatesEnabled) {
                soundPlayer.playSound(splash3SoundId, pad18Volume);
            }
        }
    }

    /**
     * Consumes nothing. The pads use their own listeners set in onCreate, not this one.
     */
    @Override
    public boolean onTouch(View v, MotionEvent m) {
        return false;
    }

    /**
     * Stores the anchor for later menus, then either shows a loaded interstitial and defers the
     * menu, or shows the menu right away.
     */
    public void showPopUp(View anchor) {
        anchorWidth = anchor.getWidth();
        anchorView = anchor;
        // When this check on interstitialAd passes, the menu dialog is not shown now. popupPending
        // asks onPostResume to show it once this activity resumes. The listener's onAdClosed()
        // calls loadInterstitial again so that a fresh request follows.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            popupPending = true;
            // Setting this listener drops the no-fill retry listener until loadInterstitial
            // installs it again.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public final void onAdClosed() {
                    loadInterstitial();
                }
            });
        } else {
            // When the check fails, the dialog is shown immediately and popupPending stays false.
            showMenuPopup();
        }
    }

    /**
     * Loads every sample off the main thread in one pass. The pre and post hooks are empty, so the
     * pads learn of each id only by reading its field.
     */
    private final class LoadSoundsTask extends AsyncTask {
        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final Object doInBackground(Object[] args) {
            // Dry samples load first, then the room set, the hall set and the silent sample. A
            // throw at any step ends the pass and leaves that id and all later ones at 0, and the
            // guarded drum pads then stay silent for those samples.
            try {
                snareSoundId = soundPlayer.loadSound(R.raw.snare_1m);
                bassSoundId = soundPlayer.loadSound(R.raw.bassmetal_1);
                splashSoundId = soundPlayer.loadSound(R.raw.splash_2);
                tom1SoundId = soundPlayer.loadSound(R.raw.tom_1m);
                tom2SoundId = soundPlayer.loadSound(R.raw.tom_2m);
                tom3SoundId = soundPlayer.loadSound(R.raw.tom_3m);
                tom5SoundId = soundPlayer.loadSound(R.raw.tom_5m);
                splash1SoundId = soundPlayer.loadSound(R.raw.splash_1);
                cymbalSoundId = soundPlayer.loadSound(R.raw.cymbal_1j);
                cymbal2SoundId = soundPlayer.loadSound(R.raw.cymbal_2j);
                sidestickSoundId = soundPlayer.loadSound(R.raw.sidestick_1);
                chokeSoundId = soundPlayer.loadSound(R.raw.choke_1j);
                bellSoundId = soundPlayer.loadSound(R.raw.bell_1j);
                rimshotSoundId = soundPlayer.loadSound(R.raw.rimshot_1);
                splash3SoundId = soundPlayer.loadSound(R.raw.splash_3);
                crashSoundId = soundPlayer.loadSound(R.raw.crash_3);
                hiopenSoundId = soundPlayer.loadSound(R.raw.hiopen_1r);
                hihatSoundId = soundPlayer.loadSound(R.raw.hihat_1r);
                snareRoomSoundId = soundPlayer.loadSound(R.raw.snare_1_room);
                bassRoomSoundId = soundPlayer.loadSound(R.raw.bassdrum_1m_room);
                tom1RoomSoundId = soundPlayer.loadSound(R.raw.tom_1_room);
                tom2RoomSoundId = soundPlayer.loadSound(R.raw.tom_2_room);
                tom3RoomSoundId = soundPlayer.loadSound(R.raw.tom_3_room);
                tom5RoomSoundId = soundPlayer.loadSound(R.raw.tom_5_room);
                rimshotRoomSoundId = soundPlayer.loadSound(R.raw.rimshot_1_room);
                snareHallSoundId = soundPlayer.loadSound(R.raw.snare_1_hall);
                bassHallSoundId = soundPlayer.loadSound(R.raw.bassdrum_1m_hall);
                tom1HallSoundId = soundPlayer.loadSound(R.raw.tom_1_hall);
                tom2HallSoundId = soundPlayer.loadSound(R.raw.tom_2_hall);
                tom3HallSoundId = soundPlayer.loadSound(R.raw.tom_3_hall);
                tom5HallSoundId = soundPlayer.loadSound(R.raw.tom_5_hall);
                rimshotHallSoundId = soundPlayer.loadSound(R.raw.rimshot_1_hall);
                silentSoundId = soundPlayer.loadSound(R.raw.nosound);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value goes to onPostExecute, which ignores it.
            return "Executed";
        }

        @Override
        protected final void onPostExecute(Object result) {
        }
    }
}
