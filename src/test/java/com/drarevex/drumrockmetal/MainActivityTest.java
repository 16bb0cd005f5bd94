/*
 * Starts MainActivity under Robolectric and checks its full-screen buttons, the storage permission
 * flow and song scan, the consent dialog, the buttons that open kits or send view intents, and the
 * song list popup that plays, seeks and switches tracks. Several checks read static fields that
 * outlive one activity: MainActivity.adapter, MainActivity.currentTrack, MediaAdapter.player and
 * MainActivity.nonPersonalized. setUp resets the consent flag and makes every opened media file
 * one minute long. Files made under external storage give each scan known names to find.
 */
package com.drarevex.drumrockmetal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Requested under code 1, and granted on the application or the activity by some tests.
     */
    private static final String STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    @Before
    public void setUp() {
        MainActivity.nonPersonalized = false;
        Host.mediaPlays();
    }

    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Finishes the scan and other queued tasks, then runs what they post to the main thread.
        Host.finishTasks();
        return activity;
    }

    /**
     * A subfolder, two songs, a text file and an upper-case MP3. Only one.mp3 and two.wav should
     * be listed, and two.wav shows the scan looks inside subfolders.
     */
    private void songsOnStorage() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Music/Live").mkdirs();
        new File(root, "Music/one.mp3").createNewFile();
        new File(root, "Music/Live/two.wav").createNewFile();
        new File(root, "Music/notes.txt").createNewFile();
        new File(root, "Music/LOUD.MP3").createNewFile();
    }

    private static String appString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenIsFullScreenWithSevenButtons() throws Exception {
        MainActivity activity = start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        int[] ids = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7};
        for (int id : ids) {
            Button button = activity.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertFalse(button.getText().toString().isEmpty());
        }
    }

    @Test
    public void withoutPermissionItAsksAndAGrantScansSongs() throws Exception {
        songsOnStorage();
        MainActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(STORAGE, request.requestedPermissions[0]);
        // Nothing is scanned before a grant.
        assertEquals(0, MainActivity.adapter.getCount());

        shadowOf(activity).grantPermissions(STORAGE);
        // A grant result of 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{0});
        Host.finishTasks();
        // Case-sensitive suffixes: LOUD.MP3 and notes.txt are skipped.
        assertEquals(2, MainActivity.adapter.getCount());
        assertEquals(new HashSet<>(Arrays.asList("one.mp3", "two.wav")), new HashSet<>(Arrays.asList(
                ((SongItem) MainActivity.adapter.getItem(0)).name, ((SongItem) MainActivity.adapter.getItem(1)).name)));
    }

    /** Answers the pending request as the system does, which first clears the activity's pending mark. */
    private static void answer(MainActivity activity, int... grantResults) throws Exception {
        // While this mark is set, Activity.requestPermissions does not send a new request, so the
        // handler's own request would be lost.
        ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(1, new String[]{STORAGE}, grantResults);
        Host.finishTasks();
    }

    @Test
    public void aRefusalAsksAgainOrExplains() throws Exception {
        MainActivity activity = start();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // A request cut off before an answer is asked again.
        answer(activity);
        // A new request object shows the activity asked again after the empty answer.
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(1, again.requestCode);

        // Refused for good, the rationale check stays false: a new request would be refused at once.
        answer(activity, -1);
        // The same request object means no new ask. Instead, one toast explains how to give the
        // permission.
        assertSame(again, shadowOf(activity).getLastRequestedPermission());
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("READ Storage permission"));

        // With the rationale check true, an empty answer shows a second toast and does not ask
        // again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        answer(activity);
        assertSame(again, shadowOf(activity).getLastRequestedPermission());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void withThePermissionItScansAtOnce() throws Exception {
        songsOnStorage();
        // Granted before start, so onCreate scans without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity activity = start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(2, MainActivity.adapter.getCount());
    }

    @Test
    public void aRotationDuringAScanListsEachSongOnce() throws Exception {
        songsOnStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The latch blocks the serial executor, so the first activity's scan is still queued when
        // the activity is recreated. Both scans then run in turn after countDown.
        CountDownLatch scanning = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                scanning.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
        scanning.countDown();
        Host.finishTasks();
        // Two songs, not four: the second scan adds no duplicates.
        assertEquals(2, MainActivity.adapter.getCount());
    }

    @Test
    public void eachKitButtonOpensItsKitAndLogsTheChoice() throws Exception {
        MainActivity activity = start();
        // The buttons are not in kit order: button3 opens Metal1, button2 Metal2, button6 Metal3
        // and button1 Metal4.
        int[] buttons = {R.id.button3, R.id.button2, R.id.button6, R.id.button1};
        Class<?>[] kits = {Metal1.class, Metal2.class, Metal3.class, Metal4.class};
        for (int k = 0; k < kits.length; k++) {
            activity.findViewById(buttons[k]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(kits[k].getName(), started.intent.getComponent().getClassName());
            assertEquals(0, started.requestCode);
            // The analytics log already holds an entry at 0, so the click for kit k is entry k +
            // 1.
            String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(k + 1).msg;
            assertTrue(logged, logged.contains("Drum_Select_Event") && logged.contains("Metal Set " + (k + 1)));
        }
    }

    @Test
    public void moreAppsRateAndPageSendViewIntents() throws Exception {
        MainActivity activity = start();
        int[] buttons = {R.id.button4, R.id.button5, R.id.button7};
        String[] uris = {"market://search?q=pub:examplestudio", "market://details?id=com.examplestudio.drumrockmetal",
                "https://www.facebook.com/"};
        for (int k = 0; k < buttons.length; k++) {
            activity.findViewById(buttons[k]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(uris[k], intent.getDataString());
        }
    }

    @Test
    public void consentIsAskedUntilAChoiceIsStored() throws Exception {
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No app opens the privacy policy's empty address: the tap changes nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog.findViewById(R.id.tv_eu_privacy_policy).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_eu_consent_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(appString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.nonPersonalized);

        // Clears the latest dialog, so a null after the next start shows no consent dialog
        // appeared.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noStoresNonPersonalizedAndANextStartKeepsIt() throws Exception {
        start();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_eu_consent_no).performClick();
        assertTrue(MainActivity.nonPersonalized);

        // Cleared by hand, so the next start must restore it from what the No choice stored.
        MainActivity.nonPersonalized = false;
        ShadowDialog.reset();
        start();
        assertTrue(MainActivity.nonPersonalized);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The row the song list shows for a file name, drawn afresh. */
    private static View row(ListView list, String name) {
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            if (name.equals(((SongItem) list.getAdapter().getItem(k)).name)) {
                // Built fresh each time, so a check sees what a redraw would show, not a stale
                // row.
                return list.getAdapter().getView(k, null, list);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void songListPlaysSwitchesSeeksAndStops() throws Exception {
        songsOnStorage();
        File brokenFile = new File(Environment.getExternalStorageDirectory(), "Music/broken.mp3");
        brokenFile.createNewFile();
        // The provider gives no media info for broken.mp3, so only that file fails to open.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(brokenFile.getPath()))
                ? null : new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity activity = start();
        MainActivity.showMediaPopup(activity, activity.findViewById(R.id.button1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.listView1n);
        // Three rows: one.mp3, two.wav and broken.mp3.
        assertEquals(3, list.getAdapter().getCount());

        View row = row(list, "one.mp3");
        // Tapping the name shows the row's controls.
        row.findViewById(R.id.txtname).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.Layoutcontrols).getVisibility());

        row.findViewById(R.id.bplay).performClick();
        assertEquals("one.mp3", MainActivity.currentTrack);
        assertTrue(MediaAdapter.player.isPlaying());
        // From 10000 ms, one forward step gives 14000, and two rewind steps of 4000 each give
        // 6000.
        MediaAdapter.player.seekTo(10000);
        idle();
        Host.touch(row.findViewById(R.id.bff));
        idle();
        assertEquals(14000, MediaAdapter.player.getCurrentPosition());
        Host.touch(row.findViewById(R.id.brr));
        idle();
        Host.touch(row.findViewById(R.id.brr));
        idle();
        assertEquals(6000, MediaAdapter.player.getCurrentPosition());

        MediaPlayer one = MediaAdapter.player;
        row(list, "two.wav").findViewById(R.id.bplay).performClick();
        assertEquals("two.wav", MainActivity.currentTrack);
        // Playing another song releases the previous player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(one).getState());
        View playing = row(list, "two.wav");
        assertEquals(View.VISIBLE, playing.findViewById(R.id.Layoutcontrols).getVisibility());
        // A second tap on the playing song stops it and clears the track name.
        playing.findViewById(R.id.bplay).performClick();
        assertEquals("", MainActivity.currentTrack);
        assertFalse(MediaAdapter.player.isPlaying());

        // A song that cannot be opened is not named as playing, and the list still plays the others.
        MediaPlayer two = MediaAdapter.player;
        View broken = row(list, "broken.mp3");
        broken.findViewById(R.id.bplay).performClick();
        assertEquals("", MainActivity.currentTrack);
        // The broken row keeps its play icon.
        assertEquals(android.R.drawable.ic_media_play,
                shadowOf(((ImageView) broken.findViewById(R.id.bplay)).getDrawable()).getCreatedFromResId());
        row(list, "one.mp3").findViewById(R.id.bplay).performClick();
        assertTrue(MediaAdapter.player.isPlaying());
        // Playing one.mp3 afterwards releases the player that two.wav used.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(two).getState());

        // The dismiss button closes the popup.
        popup.getContentView().findViewById(R.id.dismiss).performClick();
        assertFalse(popup.isShowing());
    }
}
