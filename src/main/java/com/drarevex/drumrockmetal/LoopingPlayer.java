/*
 * Loops one raw audio resource without gaps by keeping two MediaPlayers built from it and chaining
 * the second behind the first with setNextMediaPlayer. The prepared listener starts the current
 * player. Each time a player finishes, the completion listener releases it, promotes the chained
 * player to current and chains a fresh one behind it. So there are two live players at a time,
 * held in static fields that the static control methods act on.
 */
package com.drarevex.drumrockmetal;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class LoopingPlayer {

    private static final String TAG = LoopingPlayer.class.getSimpleName();
    /**
     * These are static and shared by every instance, so a second create() releases the players the
     * static methods act on and replaces them.
     */
    private static MediaPlayer currentPlayer, nextPlayer;
    private Context context = null;
    private int resId = 0;
    /**
     * Number of the loop now playing, starting at 1, so the first completion logs "Loop #2".
     */
    private int loopCount = 1;
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {

            mediaPlayer.release();
            // The finished player is already released here. The next player is already playing
            // through the chain, so it becomes current before a new next is built.
            currentPlayer = nextPlayer;
            setupNextPlayer();

            Log.i(TAG, String.format("Loop #%d", ++loopCount));
        }
    };
    private LoopingPlayer(Context context, int resId) {

        this.context = context;
        this.resId = resId;

        if (currentPlayer != null) {
            // Frees the players left by an earlier instance before the static fields are
            // overwritten.
            release();
        }
        currentPlayer = MediaPlayer.create(this.context, resId);
        currentPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                currentPlayer.start();
            }
        });

        setupNextPlayer();
    }

    public static LoopingPlayer create(Context context, int resId) {
        return new LoopingPlayer(context, resId);
    }

    public static boolean isPlaying(){
        return currentPlayer.isPlaying();
    }

    public static void stop(){
        currentPlayer.stop();
    }

    public static void release(){
        currentPlayer.release();
        nextPlayer.release();
    }


    /**
     * Reads currentPlayer, so it must run after currentPlayer is assigned. The completion listener
     * is set again on each new current player, because the listener belongs to a single player.
     */
    private void setupNextPlayer() {

        nextPlayer = MediaPlayer.create(this.context, this.resId);
        currentPlayer.setNextMediaPlayer(nextPlayer);
        currentPlayer.setOnCompletionListener(completionListener);
    }
}
