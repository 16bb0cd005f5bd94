package com.drarevex.drumrockmetal.model;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A saved recording. mActivityName holds the kit's name + "_Record_" + the time it was saved, and
 * Recorder queries it by that field name.
 */
public class RecordSession extends RealmObject {
    private String mActivityName;
    private RealmList<RecordEvent> mRecords;

    public RecordSession(String name, RealmList<RecordEvent> records) {
        this.mActivityName = name;
        this.mRecords = records;
    }

    public String getActivityName() {
        return mActivityName;
    }

    public RealmList<RecordEvent> getRecords() {
        return mRecords;
    }
}
