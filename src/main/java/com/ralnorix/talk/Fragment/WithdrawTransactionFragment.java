/*
 * Shows the signed-in user's withdrawal transactions for one month in a list, with a tappable
 * month label above it. When the view is created it labels the current month and, if a non-blank
 * user id is stored, requests the user's transactions once. The month-grouped result is kept in
 * allmonthList, and the current month's rows are picked from it, sorted by request_dt and bound to
 * an adapter; when there are none, an empty-state text and a toast appear instead. Tapping the
 * label opens a month picker, whose reply reselects rows from the stored allmonthList without a
 * new request.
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
import com.ralnorix.talk.Adapter.WithdrawTransactionAdapter;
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
 * Use the {@link WithdrawTransactionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WithdrawTransactionFragment extends Fragment {

    private String TAG="TAG "+WithdrawTransactionFragment.class.getSimpleName();
    ListView withdrawlist;
    TextView TVmonth_name,TV_NoTrans;
    /**
     * Created on the first load and reused after that; it is not cancelable, so only hideDialog
     * removes it.
     */
    private ProgressDialog mProgressDialog;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Rows currently shown. getMonthData replaces this list as a whole and setData then sorts it
     * in place.
     */
    private ArrayList<TransactionItem> withdrawTransactionItems=new ArrayList<>();
    private String mParam1;
    private String mParam2;
    /**
     * Starts as an empty MonthList, so a month picked before the response arrives gives an empty
     * list rather than a null dereference. A successful response replaces it.
     */
    private MonthList allmonthList=new MonthList();
    private View rootview;


    public WithdrawTransactionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WithdrawTransactionFragment.
     */
    public static WithdrawTransactionFragment newInstance(String param1, String param2) {
        // The values go into the arguments bundle, which the framework keeps when it recreates the
        // fragment; onCreate reads them back from there.
        WithdrawTransactionFragment fragment = new WithdrawTransactionFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview=inflater.inflate(R.layout.fragment_withdraw_transaction, container, false);
        // The order matters: initViews and initListeners use the views that findViews looks up,
        // and initViews may start the request whose callback later writes into them.
        findViews(rootview);
        initViews();
        initListeners();
        return  rootview;
    }

    private void findViews(View view) {

        withdrawlist=view.findViewById(R.id.withdraw_tarnsaction_list);
        TVmonth_name=view.findViewById(R.id.tv_month_name);
        TV_NoTrans=view.findViewById(R.id.tv_not_found);
    }

    private void initViews() {
        Calendar cal = Calendar.getInstance();
        // Month name and year in the device's default locale, used only for the label; the lookup
        // in the response handler uses a separate English format.
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy");
        String month_name = format.format(cal.getTime());
        TVmonth_name.setText(month_name);

        // Skips the request when there is no stored user, no uid, or a uid that is blank after
        // trimming; setData is then never called, so the list stays unset.
        if (Preferences.getUserData()!=null && Preferences.getUserData().getUid()!=null && !TextUtils.isEmpty(Preferences.getUserData().getUid().trim())) {
            getWithdrawTransactions(Preferences.getUserData().getUid());
        }
    }

    private void initListeners() {
        TVmonth_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),MonthListActivity.class);
                // onActivityResult matches request code 333 to recognise the month picker's reply.
                startActivityForResult(i,333);
            }
        });

    }

    private void getWithdrawTransactions(String uid) {
        // With no network the method returns before showing the dialog, so nothing is loaded.
        if (!Utils.isNetworkAvailable(getActivity(), false, false)) {
            return;
        }

        try {
            showProgressDialog();
            // The uid is sent with a fixed token and the fixed type string "w". The reply arrives
            // later through the callback, so the dialog shown above stays up until one of the
            // callback methods hides it.
            new APIRequest("2").api_transactions_list(ConstantValue.api_transactions_list_Token, uid, "w", new ResponseCallback() {
                @Override
                public void ResponseSuccessCallBack(Object result) {
                    if (result instanceof TransactionlistResponse) {
                        hideDialog();

                        TransactionlistResponse resp = (TransactionlistResponse) result;
                        if (!PearlTextUtils.isBlank(resp.getSuccess())) {
                            // Only a success value equal to "true", ignoring case, updates the
                            // rows; any other value or a blank one leaves the previous rows
                            // showing.
                            if (resp.getSuccess().equalsIgnoreCase("true")) {

                                Calendar cal = Calendar.getInstance();
                                // Locale.ENGLISH keeps the month name in the same form as the case
                                // labels in getMonthData, whatever the device language. A
                                // localized name would fall to the default branch and show no
                                // rows.
                                SimpleDateFormat format = new SimpleDateFormat("MMMM", Locale.ENGLISH);
                                String month_name = format.format(cal.getTime());
                                // The full month-grouped data is kept so that a later month pick
                                // can be served without another request.
                                allmonthList=resp.getData();
                                withdrawTransactionItems=getMonthData(month_name,allmonthList);
                                setData();
                            }
                        }
                    }
                }

                @Override
                public void ResponseFailCallBack(String error) {
                    Log.e(TAG, "ResponseFailCallBack: "+error );
                    hideDialog();
                }

                @Override
                public void onResponseFail(String error) {
                    Log.e(TAG, "onResponseFail: "+error );
                    hideDialog();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Hides the dialog when starting the request throws, since no callback would run to
            // hide it.
            hideDialog();

        }
    }

    private void setData() {
        try {
            // A null list and an empty list both take the empty-state branch.
            if(withdrawTransactionItems!=null && withdrawTransactionItems.size()>0) {
                // newest request first
                Collections.sort(withdrawTransactionItems, new Comparator<TransactionItem>() {
                    @Override
                    public int compare(TransactionItem left, TransactionItem right) {
                        // Compares the request_dt strings with the arguments reversed, so the
                        // order is lexicographic and descending. This equals newest-first only
                        // when the date text sorts like time, for example a year-first format. A
                        // null request_dt throws inside the sort, and the catch below then leaves
                        // the list unbound.
                        return right.getRequest_dt().compareTo(left.getRequest_dt());
                    }
                });

                WithdrawTransactionAdapter adapter=new WithdrawTransactionAdapter(withdrawTransactionItems,getActivity());
                withdrawlist.setAdapter(adapter);
                TV_NoTrans.setVisibility(View.GONE);
            }else{
                // Clearing the adapter removes rows left from an earlier month when the newly
                // chosen month has none.
                withdrawlist.setAdapter(null);
                TV_NoTrans.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "Data not found", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps an English full month name, matched case-sensitively, to that month's list in
     * MonthList. It returns the stored list itself, so setData's sort also reorders it inside
     * allmonthList. Any other text, such as "march", gets a new empty list, and a null month
     * throws from the switch.
     */
    public ArrayList<TransactionItem> getMonthData(String month, MonthList list){

        switch (month){
            case "January":
                return list.getJanuary();

            case "February":
                return list.getFebruary();

            case "March":
                return list.getMarch();

            case "April":
                return list.getApril();

            case "May":
                return list.getMay();

            case "June":
                return list.getJune();

            case "July":
                return list.getJuly();

            case "August":
                return list.getAugust();

            case "September":
                return list.getSeptember();

            case "October":
                return list.getOctober();

            case "November":
                return list.getNovember();

            case "December":
                return list.getDecember();

                default:
                    return new ArrayList<>();


        }


    }

    protected void showProgressDialog() {
        try {
            // ProgressDialog.show both creates and displays the dialog on the first call. Later
            // calls reuse that instance and show it again only if hideDialog dismissed it in
            // between.
            if (mProgressDialog == null) {
                mProgressDialog=ProgressDialog.show(getActivity(),"","Loading...",false,false);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void hideDialog() {
        try {
            // Does nothing when no dialog was created or it is already hidden, so every callback
            // and onDestroyView can call it.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the picker request started in initListeners, and only when it returned
        // RESULT_OK; a cancelled pick keeps the current month.
        if(requestCode==333){
            if(resultCode== Activity.RESULT_OK){
                // selected_month must be an English full month name for getMonthData to find rows.
                // The label pairs it with the current year.
                String month=data.getStringExtra("selected_month");
                String year = new SimpleDateFormat("yyyy").format(Calendar.getInstance().getTime());
                TVmonth_name.setText(month+" "+year);
                Toast.makeText(getActivity(), ""+month, Toast.LENGTH_SHORT).show();
                withdrawTransactionItems=getMonthData(month,allmonthList);
                setData();
            }
        }
    }

}
