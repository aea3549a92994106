/*
 * Lays out recharge packages from PackageListResponse as live_packge_grid cells, each showing the
 * price after the rs string resource, the coin count and an icon chosen by position. Tapping a
 * cell reports its position to the ItemClickListner. Icons are tied to positions, not to package
 * data, so reordering the list changes which package gets which icon.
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

import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.PackageListResponse;
import com.ralnorix.talk.Utils.ItemClickListner;

import java.util.List;

public class ReachageGridAdapter extends BaseAdapter {
    Activity activity;
    List<PackageListResponse> listResponsesl;

    ItemClickListner clickListner;
    public ReachageGridAdapter(ItemClickListner clickListner, Activity activity, List<PackageListResponse> listResponsesl) {
        this.clickListner = clickListner;
        this.activity = activity;
        this.listResponsesl = listResponsesl;
    }

    @Override
    public int getCount() {
        return listResponsesl.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.live_packge_grid, viewGroup, false);
            holder = new ViewHolder();
            holder.TV_Talk_Coin =  view.findViewById(R.id.tv_coin_amount);
            holder.TV_Price = view.findViewById(R.id.btn_inr);
            holder.IVPackIcon = view.findViewById(R.id.iv_pack_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The rs resource text is put before the cost; for example, a cost of 99 shows the rs text
        // followed by "99".
        holder.TV_Price.setText(viewGroup.getContext().getResources().getString(R.string.rs) + listResponsesl.get(position).getPackage_cost());
        holder.TV_Talk_Coin.setText(listResponsesl.get(position).getCoin_no());
        // Positions 0 to 5 map to pack_one to pack_six, and any later position falls back to
        // pack_three. For example, position 3 gets pack_four and position 7 gets pack_three.
        switch (position){
            case 0:
                holder.IVPackIcon.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.pack_one));
                break;
            case  1:
                holder.IVPackIcon.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.pack_two));
                break;
            case  2:
                holder.IVPackIcon.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.pack_three));
                break;
            case  3:
                holder.IVPackIcon.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.pack_four));
                break;
            case 4:
                holder.IVPackIcon.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.pack_five));
                break;
            case 5:
                holder.IVPackIcon.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.pack_six));
                break;
            default:
                holder.IVPackIcon.setImageDrawable(ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.pack_three));
                break;
        }

        // The listener is set on every bind so that a recycled cell reports the position it
        // currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListner.SelectedItem(position);
            }
        });
        return view;
    }

    /**
     * Holds one cell's views, looked up once when the cell is inflated.
     */
    class ViewHolder {
        ImageView IV_Select_btn,IVPackIcon;
        TextView TV_Talk_Coin;
        TextView TV_Price;
    }
}
