/*
 * Shows one grid cell per Monthly_reward_status, numbered by position from 1, with a check mark
 * for status "1" and a dimmed gift image for days before today. Today is found by comparing each
 * item's date string with the current date formatted by GetDate as yyyy-MM-dd, so stored dates
 * must use that same form. Cells are recycled through a ViewHolder, which is why the label text,
 * text size and alpha are all reset on every bind.
 */
package com.ralnorix.talk.Adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnorix.talk.Model.Monthly_reward_status;
import com.ralnorix.talk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CheckInAdapter extends BaseAdapter {

    Activity activity;
    int size = 28;
    List<Monthly_reward_status> monthlyRewardStatuses = new ArrayList<>();

    public CheckInAdapter(List<Monthly_reward_status> monthlyRewardStatuses, Activity activity) {

        // Keeps the caller's list by reference; getCount and getView read from it directly.
        this.monthlyRewardStatuses = monthlyRewardStatuses;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return monthlyRewardStatuses.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        if (convertView == null) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkin_mothly_grid_item, parent, false);
            holder = new ViewHolder();
            holder.layout = rowView.findViewById(R.id.RL_lay_main);
            holder.TV_date = rowView.findViewById(R.id.tv_date);
            holder.IVCheckInmark = rowView.findViewById(R.id.iv_check_inmark);
            holder.IVGiftImage = rowView.findViewById(R.id.iv_gift_image);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // The mark follows the item's status, but the today branch below forces it visible
        // whatever the status is.
        if (monthlyRewardStatuses.get(position).getStatus().equalsIgnoreCase("1")) {

            holder.IVCheckInmark.setVisibility(View.VISIBLE);
        } else {
            holder.IVCheckInmark.setVisibility(View.GONE);
        }
        // The label is the position plus one, so position 0 shows "1", whatever date the item
        // holds.
        holder.TV_date.setText("" + (position + 1));
        // The theme's text size, which a recycled "Today" cell had made smaller.
        holder.TV_date.setTextSize(14);

        // The cell whose date equals today shows "Today" in smaller text at full opacity. A
        // positive compareTo means today's string sorts after the stored date, so that day has
        // passed.
        if (GetDate().equalsIgnoreCase(monthlyRewardStatuses.get(position).getDate())) {

            holder.TV_date.setText("Today");
            holder.TV_date.setTextSize(12);
            holder.IVGiftImage.setAlpha(1f);
            holder.IVCheckInmark.setVisibility(View.VISIBLE);
        } else if (GetDate().compareTo(monthlyRewardStatuses.get(position).getDate()) > 0) {
            // Days before today are dimmed, whatever order the grid binds its cells in. The
            // year-month-day form sorts as text in date order.
            holder.IVGiftImage.setAlpha(0.5f);
        } else {
            holder.IVGiftImage.setAlpha(1f);
        }
        // Positions 0 and 6 get the bottom-right border drawable, and positions 5, 11, 17, 23 and
        // 29 get the bottom-left one. Every other position keeps whatever background its view
        // already has. Position 29 exists only when the list has 30 or more items.
        switch (position) {
            case 0:
                holder.layout.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.bottam_right_border));
                break;

            case 5:
                holder.layout.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.bottam_left_border));
                break;

            case 6:
                holder.layout.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.bottam_right_border));
                break;

            case 11:
                holder.layout.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.bottam_left_border));
                break;

            case 17:
                holder.layout.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.bottam_left_border));
                break;

            case 23:
                holder.layout.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.bottam_left_border));
                break;

            case 29:
                holder.layout.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.bottam_left_border));
                break;

        }
        return rowView;
    }

    /**
     * Formats the current moment with the device's default time zone, in the Latin digits of the
     * stored dates whatever the device's language.
     */
    public String GetDate() {
        String DATE_FORMAT_NOW = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW, Locale.ENGLISH);
        return sdf.format(new Date().getTime());
    }

    class ViewHolder {
        TextView TV_date;
        ImageView IVCheckInmark, IVGiftImage;
        RelativeLayout layout;
    }
}
