package com.drarevex.drumrockmetal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    @Before
    public void setUp() {
        MainActivity.nonPersonalized = false;
        Host.mediaPlays();
    }

    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.finishTasks();
        return activity;
    }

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
        assertEquals(0, MainActivity.adapter.getCount());

        shadowOf(activity).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{0});
        Host.finishTasks();
        // Case-sensitive suffixes: LOUD.MP3 and notes.txt are skipped.
        assertEquals(2, MainActivity.adapter.getCount());
        assertEquals(new HashSet<>(Arrays.asList("one.mp3", "two.wav")), new HashSet<>(Arrays.asList(
                ((SongItem) MainActivity.adapter.getItem(0)).name, ((SongItem) MainActivity.adapter.getItem(1)).name)));
    }

    @Test
    public void aRefusalAsksAgainOrExplains() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{-1});
        Host.finishTasks();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[0]);
        Host.finishTasks();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("READ Storage permission"));
    }

    @Test
    public void withThePermissionItScansAtOnce() throws Exception {
        songsOnStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity activity = start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(2, MainActivity.adapter.getCount());
    }

    @Test
    public void eachKitButtonOpensItsKitAndLogsTheChoice() throws Exception {
        MainActivity activity = start();
        int[] buttons = {R.id.button3, R.id.button2, R.id.button6, R.id.button1};
        Class<?>[] kits = {Metal1.class, Metal2.class, Metal3.class, Metal4.class};
        for (int k = 0; k < kits.length; k++) {
            activity.findViewById(buttons[k]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(kits[k].getName(), started.intent.getComponent().getClassName());
            assertEquals(0, started.requestCode);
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
        dialog.findViewById(R.id.btn_eu_consent_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(appString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.nonPersonalized);

        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noStoresNonPersonalizedAndANextStartKeepsIt() throws Exception {
        start();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_eu_consent_no).performClick();
        assertTrue(MainActivity.nonPersonalized);

        MainActivity.nonPersonalized = false;
        ShadowDialog.reset();
        start();
        assertTrue(MainActivity.nonPersonalized);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void songListPlaysSwitchesSeeksAndStops() throws Exception {
        songsOnStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity activity = start();
        MainActivity.showMediaPopup(activity, activity.findViewById(R.id.button1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.listView1n);
        assertEquals(2, list.getAdapter().getCount());

        int first = "one.mp3".equals(((SongItem) list.getAdapter().getItem(0)).name) ? 0 : 1;
        View row = list.getAdapter().getView(first, null, list);
        row.findViewById(R.id.txtname).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.Layoutcontrols).getVisibility());

        row.findViewById(R.id.bplay).performClick();
        assertEquals("one.mp3", MainActivity.currentTrack);
        assertTrue(MediaAdapter.player.isPlaying());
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

        list.getAdapter().getView(1 - first, null, list).findViewById(R.id.bplay).performClick();
        assertEquals("two.wav", MainActivity.currentTrack);
        View playing = list.getAdapter().getView(1 - first, null, list);
        assertEquals(View.VISIBLE, playing.findViewById(R.id.Layoutcontrols).getVisibility());
        playing.findViewById(R.id.bplay).performClick();
        assertEquals("", MainActivity.currentTrack);
        assertFalse(MediaAdapter.player.isPlaying());

        popup.getContentView().findViewById(R.id.dismiss).performClick();
        assertFalse(popup.isShowing());
    }
}
