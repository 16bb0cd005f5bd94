/*
 * Turns the song list into popup rows and plays songs through one static MediaPlayer, which
 * MainActivity also stops and releases. getView builds each row fresh and shows the pause icon and
 * seek controls for the row named by MainActivity.currentTrack while the player is playing. It
 * also wires the play, +4 s and -4 s handlers. Starting a song creates a new looping player,
 * releases the old one and calls notifyDataSetChanged, so every row redraws against the new
 * currentTrack.
 */
package com.drarevex.drumrockmetal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class MediaAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Static, and replaced each time a song starts. The constructor also sets it, so building a
     * second adapter swaps in the player that adapter is given.
     */
    public static MediaPlayer player;
    private ArrayList<SongItem> songs;

    public MediaAdapter(Activity activity, ArrayList<SongItem> songs, MediaPlayer mediaplayer) {
        this.activity = activity;
        player = mediaplayer;
        this.songs = songs;
    }

    /**
     * Acts only when audioSessionActive is false. It also clears currentTrack so that no row shows
     * as playing.
     */
    public static void stopPlayback(boolean audioSessionActive) {
        try {
            if (!audioSessionActive && player != null) {
                MainActivity.currentTrack = "";
                player.stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike stopPlayback, it checks isPlaying first and leaves currentTrack as it is. Rows still
     * show play, because getView also requires isPlaying.
     */
    public static void stopIfPlaying(boolean audioSessionActive) {
        try {
            if (player != null && !audioSessionActive && player.isPlaying()) {
                player.stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears currentTrack and releases the held player; the reference itself stays set.
     */
    public static void releasePlayer() {
        try {
            if (player != null) {
                MainActivity.currentTrack = "";
                player.release();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        // A new row is inflated on every call and row is never reused, so each redraw builds fresh
        // listeners bound to position.
        View view = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.medialist_item, null);
        TextView textView = view.findViewById(R.id.txtname);
        final ImageView playButton = view.findViewById(R.id.bplay);
        final ImageView forwardButton = view.findViewById(R.id.bff);
        final ImageView rewindButton = view.findViewById(R.id.brr);
        final LinearLayout controls = view.findViewById(R.id.Layoutcontrols);
        final LinearLayout rowLayout = view.findViewById(R.id.linearLayoutall);
        textView.setText(this.songs.get(position).name);
        if (player != null) {
            try {
                if (MainActivity.currentTrack.equals(this.songs.get(position).name) && player.isPlaying()) {
                    playButton.setImageResource(android.R.drawable.ic_media_pause);
                    controls.setVisibility(View.VISIBLE);
                    // Only the playing row gets the dark background; the other rows keep the
                    // layout's default.
                    rowLayout.setBackgroundColor(Color.parseColor("#242424"));
                } else {
                    playButton.setImageResource(android.R.drawable.ic_media_play);
                    controls.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name only reveals the controls. The next redraw hides them again
                // unless this row is playing.
                controls.setVisibility(View.VISIBLE);
                rowLayout.setBackgroundColor(Color.parseColor("#242424"));
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // There are three cases. If this song is playing, it stops and the handler
                    // returns. If another song is playing, it stops and is then replaced. If
                    // nothing is playing, the handler goes straight to creating the new player.
                    if (MediaAdapter.player.isPlaying()) {
                        if (MainActivity.currentTrack.equals(MediaAdapter.this.songs.get(position).name)) {
                            playButton.setImageResource(android.R.drawable.ic_media_play);
                            MainActivity.currentTrack = "";
                            MediaAdapter.player.stop();
                            return;
                        }
                        MediaAdapter.player.stop();
                    }
                    // create returns null when the file cannot be opened. setLooping then throws
                    // and is swallowed before the old player is released or the row and
                    // currentTrack name the new song.
                    MediaPlayer next = MediaPlayer.create(MediaAdapter.this.activity, Uri.parse(MediaAdapter.this.songs.get(position).path));
                    next.setLooping(true);
                    MediaAdapter.player.release();
                    MediaAdapter.player = next;
                    playButton.setImageResource(android.R.drawable.ic_media_pause);
                    MainActivity.currentTrack = MediaAdapter.this.songs.get(position).name;
                    MediaAdapter.player.start();
                    // Redrawing all rows moves the pause icon and controls from any earlier row to
                    // this one.
                    MediaAdapter.this.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });
        forwardButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    if (MediaAdapter.player.isPlaying()) {
                        // Jumps 4000 ms ahead, so a position of 10000 seeks to 14000. This runs
                        // for every touch event delivered, not once per tap, and returning false
                        // lets the event go on to other handling.
                        int newPosition = MediaAdapter.player.getCurrentPosition() + 4000;
                        MediaAdapter.player.seekTo(newPosition);
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });
        rewindButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (MediaAdapter.player.isPlaying()) {
                        // Seeks back 4000 ms. Near the start the target goes negative: a position
                        // of 2500 gives -1500.
                        int newPosition = MediaAdapter.player.getCurrentPosition() - 4000;
                        MediaAdapter.player.seekTo(newPosition);
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        return this.songs.size();
    }

    @Override
    public Object getItem(int position) {
        return this.songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change whenever the list is refilled.
        return position;
    }
}
