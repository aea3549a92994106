/*
 * Shows gift items as chat_gift_item cells with value, name and an image from APIRequest.URL plus
 * the item's image path, and gives the tapped cell a pink border. Two fields hold the selection
 * state. selected is the position that getView draws with the border, and highlightedCell is the
 * view currently bordered, which a tap clears before bordering the new cell. Each tap stores the
 * position and reports it to the ItemClickListner.
 */
package com.ralnorix.talk.Adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnorix.talk.Model.Gift_item;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Utils.ItemClickListner;
import com.ralnorix.talk.webservices.APIRequest;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
    List<Gift_item> gift_items;
    Activity activity;
    /**
     * The last view given the border, set either by a tap or by getView binding the selected
     * position; it is null until one of those happens.
     */
    View highlightedCell;
    /**
     * Position of the tapped gift, -1 before any tap. A recycled cell shows the border only there.
     */
    int selected = -1;
    ItemClickListner clickListner;

    public GiftAdapter(List<Gift_item> gift_items, Activity activity, ItemClickListner clickListner) {
        this.gift_items = gift_items;
        this.activity = activity;
        this.clickListner = clickListner;
    }

    @Override
    public int getCount() {
        return gift_items.size();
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
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_gift_item, viewGroup, false);
            holder = new ViewHolder();
            holder.Iv_Gift = view.findViewById(R.id.iv_gift_image);
            holder.GiftAmount = view.findViewById(R.id.tv_gift_amount);
            holder.TV_GiftName =  view.findViewById(R.id.tv_gift_name);
            holder.border_view =  view.findViewById(R.id.border_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Joining with "" hands setText a String whatever type the getter returns, so setText
        // never treats the value as a resource id.
        holder.GiftAmount.setText("" + gift_items.get(position).getGift_value());
        holder.TV_GiftName.setText("" + gift_items.get(position).getGift_name());
        // For example, an image path "rose.png" loads APIRequest.URL followed by "rose.png".
        String imagurl = APIRequest.URL + gift_items.get(position).getGift_image();
        Glide.with(viewGroup.getContext()).load(imagurl).apply(new RequestOptions().placeholder(R.drawable.profile_image_min).error(R.drawable.profile_image_min)).into(holder.Iv_Gift);
        // The else branch clears the border from a recycled cell that last showed the selected
        // position.
        if (position == selected) {
            view.setBackground(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.pink_border));
            highlightedCell = view;
        } else {
            view.setBackgroundColor(ContextCompat.getColor(viewGroup.getContext(), R.color.tranperet));
        }

        // The listener is set on every bind so that the captured position matches the row this
        // view now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches border the tapped view; the first also clears the previous one.
                // For example, tapping position 2 and then position 5 turns cell 2 transparent,
                // borders cell 5 and sets selected to 5.
                if (highlightedCell != null) {
                    highlightedCell.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.tranperet));
                    view.setBackground(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.pink_border));
                    highlightedCell = view;
                } else {
                    view.setBackground(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.pink_border));
                    highlightedCell = view;
                }
                selected = position;
                clickListner.SelectedItem(position);
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView Iv_Gift;
        TextView GiftAmount,TV_GiftName;
        View border_view;

    }
}
