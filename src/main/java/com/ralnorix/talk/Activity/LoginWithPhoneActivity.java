/*
 * Logs a user in with phone number and password. onCreate routes all clicks to one handler and
 * prefills the country code and name from the device. Choosing a country opens
 * CountryCodeActivity, and its result overwrites both. The login button validates the fields,
 * checks the network and sends the request. responseCallbackLoginWithPhone then stores the
 * returned user, sets an Is_login flag in shared preferences and restarts the app at MainActivity.
 * Other buttons open sign-up and password reset.
 */
package com.ralnorix.talk.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.ralnorix.talk.MainActivity;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.Utils.Utils;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

public class LoginWithPhoneActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code sent by both country pickers and matched in onActivityResult.
     */
    static final int REQ_CODE = 1;
    ImageView Back_btn;
    TextView tv_country_name, tv_country_code, tv_sign_btn, tv_forget_password_btn, tv_select_country;
    EditText et_phone_number, et_password;
    Button login_Button;
    ProgressDialog mProgressDialog;
    SharedPreferences preferences;
    /**
     * After onCreate countrycode holds the code without a plus sign; after a pick in
     * onActivityResult it holds it with one. Before login it is only checked for emptiness.
     */
    String countrycode = "", countryname;
    SharedPreferences.Editor editor;

    ResponseCallback responseCallbackLoginWithPhone = new ResponseCallback() {


        @Override
        public void ResponseSuccessCallBack(Object data) {
            try {
                hideDialog();

                if (data instanceof UserData) {
                    UserData userData = (UserData) data;

                    // Success takes priority: a non-blank success message counts as logged in even
                    // if error is also set. If both are blank, nothing is shown.
                    if (!PearlTextUtils.isBlank(userData.getSuccess())) {
                        showToastMsg(userData.getSuccess());

                        // The user data is stored before the flag and before MainActivity starts,
                        // so the next screen can read it through Preferences.
                        Preferences.setUserData(userData);
                        editor.putBoolean("Is_login", true);
                        editor.apply();
                        // Shows the uid read back from Preferences after storing it.
                        Toast.makeText(LoginWithPhoneActivity.this, "" + Preferences.getUserData().getUid(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(LoginWithPhoneActivity.this, MainActivity.class);
                        // CLEAR_TASK together with NEW_TASK drops the whole existing task, so
                        // pressing back in MainActivity does not return to this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } else if (!PearlTextUtils.isBlank(userData.getError())) {
                        showToastMsg(userData.getError());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void ResponseFailCallBack(String error) {
            hideDialog();
            // Both failure paths only hide the dialog and show the message.
            showToastMsg(error);
        }

        @Override
        public void onResponseFail(String error) {
            hideDialog();
            showToastMsg(error);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans_gray));
        setContentView(R.layout.activity_login_with_phone);
        Back_btn = findViewById(R.id.back);
        tv_country_name = findViewById(R.id.tv_country_name);
        tv_country_code = findViewById(R.id.tv_country_code);
        tv_sign_btn = findViewById(R.id.tv_sign_up);
        tv_forget_password_btn = findViewById(R.id.forget_password);
        et_phone_number = findViewById(R.id.ET_ph_Number);
        et_password = findViewById(R.id.ET_passsword);
        login_Button = findViewById(R.id.login_button);
        tv_select_country = findViewById(R.id.tv3);
        // The editor is created once here and reused by the success callback, which saves with the
        // asynchronous apply().
        preferences = getSharedPreferences("com.ralnorix.talk", MODE_PRIVATE);
        editor = preferences.edit();


        Back_btn.setOnClickListener(this);
        tv_sign_btn.setOnClickListener(this);
        tv_forget_password_btn.setOnClickListener(this);
        login_Button.setOnClickListener(this);
        tv_country_name.setOnClickListener(this);
        tv_select_country.setOnClickListener(this);


        // If GetCountryZipCode throws, countrycode keeps its empty start value, so login is
        // refused with the select-country prompt until a country is picked.
        try {
            countrycode = ConstantValue.GetCountryZipCode(this);
            countryname = getResources().getConfiguration().locale.getDisplayCountry();
            tv_country_code.setText("+" + countrycode);
            tv_country_name.setText(countryname);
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
            case R.id.tv_sign_up:
                // The extra tells VerificationActivity that sign-up is by phone.
                startActivity(new Intent(this, VerificationActivity.class).putExtra("Login_via", "phone"));
                break;
            case R.id.login_button:
                String password = et_password.getText().toString();
                String Phone_Number = et_phone_number.getText().toString();
                // Checked in this order, so only the first missing field is reported; for example,
                // with a country code set but both fields empty, only the password prompt shows.
                if (TextUtils.isEmpty(countrycode)) {
                    Toast.makeText(this, "Select your Country Code", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "Enter your Password", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Phone_Number)) {
                    Toast.makeText(this, "Enter your Phone Number", Toast.LENGTH_SHORT).show();
                } else {
                    Utils.hideKeyboard(this);
                    // When offline, no request is made and no progress dialog appears.
                    if (Utils.isNetworkAvailable(this, false, false)) {
                        callLoginWithPhone(Phone_Number, password);
                    } else {
                        showToastMsg(getResources().getString(R.string.network_alert));
                    }
                }
                break;
            case R.id.forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            // The name label and tv3 both open the same picker under REQ_CODE.
            case R.id.tv_country_name:
                Intent intent = new Intent(this, CountryCodeActivity.class);
                startActivityForResult(intent, REQ_CODE);
                break;
            case R.id.tv3:
                startActivityForResult(new Intent(this, CountryCodeActivity.class), REQ_CODE);
                break;
        }

    }

    /**
     * Uses a long toast; any exception is only logged.
     */
    private void showToastMsg(String msg) {
        try {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    // The extra is expected as "code,name": the part before the first comma
                    // becomes the code with a "+" added, and the next part becomes the name. For
                    // example, "91,India" gives "+91" and "India". Any failure here is only
                    // logged.
                    String str_country_code_name = data.getStringExtra("code");
                    String[] parts = str_country_code_name.split(",");
                    countrycode = "+" + parts[0];
                    countryname = parts[1];

                    tv_country_name.setText(countryname);
                    tv_country_code.setText(countrycode);
                    // Hides the tv3 prompt once a country has been chosen.
                    tv_select_country.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void callLoginWithPhone(String mobileNo, String password) {
        showProgressDialog();
        APIRequest retrofitAPIManager = new APIRequest("2");
        // Only the phone number and password are sent; the result arrives on
        // responseCallbackLoginWithPhone.
        retrofitAPIManager.api_login(ConstantValue.LOGIN_TOKEN, mobileNo, password, responseCallbackLoginWithPhone);
    }

    protected void showProgressDialog() {
        try {
            // Created once by the non-cancelable show(); later calls reuse the same instance.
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
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
