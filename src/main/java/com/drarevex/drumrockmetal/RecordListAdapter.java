/*
 * Adapts a list of DrumSetRecord for a list view, showing each record's name in the title text of
 * an "item" layout row. The row count follows the list's size, and each row is built from the
 * record at its position.
 */
package com.drarevex.drumrockmetal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarevex.drumrockmetal.model.DrumSetRecord;

import java.util.ArrayList;

final class RecordListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DrumSetRecord> items;

    /**
     * Keeps the caller's list reference rather than a copy, so changes the caller makes show after
     * the view refreshes.
     */
    public RecordListAdapter(Context context, ArrayList<DrumSetRecord> items) {
        super();

        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object or distinct id; callers needing the record must index the list
        // they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Builds a new row on every call.
        View row = inflater.inflate(R.layout.item, null);

        ((TextView) row.findViewById(R.id.title))
                .setText(items.get(position).name);

        return row;
    }
}
