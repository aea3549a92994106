/*
 * Runs a VIP membership screen where a subscribe button reveals a hidden payment panel and a pay
 * button opens WebPaymentsActivity for a result. When that screen returns under request code 123,
 * the panel is hidden again. Result code 10 starts a user-details API call wrapped in a progress
 * dialog, and code 9 shows a cancel toast. payMentType is only ever set to 4, so the pay button
 * always launches with the PAYKUN payment type. Back first closes an open panel before leaving the
 * screen.
 */
package com.ralnorix.talk.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

public class VipMembershipActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "TAG " + VipMembershipActivity.class.getSimpleName();
    ImageView IV_Back;
    TextView tv_sub_btn;
    LinearLayout LL_pay_lay;
    RelativeLayout layou_pay_now_btn, RL_PaKun_Pay;
    ImageView pk_select;
    /**
     * Only the value 4 is ever assigned, and the pay case in onClick acts only on 4; any other
     * value would make the pay button do nothing.
     */
    private int payMentType = 4;
    private VipMembershipActivity activity;
    ProgressDialog mProgressDialog;
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 991;
    private String PackageID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans_gray));
        setContentView(R.layout.activity_vip_membership);
        activity = VipMembershipActivity.this;

        IV_Back = findViewById(R.id.back);
        tv_sub_btn = findViewById(R.id.tv_sub_btn);
        LL_pay_lay = findViewById(R.id.LL_pay_lay);
        layou_pay_now_btn = findViewById(R.id.rl_pay_btn);
        RL_PaKun_Pay = findViewById(R.id.RL_PaKun_Pay);
        pk_select = findViewById(R.id.pk_select);

        payMentType = 4;
        // The panel starts hidden and is shown only by tv_sub_btn; tapping the panel itself or
        // pressing back hides it again.
        LL_pay_lay.setVisibility(View.GONE);
        IV_Back.setOnClickListener(this);
        tv_sub_btn.setOnClickListener(this);
        LL_pay_lay.setOnClickListener(this);
        layou_pay_now_btn.setOnClickListener(this);
        RL_PaKun_Pay.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_sub_btn:
                LL_pay_lay.setVisibility(View.VISIBLE);
                break;
            case R.id.LL_pay_lay:
                LL_pay_lay.setVisibility(View.GONE);
                break;
            case R.id.RL_PaKun_Pay:
                payMentType = 4;
                break;
            case R.id.rl_pay_btn:

                // The user id comes from the stored user data and is passed to the payment screen
                // as the "uid" extra.
                String uid = Preferences.getUserData().getUid();
                Log.e(TAG, "onClick: rl_pay_btn:: Uid >> " + uid);
                Log.e(TAG, "onClick: rl_pay_btn:: packageId >> " + PackageID);

                // Request code 123 must match the check in onActivityResult, or the returned
                // result is ignored.
                if (payMentType == 4) {
                    startActivityForResult(new Intent(activity, WebPaymentsActivity.class).putExtra("PAYMENT_TYPE", "PAYKUN")
                            .putExtra("uid", uid)
                            .putExtra("packageId", "24"), 123);
                }
                break;

        }
    }

    /**
     * Any exception from building or showing the toast is caught and printed, so a failed toast
     * never crashes the screen.
     */
    public void showToastMsg(String msg) {
        try {
            Toast.makeText(VipMembershipActivity.this, msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // The panel is hidden for every result under code 123, whatever the outcome; any result
        // code other than 10 or 9 has no further effect.
        if (requestCode == 123) {
            LL_pay_lay.setVisibility(View.GONE);
            if (responseCode == 10) {

                // A result of 10 is taken as a finished payment, so the user's details are fetched
                // again from the server.
                callUserDetails();
            } else if (responseCode == 9) {
                showToastMsg("cancel");
            }
        }
    }

    public void callUserDetails() {
        showProgressDialog();
        APIRequest apiRequest = new APIRequest("2");
        String uid = Preferences.getUserData().getUid();
        apiRequest.api_user_details(ConstantValue.UserDetils_Token, uid, responseCallbackUserDetails);
    }

    /**
     * Every path dismisses the progress dialog first, so it never stays up after a reply; an error
     * message is toasted only when the success field is blank.
     */
    ResponseCallback responseCallbackUserDetails = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object object) {
            try {
                hideDialog();
                if (object instanceof UserData) {

                    UserData userDetails = (UserData) object;
                    if (!PearlTextUtils.isBlank(userDetails.getSuccess())) {
                        if (!PearlTextUtils.isBlank(userDetails.getWallet())) {
                            userDetails.getWallet();
                        }
                    } else if (!PearlTextUtils.isBlank(userDetails.getError())) {
                        showToastMsg(userDetails.getError());
                    }
                }
            } catch (Exception e) {
                // Exceptions while reading the reply are caught and printed, and no message is
                // shown to the user.
                e.printStackTrace();
            }
        }

        @Override
        public void ResponseFailCallBack(String errorMsg) {
            hideDialog();
            showToastMsg(errorMsg);
        }

        @Override
        public void onResponseFail(String failMsg) {
            hideDialog();
            showToastMsg(failMsg);
        }
    };

    /**
     * The dialog is created once and reused; the last false makes it non-cancelable, so only
     * hideDialog closes it.
     */
    protected void showProgressDialog() {
        try {

            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(activity, "", "Loading...", false, false);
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
            // Does nothing when no dialog was ever created or it is already hidden.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // While the panel is visible, back only hides it; a second press leaves the screen.
        if(LL_pay_lay.getVisibility() == View.VISIBLE){
            LL_pay_lay.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }
}
