/*
 * Shows a two-tab pager of Paid and Withdraw transactions and keeps the transaction data in public
 * static lists shared by every instance of the activity. onCreate builds the tabs, links tab taps
 * and page swipes in both directions, and wires the back button. CallTransactionlist fetches
 * transactions grouped by calendar month and uses getMonthData to pick the current month's list.
 * setdata then splits that list by type into the Paid, Withdraw and Buy lists, and the adapter is
 * set on the pager again. On each successful fetch the static lists are replaced with new objects
 * rather than cleared.
 */
package com.ralnorix.talk.Activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralnorix.talk.Adapter.TransactionAdapter;
import com.ralnorix.talk.Model.MonthList;
import com.ralnorix.talk.Model.TransactionItem;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.TransactionlistResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class TransactionActivity extends AppCompatActivity implements View.OnClickListener {
    TransactionAdapter adapter;
    /**
     * Current month's transactions from the last successful fetch; it is null when the response
     * holds no list for this month.
     */
    public static ArrayList<TransactionItem> AllTransactionItem = new ArrayList<>();
    /**
     * Whole month-grouped response from the last successful fetch, kept alongside the single month
     * copied into AllTransactionItem.
     */
    public static MonthList allmonthList;
    public static ArrayList<TransactionItem> PaidTransactionItem = new ArrayList<>();
    public static ArrayList<TransactionItem> WithdrawlsTransactionItem = new ArrayList<>();
    /**
     * Filled by setdata like the Paid and Withdraw lists, although the pager has only two tabs.
     */
    public static ArrayList<TransactionItem> BuyTransactionItem = new ArrayList<>();
    ViewPager viewPager;
    ImageView IV_Back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.trans_gray));
        }
        setContentView(R.layout.activity_transaction);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.pager);
        IV_Back = findViewById(R.id.back);
        // The adapter is sized from getTabCount, so the number of addTab calls here sets how many
        // pages the pager holds.
        tabLayout.addTab(tabLayout.newTab().setText("Paid"));
        tabLayout.addTab(tabLayout.newTab().setText("Withdraw"));

        adapter = new TransactionAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swipes move the tab indicator, and the tab listener below moves the pager when a tab is
        // tapped, so the two stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        IV_Back.setOnClickListener(this);
    }

    //webservice function for getting the current month's transaction list
    public void CallTransactionlist(String Uid) {
        APIRequest apiRequest = new APIRequest("2");
        // The result arrives on the callback; both failure callbacks are empty, so a failed
        // request leaves the lists and pages as they were.
        apiRequest.api_transactions_list(ConstantValue.api_transactions_list_Token, Uid, "p", new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object caller) {
                if (caller instanceof TransactionlistResponse) {
                    TransactionlistResponse mresponsemodel = (TransactionlistResponse) caller;
                    // Only a success field equal to "true", ignoring case, counts; any other
                    // value, including a blank one, skips the whole update.
                    if (!PearlTextUtils.isBlank(mresponsemodel.getSuccess()) && mresponsemodel.getSuccess().equalsIgnoreCase("true")) {
                        Calendar calendar = Calendar.getInstance();
                        // The month name is formatted in English whatever the device locale, so it
                        // matches the case labels in getMonthData; a date in March gives "March".
                        SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.ENGLISH);
                        String month_name = month_date.format(calendar.getTime());

                        AllTransactionItem = new ArrayList<>();
                        allmonthList = new MonthList();
                        allmonthList = mresponsemodel.getData();
                        // getMonthData returns null when the response has no entry for this month;
                        // that leads to the toast, and the three typed lists from the previous
                        // fetch stay in place.
                        AllTransactionItem = getMonthData(month_name, mresponsemodel.getData());

                        if (AllTransactionItem != null) {
                            setdata();
                        } else {
                            Toast.makeText(TransactionActivity.this, "Data not found", Toast.LENGTH_SHORT).show();
                        }
                        //set the pager
                        viewPager.setAdapter(adapter);

                    }
                }
            }

            @Override
            public void onResponseFail(String errormsg) {

            }

            @Override
            public void ResponseFailCallBack(String response) {

            }
        });
    }


    /**
     * Maps an English month name to the matching getter on monthList, which must not be null; a
     * name outside the twelve labels leaves tmpArray null, and null is returned.
     */
    public ArrayList<TransactionItem> getMonthData(String month, MonthList monthList) {
        ArrayList<TransactionItem> tmpArray = null;
        switch (month) {
            case "January":
                tmpArray = monthList.getJanuary();
                break;
            case "February":
                tmpArray = monthList.getFebruary();
                break;
            case "March":
                tmpArray = monthList.getMarch();
                break;
            case "April":
                tmpArray = monthList.getApril();
                break;
            case "May":
                tmpArray = monthList.getMay();
                break;
            case "June":
                tmpArray = monthList.getJune();
                break;
            case "July":
                tmpArray = monthList.getJuly();
                break;
            case "August":
                tmpArray = monthList.getAugust();
                break;
            case "September":
                tmpArray = monthList.getSeptember();
                break;
            case "October":
                tmpArray = monthList.getOctober();
                break;
            case "November":
                tmpArray = monthList.getNovember();
                break;
            case "December":
                tmpArray = monthList.getDecember();
                break;
        }
        return tmpArray;
    }


    /**
     * Rebuilds the three typed lists from AllTransactionItem, which must not be null, and keeps
     * item order; a type other than Paid, Withdraw or Buy (matched case-sensitively) goes into no
     * list, so types Paid, Buy, Paid give two Paid items and one Buy item.
     */
    public void setdata() {
        PaidTransactionItem = new ArrayList<TransactionItem>();
        WithdrawlsTransactionItem = new ArrayList<TransactionItem>();
        BuyTransactionItem = new ArrayList<TransactionItem>();
        for (int i = 0; i < AllTransactionItem.size(); i++) {
            switch (AllTransactionItem.get(i).getTransaction_type()) {
                case "Paid":
                    PaidTransactionItem.add(AllTransactionItem.get(i));
                    break;
                case "Withdraw":
                    WithdrawlsTransactionItem.add(AllTransactionItem.get(i));
                    break;
                case "Buy":
                    BuyTransactionItem.add(AllTransactionItem.get(i));
                    break;


            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
