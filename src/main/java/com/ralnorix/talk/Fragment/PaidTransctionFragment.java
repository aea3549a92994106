/*
 * Lists the signed-in user's paid transactions for one month. initViews shows the current month
 * and year and, when a non-blank user id is stored, requests the transactions with type "p". A
 * successful response is kept whole as allmonthList; the current month's list is then picked by
 * its English month name, and setData sorts it newest first and binds it. Tapping the month label
 * opens MonthListActivity, and its result picks another month from the stored allmonthList without
 * a new request. A non-cancelable loading dialog covers the request and is dismissed on the
 * failure paths and when the view is destroyed.
 */
package com.ralnorix.talk.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorix.talk.Activity.MonthListActivity;
import com.ralnorix.talk.Adapter.AllTransactionAdapter;
import com.ralnorix.talk.Model.MonthList;
import com.ralnorix.talk.Model.TransactionItem;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.TransactionlistResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.Utils.Utils;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PaidTransctionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PaidTransctionFragment extends Fragment {
    private String TAG = "TAG " + PaidTransctionFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ListView PaidTransactionList;
    TextView TVmonth_name, TV_NoTrans;
    private String mParam1;
    private String mParam2;
    private ProgressDialog mProgressDialog;
    /**
     * The whole response data is kept so that switching months needs no new request. It stays null
     * until a successful response, and getMonthData turns that null into a null list, which
     * setData shows as "Data not found".
     */
    private MonthList allmonthList;
    private View rootview;
    /**
     * The list currently shown. It is replaced, not appended to, on each month selection.
     */
    private ArrayList<TransactionItem> paidTransactionItems = new ArrayList<>();

    public PaidTransctionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PaidTransctionFragment.
     */
    public static PaidTransctionFragment newInstance(String param1, String param2) {
        PaidTransctionFragment fragment = new PaidTransctionFragment();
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
        rootview = inflater.inflate(R.layout.fragment_paid_transction, container, false);
        findViews(rootview);
        initViews();
        initListeners();
        return rootview;
    }

    private void findViews(View view) {
        PaidTransactionList = view.findViewById(R.id.all_tarnsaction_list);
        TVmonth_name = view.findViewById(R.id.tv_month_name);
        TV_NoTrans = view.findViewById(R.id.tv_not_found);
    }

    private void initViews() {
        Calendar cal = Calendar.getInstance();
        // The label uses the device's default locale, while month matching in getMonthData uses
        // English names.
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM yyyy");
        String month_name = month_date.format(cal.getTime());
        TVmonth_name.setText(month_name);
        // The request is made only when the stored uid is non-null and not all whitespace;
        // otherwise the list stays empty.
        if (Preferences.getUserData() != null && Preferences.getUserData().getUid() != null && !TextUtils.isEmpty(Preferences.getUserData().getUid().trim())) {
            getPaidTransactions(Preferences.getUserData().getUid());
        }
    }

    private void initListeners() {
        TVmonth_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 222 is matched in onActivityResult.
                startActivityForResult(new Intent(getActivity(), MonthListActivity.class), 222);
            }
        });
    }

    private void getPaidTransactions(String uid) {
        // Without network the method returns before the dialog appears, so nothing is loaded.
        if (!Utils.isNetworkAvailable(getActivity(), false, false)) {
            return;
        }
        try {
            showProgressDialog();
            new APIRequest("2").api_transactions_list(ConstantValue.api_transactions_list_Token, uid, "p", new ResponseCallback() {
                @Override
                public void ResponseSuccessCallBack(Object response) {
                    if (response instanceof TransactionlistResponse) {
                        hideDialog();
                        TransactionlistResponse transactionlistResponse = (TransactionlistResponse) response;

                        // The success field must read "true", in any case; any other value leaves
                        // the list as it was.
                        if (!PearlTextUtils.isBlank(transactionlistResponse.getSuccess()) && transactionlistResponse.getSuccess().equalsIgnoreCase("true")) {
                            Calendar cal = Calendar.getInstance();
                            // The month name is formatted in English, the names getMonthData
                            // matches, whatever the device's language.
                            SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.ENGLISH);
                            String month_name = month_date.format(cal.getTime());
                            allmonthList = transactionlistResponse.getData();
                            paidTransactionItems = getMonthData(month_name, allmonthList);
                            setData();
                        }
                    }
                }

                @Override
                public void ResponseFailCallBack(String msg) {
                    Log.e(TAG, "ResponseFailCallBack: " + msg);
                    hideDialog();
                }

                @Override
                public void onResponseFail(String msg) {
                    Log.e(TAG, "onResponseFail: " + msg);
                    hideDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideDialog();
        }
    }


    /**
     * A null or empty list empties the list and shows the "not found" text and a toast.
     */
    private void setData() {

        try {
            if (paidTransactionItems != null && paidTransactionItems.size() > 0) {
                // Newest payments first
                Collections.sort(paidTransactionItems, new Comparator<TransactionItem>() {
                    @Override
                    public int compare(TransactionItem lhs, TransactionItem rhs) {
                        // Comparing the right item to the left reverses the natural order of the
                        // paid dates, so the newest payment comes first.
                        return rhs.getPaid_date().compareTo(lhs.getPaid_date());
                    }
                });
                // A new adapter is built for each month shown.
                PaidTransactionList.setAdapter(new AllTransactionAdapter(paidTransactionItems, getActivity()));
                TV_NoTrans.setVisibility(View.GONE);
            } else {
                // Clearing the adapter removes the previous month's rows before the "not found"
                // text appears.
                PaidTransactionList.setAdapter(null);
                TV_NoTrans.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "Data not found", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps a full English month name to the matching getter on MonthList. A null monthList, or a
     * name that is not one of the twelve English names (e.g. "März"), returns null, which setData
     * treats as empty.
     */
    public ArrayList<TransactionItem> getMonthData(String month_name, MonthList monthList) {
        ArrayList<TransactionItem> monthData = null;
        if (monthList == null) {
            return null;
        }

        switch (month_name) {
            case "January":
                monthData = monthList.getJanuary();
                break;
            case "February":
                monthData = monthList.getFebruary();
                break;
            case "March":
                monthData = monthList.getMarch();
                break;
            case "April":
                monthData = monthList.getApril();
                break;
            case "May":
                monthData = monthList.getMay();
                break;
            case "June":
                monthData = monthList.getJune();
                break;
            case "July":
                monthData = monthList.getJuly();
                break;
            case "August":
                monthData = monthList.getAugust();
                break;
            case "September":
                monthData = monthList.getSeptember();
                break;
            case "October":
                monthData = monthList.getOctober();
                break;
            case "November":
                monthData = monthList.getNovember();
                break;
            case "December":
                monthData = monthList.getDecember();
                break;
        }

        return monthData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222) {
            // Only an OK result is handled; the picker's "selected_month" extra must be an English
            // month name for getMonthData to find data.
            if (resultCode == Activity.RESULT_OK) {
                String selected_month = data.getStringExtra("selected_month");
                // The label always gets the current year, whatever month was picked.
                String current_year = new SimpleDateFormat("yyyy").format(Calendar.getInstance().getTime());
                TVmonth_name.setText(selected_month + " " + current_year);
                Toast.makeText(getActivity(), "" + selected_month, Toast.LENGTH_SHORT).show();
                // The month is taken from the stored allmonthList, so it is null, and shows "Data
                // not found", until a request has succeeded.
                paidTransactionItems = getMonthData(selected_month, allmonthList);
                setData();
            }
        }
    }

    protected void showProgressDialog() {
        try {
            // The dialog is created once and reused. ProgressDialog.show already displays it, and
            // the isShowing check re-shows one that was dismissed earlier.
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(getActivity(), "", "Loading...", false, false);
            }

            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void hideDialog() {
        try {
            // Dismisses only a dialog that is showing; any exception from dismissing is printed
            // and ignored.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading dialog cannot be cancelled, so it goes with the view.
        hideDialog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG, "setUserVisibleHint: " + isVisibleToUser);
    }
}
