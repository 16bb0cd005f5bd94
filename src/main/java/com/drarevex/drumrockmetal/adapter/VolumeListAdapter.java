/*
 * Shows one seek bar per sound name, skipping the empty name at index 0, and keeps each bar in
 * step with a stored level. Binding reads the level from SettingsStore under a key built from the
 * hosting activity's local class name and the sound's name, and falls back to maxVolume. A drag by
 * the user calls the listener with false and then writes the new level under the same key.
 * SettingsStore.init must have run before any row is bound or moved.
 */
package com.drarevex.drumrockmetal.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drarevex.drumrockmetal.PlayingListener;
import com.drarevex.drumrockmetal.R;
import com.drarevex.drumrockmetal.settings.SettingsStore;
import com.drarevex.drumrockmetal.settings.SoundNames;

/**
 * The per-sound volume rows of a kit's options window. A user's change is stored under the kit's
 * key, so the kit's onSharedPreferenceChanged takes the new level and previews it.
 */
public final class VolumeListAdapter extends RecyclerView.Adapter<VolumeListAdapter.Row> {
    private final Context context;
    private final int maxVolume;
    private final PlayingListener listener;

    public VolumeListAdapter(Context context, int maxVolume, PlayingListener listener) {
        this.context = context;
        this.maxVolume = maxVolume;
        this.listener = listener;
    }

    /**
     * The context must be an Activity or this cast throws. Each kit class gets its own key for the
     * same sound, e.g. Metal1_SeekBar_Snare and Metal1Left_SeekBar_Snare.
     */
    private String key(int index) {
        return ((Activity) context).getLocalClassName() + "_SeekBar_" + SoundNames.names[index];
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(R.layout.volume_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        // Row 0 shows names[1]: index 0 is no sound.
        row.index = position + 1;
        row.label.setText(SoundNames.names[row.index]);
        row.volume.setMax(maxVolume);
        // With nothing stored yet, the bar starts full at maxVolume.
        row.volume.setProgress(SettingsStore.getInt(key(row.index), maxVolume));
    }

    @Override
    public int getItemCount() {
        // One row per name, less the empty slot at index 0.
        return SoundNames.names.length - 1;
    }

    final class Row extends RecyclerView.ViewHolder implements SeekBar.OnSeekBarChangeListener {
        final TextView label;
        final SeekBar volume;
        /**
         * Set again at every bind, so a recycled row writes to the key of the sound it shows now.
         */
        int index;

        Row(View view) {
            super(view);
            label = view.findViewById(R.id.soundName);
            volume = view.findViewById(R.id.soundVolume);
            volume.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress in onBindViewHolder also fires this callback with fromUser false, so
            // binding a row never rewrites a stored level.
            if (fromUser) {
                // The listener hears false before the level is written.
                listener.onPlayingChanged(false);
                SettingsStore.putInt(key(index), progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
