package com.drarevex.drumrockmetal.settings;

/**
 * Labels of the per-sound volume rows; each kit's preference key is its local class name +
 * "_SeekBar_" + names[i]. Keys start at index 1, so index 0 is no sound.
 */
public final class SoundNames {
    public static final String[] names = {"", "Hi-Hat Open", "Hi-Hat", "Snare", "Rimshot",
            "Sidestick", "Bass Drum", "Tom 1", "Tom 2", "Tom 3", "Tom 4", "Tom 5", "Choke", "Bell",
            "Cymbal 2", "Cymbal 1", "Crash 2", "Crash 3", "China", "Splash"};
}
