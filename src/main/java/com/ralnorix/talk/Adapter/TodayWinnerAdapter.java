/*
 * RecyclerView adapter that shows each winner's name and e-mail. It passes taps to a
 * caller-supplied listener with the tapped view, the position and the record. The backing list can
 * be swapped whole through refreshArraylist.
 */
package com.ralnorix.talk.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.FakeWinnerResponse;

import java.util.ArrayList;

/**
 * Rows of today's winners: name and e-mail.
 */
public class TodayWinnerAdapter extends RecyclerView.Adapter<TodayWinnerAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, FakeWinnerResponse response);
    }

    private final Context context;
    private ArrayList<FakeWinnerResponse> arrayList;
    /**
     * Called on every tap without a null check, so it must not be null.
     */
    private final OnItemClickListener listener;

    public TodayWinnerAdapter(Context context, ArrayList<FakeWinnerResponse> arrayList, OnItemClickListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.today_winner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FakeWinnerResponse response = arrayList.get(position);
        holder.tv_uname.setText(response.getUname());
        holder.tv_email.setText(response.getEmail());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time with getAdapterPosition rather than taken from
                // the bind, so it reflects later changes; it can be RecyclerView.NO_POSITION (-1)
                // while the row is being removed.
                listener.onItemClick(view, holder.getAdapterPosition(), response);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void refreshArraylist(ArrayList<FakeWinnerResponse> arrayList) {
        // Replaces the list reference instead of copying it, then rebinds every row.
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_uname, tv_email;

        ViewHolder(View view) {
            super(view);
            tv_uname = view.findViewById(R.id.tv_uname);
            tv_email = view.findViewById(R.id.tv_email);
        }
    }
}
