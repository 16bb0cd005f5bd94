/*
 * Plays drum samples through a SoundPool and can record each hit as a timed event. Finished
 * recordings are saved to Realm as a RecordSession named activityName + "_Record_" + a timestamp,
 * and sessions can be listed, deleted and replayed. A replay runs on its own thread, which feeds
 * hits back through the synchronized playSound while busy-waiting on each event's time offset. The
 * recording and playing flags are shared with that thread. So is the records field, which
 * recording fills and a replay overwrites with the loaded session's events.
 */
package com.drarevex.drumrockmetal;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.drarevex.drumrockmetal.model.DrumSetRecord;
import com.drarevex.drumrockmetal.model.RecordEvent;
import com.drarevex.drumrockmetal.model.RecordSession;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

final class Recorder {

    /**
     * Prefix of every saved session name, scoping listing and deletion to one screen.
     */
    String activityName;
    RealmList<RecordEvent> records;
    private Context context;
    private SoundPool soundPool;
    /**
     * Maps a raw resource id to its SoundPool sample id, which lets playSound recognise the hi-hat
     * samples.
     */
    private SparseIntArray soundIds;
    private Realm realm;
    private float maxVolume;
    private float volumeLeft = 1f;
    private float volumeRight = 1f;
    private boolean recording = false;
    /**
     * Zero means no hit has been recorded since startRecording.
     */
    private long recordStartTime;
    /**
     * The replay loop runs while this is true; every stop path ends the loop by clearing it.
     * Volatile, so the replay thread sees a stop at once.
     */
    volatile boolean playing = false;
    /**
     * Counts the replays started; a replay loop runs only while it is the latest one.
     */
    private volatile int replays;
    /**
     * Stream ids of open hi-hat hits, kept so a later closed hi-hat can cut them off.
     */
    private List<Integer> hitHatStreams;

    Recorder(Context context, String activityName) {

        hitHatStreams = new ArrayList<>();

        soundIds = new SparseIntArray();

        //LOLIPOP
        SoundPool.Builder b;

        // From N on, the pool allows at most 10 simultaneous streams. Below Lollipop, the legacy
        // constructor plays on the music stream with 99 streams. In between, the builder allows
        // 99.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AudioAttributes app = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            b = new SoundPool.Builder()
                    .setAudioAttributes(app)
                    .setMaxStreams(10);
            this.soundPool = b.build();

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.soundPool = new SoundPool(99, AudioManager.STREAM_MUSIC, 0);
        } else {
            AudioAttributes app = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            b = new SoundPool.Builder()
                    .setAudioAttributes(app)
                    .setMaxStreams(99);
            this.soundPool = b.build();
        }

        this.context = context;
        this.activityName = activityName;

        AudioManager audioManager =
                (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        // playSound divides incoming volumes by this maximum index of the music stream.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Held for the object's lifetime and closed in release; it is usable only on the creating
        // thread.
        realm = Realm.getDefaultInstance();
    }

    private void recordEvent(int soundId, float volume) {
        if (this.recording) {
            // The first hit after startRecording sets the start time and is stored at 0; every
            // event holds milliseconds since that hit.
            long now = System.currentTimeMillis();
            if (this.recordStartTime == 0) {
                this.recordStartTime = now;
            }
            this.records.add(new RecordEvent(now - this.recordStartTime, soundId, volume));
        }
    }

