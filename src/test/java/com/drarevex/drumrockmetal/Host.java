package com.drarevex.drumrockmetal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.drarevex.drumrockmetal.model.RecordSession;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.Sort;

/** What the host does around the app in these tests: runs its tasks, touches its views. */
final class Host {
    private Host() {
    }

    /** Deletes the saved sessions: the recording store lives as long as the process the tests share. */
    static void forgetSessions() {
        for (RecordSession session : Realm.getDefaultInstance().where(RecordSession.class).contains("mActivityName", "_Record_")
                .findAllSorted("mActivityName", Sort.ASCENDING)) {
            RealmObject.deleteFromRealm(session);
        }
    }

    /** Every media file the app opens plays for a minute. */
    static void mediaPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Lets the AsyncTasks queued so far finish, then runs what they posted to the main thread. */
    static void finishTasks() throws Exception {
        FutureTask<Void> drained = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        drained.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** The Recorder a kit plays through, whatever the kit calls its field. */
    static Recorder recorder(Activity kit) throws Exception {
        for (Field f : kit.getClass().getDeclaredFields()) {
            if (f.getType() == Recorder.class) {
                f.setAccessible(true);
                return (Recorder) f.get(kit);
            }
        }
        throw new AssertionError("no Recorder in " + kit);
    }

    static ShadowSoundPool pool(Recorder recorder) throws Exception {
        Field f = Recorder.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        return shadowOf((SoundPool) f.get(recorder));
    }
}
