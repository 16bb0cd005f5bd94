/*
 * Drives each kit activity under Robolectric through pad touches, its options window and its menu
 * dialog, and checks the shadowed SoundPool, MediaPlayer, AudioManager, logs and started intents.
 * The parameter list pairs each kit with its other-hand twin and a pad table, and both hands of a
 * pair share one table. setUp resets state that outlives one test: the consent flag, saved
 * sessions, media length and music stream volume. It also opens the volume store. Played levels
 * are read back by scaling the pool's left volume by the stream maximum, so a stored 6 reads back
 * as 6.
 */
package com.drarevex.drumrockmetal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import com.drarevex.drumrockmetal.settings.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Every test runs on each of the eight kits, each with its own code. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class KitTest {
    /** Per kit pair, the pad that each volume key index 1, 2, ... sets the level of. */
    private static final int[][] PADS_BY_KEY = {
            {15, 20, 11, 10, 17, 16, 9, 3, 4, 13, 19, 1, 7, 6, 2, 5, 14, 8},
            {15, 20, 11, 10, 17, 16, 9, 3, 4, 19, 1, 7, 6, 2, 5, 14, 222, 111, 8},
            {15, 20, 11, 10, 17, 16, 9, 3, 5, 13, 19, 1, 7, 6, 2, 14, 8, 4},
            {15, 20, 11, 10, 17, 16, 3, 4, 5, 19, 1, 7, 6, 2, 14, 8, 9, 13}};

    /**
     * Each run is named by the kit's string, e.g. Metal3Left.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> kits() {
        return List.of(new Object[]{"Metal1", Metal1.class, Metal1Left.class, PADS_BY_KEY[0]},
                new Object[]{"Metal2", Metal2.class, Metal2Left.class, PADS_BY_KEY[1]},
                new Object[]{"Metal3", Metal3.class, Metal3Left.class, PADS_BY_KEY[2]},
                new Object[]{"Metal4", Metal4.class, Metal4Left.class, PADS_BY_KEY[3]},
                new Object[]{"Metal1Left", Metal1Left.class, Metal1.class, PADS_BY_KEY[0]},
                new Object[]{"Metal2Left", Metal2Left.class, Metal2.class, PADS_BY_KEY[1]},
                new Object[]{"Metal3Left", Metal3Left.class, Metal3.class, PADS_BY_KEY[2]},
                new Object[]{"Metal4Left", Metal4Left.class, Metal4.class, PADS_BY_KEY[3]});
    }

    private final String name;
    private final Class<? extends Activity> kit;
    /** The other hand's kit. */
    private final Class<? extends Activity> twin;
    private final int[] padsByKey;
    /**
     * Read from the shadowed AudioManager in setUp. Stored levels, bar steps and played levels are
     * all compared on this scale.
     */
    private int maxVolume;

    public KitTest(String name, Class<? extends Activity> kit, Class<? extends Activity> twin, int[] padsByKey) {
        this.name = name;
        this.kit = kit;
        this.twin = twin;
        this.padsByKey = padsByKey;
    }

    @Before
    public void setUp() {
        // Static flag: if one test sets it true, the next test would start with it set unless it
        // is reset here.
        MainActivity.nonPersonalized = false;
        Host.mediaPlays();
        // Without this, sessions saved by an earlier test would add to the load list count.
        Host.forgetSessions();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The stream starts at 0, so one step up on the master bar must read 1.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Must run before any putInt here and before a kit binds its volume rows.
        SettingsStore.init(RuntimeEnvironment.getApplication());
    }

    private static Activity open(Class<? extends Activity> kit) throws Exception {
        Activity activity = Robolectric.buildActivity(kit).setup().get();
        // Lets the tasks the kit queued at start finish, and runs what they post, before a test
        // touches it.
        Host.finishTasks();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int pad(String name) {
        // Picks a pad by number, e.g. imageView11. A name with no resource gives 0.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.drarevex.drumrockmetal");
    }

    /** The level of the one playback of a raw sound since the pool was last cleared. */
    private float level(ShadowSoundPool pool, int raw) {
        // Exactly one playback is required, so a pad that fires twice or not at all fails here
        // rather than giving a wrong level.
        assertEquals(1, pool.getResourcePlaybacks(raw).size());
        // Pool volumes run from 0 to 1. Multiplying by maxVolume turns a played 6/maxVolume back
        // into the stored 6.
        return pool.getResourcePlaybacks(raw).get(0).leftVolume * maxVolume;
    }

    /** The raw sounds played since the pool was last cleared. */
    private static List<Integer> played(ShadowSoundPool pool) throws Exception {
        List<Integer> raws = new ArrayList<>();
        // Every R.raw field is checked, so the list is in the order reflection returns the fields,
        // not the order the sounds played.
        for (Field f : R.raw.class.getFields()) {
            if (pool.wasResourcePlayed(f.getInt(null))) {
                raws.add(f.getInt(null));
            }
        }
        return raws;
    }

    private static View options(Activity kit) {
        ((KitMenuCallbacks) kit).showOptions();
        // The latest popup window is taken to be the options window that showOptions just opened.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    private static Button menuButton(View view) {
        // Matched by its text and searched depth first; the first match wins.
        if (view instanceof Button && "Menu".contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                Button found = menuButton(((ViewGroup) view).getChildAt(k));
                if (found != null) {
                    return found;
                }
            }
        }
        // With no match, menu() fails with a NullPointerException when it clicks.
        return null;
    }

    /** Clicks the kit's menu button and returns the menu dialog, shown at once with no ad loaded. */
    private static Dialog menu(Activity kit) {
        menuButton(kit.getWindow().getDecorView()).performClick();
        // The click shows a dialog fragment, which is only attached once the main looper runs.
        idle();
        DialogFragment fragment = (DialogFragment) kit.getFragmentManager().findFragmentByTag("OptionsDialog");
        assertTrue(fragment.getDialog().isShowing());
        return fragment.getDialog();
    }

    @Test
    public void aTouchPlaysThePadsSampleAtItsStoredLevel() throws Exception {
        SettingsStore.putInt(name + "_SeekBar_Snare", 6);
        Activity activity = open(kit);
        ShadowSoundPool pool = Host.pool(Host.recorder(activity));
        // Per the pad table, key 3 (Snare) is pad 11 and key 1 (Hi-Hat Open) is pad 15, so these
        // touches play the snare and the open hi-hat.
        Host.touch(activity.findViewById(R.id.imageView11));
        Host.touch(activity.findViewById(R.id.imageView15));
        assertEquals(6, level(pool, R.raw.snare_1m), 0.01);
        // No stored level: the full level, whatever the media volume was.
        assertEquals(maxVolume, level(pool, R.raw.hiopen_1r), 0.01);
    }

    @Test
    public void reverbPicksTheVariantAndRimshotOffPlaysTheSnare() throws Exception {
        // The options carry over from step to step, so the order matters. For example, button3
        // chosen in step two still applies to pad 10 in step three.
        int[][] steps = {
                // option button, pad, raw sound expected
                {R.id.button2, 11, R.raw.snare_1_room}, {R.id.button3, 11, R.raw.snare_1_hall},
                {R.id.button3, 10, R.raw.rimshot_1_hall}, {R.id.button5, 10, R.raw.snare_1_hall},
                {R.id.button1, 12, R.raw.snare_1m}, {R.id.button4, 12, R.raw.rimshot_1},
                {R.id.button2, 12, R.raw.rimshot_1_room}};
        Activity activity = open(kit);
        ShadowSoundPool pool = Host.pool(Host.recorder(activity));
        for (int[] step : steps) {
            // The options window is opened afresh for every step.
            options(activity).findViewById(step[0]).performClick();
            // Cleared after the option click, so only the pad's sound is counted.
            pool.clearPlayed();
            Host.touch(activity.findViewById(pad("imageView" + step[1])));
            // Comparing with a one-element list also fails if the pad plays a second sound.
            assertEquals("pad " + step[1], List.of(step[2]), played(pool));
        }
    }

    @Test
    public void menuOpensLoopsSwitchesHandOpensOptionsAndGoesBack() throws Exception {
        Activity activity = open(kit);
        // Each button is reached through a freshly shown menu dialog.
        menu(activity).findViewById(R.id.button_play).performClick();
        // An item such as loop1_id shows that the loops popup menu opened.
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.loop1_id));
        menu(activity).findViewById(R.id.button_options_menu).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.recyclerView));
        menu(activity).findViewById(R.id.button_switch_hit_hat).performClick();
        // The switch starts the twin kit and finishes this one.
        assertEquals(twin.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A new kit is opened, because the first one is finishing.
        activity = open(kit);
        menu(activity).findViewById(R.id.button_goto_main_menu).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loopsMenuLoopsStopsAndOpensSongs() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Keeps the shadow of every MediaPlayer the app creates, in creation order, so players are
        // checked by index.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity activity = open(kit);
        menu(activity).findViewById(R.id.button_play).performClick();
        Menu loops = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        loops.performIdentifierAction(R.id.loop13_id, 0);
        idle();
        // Starting a loop creates two players: index 0 for the loop and index 1 chained after it.
        assertEquals(2, players.size());
        assertEquals(R.raw.loop_1m, players.get(0).getSourceResId());
        assertTrue(LoopingPlayer.isPlaying());
        // At the end of a pass the next player takes over and a new one is chained after it.
        players.get(0).invokeCompletionListener();
        assertEquals(3, players.size());
        assertEquals(R.raw.loop_1m, players.get(2).getSourceResId());

        // A new loop releases the players of the one before, whatever state they are in.
        loops.performIdentifierAction(R.id.loop25_id, 0);
        idle();
        // Index 3 is the first player of the new loop, created after the three players of the old
        // one.
        assertEquals(R.raw.loop_1bj, players.get(3).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
        loops.performIdentifierAction(R.id.stopplay_id, 0);
        idle();
        assertFalse(players.get(3).isReallyPlaying());
        // Stopping leaves the nosound resource on the player at index 5.
        assertEquals(R.raw.nosound, players.get(5).getSourceResId());
        // The options window's Stop releases the loop, the chained next player too.
        options(activity).findViewById(R.id.button121).performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(5).getState());
        assertEquals(ShadowMediaPlayer.State.END, players.get(6).getState());

        // mp3_id opens the song list popup.
        loops.performIdentifierAction(R.id.mp3_id, 0);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView1n));
        // mp3dev_id hands off to the device's music player in a new task.
        loops.performIdentifierAction(R.id.mp3dev_id, 0);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.INTENT_ACTION_MUSIC_PLAYER, player.getAction());
        assertTrue((player.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void eachVolumeRowSetsItsPadsLevelPreviewsItAndIsReadBack() throws Exception {
        // The controller is kept so this kit can be closed before a fresh one is opened.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(kit).setup();
        Host.finishTasks();
        Activity activity = controller.get();
        ShadowSoundPool pool = Host.pool(Host.recorder(activity));
        RecyclerView list = options(activity).findViewById(R.id.recyclerView);
        // Rows follow adapter order, so row r changes key r + 1 and must sound pad padsByKey[r].
        // For the Metal1 pair, row 2 is Snare and pad 11.
        for (int row = 0; row < padsByKey.length; row++) {
            list.scrollToPosition(row);
            // The measure and layout after the scroll bind the row's view holder. Without them,
            // findViewHolderForAdapterPosition can return null.
            list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 600, 600);
            View bar = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.soundVolume);
            pool.clearPlayed();
            // One DPAD_LEFT step on a full bar stores maxVolume - 1 as a user change. The kit
            // previews exactly one sound at that level.
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
            List<Integer> preview = played(pool);
            assertEquals("row " + row, 1, preview.size());
            assertEquals("row " + row, maxVolume - 1, level(pool, preview.get(0)), 0.01);
            pool.clearPlayed();
            Host.touch(activity.findViewById(pad("imageView" + padsByKey[row])));
            // The pad must play the same sound the preview played, at the new level.
            assertEquals("row " + row, preview, played(pool));
            assertEquals("row " + row, maxVolume - 1, level(pool, preview.get(0)), 0.01);
        }
        // Destroying the kit and opening a new one shows that the level was stored, not just held
        // in memory.
        controller.pause().stop().destroy();
        Activity again = open(kit);
        pool = Host.pool(Host.recorder(again));
        Host.touch(again.findViewById(R.id.imageView11));
        // Every row was lowered, Snare among them, so the new kit plays the snare at maxVolume -
        // 1.
        assertEquals(maxVolume - 1, level(pool, R.raw.snare_1m), 0.01);
    }

    @Test
    public void masterVolumeBarSetsTheMusicStream() throws Exception {
        Activity activity = open(kit);
        View bar = options(activity).findViewById(R.id.VolBar0);
        // One DPAD_RIGHT step from the 0 set in setUp.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void recordStopLoadPlayAndDeleteASession() throws Exception {
        Activity activity = open(kit);
        Recorder recorder = Host.recorder(activity);
        ShadowSoundPool pool = Host.pool(recorder);
        // The hits fall between the clicks on button120 and button121 in the options window.
        options(activity).findViewById(R.id.button120).performClick();
        Host.touch(activity.findViewById(R.id.imageView11));
        // The sleeps space the hits, since events are stamped in milliseconds since the first hit.
        Thread.sleep(30);
        Host.touch(activity.findViewById(R.id.imageView20));
        Thread.sleep(30);
        Host.touch(activity.findViewById(R.id.imageView11));
        options(activity).findViewById(R.id.button121).performClick();

        options(activity).findViewById(R.id.button122).performClick();
        View load = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView sessions = load.findViewById(R.id.listViewload1);
        // Exactly one session, because setUp deleted the earlier ones.
        assertEquals(1, sessions.getAdapter().getCount());
        // The play button stays hidden until a row is picked.
        assertEquals(View.GONE, load.findViewById(R.id.buttonloaded2).getVisibility());
        sessions.performItemClick(null, 0, 0);
        pool.clearPlayed();
        load.findViewById(R.id.buttonloaded2).performClick();
        RecorderTest.waitForReplay(recorder);
        // Replay gives two snare hits and one hi-hat hit. Pad 20 is key 2 (Hi-Hat) in every pad
        // table.
        assertEquals(2, pool.getResourcePlaybacks(R.raw.snare_1m).size());
        assertEquals(1, pool.getResourcePlaybacks(R.raw.hihat_1r).size());

        options(activity).findViewById(R.id.button122).performClick();
        load = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) load.findViewById(R.id.listViewload1)).performItemClick(null, 0, 0);
        // After buttonloaded3 deletes the picked session, the load button finds nothing and only
        // shows a toast.
        load.findViewById(R.id.buttonloaded3).performClick();
        assertEquals(0, recorder.listRecords().size());
        options(activity).findViewById(R.id.button122).performClick();
        assertEquals("No Records For This Drum Set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoadWithNoFillIsRetriedIn20SecondsAndCarriesNpaWhenAsked() throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(kit).setup();
        Host.finishTasks();
        // One ad request is logged at start, and it carries no npa while the consent flag is
        // false.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertFalse(ShadowLog.getLogsForTag("InterstitialAd").get(0).msg.contains("npa"));
        // Set between loads, so the retry reads the flag at the time it runs.
        MainActivity.nonPersonalized = true;
        // Nothing new at 19 seconds and a second request at 20, which pins the retry delay to 20
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").get(1).msg.contains("npa=1"));
        // Once the kit is closed, the retries end.
        controller.pause().stop().destroy();
        // A full minute after destroy with no new log shows that the retries stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
