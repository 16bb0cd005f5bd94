package com.drarevex.drumrockmetal;

/**
 * Implementers must handle start, pause, stop and completion separately.
 */
public interface PlaybackCallbacks {
    void onPlaybackComplete();

    void onPlaybackPause();

    void onPlaybackStart();

    void onPlaybackStop();
}
