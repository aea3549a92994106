/*
 * Sends the check-in request as soon as the screen is created, using the stored uid. A success
 * that carries the monthly status list becomes the grid's adapter, and any other outcome only
 * shows a toast. Nothing retries; reopening the screen sends the request again.
 */
package com.ralnorix.talk.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.ralnorix.talk.Adapter.CheckInAdapter;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.CheckInResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

/**
 * The daily check-in: opening the screen checks the user in for today, and the server's reply,
 * this month's days with their status, fills the grid.
 */
public class CheckInActivity extends AppCompatActivity {

    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        gridView = findViewById(R.id.grid_checkin);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String uid = Preferences.getUserData().getUid();
        // Runs on every onCreate, so a recreated activity, for example after rotation, sends the
        // request again.
        new APIRequest("2").api_daily_checkin(ConstantValue.ADD_REWARD_TOKEN, uid, new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object data) {
                CheckInResponse response = (CheckInResponse) data;
                // Needs both a non-blank success and a non-null list; a success without a list
                // falls into the toast branch with the server's error text.
                if (!PearlTextUtils.isBlank(response.getSuccess()) && response.getMonthly_reward_status() != null) {
                    gridView.setAdapter(new CheckInAdapter(response.getMonthly_reward_status(), CheckInActivity.this));
                } else {
                    showToast(response.getError());
                }
            }

            @Override
            public void ResponseFailCallBack(String message) {
                showToast(message);
            }

            @Override
            public void onResponseFail(String message) {
                showToast(message);
            }
        });
    }

    /**
     * Prefixing "" shows the text "null" rather than failing when the message is null.
     */
    private void showToast(String msg) {
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }
}
