package com.drarevex.drumrockmetal.model;

/**
 * One row of a kit's load list: the session name after the kit's prefix.
 */
public final class DrumSetRecord {
    public String name;

    public DrumSetRecord(String name) {
        this.name = name;
    }
}
