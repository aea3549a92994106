/*
 * Shows a list of TransactionItem records, one row per item. getView reuses rows through a
 * ViewHolder kept in each view's tag, picks an arrow icon from the transaction type, and fills in
 * the order id, payment type, coin count and paid date. getItem and getItemId return fixed values,
 * so rows can only be read by index through the list given to the constructor.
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

import com.bumptech.glide.Glide;
import com.ralnorix.talk.Model.TransactionItem;
import com.ralnorix.talk.R;

import java.util.ArrayList;
import java.util.List;

public class AllTransactionAdapter extends BaseAdapter {

    /**
     * This holds the caller's list by reference, and getCount reads its size on each call.
     */
    List<TransactionItem>  transactionItemList;
    Activity activity;
    String month_header = "";
    ArrayList<Integer> header = new ArrayList<>();
    ArrayList<String> header_text = new ArrayList<>();

    public AllTransactionAdapter(List<TransactionItem> transactionItemList, Activity activity) {
        this.transactionItemList = transactionItemList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return transactionItemList.size();
    }

    /**
     * This always returns null, and getItemId always returns 0, so nothing can be looked up
     * through the adapter's item methods.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and its views found once; a recycled row brings its holder back
        // from the tag, which saves the findViewById calls.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trasaction_list_item, null);
            holder = new ViewHolder();
            holder.arrowType = view.findViewById(R.id.arrow_type);
            holder.transType = view.findViewById(R.id.trans_type);
            holder.transactionId = view.findViewById(R.id.transaction_id);
            holder.transactionDate = view.findViewById(R.id.transaction_date);
            holder.tv_month_name = view.findViewById(R.id.tv_month_name);
            holder.lay_month = view.findViewById(R.id.lay_month);
            holder.coin = view.findViewById(R.id.coin);
            holder.Txn_amount = view.findViewById(R.id.txn_amount);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The type is matched case-insensitively against Paid, Buy and withdraw, each with its own
        // icon loaded through Glide; other types load no icon.
        if (transactionItemList.get(i).getTransaction_type().equalsIgnoreCase("Paid")) {
            Glide.with(viewGroup.getContext()).load(R.drawable.paid_min).into(holder.arrowType);
        } else if(transactionItemList.get(i).getTransaction_type().equalsIgnoreCase("Buy")){
            Glide.with(viewGroup.getContext()).load(R.drawable.buy_min).into(holder.arrowType);
        }else if(transactionItemList.get(i).getTransaction_type().equalsIgnoreCase("withdraw")){
            Glide.with(viewGroup.getContext()).load(R.drawable.withdraw_min).into(holder.arrowType);
        }


        // The "" + prefix turns each value into text, showing "null" for a null value. An int
        // passed straight to setText would be read as a string resource id.
        holder.transactionId.setText("Order ID :" + transactionItemList.get(i).getTxn_id());
        holder.transType.setText("" + transactionItemList.get(i).getPayment_type());
        holder.Txn_amount.setText("" + transactionItemList.get(i).getCoin_no());
        holder.transactionDate.setText("" + transactionItemList.get(i).getPaid_date());



        return view;
    }

    /**
     * This caches a row's views between recycles; it is stored with setTag and read back with
     * getTag.
     */
    class ViewHolder {
        private ImageView arrowType, coin;
        private TextView transType, transactionId, transactionDate, tv_month_name, Txn_amount;
        private RelativeLayout lay_month;
    }
}
