/*
 * Fills notification_list_item cards, each showing one of three fixed messages picked at random on
 * every bind, on a white row background. The constructor fills color with 24 resource ids,
 * notification_item0 to notification_item3 repeated six times. getView tints a card from that list
 * by position only when it first inflates the card. getCount returns 0, so a list bound to this
 * adapter requests no rows.
 */
package com.ralnorix.talk.Adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnorix.talk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NotificationAdapter extends BaseAdapter {
    /**
     * Entries cover positions 0 to 23, and position p gets notification_item(p mod 4); for
     * example, position 5 gets notification_item1. A position of 24 or more would make color.get
     * throw.
     */
    public NotificationAdapter() {
        color.add(R.color.notification_item0);
        color.add(R.color.notification_item1);
        color.add(R.color.notification_item2);
        color.add(R.color.notification_item3);
        color.add(R.color.notification_item0);
        color.add(R.color.notification_item1);
        color.add(R.color.notification_item2);
        color.add(R.color.notification_item3);
        color.add(R.color.notification_item0);
        color.add(R.color.notification_item1);
        color.add(R.color.notification_item2);
        color.add(R.color.notification_item3);
        color.add(R.color.notification_item0);
        color.add(R.color.notification_item1);
        color.add(R.color.notification_item2);
        color.add(R.color.notification_item3);
        color.add(R.color.notification_item0);
        color.add(R.color.notification_item1);
        color.add(R.color.notification_item2);
        color.add(R.color.notification_item3);
        color.add(R.color.notification_item0);
        color.add(R.color.notification_item1);
        color.add(R.color.notification_item2);
        color.add(R.color.notification_item3);

    }

    List<Integer> color = new ArrayList<>();

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_list_item, viewGroup, false);
            holder = new ViewHolder();
            holder.TV_date = view.findViewById(R.id.tv_date);
            holder.TV_notification = view.findViewById(R.id.tv_notification);
            holder.CV_bg = view.findViewById(R.id.CV_bg);
            // The tint is applied only on inflate, so a recycled card keeps the colour of the
            // position it was created for.
            holder.CV_bg.setCardBackgroundColor(ContextCompat.getColor(viewGroup.getContext(), color.get(position)));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The text is chosen again on each bind, so a row can change text when it is redrawn.
        holder.TV_notification.setText(randomText());
        view.setBackgroundColor(ContextCompat.getColor(viewGroup.getContext(), R.color.white));
        return view;
    }

    class ViewHolder {
        TextView TV_date, TV_notification;
        CardView CV_bg;
    }

    /**
     * nextInt(3) gives an index from 0 to 2, so each of the three colours is equally likely.
     */
    public Integer RandomColor() {
        int[] androidColors = {R.color.dark_gray, R.color.notification_item1, R.color.notification_item2};
        return androidColors[new Random().nextInt(androidColors.length)];
    }

    public String randomText() {
        String[] texts = {"New version app is available Please Update new app and enjoy New version app is available Please Update new app and enjoy \n" +
                "more good experience.", "AR is update our app Please try our AR system. ", "Lots of New User" +
                " is wating for your Friendship. chat Now"};
        // A new Random is made on every call, and nextInt(texts.length) picks one of the three
        // strings.
        return texts[new Random().nextInt(texts.length)];
    }
}
