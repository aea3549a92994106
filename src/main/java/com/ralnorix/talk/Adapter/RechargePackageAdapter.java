/*
 * Shows recharge packages from PackageListResponse as live_package_list rows with the price after
 * the rs string resource and the coin count. Tapping a row reports its position to the
 * ItemClickListner.
 */
package com.ralnorix.talk.Adapter;

import android.app.Activity;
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

public class RechargePackageAdapter extends BaseAdapter {
    Activity activity;
    List<PackageListResponse> listResponsesl;

    ItemClickListner clickListner;
    public RechargePackageAdapter(ItemClickListner clickListner, Activity activity, List<PackageListResponse> listResponsesl) {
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
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.live_package_list, viewGroup, false);
            holder = new ViewHolder();
            holder.TV_Talk_Coin =  view.findViewById(R.id.tv_coin_amount);
            holder.TV_Price = view.findViewById(R.id.btn_inr);
            // The select button is looked up once and is not changed during binding.
            holder.IV_Select_btn = view.findViewById(R.id.iv_select_btn);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.TV_Price.setText(viewGroup.getContext().getResources().getString(R.string.rs) + listResponsesl.get(position).getPackage_cost());
        holder.TV_Talk_Coin.setText(listResponsesl.get(position).getCoin_no());

        // The listener is set on every bind so that a recycled row reports its current position,
        // not the one it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListner.SelectedItem(position);
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView IV_Select_btn;
        TextView TV_Talk_Coin;
        TextView TV_Price;
    }
}
