/*
 * Shows transactions for a month. When the view is created it lists
 * TransactionActivity.AllTransactionItem under a header with the current month and year, or shows
 * the not-found label when that shared list is null. Tapping the header starts MonthListActivity
 * with request code 111. onActivityResult then takes the returned month name, maps it through
 * getMonthData to that month's list in TransactionActivity.allmonthList, and installs a new
 * adapter and header. All data comes from the activity's static fields, so they must be filled
 * before the view is created or a month is picked.
 */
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
public class AllTranactionFragment extends Fragment {
    /**
     * newInstance stores two strings under these keys and onCreate reads them back into mParam1
     * and mParam2; no other shown code reads those fields.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ListView AllTransactionList;
    TextView TVmonth_name,TV_NoTrans;

    private String mParam1,mParam2;

    /**
     * Replaced on each successful pick with the chosen month's list; it becomes null when the
     * month name matches no case in getMonthData.
     */
    ArrayList<TransactionItem> transactionItems=new ArrayList<>();

    public static AllTranactionFragment newInstance(String param1, String param2) {
        AllTranactionFragment fragment = new AllTranactionFragment();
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
        View view=inflater.inflate(R.layout.fragment_all_tranaction, container, false);

        AllTransactionList=view.findViewById(R.id.all_tarnsaction_list);
        TVmonth_name=view.findViewById(R.id.tv_month_name);
        TV_NoTrans=view.findViewById(R.id.tv_not_found);

        // The request code 111 used here must equal the one checked in onActivityResult, or the
        // picked month is never applied.
        TVmonth_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent=new Intent(getActivity(), MonthListActivity.class);
                startActivityForResult(intent,111);
            }
        });

        Calendar c = Calendar.getInstance();
        // The pattern gives the full month name and four-digit year in the device's default
        // locale, e.g. "March 2024".
        SimpleDateFormat df = new SimpleDateFormat("MMMM yyyy");
        String formattedDate = df.format(c.getTime());
        TVmonth_name.setText(formattedDate);


        // A non-null but empty list still hides the not-found label and shows an empty list.
        if(TransactionActivity.AllTransactionItem!=null)
        {
            AllTransactionAdapter allTransaction=new AllTransactionAdapter(TransactionActivity.AllTransactionItem,getActivity());
            AllTransactionList.setAdapter(allTransaction);
             TV_NoTrans.setVisibility(View.GONE);
        }
        else {
                        TV_NoTrans.setVisibility(View.VISIBLE);
        }

        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==111)
        {
            // Cancelling the month picker leaves the list and header as they were.
            if(resultCode==Activity.RESULT_OK)
            {
                // On RESULT_OK the picker must return an Intent carrying "selected_month"; that
                // exact name is what getMonthData matches.
                String selected_month=data.getStringExtra("selected_month");
                Toast.makeText(getActivity(),"111"+selected_month,Toast.LENGTH_SHORT).show();

                transactionItems=getMonthData(selected_month,TransactionActivity.allmonthList);

                // Null here means the name matched no month or that month's getter returned null;
                // the previous adapter and header then stay in place.
                if(transactionItems!=null)
                {
                    AllTransactionAdapter allTransactionAdapter=new AllTransactionAdapter(transactionItems,getActivity());
                    AllTransactionList.setAdapter(allTransactionAdapter);
                    // The header is the chosen month plus the current year, e.g. "March 2024".
                    TVmonth_name.setText(selected_month+" "+new SimpleDateFormat("yyyy").format(Calendar.getInstance().getTime()));
                    TV_NoTrans.setVisibility(View.GONE);
                }
                else
                {
                    TV_NoTrans.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Maps an English month name, matched exactly and case-sensitively, to that month's getter,
     * e.g. "March" returns allmonthList.getMarch(). Any other string leaves the result null. A
     * null name makes the string switch throw NullPointerException, as does a null allmonthList
     * when a case matches.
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
}
