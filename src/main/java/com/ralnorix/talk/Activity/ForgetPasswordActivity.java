/*
 * Resets an account password by phone number: the user first asks for an OTP to be sent to the
 * number, then submits the number, the OTP and a new password. The country code starts from the
 * device locale and can be replaced by a pick made in CountryCodeActivity. Each request shows a
 * shared progress dialog; its callbacks hide the dialog and toast the server's message, and a
 * successful reset finishes the activity.
 */
package com.ralnorix.talk.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.BaseDataResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Utils;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView Back_btn;
    TextView tv_country_name, tv_country_code, tv_sign_btn, tv_forget_password_btn;
    EditText et_phone_number, et_verification_code, et_password;
    /**
     * code holds the dial code without a leading "+" when it comes from the locale, and with a
     * leading "+" after a pick from CountryCodeActivity.
     */
    String code = "", countryname = "";
    Button send_btn, doen_btn;
    static final int REQ_CODE = 2;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans_gray));
        setContentView(R.layout.activity_forget_password);
        Back_btn = findViewById(R.id.back);
        tv_country_name = findViewById(R.id.tv_country_name);
        tv_country_code = findViewById(R.id.tv_country_code);
        et_phone_number = findViewById(R.id.ET_ph_number);
        et_verification_code = findViewById(R.id.et_verification_code);
        et_password = findViewById(R.id.et_password);
        send_btn = findViewById(R.id.send_btn);
        doen_btn = findViewById(R.id.Done_button);


        Back_btn.setOnClickListener(this);
        tv_country_name.setOnClickListener(this);
        tv_country_code.setOnClickListener(this);
        send_btn.setOnClickListener(this);
        doen_btn.setOnClickListener(this);


        // Failure to resolve the locale's code is only logged, leaving code empty, which the send
        // and done checks then reject.
        try {
            code = ConstantValue.GetCountryZipCode(ForgetPasswordActivity.this);
            countryname = getResources().getConfiguration().locale.getDisplayCountry();
            tv_country_name.setText(countryname);
            tv_country_code.setText("+" + code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.Done_button:
                // Only emptiness is checked here, unlike the OTP path, and nothing requires an OTP
                // to have been requested first.
                String phone_number = et_phone_number.getText().toString();
                String verification_code = et_verification_code.getText().toString();
                String password = et_password.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(ForgetPasswordActivity.this, "Please Select Your Country Code", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phone_number)) {
                    Toast.makeText(ForgetPasswordActivity.this, "Please Enter Your phone", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(verification_code)) {
                    Toast.makeText(ForgetPasswordActivity.this, "Please Enter Your OTP", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(ForgetPasswordActivity.this, "Please Enter Your Password", Toast.LENGTH_SHORT).show();
                } else {
                    // The network check runs only after every field passes, so the network alert
                    // is shown only for otherwise complete input.
                    if (Utils.isNetworkAvailable(this, false, false)) {
                        callForgotPassword(phone_number, verification_code, password);
                    } else {
                        showToastMsg(getResources().getString(R.string.network_alert));
                    }

                }
                break;
            case R.id.send_btn:
                String phone_num = et_phone_number.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(ForgetPasswordActivity.this, "Please Select Your Country Code", Toast.LENGTH_SHORT).show();
                } else if (!ConstantValue.isValidMobile(phone_num)) {
                    Toast.makeText(ForgetPasswordActivity.this, "Please Check Your Mobile No", Toast.LENGTH_SHORT).show();
                } else {
                    if (Utils.isNetworkAvailable(this, false, false)) {
                        callSendOTP(phone_num, code);
                        // The label changes as soon as the request starts, before any response
                        // arrives.
                        send_btn.setText("Re-send");
                    } else {
                        showToastMsg(getResources().getString(R.string.network_alert));
                    }

                }
                break;
        }

        // Runs after the switch, which has no case for the country views; tapping either one opens
        // the country picker.
        if (view == tv_country_code || view == tv_country_name) {
            Intent i = new Intent(ForgetPasswordActivity.this, CountryCodeActivity.class);
            startActivityForResult(i, REQ_CODE);
        }
    }


    ResponseCallback responseCallbackForgotPass = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object data) {
            try {
                hideDialog();
                if (data instanceof BaseDataResponse) {
                    BaseDataResponse response = (BaseDataResponse) data;
                    // A non-blank success shows the message field if present, otherwise the
                    // success text, then closes the screen; a non-blank error only toasts.
                    if (!PearlTextUtils.isBlank(response.getSuccess())) {
                        if (!PearlTextUtils.isBlank(response.getMessage())) {
                            showToastMsg(response.getMessage());
                        } else {
                            showToastMsg(response.getSuccess());
                        }
                        finish();
                    } else {
                        if (!PearlTextUtils.isBlank(response.getError())) {
                            showToastMsg(response.getError());
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void ResponseFailCallBack(String errorMsg) {
            hideDialog();
            showToastMsg(errorMsg);
        }

        @Override
        public void onResponseFail(String errorMsg) {
            hideDialog();
            showToastMsg(errorMsg);

        }
    };

    ResponseCallback responseCallbackOTP = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object data) {
            try {
                hideDialog();
                if (data instanceof BaseDataResponse) {
                    BaseDataResponse response = (BaseDataResponse) data;
                    // The OTP success path only toasts; the screen stays open so the user can
                    // enter the OTP.
                    if (!PearlTextUtils.isBlank(response.getSuccess())) {
                        showToastMsg(response.getSuccess());
                    } else {
                        if (!PearlTextUtils.isBlank(response.getError())) {
                            showToastMsg(response.getError());
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void ResponseFailCallBack(String errorMsg) {
            hideDialog();
            showToastMsg(errorMsg);
        }

        @Override
        public void onResponseFail(String errorMsg) {
            hideDialog();
            showToastMsg(errorMsg);

        }
    };


    private void callForgotPassword(String mobile_no, String otp, String password) {
        showProgressDialog();
        APIRequest request = new APIRequest("2");
        // Only the phone number is sent here, without the country code.
        request.api_forgot_password(ConstantValue.Forgot_Password_Token, mobile_no, otp, password,
                responseCallbackForgotPass);
    }

    private void callSendOTP(String mobile_no, String countryCode) {
        showProgressDialog();
        APIRequest request = new APIRequest("2");
        // The code field is sent rather than the countryCode parameter; at the only call site they
        // are the same value.
        request.api_send_otp(ConstantValue.OTP_TOKEN, mobile_no, code, responseCallbackOTP);
    }


    private void showToastMsg(String msg) {
        try {
            Toast.makeText(ForgetPasswordActivity.this, msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Expects a "dial,name" extra; for example "91,India" gives code "+91" and
                    // name "India". Without a comma, code is already updated when reading the
                    // second element throws, so the name and both labels stay unchanged; a missing
                    // extra throws before anything changes.
                    String[] countrycode = data.getStringExtra("code").split(",");
                    code = "+" + countrycode[0];
                    countryname = countrycode[1];
                    tv_country_name.setText(countryname);
                    tv_country_code.setText(code);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * show ProgressDialog
     */
    protected void showProgressDialog() {

        try {
            // Lazily created once and reused; not cancelable, so only hideDialog dismisses it.
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(this, "", "Loading...", false, false);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hide ProgressDialog
     */
    protected void hideDialog() {
        try {
            // Safe to call before any dialog exists, as each callback does.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
