/*
 * Binds a list of live-session records to ListView rows, one record per row, showing its four text
 * fields as given. The list is kept by reference, so the caller's later changes appear after
 * notifyDataSetChanged.
 */
package com.ralnorix.talk.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnorix.talk.Model.LiveDetailsData;
import com.ralnorix.talk.R;

import java.util.List;

/**
 * Rows of the live details list: the date, start, end and time spent of each session.
 */
public class LIveDetailsAdapter extends BaseAdapter {

    private final List<LiveDetailsData> items;

    public LIveDetailsAdapter(List<LiveDetailsData> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // The row count is the list size, so an empty list shows no rows.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled row when the ListView passes one and inflates a new row only
        // otherwise. All four texts are set on every call, so nothing stale from a reused row
        // stays visible.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_details_list_item, parent, false);
        }
        LiveDetailsData item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_stream_date)).setText(item.getStream_date());
        ((TextView) view.findViewById(R.id.tv_stream_start)).setText(item.getStream_start());
        ((TextView) view.findViewById(R.id.tv_stream_end)).setText(item.getStream_end());
        ((TextView) view.findViewById(R.id.tv_time_spent)).setText(item.getTime_spent());
        return view;
    }
}
