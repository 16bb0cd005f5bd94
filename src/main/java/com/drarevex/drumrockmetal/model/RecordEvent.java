package com.drarevex.drumrockmetal.model;

import io.realm.RealmObject;

/**
 * One recorded hit: milliseconds since the first hit, the SoundPool id and the level it played at.
 */
public class RecordEvent extends RealmObject {
    private long time;
    private int soundId;
    private float volume;

    public RecordEvent(long time, int soundId, float volume) {
        this.time = time;
        this.soundId = soundId;
        this.volume = volume;
    }

    public long getTime() {
        return time;
    }

    public int getSoundId() {
        return soundId;
    }

    public float getVolume() {
        return volume;
    }
}
