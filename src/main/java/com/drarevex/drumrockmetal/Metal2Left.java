/*
 * Runs one drum-kit screen: each pad image plays a sample preloaded into the Recorder at that
 * drum's own volume, and on the snare, bass, tom and rim pads the reverb mode picks the dry, room
 * or hall sample. Volumes are read from SettingsStore under keys built by prefKey when the
 * activity is created. After that, onSharedPreferenceChanged keeps them current while the options
 * popup's volume list edits them. The options button goes through showPopUp, then
 * showInterstitial, then showMenuPopup, with onPostResume finishing that path after an ad closes.
 * The menu then calls back into showOptions, showLoopsMenu, switchKit or goToMainMenu. Background
 * loops go through the static LoopingPlayer, which onPause and onDestroy stop and release.
 */
package com.drarevex.drumrockmetal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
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
 * Besides touch handling, the class receives menu callbacks, preference change events and
 * playing-state changes, so one instance is the listener for the popups, SettingsStore and the
 * volume list adapter.
 */
public class Metal2Left extends Activity implements OnSharedPreferenceChangeListener, OnTouchListener, PopupMenu.OnMenuItemClickListener, KitMenuCallbacks, PlayingListener {


    /**
     * Assigned in onCreate and again each time showOptions runs, so the volume seek bar always
     * reads the current stream values.
     */
    AudioManager audioManager;

    /**
     * Created in onCreate before preloadSounds runs, because the loader task and every pad handler
     * call it; released in onDestroy.
     */
    Recorder soundEngine;


    /**
     * The sample ids stay at the int default 0 until PreloadSoundsTask assigns them on its worker
     * thread, and the reverb-aware pads test for 0 so an early tap plays nothing.
     */
    private int snareId;

    private int bassId;
    private int tom1Id;
    private int tom2Id;
    private int tom3Id;
    private int tom5Id;
    private int hihatId;

    private int cymbal1Id;

    private int cymbal2Id;
    private int splashId;
    private int hiOpenId;
    private int sidestickId;
    private int chokeId;

    private int bellId;
    private int rimshotId;
    private int crash2Id;
    private int crash3Id;
    private int crash4Id;
    private int chineseId;

    /**
     * The volume fields start from the saved value for their prefKey, or maxVolume when nothing is
     * saved, and each is passed as the second argument of playSound.
     */
    private int snareVolume;
    private int bassVolume;

    private int tom1Volume;
    private int tom2Volume;
    private int tom3Volume;
    private int tom5Volume;
   
    private int hihatVolume;

    private int cymbal1Volume;

    private int cymbal2Volume;

    private int splashVolume;

    private int hiOpenVolume;
    private int sidestickVolume;
    private int chokeVolume;

    private int bellVolume;
    private int rimshotVolume;

    private int crash2Volume;

    private int crash3Volume;


    private int crash4Volume;

    private int chineseVolume;

    /**
     * The room samples are played only while reverbMode is 2; they cover the snare, bass, the four
     * toms and the rimshot.
     */
    private int snareRoomId;
    private int bassRoomId;
   
    private int tom1RoomId;
    private int tom2RoomId;
    private int tom3RoomId;
    private int tom5RoomId;
    private int rimshotRoomId;

    /**
     * The hall samples are played only while reverbMode is 3, for the same seven drums as the room
     * set.
     */
    private int snareHallId;
   
    private int bassHallId;
   
    private int tom1HallId;

    private int tom2HallId;
    private int tom3HallId;
    private int tom5HallId;
    private int rimshotHallId;

    private int noSoundId;



    /**
     * These indexes select an entry of SoundNames.names inside prefKey, so each one names the
     * preference key of one volume; 0 is not used by this class.
     */
    private static final int INDEX_HI_OPEN = 1;
    private static final int INDEX_HI_HAT = 2;
    private static final int INDEX_SNARE = 3;
    private static final int INDEX_RIM_SHOT = 4;
    private static final int INDEX_SIDE_STICK = 5;
    private static final int INDEX_BASS = 6;
    private static final int INDEX_TOM_1 = 7;
    private static final int INDEX_TOM_2 = 8;
    private static final int INDEX_TOM_3 = 9;
    private static final int INDEX_TOM_5 = 10;
    private static final int INDEX_CHOKE = 11;
    private static final int INDEX_BELL = 12;
    private static final int INDEX_CYMBAL_2 = 13;
    private static final int INDEX_CYMBAL_1 = 14;
    private static final int INDEX_CRASH_2 = 15;
    private static final int INDEX_CRASH_3 = 16;
    private static final int INDEX_CRASH_4 = 17;
    private static final int INDEX_CHINESE = 18;
    private static final int INDEX_SPLASH = 19;



    /** Shows the loop selection popup menu at the options button. */
    @Override
    public final void showLoopsMenu() {
        // anchorView is the view last passed to showPopUp, so the menu opens at the options button
        // that started the menu flow.
        PopupMenu popup = new PopupMenu(this, anchorView);
        popup.setOnMenuItemClickListener(this);
        // Item clicks come back to onMenuItemClick on this activity, which was set as the listener
        // just above.
        popup.getMenuInflater().inflate(R.menu.popup_metal, popup.getMenu());
        popup.show();
    }

