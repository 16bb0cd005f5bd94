package com.drarevex.drumrockmetal.model;

import io.realm.m;
import io.realm.p;

/**
 * A saved recording. mActivityName holds the kit's name + "_Record_" + the time it was saved, and
 * Recorder queries it by that field name.
 */
public class RecordSession extends p {
    private String mActivityName;
    private m<RecordEvent> mRecords;

    public RecordSession(String name, m<RecordEvent> records) {
        this.mActivityName = name;
        this.mRecords = records;
    }

    public String getActivityName() {
        return mActivityName;
    }

    public m<RecordEvent> getRecords() {
        return mRecords;
    }
}
