package com.ralnorix.talk.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorix.talk.Activity.MonthListActivity;
import com.ralnorix.talk.Activity.TransactionActivity;
import com.ralnorix.talk.Adapter.AllTransactionAdapter;
import com.ralnorix.talk.Model.MonthList;
import com.ralnorix.talk.Model.TransactionItem;
import com.ralnorix.talk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A simple {@link Fragment} subclass.
 */
public class BuyFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ListView BuyTransaction;
    TextView TVmonth_name,TV_NoTrans;

    private String mParam1,mParam2;

    ArrayList<TransactionItem> buyMonthlyTrasaction=new ArrayList<>();

    public static BuyFragment newInstance(String param1, String param2) {
        BuyFragment fragment = new BuyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_buy, container, false);

        TVmonth_name=view.findViewById(R.id.tv_month_name);
        BuyTransaction=view.findViewById(R.id.buy_tarnsaction_list);
        TV_NoTrans=view.findViewById(R.id.tv_not_found);
        TVmonth_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), MonthListActivity.class);
                // Request code 444 must match the check in onActivityResult below.
                startActivityForResult(intent,444);
            }
        });


        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MMMM yyyy");
        String formattedDate = df.format(c.getTime());
        TVmonth_name.setText(formattedDate);

        // The shared list holds only the current month's purchases. The month-picker path applies
        // the same "Buy" filter in setdata to the picked month's full list.
        if(TransactionActivity.BuyTransactionItem!=null)
        {
            AllTransactionAdapter buyTransactionAdapter=new AllTransactionAdapter(TransactionActivity.BuyTransactionItem,getActivity());
            BuyTransaction.setAdapter(buyTransactionAdapter);
            TV_NoTrans.setVisibility(View.GONE);
        }
        else {

            Toast.makeText(getActivity(),"data not found",Toast.LENGTH_SHORT).show();
            TV_NoTrans.setVisibility(View.VISIBLE);
        }

        return  view;

    }


    /**
     * Same lookup as in AllTranactionFragment: case-sensitive English month names, with null for
     * anything else.
     */
    public ArrayList<TransactionItem> getMonthData(String selected_month, MonthList allmonthList) {

        ArrayList<TransactionItem> transactionItems=null;

        switch (selected_month)
        {
            case "January": transactionItems=allmonthList.getJanuary();

                break;
            case "February":transactionItems=allmonthList.getFebruary();

                break;
            case "March":transactionItems=allmonthList.getMarch();

                break;
            case "April":transactionItems=allmonthList.getApril();

                break;
            case "May":transactionItems=allmonthList.getMay();

                break;
            case "June":transactionItems=allmonthList.getJune();

                break;
            case "July":transactionItems=allmonthList.getJuly();

                break;
            case "August":transactionItems=allmonthList.getAugust();
                break;
            case "September":transactionItems=allmonthList.getSeptember();
                break;
            case "October":transactionItems=allmonthList.getOctober();
                break;
            case "November":transactionItems=allmonthList.getNovember();
                break;
            case "December":transactionItems=allmonthList.getDecember();
                break;
        }

        return transactionItems;
    }

    /**
     * Appends every item of the month's list whose type is exactly "Buy" to buyMonthlyTrasaction.
     * It only appends, so callers reset that list first. The month's list must be non-null, and an
     * item with a null type throws NullPointerException in the switch.
     */
    public void setdata(ArrayList<TransactionItem> monthTransactions) {
        for(int i=0;i<monthTransactions.size();i++)
        {
            switch (monthTransactions.get(i).getTransaction_type())
            {
                case "Buy": buyMonthlyTrasaction.add(monthTransactions.get(i));
                    break;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==444)
        {
            // Cancelling the picker changes nothing.
            if(resultCode==Activity.RESULT_OK)
            {
                Toast.makeText(getActivity(),"444+"+requestCode,Toast.LENGTH_SHORT).show();
                String selected_month=data.getStringExtra("selected_month");
                // A fresh list keeps setdata from adding to the previous month's purchases.
                buyMonthlyTrasaction=new ArrayList<>();
                // The chosen month's full list. The shared static list keeps the current month's
                // purchases, which a later onCreateView shows under the current month.
                ArrayList<TransactionItem> monthTransactions =getMonthData(selected_month,TransactionActivity.allmonthList);
                if(monthTransactions!=null)
                {
                    // setdata must run only after the null check, because it iterates
                    // monthTransactions.
                    setdata(monthTransactions);
                    AllTransactionAdapter allTransactionAdapter=new AllTransactionAdapter(buyMonthlyTrasaction,getActivity());
                    BuyTransaction.setAdapter(allTransactionAdapter);
                    // The header is the chosen month plus the current year, e.g. "March 2024".
                    TVmonth_name.setText(selected_month+" "+new SimpleDateFormat("yyyy").format(Calendar.getInstance().getTime()));
                    TV_NoTrans.setVisibility(View.GONE);
                }
                else
                {
                    // Reached when the month name matched nothing or the month's getter returned
                    // null. The old adapter stays behind the empty-state text.
                    Toast.makeText(getActivity(),"Data not found",Toast.LENGTH_SHORT).show();
                    TV_NoTrans.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