    /** Menu item id and the loop resource it plays. */
    private static final int[][] LOOP_MODE_MENU_IDS = {
            {R.id.loop1_id, R.raw.loop_1r},
            {R.id.loop2_id, R.raw.loop_2r},
            {R.id.loop3_id, R.raw.loop_3r},
            {R.id.loop4_id, R.raw.loop_4r},
            {R.id.loop5_id, R.raw.loop_5r},
            {R.id.loop6_id, R.raw.loop_6r},
            {R.id.loop7_id, R.raw.loop_7r},
            {R.id.loop8_id, R.raw.loop_8r},
            {R.id.loop13_id, R.raw.loop_1m},
            {R.id.loop14_id, R.raw.loop_2m},
            {R.id.loop15_id, R.raw.loop_3m},
            {R.id.loop16_id, R.raw.loop_4m},
            {R.id.loop17_id, R.raw.loop_5m},
            {R.id.loop18_id, R.raw.loop_6m},
            {R.id.loop19_id, R.raw.loop_7m},
            {R.id.loop20_id, R.raw.loop_8m},
            {R.id.loop21_id, R.raw.loop_9m},
            {R.id.loop22_id, R.raw.loop_10m},
            {R.id.loop25_id, R.raw.loop_1bj},
            {R.id.loop26_id, R.raw.loop_2bj},
            {R.id.loop27_id, R.raw.loop_3bj},
            {R.id.loop28_id, R.raw.loop_4bj},
            {R.id.loop29_id, R.raw.loop_5bj},
            {R.id.loop30_id, R.raw.loop_6bj},
            {R.id.loop31_id, R.raw.loop_7bj}
    };

