/*
 * Lists withdrawal packages in cells that show the coin count and the payout price, binding each
 * row from the package at its position. Cells are recycled through a holder in the view tag, so
 * the two text views are found once per inflated cell.
 */
package com.ralnorix.talk.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnorix.talk.Model.Withdrawal_package;
import com.ralnorix.talk.R;

import java.util.ArrayList;

public class WithdrawPackagesAdapter extends BaseAdapter {

    ArrayList<Withdrawal_package> withdrawal_packages;

    public WithdrawPackagesAdapter(ArrayList<Withdrawal_package> withdrawal_packages) {
         this.withdrawal_packages = withdrawal_packages;
    }

    @Override
    public int getCount() {
        // The list given to the constructor is read directly, so it must not be null.
        return withdrawal_packages.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdrwal_package_item, parent, false);
            holder = new ViewHolder();
            holder.tvCoinAmount = view.findViewById(R.id.tvCoin_amount);
            holder.tvPayMentAmount = view.findViewById(R.id.tvPayment);

            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        // The price text joins the currency code and the price with one space, so code USD and
        // price 10 show as USD 10.
        holder.tvPayMentAmount.setText(withdrawal_packages.get(position).getCurrency_code()+" "+withdrawal_packages.get(position).getWithdraw_price());
        holder.tvCoinAmount.setText(withdrawal_packages.get(position).getCoin_no());

        return view;
    }

    class ViewHolder{
        TextView tvPayMentAmount, tvCoinAmount;
    }
}
