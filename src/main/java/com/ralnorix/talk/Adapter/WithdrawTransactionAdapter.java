/*
 * Binds a list of withdrawal transactions into row views, filling in the type, coin count, request
 * date and status of the item at each position. Rows are recycled through a holder kept in the
 * view tag, so each row's views are looked up only when the row is first inflated.
 */
package com.ralnorix.talk.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnorix.talk.Model.TransactionItem;
import com.ralnorix.talk.R;

import java.util.List;

public class WithdrawTransactionAdapter extends BaseAdapter {
    private List<TransactionItem> transactionItemList;
    Activity activity;
    public WithdrawTransactionAdapter(List<TransactionItem> transactionItems, Activity activity) {
        this.transactionItemList =transactionItems;
        this.activity =activity;
    }

    @Override
    public int getCount() {
        // The size is read from the list given to the constructor, which must not be null.
        return transactionItemList.size();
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

        // A null view means no row is available for reuse, so a new one is inflated and its holder
        // is built and attached; otherwise the holder is taken back from the tag.
        if(view == null)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_transaction, null);

            holder = new ViewHolder();

            holder.transType = view.findViewById(R.id.trans_type);
            holder.tv_date = view.findViewById(R.id.tv_date);
            holder.tv_month_name = view.findViewById(R.id.tv_month_name);
            holder.lay_month = view.findViewById(R.id.lay_month);
            holder.coin = view.findViewById(R.id.coin);
            holder.Txn_amount = view.findViewById(R.id.txn_amount);
            holder.tv_status = view.findViewById(R.id.tv_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.transType.setText(transactionItemList.get(position).getWithdraw_type());
        // Concatenating with an empty string turns the coin count into a String, so setText shows
        // it as text whatever type the getter returns.
        holder.Txn_amount.setText(""+transactionItemList.get(position).getCoin_no());
        holder.tv_date.setText(transactionItemList.get(position).getRequest_dt());
        holder.tv_status.setText(transactionItemList.get(position).getStatus());

        return view;
    }

    class ViewHolder {
        private TextView Txn_amount;
        private TextView transType, tv_date, tv_month_name, tv_status;
        private ImageView coin;
        private RelativeLayout lay_month;

    }
}
