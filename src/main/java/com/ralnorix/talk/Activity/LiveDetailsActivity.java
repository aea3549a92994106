/*
 * Shows a user's live-stream history between two dates and the total time spent. On creation it
 * fills both date labels from one shared Calendar, then requests history for that range. The
 * search button repeats the request with whatever the labels hold. Both date-picker listeners
 * write the chosen date into that same Calendar and format it into their own label, so each picker
 * opens on the last date picked in either one. Results come back through Live_DetailsCallback,
 * which hides the progress dialog, parses the JSON body and replaces the list adapter.
 */
package com.ralnorix.talk.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorix.talk.Adapter.LIveDetailsAdapter;
import com.ralnorix.talk.Model.LiveDetailsData;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "TAG " + LiveDetailsActivity.class.getSimpleName();
    private ImageView IV_Back, Iv_from_date_cal, Iv_to_date_cal;
    private ListView LV_live_history;
    private TextView tv_from_date, tv_to_date, search_btn, total_spent_time;
    private LiveDetailsActivity activity;
    /**
     * Replaced by a new list on each successful response rather than cleared in place.
     */
    private List<LiveDetailsData> liveDetailsData = new ArrayList<LiveDetailsData>();
    ProgressDialog mProgressDialog;
    /**
     * Shared by both pickers and by updateLabel; it holds the last date set, or the state left by
     * initViews, not necessarily the value of either label.
     */
    Calendar myCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener fromdateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Only the date fields change; the time of day left by earlier setTimeInMillis calls
            // stays, and updateLabel ignores it since it formats only yyyy-MM-dd.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(tv_from_date);
        }

    };

    DatePickerDialog.OnDateSetListener todateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(tv_to_date);
        }

    };
    /**
     * All three callbacks hide the progress dialog first, so each outcome of the request clears
     * it.
     */
    ResponseCallback Live_DetailsCallback = new ResponseCallback() {


        @Override
        public void ResponseSuccessCallBack(Object data) {
            try {

                hideDialog();

                // Any other data type is ignored apart from hiding the dialog.
                if (data instanceof ResponseBody) {
                    ResponseBody responseBody = (ResponseBody) data;
                    JSONObject jsonObject;

                    try {

                        // string() consumes the body. A read failure lands in the inner
                        // IOException catch, while a malformed body throws JSONException to the
                        // outer catch; both leave the list unchanged.
                        jsonObject = new JSONObject(responseBody.string());
                        // A top-level error key takes precedence: its message is shown and the
                        // list and total are left as they were.
                        if (jsonObject.has("error")) {
                            String error = jsonObject.getString("error");
                            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();

                        } else {

                            liveDetailsData = new ArrayList<>();
                            // Every key except total_spen_time holds one stream entry
                            Iterator<String> iter = jsonObject.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                // The compare ignores case, so "TOTAL_SPEN_TIME" would also go to
                                // the total branch.
                                if (!(key.equalsIgnoreCase("total_spen_time"))) {
                                    try {
                                        // An entry missing any of the four fields throws
                                        // JSONException here; only that entry is skipped and the
                                        // loop goes on with the next key.
                                        JSONObject jobj = (JSONObject) jsonObject.get(key);
                                        if (jobj != null) {
                                            String stream_date = jobj.getString("stream_date");
                                            String stream_start = jobj.getString("stream_start");
                                            String stream_end = jobj.getString("stream_end");
                                            String time_spent = jobj.getString("time_spent");

                                            LiveDetailsData liveDetails = new LiveDetailsData(stream_date, stream_start, stream_end, time_spent);

                                            liveDetailsData.add(liveDetails);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // If a response lacks this key, the total label keeps the text
                                    // from the previous search.
                                    String spend_time = jsonObject.getString("total_spen_time");
                                    total_spent_time.setText("Total Spending Time = " + spend_time);
                                }
                            }
                            // Set even when empty, so no entries of an earlier search stay shown.
                            LV_live_history.setAdapter(new LIveDetailsAdapter(liveDetailsData));
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void ResponseFailCallBack(String error) {
            // Both failure paths behave the same; "" + error turns a null message into the text
            // "null" instead of passing null to the toast.
            hideDialog();
            Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponseFail(String error) {
            hideDialog();
            Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans_gray));
        setContentView(R.layout.activity_live_details);
        this.activity = this;

        findViews();
        initViews();
        setListeners();
    }

    private void findViews() {

        IV_Back = findViewById(R.id.back);
        LV_live_history = findViewById(R.id.lv_live_history);
        Iv_from_date_cal = findViewById(R.id.iv_from_cal);
        Iv_to_date_cal = findViewById(R.id.iv_to_cal);
        tv_from_date = findViewById(R.id.tv_form_date);
        tv_to_date = findViewById(R.id.tv_to_date);
        search_btn = findViewById(R.id.search_btn);
        total_spent_time = findViewById(R.id.total_spent_time);
    }

    private void initViews() {
        // Worked: 800000000 ms is about 9 days 6 hours, so the from label shows the date roughly
        // nine days back. Adding the same amount returns the Calendar to now, so the to label
        // shows today and both pickers later open there.
        long day = 800000000;
        myCalendar.setTimeInMillis(myCalendar.getTimeInMillis() - day);
        updateLabel(tv_from_date);
        day = 800000000;
        myCalendar.setTimeInMillis(myCalendar.getTimeInMillis() + day);
        updateLabel(tv_to_date);
        // Preferences.getUserData() must already hold a user when this screen opens; the uid is
        // read fresh on each request.
        Call_Response_Live_Details(tv_from_date.getText().toString(), tv_to_date.getText().toString(), Preferences.getUserData().getUid());

    }

    private void setListeners() {
        IV_Back.setOnClickListener(this);
        Iv_from_date_cal.setOnClickListener(this);
        Iv_to_date_cal.setOnClickListener(this);
        tv_from_date.setOnClickListener(this);
        tv_to_date.setOnClickListener(this);
        search_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Back and search are matched by id; the date icons and labels match no case and are
        // routed by the reference checks below.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_btn:
                // The labels are sent as displayed, in yyyy-MM-dd form.
                String to_date = tv_to_date.getText().toString();
                Call_Response_Live_Details(tv_from_date.getText().toString(),
                        to_date,
                        Preferences.getUserData().getUid());
                break;


        }

        if (v == Iv_from_date_cal || v == tv_from_date) {
            // The picker opens on myCalendar, not on the date in the clicked label, so after
            // choosing a to date the from picker starts on that same date.
            new DatePickerDialog(LiveDetailsActivity.this, fromdateSetListener, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();

        } else if (v == Iv_to_date_cal || v == tv_to_date) {

            new DatePickerDialog(LiveDetailsActivity.this, todateSetListener, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();

        }
    }

    private void updateLabel(TextView textView) {

        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps the digits and format fixed regardless of the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        textView.setText(sdf.format(myCalendar.getTime()));
    }


    public void Call_Response_Live_Details(String str_fromDate, String str_todate, String str_uid) {


        showProgressDialog();
        // Each call builds a new APIRequest. Overlapping searches share one dialog and one
        // callback, so the first response to arrive hides the dialog.
        APIRequest retrofitAPIManager = new APIRequest("2");
        retrofitAPIManager.api_user_live_details(ConstantValue.api_user_live_details_Token, str_uid, str_fromDate, str_todate, Live_DetailsCallback);

    }

    protected void showProgressDialog() {
        try {
            // Created once by the non-cancelable show(); later calls reuse the same instance and
            // only re-show it.
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(this, "", "Loading...", false, false);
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
            // The instance is kept for reuse; any exception from dismiss is only logged.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
