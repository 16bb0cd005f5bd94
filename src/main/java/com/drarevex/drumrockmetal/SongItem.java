/*
 * Holds a file's display name and full path, as the storage scan builds them for the song list.
 */
package com.drarevex.drumrockmetal;

public final class SongItem {
    String name;
    String path;

    public SongItem(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
