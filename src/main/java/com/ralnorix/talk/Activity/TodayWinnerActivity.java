/*
 * Shows today's winner: on creation it wires a RecyclerView to TodayWinnerAdapter over an empty
 * list and, when the network is available, calls the winner API behind a progress dialog. The
 * callback reads a JsonObject; a "success" message turns its uname and email into a one-item list,
 * while other messages, errors and failures are toasted. refreshAdapter switches between the list
 * and the "not found" label based on arrayList and passes items to the adapter. The back icon acts
 * like the Back key.
 */
package com.ralnorix.talk.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorix.talk.Adapter.TodayWinnerAdapter;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.FakeWinnerResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.NetworkManager;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class TodayWinnerActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "TAG " + TodayWinnerActivity.class.getSimpleName();
    private TodayWinnerActivity activity;

    //Layout View
    private ImageView iv_back;
    private RecyclerView rv_winner_list;
    private TextView tv_not_found;

    //Other
    private ArrayList<FakeWinnerResponse> arrayList = new ArrayList<>();
    private TodayWinnerAdapter adapter;
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_winner);

        activity = this;

        findViews();
        initViews();

        setListeners();
    }

    /***
     * FindId for layout
     */
    private void findViews() {
        iv_back = findViewById(R.id.iv_back);
        rv_winner_list = findViewById(R.id.rv_winner_list);
        tv_not_found = findViewById(R.id.tv_not_found);
    }

    /***
     * initialize for view
     */
    private void initViews() {
        // Reversed at once by refreshAdapter below while the list is still empty.
        tv_not_found.setVisibility(View.GONE);
        rv_winner_list.setVisibility(View.VISIBLE);

        rv_winner_list.setLayoutManager(new LinearLayoutManager(activity));
        // Item clicks are received but do nothing.
        adapter = new TodayWinnerAdapter(activity, arrayList, new TodayWinnerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, FakeWinnerResponse response) {

            }
        });

        rv_winner_list.setAdapter(adapter);

        refreshAdapter();

        //Load today's winner
        if (NetworkManager.isNetworkAvailable(activity)) {
            callFakeWinnerApi();
        } else {
            Toast.makeText(activity, "No Internet Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * set click listener for view
     */
    private void setListeners() {
        iv_back.setOnClickListener(this);
    }

    /***
     * Call For Fake Winner api for today
     */
    private void callFakeWinnerApi() {
        showProgressDialog();

        new APIRequest("2").api_fake_winner(ConstantValue.WINNER_TOKEN, new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object mData) {
                // Hidden first, so every result closes the dialog whichever branch follows.
                hideDialog();

                // A result that is not a JsonObject leaves the list and visibility unchanged.
                if (mData instanceof JsonObject) {
                    JsonObject obj = (JsonObject) mData;

                    if (obj.has("message")) {
                        // "success" is compared ignoring case; any other message is shown as a
                        // toast and the previous list is kept.
                        if (obj.get("message").getAsString().equalsIgnoreCase("success")) {
                            FakeWinnerResponse model = new FakeWinnerResponse();
                            // Only uname and email are copied into the model.
                            model.setUname(obj.get("uname").getAsString());
                            model.setEmail(obj.get("email").getAsString());

                            // A fresh one-item list replaces the old one, so repeated calls never
                            // accumulate entries.
                            arrayList = new ArrayList<>();
                            arrayList.add(model);
                        } else {
                            Toast.makeText(activity, obj.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (obj.has("error")) {
                        Toast.makeText(activity, obj.get("error").getAsString(), Toast.LENGTH_SHORT).show();
                    }

                    refreshAdapter();
                }
            }

            @Override
            public void ResponseFailCallBack(String message) {
                hideDialog();

                Log.e(TAG, "ResponseFailCallBack: message >> " + message);
                Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
                // Failures still refresh so the view matches the list currently held, normally the
                // empty one.
                refreshAdapter();
            }

            @Override
            public void onResponseFail(String msg) {
                hideDialog();

                Log.e(TAG, "onResponseFail: msg >> " + msg);
                Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
                refreshAdapter();
            }
        });
    }

    /***
     * Refresh adapter for list.
     */
    private void refreshAdapter() {
        // Visibility follows the list: one or more items shows the list and passes them to the
        // adapter, an empty list shows the label instead.
        if (arrayList != null && arrayList.size() > 0) {
            tv_not_found.setVisibility(View.GONE);
            rv_winner_list.setVisibility(View.VISIBLE);

            adapter.refreshArraylist(arrayList);
        } else {
            tv_not_found.setVisibility(View.VISIBLE);
            rv_winner_list.setVisibility(View.GONE);
        }
    }

    /***
     * Show Progress Dialog
     */
    protected void showProgressDialog() {
        try {
            if (mProgressDialog == null) {
                // Created once and reused; the last false makes it non-cancelable, so only
                // hideDialog closes it, and any exception is printed.
                mProgressDialog = ProgressDialog.show(activity, "", "Loading...", false, false);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Hide Progress Dialog
     */
    protected void hideDialog() {
        try {
            // Null-safe, so calling it before any dialog exists or more than once has no effect.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only iv_back is registered with this listener, so there is one case; onBackPressed
        // closes the screen as the Back key does.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
