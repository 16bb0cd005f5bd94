/*
 * Drives Recorder under Robolectric. Hits played between startRecording and stopRecording become
 * RecordEvent entries, listRecords and deleteRecord manage the saved sessions per kit name, and
 * startPlayback replays a session while the ShadowSoundPool from Host.pool records what is played.
 * Timing uses real sleeps, so the checks assert lower bounds rather than exact offsets.
 * Host.forgetSessions runs before each test, and the size checks on listRecords expect only the
 * sessions made within that test.
 */
package com.drarevex.drumrockmetal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarevex.drumrockmetal.model.DrumSetRecord;
import com.drarevex.drumrockmetal.model.RecordEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.realm.RealmList;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    @Before
    public void setUp() {
        Host.forgetSessions();
    }

    /**
     * Polls every 10 ms until recorder.playing is false and gives up after 5 s, so a replay that
     * never ends fails the following assertions instead of hanging; the do-while always sleeps
     * once before the first check.
     */
    static void waitForReplay(Recorder recorder) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(10);
        } while (recorder.playing && System.currentTimeMillis() < deadline);
    }

    private static Recorder recorder(String kit) {
        return new Recorder(RuntimeEnvironment.getApplication(), kit);
    }

    @Test
    public void aSessionKeepsEveryHitAtItsOffsetAndEndsWithMinusOne() throws Exception {
        // The second hit comes 300 ms after the first and the stop another 300 ms later, so the
        // events must sit at 0, at least 300 and at least 600 ms, with the stop stored as a third
        // event of sound id -1.
        Recorder recorder = recorder("Metal1");
        int snare = recorder.loadSound(R.raw.snare_1m);
        int tom = recorder.loadSound(R.raw.tom_1m);
        recorder.startRecording();
        recorder.playSound(snare, 15);
        Thread.sleep(300);
        recorder.playSound(tom, 6);
        Thread.sleep(300);
        recorder.stopRecording();

        RealmList<RecordEvent> events = recorder.records;
        assertEquals(3, events.size());
        assertEquals(0, events.get(0).getTime());
        assertEquals(snare, events.get(0).getSoundId());
        assertTrue(events.get(1).getTime() >= 300);
        assertEquals(tom, events.get(1).getSoundId());
        assertEquals(6f, events.get(1).getVolume(), 0);
        assertEquals(-1, events.get(2).getSoundId());
        assertTrue(events.get(2).getTime() >= 600);

        // Clears the hits played while recording so the checks below see only what the replay
        // plays.
        ShadowSoundPool pool = Host.pool(recorder);
        pool.clearPlayed();
        long start = System.currentTimeMillis();
        recorder.startPlayback(recorder.listRecords().get(0).name);
        // At 100 ms into the replay only the snare at offset 0 may have sounded; the tom is not
        // due until about 300 ms.
        Thread.sleep(100);
        assertTrue(pool.wasResourcePlayed(R.raw.snare_1m));
        assertFalse(pool.wasResourcePlayed(R.raw.tom_1m));
        waitForReplay(recorder);
        // The -1 mark plays nothing but holds the replay until the moment recording stopped.
        assertTrue(System.currentTimeMillis() - start >= 600);
        // The tom was recorded at volume 6 and must be replayed at 6/15 = 0.4, so the check treats
        // 15 as full volume.
        assertEquals(6f / 15, pool.getResourcePlaybacks(R.raw.tom_1m).get(0).leftVolume, 0.001);
        assertEquals(1, pool.getResourcePlaybacks(R.raw.snare_1m).size());
    }

    @Test
    public void eachKitListsAndDeletesOnlyItsOwnSessions() {
        // Metal1 is a prefix of Metal1Left, yet each recorder must list only its own session, and
        // deleting the Metal1 session must leave the Metal1Left one in place.
        Recorder right = recorder("Metal1");
        Recorder left = recorder("Metal1Left");
        for (Recorder recorder : new Recorder[]{right, left}) {
            recorder.startRecording();
            recorder.playSound(recorder.loadSound(R.raw.snare_1m), 15);
            recorder.stopRecording();
        }
        List<DrumSetRecord> rightList = right.listRecords();
        assertEquals(1, rightList.size());
        assertTrue(rightList.get(0).name.startsWith("Record_"));
        assertEquals(1, left.listRecords().size());

        right.deleteRecord(rightList.get(0).name);
        assertEquals(0, right.listRecords().size());
        assertEquals(1, left.listRecords().size());
    }

    @Test
    public void aClosedHiHatCutsTheOpenOnes() throws Exception {
        Recorder recorder = recorder("Metal1");
        int open = recorder.loadSound(R.raw.hiopen_1r);
        int closed = recorder.loadSound(R.raw.hihat_1r);
        recorder.playSound(open, 15);
        recorder.playSound(open, 15);
        // Reads the private hitHatStreams list by reflection: two open hi-hat hits must leave two
        // entries, and a closed hi-hat must empty the list while still being played itself.
        java.lang.reflect.Field streams = Recorder.class.getDeclaredField("hitHatStreams");
        streams.setAccessible(true);
        assertEquals(2, ((List<?>) streams.get(recorder)).size());
        recorder.playSound(closed, 15);
        assertTrue(((List<?>) streams.get(recorder)).isEmpty());
        assertTrue(Host.pool(recorder).wasResourcePlayed(R.raw.hihat_1r));
    }

    @Test
    public void stopAllSavesARecordingOrStopsAReplay() throws Exception {
        Recorder recorder = recorder("Metal2");
        recorder.startRecording();
        recorder.playSound(recorder.loadSound(R.raw.snare_1m), 15);
        Thread.sleep(300);
        // While recording, stopAll must save the session; while replaying, it must end the replay
        // and clear playing.
        recorder.stopAll();
        assertEquals(1, recorder.listRecords().size());

        recorder.startPlayback(recorder.listRecords().get(0).name);
        Thread.sleep(50);
        assertTrue(recorder.playing);
        recorder.stopAll();
        waitForReplay(recorder);
        assertFalse(recorder.playing);
    }

    @Test
    public void aStopOrANewReplayEndsTheReplayRunning() throws Exception {
        Recorder recorder = recorder("Metal3");
        int snare = recorder.loadSound(R.raw.snare_1m);
        recorder.startRecording();
        recorder.playSound(snare, 15);
        Thread.sleep(300);
        recorder.playSound(snare, 15);
        Thread.sleep(300);
        recorder.stopRecording();
        String name = recorder.listRecords().get(0).name;
        ShadowSoundPool pool = Host.pool(recorder);

        // A stop right after the start, before the replay thread runs, still ends it.
        pool.clearPlayed();
        recorder.startPlayback(name);
        recorder.stopAll();
        // stopAll must announce the stop with this toast.
        assertEquals("Playing is stopped", ShadowToast.getTextOfLatestToast());
        Thread.sleep(400);
        // 400 ms covers the session's first hit at offset 0, so no snare at all means the stopped
        // replay never played a hit.
        assertFalse(pool.wasResourcePlayed(R.raw.snare_1m));

        // A second replay ends the first: the first plays its hit at 0 only.
        recorder.startPlayback(name);
        Thread.sleep(150);
        recorder.startPlayback(name);
        Thread.sleep(800);
        // The first replay plays only its hit at 0 before being cut off at 150 ms; the second
        // plays its hits at 0 and about 300 ms within the 800 ms wait, giving 1 + 2 = 3.
        assertEquals(3, pool.getResourcePlaybacks(R.raw.snare_1m).size());
    }
}