    /** Stops the loop that is playing, if any, and starts the given one. */
    private void swapLoop(int resId) {
        // Any exception from checking, stopping or releasing the old loop is swallowed so that the
        // new loop is still created.
        try {
            if (LoopingPlayer.isPlaying()) {
                LoopingPlayer.stop();
                LoopingPlayer.release();
            }
        } catch (Exception ignored) {
        }
        // This runs whether or not something was playing, so the first pick of a loop also starts
        // playback.
        LoopingPlayer.create(this, resId);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The three fixed items are handled first, and any other id is looked up in
        // LOOP_MODE_MENU_IDS.
        switch (item.getItemId()) {
            case R.id.mp3_id:
                try {
                    // Failures while opening the media popup are printed and the click still
                    // counts as handled.
                    MainActivity.showMediaPopup(this, anchorView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return (true);
            case R.id.mp3dev_id: {
                // FLAG_ACTIVITY_NEW_TASK starts the music player in its own task, and if no app
                // handles the action the exception is printed instead of crashing.
                Intent mp3Dev = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
                mp3Dev.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(mp3Dev);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return (true);
            }
            case R.id.stopplay_id: {
                // Stop does not halt the player directly; it swaps the current loop for the
                // nosound resource through the same stop, release and create steps.
                swapLoop(R.raw.nosound);
                return (true);
            }
            default:
                // The lookup is a linear scan of the pairs, for example loop13_id matches the
                // ninth row and plays loop_1m.
                for (int[] entry : LOOP_MODE_MENU_IDS) {
                    if (item.getItemId() == entry[0]) {
                        swapLoop(entry[1]);
                        return (true);
                    }
                }
                break;
        }
        // Unmatched ids return false so the menu framework treats the click as unhandled.
        return (false);
    }

    /** Opens the Metal2 drum set and clears the saved state. */
    @Override
    public final void switchKit() {
        // The new activity is started before this one finishes, and the private preferences file
        // is emptied in between with apply, which writes to disk asynchronously.
        Intent intent = new Intent(getApplicationContext(), Metal2.class);
        startActivityForResult(intent, 0);
        SharedPreferences settings = getBaseContext().getSharedPreferences(
                "mySharedPrefsFilename4", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.apply();
        finish();
    }

    /**
     * Builds the options popup from options_menu, wires its buttons, the system volume bar and the
     * per-sound volume list, then shows it centered on screen.
     */
    @Override
    public void showOptions() {

        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        final View optionsView = inflater.inflate(R.layout.options_menu, null);
        // WRAP_CONTENT on both axes lets the inflated layout decide the popup's size.
        final PopupWindow optionsPopup = new PopupWindow(optionsView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        final Button noReverbBtn = optionsView.findViewById(R.id.button1);
        noReverbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               
                // reverbMode is read by every reverb-aware pad at touch time, so the next tap
                // already uses the new mode; 1 is dry, 2 is room and 3 is hall.
                reverbMode=1;
                if(reverbMode==1){
               
                    Toast.makeText(getApplicationContext(), "No Reverb", Toast.LENGTH_SHORT).show();
                    optionsPopup.dismiss();
                }
            }
        });
       
        final Button roomReverbBtn = optionsView.findViewById(R.id.button2);
        roomReverbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               
                // Mode 2 sends the snare, bass, tom and rim pads to their room samples.
                reverbMode=2;
                if(reverbMode==2){
               
                    Toast.makeText(getApplicationContext(), "Room Reverb", Toast.LENGTH_SHORT).show();
                    optionsPopup.dismiss();
                }
            }
        });
       
        final Button hallReverbBtn = optionsView.findViewById(R.id.button3);
        hallReverbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               
                // Mode 3 sends the same pads to their hall samples.
                reverbMode=3;
                if(reverbMode==3){
               
                    Toast.makeText(getApplicationContext(), "Hall Reverb", Toast.LENGTH_SHORT).show();
                    optionsPopup.dismiss();
                }
            }
        });
       

       
        final Button rimShotOn = optionsView.findViewById(R.id.button4);
        rimShotOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               
                // rimShotMode 1 makes both rim pads play the rimshot sample at rimshotVolume.
                rimShotMode=1;
                if(rimShotMode==1){
               
                    Toast.makeText(getApplicationContext(), "RimShot On", Toast.LENGTH_SHORT).show();
                    optionsPopup.dismiss();
                }
            }
        });
       
        final Button rimShotOff = optionsView.findViewById(R.id.button5);
        rimShotOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               
                // rimShotMode 2 makes both rim pads play the snare sample at snareVolume instead.
                rimShotMode=2;
                if(rimShotMode==2){
               
                    Toast.makeText(getApplicationContext(), "RimShot Off", Toast.LENGTH_SHORT).show();
                    optionsPopup.dismiss();
                }
            }
        });
       
        final Button record = optionsView.findViewById(R.id.button120);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                   
                    // If startRecording throws, the exception is printed and the popup stays open,
                    // because dismiss comes after it.
                    soundEngine.startRecording();
                    optionsPopup.dismiss();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
       
        final Button stopAllSounds = optionsView.findViewById(R.id.button121);
        stopAllSounds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The steps run in order inside one try: if stopAll or stopPlayback throws,
                    // the popup stays open and the loop player is not released.
                    soundEngine.stopAll();
                   
                    soundEngine.stopPlayback();
                   
                    optionsPopup.dismiss();

                    LoopingPlayer.release();
                }catch(Exception e){
                    e.printStackTrace();
                }
               
            }
        });
       
       
        final Button loadButton = optionsView.findViewById(R.id.button122);
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               
                // The options popup closes before the list popup is built, so the two are never
                // shown together.
                optionsPopup.dismiss();
               
                LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                final View popupView = layoutInflater.inflate(R.layout.loadinput, null);
                // Kept in a field so the list's button handlers can close it and onDestroy can
                // dismiss it if it is still showing.
                loadPopup = new PopupWindow(popupView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
               
                // The list is captured by the handlers below, which look up entries by
                // selectedIndex.
                final ArrayList<DrumSetRecord> list = soundEngine.listRecords();
                // With no saved records the method returns after the toast, so the list popup is
                // never shown.
                if (list.size() == 0) {
                    loadPopup.dismiss();
                    Toast.makeText(Metal2Left.this,
                            "No Records For This Drum Set", Toast.LENGTH_LONG).show();
                    return;
                }
                RecordListAdapter adapter = new RecordListAdapter(Metal2Left.this, list);
                ListView recordList = popupView.findViewById(R.id.listViewload1);
               
                // The play and delete buttons are shown only after a row is picked, in the item
                // click handler below.
                final Button play = popupView.findViewById(R.id.buttonloaded2);
                Button cancel = popupView.findViewById(R.id.buttonloaded1);
                final Button delete = popupView.findViewById(R.id.buttonloaded3);
               
                cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               
                        loadPopup.dismiss();
                    }
                });
               
                delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               
                        // selectedIndex is a field that keeps its last value between popups, so
                        // the record deleted is the row picked most recently.
                        soundEngine.deleteRecord(list.get(selectedIndex).name);
                        loadPopup.dismiss();
                    }
                });
               
                play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               
                        try {
                        // Any playback failure is swallowed, and the popup closes either way.
                        soundEngine.startPlayback(list.get(selectedIndex).name);
                        } catch (Exception e) {
                        }
                        loadPopup.dismiss();
                    }
                });
               
                recordList.setAdapter(adapter);
               
                recordList.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                    @Override
                            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                           
                        // Stores the picked row for the play and delete handlers, then reveals
                        // those two buttons.
                        selectedIndex=position;
                        delete.setVisibility(View.VISIBLE);
                        play.setVisibility(View.VISIBLE);

                }
            }
                );
               
                // Making the popup outside-touchable and focusable lets a tap outside close it and
                // gives it input focus while it is open.
                loadPopup.setOutsideTouchable(true);
                loadPopup.setFocusable(true);
                loadPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            }
        });
       

       
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The seek bar range matches the music stream range, for example a maximum of 15 gives
        // positions 0 to 15, one per system step.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        final SeekBar systemVolumeBar = optionsView.findViewById(R.id.VolBar0);
        systemVolumeBar.setMax(maxVolume);
        // The current volume is set before the listener is attached, so this first setProgress
        // does not write the stream volume back.
        systemVolumeBar.setProgress(curVolume);
        systemVolumeBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                   
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                   
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                   
                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
               
                                // Each change of the bar is applied immediately, and flags 0 means
                                // no system volume panel appears.
                                audioManager.setStreamVolume(
                                        AudioManager.STREAM_MUSIC,
                                        progress,
                                        0);

			}
		});

        Button dismiss = optionsView.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               
                optionsPopup.dismiss();
            }
        });
       
        // The list has a fixed size and no nested scrolling, so it scrolls inside the popup
        // without handing gestures on. The adapter receives this activity twice along with
        // maxVolume.
        RecyclerView optionsRecycler = optionsView.findViewById(R.id.recyclerView);
        optionsRecycler.setHasFixedSize(true);
        optionsRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        optionsRecycler.setLayoutManager(layoutManager);
        VolumeListAdapter optionsAdapter = new VolumeListAdapter(this, maxVolume, this);
        optionsRecycler.setAdapter(optionsAdapter);
       
       
       
       
        // Registering here is how volume edits made in the list reach onSharedPreferenceChanged;
        // SettingsStore.init runs first, as it does before every SettingsStore call in this class.
        SettingsStore.init(this);
        SettingsStore.registerListener(this);
       
        // The popup is shown centered only after all of its controls are wired.
        optionsPopup.showAtLocation(optionsView, Gravity.CENTER, 0, 0);

    }

    /**
     * Starts at 1, dry samples, each time the activity is created.
     */
    int reverbMode = 1;

    /**
     * Starts at 1, so the rim pads play the rimshot sample until the options popup changes it.
     */
    int rimShotMode = 1;

    /** Returns to the main screen and clears the saved state. */
    @Override
    public final void goToMainMenu() {
        // MainActivity is started first, the transition animation is overridden, then the same
        // preferences file as in switchKit is cleared before this activity finishes.
        Intent intent = new Intent(this, MainActivity.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.animation1, R.anim.animation2);
        SharedPreferences settings = getBaseContext().getSharedPreferences(
                "mySharedPrefsFilename4", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.apply();
        finish();
    }

    /**
     * Null until the load button is used, and set back to null in onDestroy after being dismissed.
     */
    PopupWindow loadPopup;
    /**
     * Index of the row last picked in the record list; it starts at 0.
     */
    int selectedIndex = 0;


    /**
     * Set to false in onCreate and passed to MediaAdapter in onPause and onDestroy.
     */
    boolean audioSessionActive;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // The title feature must be requested before setContentView, which is why the window setup
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.drumleft_22);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // maxVolume has to be known before the reads below, because it is the default for every
        // volume key that has no saved value.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        SettingsStore.init(this);
        // Each read uses prefKey, for example index 1 gives "Metal2Left_SeekBar_" followed by
        // SoundNames.names[1], and falls back to maxVolume if nothing is stored.
        hiOpenVolume = SettingsStore.getInt(prefKey(INDEX_HI_OPEN), maxVolume);
        SettingsStore.init(this);
        hihatVolume = SettingsStore.getInt(prefKey(INDEX_HI_HAT), maxVolume);
        SettingsStore.init(this);
        snareVolume = SettingsStore.getInt(prefKey(INDEX_SNARE), maxVolume);
        SettingsStore.init(this);
        rimshotVolume = SettingsStore.getInt(prefKey(INDEX_RIM_SHOT), maxVolume);
        SettingsStore.init(this);
        sidestickVolume = SettingsStore.getInt(prefKey(INDEX_SIDE_STICK), maxVolume);
        SettingsStore.init(this);
        bassVolume = SettingsStore.getInt(prefKey(INDEX_BASS), maxVolume);
        SettingsStore.init(this);
        tom1Volume = SettingsStore.getInt(prefKey(INDEX_TOM_1), maxVolume);
        SettingsStore.init(this);
        tom2Volume = SettingsStore.getInt(prefKey(INDEX_TOM_2), maxVolume);
        SettingsStore.init(this);
        tom3Volume = SettingsStore.getInt(prefKey(INDEX_TOM_3), maxVolume);
        SettingsStore.init(this);
        tom5Volume = SettingsStore.getInt(prefKey(INDEX_TOM_5), maxVolume);
        SettingsStore.init(this);
        chokeVolume = SettingsStore.getInt(prefKey(INDEX_CHOKE), maxVolume);
        SettingsStore.init(this);
        bellVolume = SettingsStore.getInt(prefKey(INDEX_BELL), maxVolume);
        SettingsStore.init(this);
        cymbal2Volume = SettingsStore.getInt(prefKey(INDEX_CYMBAL_2), maxVolume);
        SettingsStore.init(this);
        cymbal1Volume = SettingsStore.getInt(prefKey(INDEX_CYMBAL_1), maxVolume);
        SettingsStore.init(this);
        crash2Volume = SettingsStore.getInt(prefKey(INDEX_CRASH_2), maxVolume);
        SettingsStore.init(this);
        crash3Volume = SettingsStore.getInt(prefKey(INDEX_CRASH_3), maxVolume);
        SettingsStore.init(this);
        crash4Volume = SettingsStore.getInt(prefKey(INDEX_CRASH_4), maxVolume);
        SettingsStore.init(this);
        chineseVolume = SettingsStore.getInt(prefKey(INDEX_CHINESE), maxVolume);
        SettingsStore.init(this);
        splashVolume = SettingsStore.getInt(prefKey(INDEX_SPLASH), maxVolume);

        audioSessionActive=false;
       
        // The hardware volume keys then adjust the music stream, the same stream the options seek
        // bar changes.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

       
        // The engine gets the application context and this class's simple name.
        soundEngine = new Recorder(getApplicationContext(),
                getClass().getSimpleName());

        // Loading runs in the background, so pads can be touched before their ids are set.
        preloadSounds();
       
        // The ad unit id must be set before the first loadAd call builds and sends a request.
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        loadAd();
       
               
        ImageView snarePad = findViewById(R.id.imageView11);
        // Only ACTION_DOWN plays a sound and returns true; every other action returns false.
        snarePad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {
                case R.id.imageView11:
                   
                    // reverbMode holds one value, so at most one of the three checks passes; for
                    // example with mode 2 and the room sample loaded, snareRoomId plays at
                    // snareVolume.
                    if(reverbMode==1&&snareId!=0){
                        soundEngine.playSound(snareId, snareVolume);
                    }
                    if(reverbMode==2&&snareRoomId!=0){
                        soundEngine.playSound(snareRoomId, snareVolume);
                    }
                    if(reverbMode==3&&snareHallId!=0){
                        soundEngine.playSound(snareHallId, snareVolume);
                    }
                                    break;

                            default:
                                    break;
                            }

                            return true;
            }

            return false;
            }
           
    });
       
        ImageView bassPad = findViewById(R.id.imageView16);
        // Works like the snare pad, choosing bassId, bassRoomId or bassHallId from reverbMode, and
        // bassVolume applies in every mode.
        bassPad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {
                case R.id.imageView16:
                   
                    if(reverbMode==1&&bassId!=0){
                            soundEngine.playSound(bassId, bassVolume);
                    }
                    if(reverbMode==2&&bassRoomId!=0){
                        soundEngine.playSound(bassRoomId, bassVolume);
                    }
                    if(reverbMode==3&&bassHallId!=0){
                        soundEngine.playSound(bassHallId, bassVolume);
                    }
                                    break;

                            default:
                                    break;
                            }

                            return true;
            }

            return false;
            }
           
    });
       
        ImageView tom2Pad = findViewById(R.id.imageView3);
        // Same three-way reverb choice for tom 2, each variant checked against 0 before it plays.
        tom2Pad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {
                case R.id.imageView3:
                   
                    if(reverbMode==1&&tom2Id!=0){
                        soundEngine.playSound(tom2Id, tom2Volume);
                    }
                    if(reverbMode==2&&tom2RoomId!=0){
                        soundEngine.playSound(tom2RoomId, tom2Volume);
                    }
                    if(reverbMode==3&&tom2HallId!=0){
                        soundEngine.playSound(tom2HallId, tom2Volume);
                    }
                                    break;

                            default:
                                    break;
                            }

                            return true;
            }

            return false;
            }
           
    });
       
        ImageView tom3Pad = findViewById(R.id.imageView4);
        // Same three-way reverb choice for tom 3.
        tom3Pad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {
                case R.id.imageView4:
                   
                    if(reverbMode==1&&tom3Id!=0){
                            soundEngine.playSound(tom3Id, tom3Volume);
                    }
                    if(reverbMode==2&&tom3RoomId!=0){
                        soundEngine.playSound(tom3RoomId, tom3Volume);
                    }
                    if(reverbMode==3&&tom3HallId!=0){
                        soundEngine.playSound(tom3HallId, tom3Volume);
                    }
                                    break;

                            default:
                                    break;
                            }

                            return true;
            }

            return false;
            }
           
    });
       
        ImageView tom5Pad = findViewById(R.id.imageView19);
        // Same three-way reverb choice for tom 5.
        tom5Pad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {
                case R.id.imageView19:
                   
                    if(reverbMode==1&&tom5Id!=0){
                            soundEngine.playSound(tom5Id, tom5Volume);
                    }
                    if(reverbMode==2&&tom5RoomId!=0){
                        soundEngine.playSound(tom5RoomId, tom5Volume);
                    }
                    if(reverbMode==3&&tom5HallId!=0){
                        soundEngine.playSound(tom5HallId, tom5Volume);
                    }
                                    break;

                            default:
                                    break;
                            }

                            return true;
            }

            return false;
            }
           
    });
       
        ImageView hihatPad =findViewById(R.id.imageView20);
        // The hi-hat pad has no reverb variants and no check for 0, so it calls playSound with
        // whatever hihatId holds at that moment.
        hihatPad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               
                    soundEngine.playSound(hihatId, hihatVolume);
                            return true;
            }

            return false;
            }
           
    });
       
        ImageView cymbal1Pad = findViewById(R.id.imageView2);
        // The cymbal, crash, splash, hi-open, choke, bell, side-stick and china pads follow the
        // same pattern: one sample, one volume, no reverb and no check for 0.
        cymbal1Pad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                   
                soundEngine.playSound(cymbal1Id, cymbal1Volume);
                            return true;
            }

            return false;
            }
           
    });
       
        ImageView cymbal2Pad = findViewById(R.id.imageView6);
        cymbal2Pad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                soundEngine.playSound(cymbal2Id, cymbal2Volume);
                            return true;
            }

            return false;
            }
           
    });
       
        ImageView crash3Pad = findViewById(R.id.imageView14);
        crash3Pad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                soundEngine.playSound(crash3Id,crash3Volume);
                            return true;
            }

            return false;
            }
           
    });
       
        ImageView bassPad2 = findViewById(R.id.imageView18);
        // A second bass pad with the same logic as the first, so both images play the bass sample.
        bassPad2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {
                case R.id.imageView18:
                   
                    if(reverbMode==1&&bassId!=0){
                            soundEngine.playSound(bassId, bassVolume);
                    }
                    if(reverbMode==2&&bassRoomId!=0){
                        soundEngine.playSound(bassRoomId, bassVolume);
                    }
                    if(reverbMode==3&&bassHallId!=0){
                        soundEngine.playSound(bassHallId, bassVolume);
                    }
                                    break;

                            default:
                                    break;
                            }

                            return true;
            }

            return false;
            }
           
    });
       
        ImageView crash2Pad = findViewById(R.id.imageView5);
        crash2Pad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                soundEngine.playSound(crash2Id, crash2Volume);
                            return true;
            }

            return false;
            }
           
    });
       
        ImageView tom1Pad = findViewById(R.id.imageView9);
        // Same three-way reverb choice for tom 1.
        tom1Pad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {
                case R.id.imageView9:
                   
                    if(reverbMode==1&&tom1Id!=0){
                            soundEngine.playSound(tom1Id, tom1Volume);
                    }
                    if(reverbMode==2&&tom1RoomId!=0){
                        soundEngine.playSound(tom1RoomId, tom1Volume);
                    }
                    if(reverbMode==3&&tom1HallId!=0){
                        soundEngine.playSound(tom1HallId, tom1Volume);
                    }
                                    break;

                            default:
                                    break;
                            }

                            return true;
            }

            return false;
            }
           
    });
       
        ImageView splashPad = findViewById(R.id.imageView8);
        splashPad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                soundEngine.playSound(splashId, splashVolume);
                            return true;
            }

            return false;
            }
           
    });
       
        ImageView hiOpenPad = findViewById(R.id.imageView15);
        hiOpenPad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                soundEngine.playSound(hiOpenId, hiOpenVolume);
                            return true;
            }

            return false;
            }
           
    });
       
        ImageView chokePad = findViewById(R.id.imageView1);
        chokePad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                soundEngine.playSound(chokeId, chokeVolume);
                            return true;
            }

            return false;
            }
           
    });
       
        ImageView bellPad = findViewById(R.id.imageView7);
        bellPad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                soundEngine.playSound(bellId, bellVolume);
                            return true;
            }

            return false;
            }
           
    });
              
        ImageView rimshotPad = findViewById(R.id.imageView10);
        rimshotPad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {
                case R.id.imageView10:
                                   
                    // When rimShotMode is 2 the snare sample family replaces the rimshot family at
                    // snareVolume; for example mode 2 with reverb 3 plays snareHallId. Otherwise
                    // the matching rimshot variant plays at rimshotVolume.
                    if(rimShotMode==2){
                        if(reverbMode==1&&snareId!=0){
                        soundEngine.playSound(snareId, snareVolume);
                    }
                    }else{
                        if(reverbMode==1&&rimshotId!=0){
                        soundEngine.playSound(rimshotId, rimshotVolume);
                    }
                    }
                    if(rimShotMode==2){
                        if(reverbMode==2&&snareRoomId!=0){
                        soundEngine.playSound(snareRoomId, snareVolume);
                    }
                    }else{
                        if(reverbMode==2&&rimshotRoomId!=0){
                        soundEngine.playSound(rimshotRoomId, rimshotVolume);
                    }
                    }
                    if(rimShotMode==2){
                        if(reverbMode==3&&snareHallId!=0){
                        soundEngine.playSound(snareHallId, snareVolume);
                    }
                    }else{
                        if(reverbMode==3&&rimshotHallId!=0){
                        soundEngine.playSound(rimshotHallId, rimshotVolume);
                    }
                    }
                                    break;

                            default:
                                    break;
                            }

                            return true;
               
            }

            return false;
            }
           
    });
                      
        ImageView rimshotPad2 = findViewById(R.id.imageView12);
        // A second rim pad with logic identical to the first, so both follow rimShotMode and
        // reverbMode the same way.
        rimshotPad2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {
                case R.id.imageView12:
                                   
                    if(rimShotMode==2){
                        if(reverbMode==1&&snareId!=0){
                        soundEngine.playSound(snareId, snareVolume);
                    }
                    }else{
                        if(reverbMode==1&&rimshotId!=0){
                        soundEngine.playSound(rimshotId, rimshotVolume);
                    }
                    }
                    if(rimShotMode==2){
                        if(reverbMode==2&&snareRoomId!=0){
                        soundEngine.playSound(snareRoomId, snareVolume);
                    }
                    }else{
                        if(reverbMode==2&&rimshotRoomId!=0){
                        soundEngine.playSound(rimshotRoomId, rimshotVolume);
                    }
                    }
                    if(rimShotMode==2){
                        if(reverbMode==3&&snareHallId!=0){
                        soundEngine.playSound(snareHallId, snareVolume);
                    }
                    }else{
                        if(reverbMode==3&&rimshotHallId!=0){
                        soundEngine.playSound(rimshotHallId, rimshotVolume);
                    }
                    }
                                    break;

                            default:
                                    break;
                            }

                            return true;
               
            }

            return false;
            }
           
    });

               
        ImageView sidestickPad = findViewById(R.id.imageView17);
        sidestickPad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                soundEngine.playSound(sidestickId, sidestickVolume);
                            return true;
            }

            return false;
            }
           
    });
       
        ImageView crash4Pad = findViewById(R.id.imageView222);
        crash4Pad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                soundEngine.playSound(crash4Id, crash4Volume);
                return true;
               
            }

            return false;
            }
           
    });
       
        ImageView chinesePad = findViewById(R.id.imageView111);
        chinesePad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                           

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                soundEngine.playSound(chineseId, chineseVolume);
                            return true;
            }

            return false;
            }
           
    });
       
       
				}

    /**
     * Set from the music stream maximum in onCreate; it is the default volume for every sound and
     * the range of the volume controls.
     */
    private int maxVolume;

    /**
     * Created once in onCreate and reused; loadAd refills it after each close or no-fill retry.
     */
    private InterstitialAd mInterstitialAd;

    /** Shows the interstitial if it is loaded, otherwise the options popup right away. */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            // Setting the pending flag after show lets onPostResume open the menu once the ad's
            // screen is gone, instead of opening it right away.
            mInterstitialAd.show();
            setAdPopupPending(true);
            // This replaces the failure listener installed by loadAd; when the ad closes, loadAd
            // runs again and installs its own listener.
            mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public final void onAdClosed() {
                        loadAd();
               
                    }
                });
            return;
        }
        showMenuPopup();
    }

    /**
     * Builds a request and installs a failure listener before loading, so the retry logic is in
     * place for this request.
     */
    private void loadAd() {
        Bundle extras = new Bundle();
        // The AdMob "npa" extra set to "1" asks for non-personalized ads when
        // MainActivity.nonPersonalized is on.
        if (MainActivity.nonPersonalized) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder()
        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
        .build();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
                // Only error code 3 (no fill) schedules another load, 20000 ms (20 s) later. Every
                // further no-fill schedules one more until the activity is destroyed, and other
                // errors are not retried.
                if(errorCode==AdRequest.ERROR_CODE_NO_FILL){

                    // The Handler is created on the calling thread's looper, so the delayed retry
                    // runs on that thread.
                    Handler refresh = new Handler();
                    refresh.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Skipping the reload once the activity is destroyed also ends the
                            // retry chain.
                            if (!isDestroyed()) loadAd();
                        }
                    }, 20000L);}
            }

           
        });

        // Loading is asynchronous; the result is reported later through the listener set just
        // above.
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * True from the moment an interstitial is shown until showMenuPopup clears it.
     */
    private boolean pendingPopup;

    /**
     * Set by showPopUp and used as the anchor of the loops menu and the media popup.
     */
    private View anchorView;

    /**
     * Width of the last anchor, passed to MenuDialogFragment when the menu dialog opens.
     */
    private int anchorWidth;

    /**
     * Starts false and follows onPlayingChanged, and onSharedPreferenceChanged plays a preview of
     * a changed volume only while it is true.
     */
    private boolean soundUpdatesEnabled;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The sound engine is released first, after which no loaded id can be played.
        soundEngine.release();

        // Unregistering stops volume edits from calling back into this activity once it is
        // destroyed.
        SettingsStore.init(this);
        SettingsStore.unregisterListener(this);

		MediaAdapter.stopPlayback(audioSessionActive);
        try {
            // Loop cleanup is wrapped so that an exception cannot stop the popup from being
            // dismissed below.
            if (LoopingPlayer.isPlaying()) {
                LoopingPlayer.stop();
                LoopingPlayer.release();
            }
        } catch (Exception ignored) {
        }

        // A load popup still on screen is dismissed and its reference dropped.
        if (loadPopup != null) {
            loadPopup.dismiss();
            loadPopup = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
       
        // Recording is stopped on every pause, so a recording never continues while the screen is
        // in the background.
        soundEngine.stopRecording();
       
		try {
			// MediaAdapter playback and the loop are both stopped, and any exception is swallowed
			// so onPause still completes.
			MediaAdapter.stopIfPlaying(audioSessionActive);
			if (LoopingPlayer.isPlaying()) {
				LoopingPlayer.stop();
				LoopingPlayer.release();
			}
		} catch (Exception ignored) {
		}
    }

   
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false means the activity itself never consumes touches; each pad uses its own
        // listener set in onCreate.
        return false;
    }

    public void showPopUp(View anchor) {
        // The anchor and its width are stored for the options popup and for the popup menu in
        // showLoopsMenu.
        anchorWidth = anchor.getWidth();
        anchorView = anchor;
        // Whether the menu opens now or after an ad is decided in showInterstitial.
        showInterstitial();
    }

    private void setAdPopupPending(boolean pending) {
        // Read by onPostResume to decide whether the deferred menu still needs to open.
        pendingPopup = pending;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Shows the popup deferred by showInterstitial. showMenuPopup clears the flag first, so
        // later resumes don't show it again.
        if (pendingPopup) showMenuPopup();
    }

    private void showMenuPopup() {
        setAdPopupPending(false);
        // The flag is cleared before the dialog opens, so the same popup cannot be opened twice by
        // a later resume.
        MenuDialogFragment.showDialog(this, anchorWidth);
    }

	@Override
	public void onResume() {
		super.onResume();
       
	}

    private void preloadSounds() {
        // Starts the loader task; it returns at once and the ids fill in while the screen is
        // already usable.
        new PreloadSoundsTask().execute();
    }

    private final class PreloadSoundsTask extends AsyncTask{

        private String performBackgroundWork() {
            // All loads share one try, so an exception stops the remaining loads and leaves those
            // ids at 0.
            try {
            	
                // Each loadSound result is stored straight into the field that the pad handlers
                // read on the UI thread.
                snareId = soundEngine.loadSound(R.raw.snare_1m);

                bassId = soundEngine.loadSound(R.raw.bassmetal_1);

                tom1Id = soundEngine.loadSound(R.raw.tom_1m);
                tom2Id = soundEngine.loadSound(R.raw.tom_2m);
                tom3Id = soundEngine.loadSound(R.raw.tom_3m);
                tom5Id = soundEngine.loadSound(R.raw.tom_5m);

                splashId = soundEngine.loadSound(R.raw.splash_1);  
                cymbal1Id = soundEngine.loadSound(R.raw.cymbal_1j);
                cymbal2Id = soundEngine.loadSound(R.raw.cymbal_2j);

                sidestickId = soundEngine.loadSound(R.raw.sidestick_1);  
                chokeId = soundEngine.loadSound(R.raw.choke_1j);


                bellId = soundEngine.loadSound(R.raw.bell_1j);    
                rimshotId = soundEngine.loadSound(R.raw.rimshot_1);

                crash2Id = soundEngine.loadSound(R.raw.crash_2);
                crash3Id = soundEngine.loadSound(R.raw.crash_3);
                crash4Id = soundEngine.loadSound(R.raw.crash_4);

                chineseId = soundEngine.loadSound(R.raw.chinese_1);


                hiOpenId = soundEngine.loadSound(R.raw.hiopen_1r);
                hihatId = soundEngine.loadSound(R.raw.hihat_1r);
                // The room and hall variants are loaded after the dry samples, so a reverb mode
                // may play nothing on a pad until its variant has loaded.
                snareRoomId = soundEngine.loadSound(R.raw.snare_1_room);
                bassRoomId = soundEngine.loadSound(R.raw.bassdrum_1m_room);
                tom1RoomId = soundEngine.loadSound(R.raw.tom_1_room);
                tom2RoomId = soundEngine.loadSound(R.raw.tom_2_room);
                tom3RoomId = soundEngine.loadSound(R.raw.tom_3_room);
                tom5RoomId = soundEngine.loadSound(R.raw.tom_5_room);
                rimshotRoomId = soundEngine.loadSound(R.raw.rimshot_1_room);

                snareHallId = soundEngine.loadSound(R.raw.snare_1_hall);
                bassHallId = soundEngine.loadSound(R.raw.bassdrum_1m_hall);
                tom1HallId = soundEngine.loadSound(R.raw.tom_1_hall);
                tom2HallId = soundEngine.loadSound(R.raw.tom_2_hall);
                tom3HallId = soundEngine.loadSound(R.raw.tom_3_hall);
                tom5HallId = soundEngine.loadSound(R.raw.tom_5_hall);
                rimshotHallId = soundEngine.loadSound(R.raw.rimshot_1_hall);
               
                noSoundId = soundEngine.loadSound(R.raw.nosound);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return "Executed";
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return performBackgroundWork();
        }

        @Override
        protected void onPostExecute(Object result) {

        }

        @Override
        protected void onPreExecute() {
        }
    }

    private String prefKey(int index) {
        // getLocalClassName gives the class name relative to the package, so the key joins
        // "Metal2Left", "_SeekBar_" and the sound name, for example "Metal2Left_SeekBar_" plus
        // SoundNames.names[3] for the snare.
        return getLocalClassName() + "_SeekBar_" + SoundNames.names[index];
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // The key is compared against each drum's prefKey in turn, and only the first match
        // updates its volume field. A key that matches no drum changes nothing.
        if (key.equals(prefKey(INDEX_HI_OPEN))) {
            hiOpenVolume = preferences.getInt(prefKey(INDEX_HI_OPEN), maxVolume);
            // When previews are enabled the dry sample plays at the new volume, whatever the
            // reverb mode; for example a snare change plays snareId, not snareRoomId.
            if (soundUpdatesEnabled) soundEngine.playSound(hiOpenId, hiOpenVolume);
        } else if (key.equals(prefKey(INDEX_HI_HAT))) {
            hihatVolume = preferences.getInt(prefKey(INDEX_HI_HAT), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(hihatId, hihatVolume);
        } else if (key.equals(prefKey(INDEX_SNARE))) {
            snareVolume = preferences.getInt(prefKey(INDEX_SNARE), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(snareId, snareVolume);
        } else if (key.equals(prefKey(INDEX_RIM_SHOT))) {
            rimshotVolume = preferences.getInt(prefKey(INDEX_RIM_SHOT), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(rimshotId, rimshotVolume);
        } else if (key.equals(prefKey(INDEX_SIDE_STICK))) {
            sidestickVolume = preferences.getInt(prefKey(INDEX_SIDE_STICK), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(sidestickId, sidestickVolume);
        } else if (key.equals(prefKey(INDEX_BASS))) {
            bassVolume = preferences.getInt(prefKey(INDEX_BASS), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(bassId, bassVolume);
        } else if (key.equals(prefKey(INDEX_TOM_1))) {
            tom1Volume = preferences.getInt(prefKey(INDEX_TOM_1), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(tom1Id, tom1Volume);
        } else if (key.equals(prefKey(INDEX_TOM_2))) {
            tom2Volume = preferences.getInt(prefKey(INDEX_TOM_2), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(tom2Id, tom2Volume);
        } else if (key.equals(prefKey(INDEX_TOM_3))) {
            tom3Volume = preferences.getInt(prefKey(INDEX_TOM_3), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(tom3Id, tom3Volume);
        } else if (key.equals(prefKey(INDEX_TOM_5))) {
            tom5Volume = preferences.getInt(prefKey(INDEX_TOM_5), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(tom5Id, tom5Volume);
        } else if (key.equals(prefKey(INDEX_CHOKE))) {
            chokeVolume = preferences.getInt(prefKey(INDEX_CHOKE), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(chokeId, chokeVolume);
        } else if (key.equals(prefKey(INDEX_BELL))) {
            bellVolume = preferences.getInt(prefKey(INDEX_BELL), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(bellId, bellVolume);
        } else if (key.equals(prefKey(INDEX_CYMBAL_2))) {
            cymbal2Volume = preferences.getInt(prefKey(INDEX_CYMBAL_2), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(cymbal2Id, cymbal2Volume);
        } else if (key.equals(prefKey(INDEX_CYMBAL_1))) {
            cymbal1Volume = preferences.getInt(prefKey(INDEX_CYMBAL_1), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(cymbal1Id, cymbal1Volume);
        } else if (key.equals(prefKey(INDEX_CRASH_2))) {
            crash2Volume = preferences.getInt(prefKey(INDEX_CRASH_2), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(crash2Id, crash2Volume);
        } else if (key.equals(prefKey(INDEX_CRASH_3))) {
            crash3Volume = preferences.getInt(prefKey(INDEX_CRASH_3), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(crash3Id, crash3Volume);
        } else if (key.equals(prefKey(INDEX_CRASH_4))) {
            crash4Volume = preferences.getInt(prefKey(INDEX_CRASH_4), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(crash4Id, crash4Volume);
        } else if (key.equals(prefKey(INDEX_CHINESE))) {
            chineseVolume = preferences.getInt(prefKey(INDEX_CHINESE), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(chineseId, chineseVolume);
        } else if (key.equals(prefKey(INDEX_SPLASH))) {
            splashVolume = preferences.getInt(prefKey(INDEX_SPLASH), maxVolume);
            if (soundUpdatesEnabled) soundEngine.playSound(splashId, splashVolume);
        }
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        // Previews are turned off while something is playing and back on when it stops, so volume
        // edits do not play over running playback.
        soundUpdatesEnabled = !isPlaying;
    }
}
