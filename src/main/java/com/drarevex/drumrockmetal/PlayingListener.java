/*
 * Declares one callback that receives the new playing state as a boolean.
 */
package com.drarevex.drumrockmetal;

public interface PlayingListener {
    void onPlayingChanged(boolean playing);
}