    private void saveRecording() {

        // A closing event with sound id -1 and volume 0 marks when recording stopped. Replay skips
        // id -1 but still waits for its offset, so trailing silence is kept. If no hit was
        // recorded, the marker sits at 0.
        this.recordEvent(-1, 0);

        Calendar c = Calendar.getInstance();
        // The name is activityName + "_Record_" + this time pattern, which listRecords and
        // deleteRecord rely on.
        String date = new SimpleDateFormat("HH-mm-ss dd-MM-yyyy", Locale.getDefault()).format(c.getTime());
        realm.executeTransaction(
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        bgRealm.copyToRealm(new RecordSession(activityName + "_Record_" + date, records));
                    }
                }
        );
    }

    final int loadSound(int resId) {
        // The returned SoundPool id, not the resource id, is what callers pass to playSound.
        int sID = this.soundPool.load(this.context, resId, 1);
        this.soundIds.put(resId, sID);

        Log.d("drumSetSample", "load: Res:" + resId + "       SoundID:" + sID);
        return sID;
    }

    public final void startRecording() {
        if (this.recording) {
            Toast.makeText(context, "Already Recording", Toast.LENGTH_LONG).show();
            return;
        }

        // Starting a recording ends any replay in progress.
        if (this.playing)
            this.playing = false;

        this.recording = true;

        this.recordStartTime = 0;

        Toast.makeText(context, "Recording has started...", Toast.LENGTH_LONG).show();

        this.records = new RealmList<>();
    }

    /**
     * Saves only if a recording is running and also ends any replay, without the toasts stopAll
     * shows.
     */
    public final void stopRecording() {
        if (this.recording) {
            this.saveRecording();

            this.recording = false;

        }
        if (this.playing) {
            this.playing = false;
        }

    }

    /**
     * Synchronized because both the caller's thread and the replay thread play through here. The
     * volume is scaled by maxVolume: a volume of 7 with a maximum of 15 plays at about 0.47 on
     * both channels, once, at normal rate.
     */
    public final synchronized void playSound(int soundId, float volume) {
        float vol = volume / maxVolume;

        //Hat-Hit
        if (soundId == soundIds.get(R.raw.hiopen_1r))
            hitHatStreams.add(this.soundPool.play(soundId, vol, vol, 1, 0, 1.0f));
        else {
            // A closed hi-hat stops every open hi-hat stream still sounding before it plays.
            if (soundId == soundIds.get(R.raw.hihat_1r)) {

                for (int stream : this.hitHatStreams) {
                    this.soundPool.stop(stream);
                }

                this.hitHatStreams.clear();
            }

            this.soundPool.play(soundId, vol, vol, 1, 0, 1.0f);
        }

        if (this.recording) {
            this.recordEvent(soundId, volume);
        }

        Log.d("drumSetSample", "play: Sound ID: " + soundId + " ||| volume:  " + volume);
    }


    final void startPlayback(final String name) {
        // A running recording is saved before the replay starts.
        if (this.recording)
            this.stopAll();
        if (this.playing)
            this.playing = false;

        // Set before the thread starts, so a stop that comes first still ends this replay, and a
        // newer replay ends this one.
        playing = true;
        // Only the replay holding the latest token keeps looping, so starting a new replay ends an
        // older one.
        final int replay = ++replays;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread opens its own Realm instance, because instances cannot be shared
                // across threads; it closes it when done. The name is matched by substring, and
                // the first matching session is used.
                Realm realm = Realm.getDefaultInstance();
                RecordSession r = realm
                        .where(RecordSession.class)
                        .contains("mActivityName", name)
                        .findFirst();
                Log.e("drumSetSample", "startPlayingRecord: " + r.getActivityName());
                records = r.getRecords();

                long nextDelay, startTime, i;
                int id = -1;
                float recVolume = 0;

                // Tracing events at 0 ms (id 3), 250 ms (id 5) and 900 ms (id -1): id 3 plays at
                // once and id 5 at 250 ms. At 900 ms the -1 marker is skipped, the index reaches
                // the list size and playing is cleared.
                if (records.size() > 0) {
                    startTime = System.currentTimeMillis();
                    nextDelay = records.get(0).getTime();

                    id = records.get(0).getSoundId();
                    recVolume = records.get(0).getVolume();
                    i = 0;

                    // busy-wait until each event's offset from the start has elapsed
                    while (playing && replay == replays) {
                        if (System.currentTimeMillis() - startTime >= nextDelay) {
                            if (id != -1)
                                playSound(id, recVolume);
                            i++;
                            if (i < records.size()) {
                                nextDelay = records.get((int) i).getTime();
                                id = records.get((int) i).getSoundId();
                                recVolume = records.get((int) i).getVolume();
                            } else playing = false;
                        }
                    }
                }
                realm.close();
            }
        }).start();
    }

    /**
     * Only one branch runs: a recording is saved, or else a replay is stopped. A toast reports
     * which.
     */
    final void stopAll() {
        if (this.recording) {
            saveRecording();
            this.recording = false;
            Toast.makeText(context, "Recording is saved", Toast.LENGTH_LONG).show();
        } else if (this.playing) {
            this.playing = false;
            Toast.makeText(context, "Playing is stopped", Toast.LENGTH_LONG).show();
        } else
            Toast.makeText(context, "No Playing or Recording is running", Toast.LENGTH_LONG).show();

    }

    final void deleteRecord(String name) {
        // name is the part after the first underscore, as listRecords returns it.
        final String rName = this.activityName + "_" + name;
        // Exact, case-sensitive match on the full stored name.
        final RecordSession r = realm.where(RecordSession.class).equalTo("mActivityName", rName, Case.SENSITIVE).findFirst();

        realm.executeTransaction(
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        RealmObject.deleteFromRealm(r);
                    }
                }
        );
        Toast.makeText(this.context, "Record is Deleted", Toast.LENGTH_SHORT).show();
    }


    /**
     * Clears both flags; a recording ended here is not saved.
     */
    final void stopPlayback() {
        if (this.playing)
            this.playing = false;
        if (this.recording) {
            this.recording = false;
        }
    }

    final ArrayList<DrumSetRecord> listRecords() {

        List<String> names = new ArrayList<>();

        // Sorted ascending on the full name, whose timestamp begins with the time of day, so
        // sessions order by time of day before date.
        for (RecordSession session : realm.where(
                RecordSession.class)
                .contains("mActivityName", this.activityName + "_Record_")
                .findAllSorted("mActivityName", Sort.ASCENDING)
                ) {

            String str = session.getActivityName();
            // Cuts the name through its first underscore, so "Kit_Record_…" becomes "Record_…",
            // the form deleteRecord expects.
            names.add(str.substring(str.indexOf("_") + 1));
        }

        ArrayList<DrumSetRecord> items = new ArrayList<DrumSetRecord>();
        try {
            for (int i = 0; i < names.size(); i++) {
                // Empty names are left out of the list.
                if (!TextUtils.isEmpty(names.get(i)))
                    items.add(new DrumSetRecord(names.get(i)));

            }
        } catch (Exception e) {

        }
        return items;
    }

    /**
     * Must be the last call on this instance: the pool is released and nulled, sample ids are
     * cleared and the Realm is closed.
     */
    final void release() {
        // realease pool in the end
        this.soundPool.release();
        this.soundPool = null;
        // Only one flag is cleared, with recording taking precedence, and a running recording is
        // not saved.
        if (this.recording)
            recording = false;
        else if (this.playing)
            playing = false;
        this.soundIds.clear();

        if (realm != null)
            realm.close();
    }


}
