/*
 * Runs a phone sign-up screen with two panels that swap in place: a verification panel (nickname,
 * gender, country code, phone, one-time code, profile picture) and a password panel. The country
 * code is prefilled from the device and can be replaced through CountryCodeActivity. Send requests
 * a one-time code, and Save validates the verification panel before showing the password panel.
 * Sign up then sends every field as one multipart registration request. The fields code, gender,
 * Phone and url_def_profile_pic are shared between the click handler, the activity results and the
 * request builders, and the FCM token arrives asynchronously in ConstantValue.FCM_TOKEN before it
 * is read at sign-up.
 */
package com.ralnorix.talk.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorix.talk.MainActivity;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Request.RegistrationRequest;
import com.ralnorix.talk.Response.BaseDataResponse;
import com.ralnorix.talk.Response.SignUpResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlFileUtil;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.Utils.Utils;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * All clicks go through one onClick that switches on the view id, and both network replies arrive
 * in the two ResponseCallback fields, which hide the progress dialog before acting.
 */
public class VerificationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the image picker, kept apart from REQ_CODE (1) so onActivityResult can tell
     * a picked image from a picked country.
     */
    public static final int PICK_IMAGE = 100;
    TextView TV_Country_code;
    ImageView IV_select_male, IV_select_female;
    ImageView IV_Profile_pic;
    ImageView IV_add_pic;
    ImageView IV_back_btn;
    Button Btn_send;
    Button Btn_Save;
    TextView TV_select_country;
    EditText ET_Nickname, ET_phone_no, ET_Verification_code;
    RelativeLayout RL_lay_Verification, RL_lay_Setpassword;
    TextInputEditText ET_password;
    EditText ET_password1;
    Button btn_signup;
    TextInputLayout textInputLayout;
    String TAG = "TAG " + VerificationActivity.class.getSimpleName();
    /**
     * Dialing code without the leading "+", set in onCreate and replaced in onActivityResult;
     * while it is empty, Send and Save stop with a toast.
     */
    String code = "";
    /**
     * Holds "m" or "f" and starts as "m"; the selectors overwrite it and it is sent as the gender
     * form field.
     */
    String gender = "m";
    /**
     * Re-read from ET_phone_no by Save, Send and Sign up; callSendOTP reads this field rather than
     * the view, so it must be refreshed first.
     */
    String Phone = "";
    private Bitmap bitmapProfile;
    /**
     * Local path of the chosen profile picture; while blank, Save will not show the password
     * panel, and when set it is attached as the picture part of the registration.
     */
    String url_def_profile_pic = "";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Taken from the "Login_via" intent extra when present, otherwise left empty.
     */
    String Login_via = "";
    /**
     * Content types for the multipart parts: plain text for every form field and image/jpeg for
     * the picture file.
     */
    public MediaType MEDIA_TYPE_TEXT_PLAIN = MediaType.parse("text/plain");
    public MediaType MEDIA_TYPE_FORM_DATA = MediaType.parse("image/jpeg");
    /**
     * Created on first use by showProgressDialog and reused for every later request.
     */
    ProgressDialog mProgressDialog;

    /**
     * Request code for CountryCodeActivity; its result carries the chosen code in the "code"
     * extra.
     */
    static final int REQ_CODE = 1;
    public static final int MY_PERMISSIONS_REQUEST_READ_SMS = 500;
    /**
     * Requested together under code 202; checkReadWriteStoragePermission needs both granted before
     * the picker opens.
     */
    private String[] PERMISSIONS_READ_WRITE_EXTERNAL_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    String url_male_profile_pic, url_female_profile_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features have to be requested before setContentView, otherwise the platform
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_verification);

        IV_Profile_pic = findViewById(R.id.profile_image);
        IV_add_pic = findViewById(R.id.circleImageView);
        IV_select_male = findViewById(R.id.m_selector);
        IV_select_female = findViewById(R.id.f_selector);
        TV_Country_code = findViewById(R.id.tv_country_code);
        ET_Nickname = findViewById(R.id.ET_nick_name);
        ET_phone_no = findViewById(R.id.phone_no);
        ET_Verification_code = findViewById(R.id.verification_code);
        Btn_send = findViewById(R.id.btn_send);
        Btn_Save = findViewById(R.id.save_btn);
        RL_lay_Verification = findViewById(R.id.lay_vefication);
        RL_lay_Setpassword = findViewById(R.id.lay_setpassword);
        TV_select_country = findViewById(R.id.tv4);
        ET_password = findViewById(R.id.ET_pass_word);
        ET_password1 = findViewById(R.id.ET_pass_word1);
        btn_signup = findViewById(R.id.btn_signup);
        IV_back_btn = findViewById(R.id.back);
        textInputLayout = findViewById(R.id.TI_Lay);



        // The editor is kept in a field because the sign-up callback later writes Is_login through
        // it.
        preferences = getSharedPreferences("com.ralnorix.talk", MODE_PRIVATE);
        editor = preferences.edit();
        editor.apply();


        // These locale values are only logged; the shown code comes from
        // ConstantValue.GetCountryZipCode below.
        String iso3Country = getResources().getConfiguration().locale.getISO3Country();
        String countryIso = getResources().getConfiguration().locale.getCountry();
        String countryName = getResources().getConfiguration().locale.getDisplayCountry();

        Log.e(TAG, "locale : " + iso3Country);
        Log.e(TAG, "locale1 : " + countryIso);
        Log.e(TAG, "locale2 : " + countryName);

        // If the lookup throws, code stays empty and the label keeps its layout text, so the user
        // has to pick a country before Send or Save will proceed.
        try {
            code = ConstantValue.GetCountryZipCode(this);
            Log.e(TAG, "locale: " + code);
            TV_Country_code.setText("+" + code);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        IV_add_pic.setOnClickListener(this);
        IV_select_male.setOnClickListener(this);
        IV_select_female.setOnClickListener(this);
        TV_Country_code.setOnClickListener(this);
        Btn_send.setOnClickListener(this);
        Btn_Save.setOnClickListener(this);
        TV_select_country.setOnClickListener(this);
        ET_phone_no.setOnClickListener(this);
        ET_password.setOnClickListener(this);
        btn_signup.setOnClickListener(this);
        IV_back_btn.setOnClickListener(this);


        // Stores the FCM token in ConstantValue.FCM_TOKEN for callSignUpWithPhone; a sign-up sent
        // before this task finishes uses whatever value that field already held.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(VerificationActivity.this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        Log.e(TAG, "newToken >> " + newToken);
                        ConstantValue.FCM_TOKEN = newToken;
                    }
                });

        // On failure it falls back to the synchronous getToken call of the same Firebase API.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnFailureListener(VerificationActivity.this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        ConstantValue.FCM_TOKEN = FirebaseInstanceId.getInstance().getToken();
                    }
                });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("Login_via")) {
                Login_via = bundle.getString("Login_via");
            }
        }


        // A second listener on a new instance-id task that only logs the token.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(VerificationActivity.this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        Log.e(TAG, "newToken >> " + newToken);
                    }
                });


        // Allows only letters and spaces: typing "a" passes unchanged, while typing "1" yields
        // subSequence(0, 0), an empty string, so the key is dropped; pasting "ab1" keeps "ab",
        // because only the last character is cut.
        ET_Nickname.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                if (source.equals("")) { // for backspace
                    return source;
                }
                if (source.toString().matches("[a-zA-Z ]+")) {
                    return source;
                }
                if (source.length() != 0)
                    return source.subSequence(0, source.length() - 1);
                else
                    return "";
            }
        }});

        // Copies each edit of the nickname into ConstantValue.personName and fb_personName, so
        // both always hold the latest text.
        ET_Nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ConstantValue.personName = s.toString();

                ConstantValue.fb_personName = s.toString();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f_selector:
                gender = "f";
                genderSelection(IV_select_female, IV_select_male);
                break;
            case R.id.m_selector:
                gender = "m";
                genderSelection(IV_select_male, IV_select_female);
                break;
            // The back icon only leaves the password panel; on the verification panel it does
            // nothing, unlike onBackPressed, which then closes the screen.
            case R.id.back:
                if (RL_lay_Setpassword.getVisibility() == View.VISIBLE) {
                    RL_lay_Verification.setVisibility(View.VISIBLE);
                    RL_lay_Setpassword.setVisibility(View.GONE);
                }
                break;
            // Picking a picture needs both storage permissions; if either is missing they are
            // requested under code 202, and onRequestPermissionsResult opens the picker once both
            // are granted.
            case R.id.circleImageView:
                if (!checkReadWriteStoragePermission()) {
                    requestReadWriteStoragePermission(PERMISSIONS_READ_WRITE_EXTERNAL_STORAGE, 202);
                } else {
                    callImagePickIntent();
                }
                break;
            // The code label and the tv4 text both open the same country picker under REQ_CODE.
            case R.id.tv_country_code:
                Intent intent = new Intent(VerificationActivity.this, CountryCodeActivity.class);
                startActivityForResult(intent, REQ_CODE);
                break;
            case R.id.tv4:
                startActivityForResult(new Intent(VerificationActivity.this, CountryCodeActivity.class), REQ_CODE);
                break;
            // Save checks phone, country code and gender first, then nickname, code again, the
            // one-time code and the picture; only when all pass does it swap to the password
            // panel. The one-time code is not checked here and travels with the registration
            // request.
            case R.id.save_btn:
                Phone = ET_phone_no.getText().toString();

                if (!ConstantValue.isValidMobile(Phone)) {
                    Toast.makeText(VerificationActivity.this, "Phone number is invalid", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(code)) {
                    Toast.makeText(VerificationActivity.this, "Please select your country code", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(gender)) {
                    Toast.makeText(VerificationActivity.this, "Please select your gender", Toast.LENGTH_SHORT).show();
                } else {
                    String Nickname = ET_Nickname.getText().toString();
                    String Verification_code = ET_Verification_code.getText().toString();

                    if (TextUtils.isEmpty(gender)) {
                        Toast.makeText(VerificationActivity.this, "Select Your gender", Toast.LENGTH_SHORT).show();
                    }

                    if (TextUtils.isEmpty(Nickname)) {
                        Toast.makeText(VerificationActivity.this, "Enter Your NickName", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(code)) {
                        Toast.makeText(VerificationActivity.this, "Select Your Country Code", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(Verification_code)) {
                        Toast.makeText(VerificationActivity.this, "Enter Your Code", Toast.LENGTH_SHORT).show();
                    } else if (PearlTextUtils.isBlank(url_def_profile_pic)) {
                        Toast.makeText(this, "please select profile picture", Toast.LENGTH_SHORT).show();
                    } else {
                        RL_lay_Verification.setVisibility(View.GONE);
                        RL_lay_Setpassword.setVisibility(View.VISIBLE);
                    }
                }
                break;


            case R.id.btn_signup:
                // The password is read from ET_password1.
                if (TextUtils.isEmpty(ET_password1.getText().toString())) {
                    Toast.makeText(VerificationActivity.this, "Enter your PassWord", Toast.LENGTH_SHORT).show();
                } else {
                    //Call Api start
                    String nickName = ET_Nickname.getText().toString();
                    String pass = ET_password1.getText().toString();
                    String verficationCode = ET_Verification_code.getText().toString();
                    Phone = ET_phone_no.getText().toString();

                    // The keyboard is hidden before the network check, so it closes even when no
                    // request is sent.
                    Utils.dismissKeyboard(this);
                    if (Utils.isNetworkAvailable(this, false, false)) {
                        callSignUpWithPhone(nickName, gender, code, Phone, pass, verficationCode);
                    } else {
                        showToastMsg(getResources().getString(R.string.network_alert));
                    }
                }
                break;


            case R.id.btn_send:
                // The label becomes "Re-send" before validation, so it changes even when the
                // checks below fail.
                Btn_send.setText("Re-send");
                Phone = ET_phone_no.getText().toString();

                if (!ConstantValue.isValidMobile(Phone)) {
                    Toast.makeText(VerificationActivity.this, "Phone Number Is Invalid", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(code)) {
                    Toast.makeText(VerificationActivity.this, "Please Select your Country code", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(gender)) {
                    Toast.makeText(VerificationActivity.this, "Please Select your gender", Toast.LENGTH_SHORT).show();
                } else {
                    Btn_send.setText("Re-send");
                    Btn_send.setTextColor(ContextCompat.getColor(this, R.color.white));
                    Btn_send.setBackground(ContextCompat.getDrawable(this, R.drawable.sky_blue_btn));

                    if (Utils.isNetworkAvailable(this, false, false)) {
                        // callSendOTP reads Phone and code, both set just above.
                        callSendOTP();
                        Btn_send.setText("Re-send");
                        Btn_send.setBackground(ContextCompat.getDrawable(this, R.drawable.sky_blue_btn));
                        Btn_send.setTextColor(ContextCompat.getColor(this, R.color.white));
                    } else {
                        showToastMsg(getResources().getString(R.string.network_alert));
                    }
                }
                break;
        }
    }

    /* SEND OTP */
    private void callSendOTP() {
        showProgressDialog();
        APIRequest apiRequest = new APIRequest("2");
        apiRequest.api_send_otp(ConstantValue.OTP_TOKEN,
                Phone, code, responseCallbackOTP);
    }

    /**
     * Wraps each text value as a text/plain part and adds the picture file part only when a path
     * is set; the same path is also passed separately to api_registration.
     */
    private void callSignUpWithPhone(String full_name, String gender, String country_code,
                                     String phone, String password, String otp_code) {
        showProgressDialog();

        APIRequest apiRequest = new APIRequest("2");
        RegistrationRequest signUpRequest = new RegistrationRequest();
        // The registration token and the FCM token are read from ConstantValue when the request is
        // built, not when the screen opens.
        signUpRequest.setReg_token(RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, ConstantValue.REG_TOKEN));

        if (!PearlTextUtils.isBlank(url_def_profile_pic)) {
            signUpRequest.setProfile_pic(RequestBody.create(MEDIA_TYPE_FORM_DATA, new File(url_def_profile_pic)));
        }

        signUpRequest.setName(RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, full_name));
        signUpRequest.setGender(RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, gender));
        signUpRequest.setCountry_code(RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, country_code));
        signUpRequest.setPhone(RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, phone));
        signUpRequest.setPassword(RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, password));
        signUpRequest.setOtp_code(RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, otp_code));
        signUpRequest.setFcm_token(RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, ConstantValue.FCM_TOKEN));

        apiRequest.api_registration(signUpRequest, url_def_profile_pic, responseCallbackSignUpWithPhone);
    }


    /* SEND OTP */
    ResponseCallback responseCallbackOTP = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object obj) {
            try {
                hideDialog();
                if (obj instanceof BaseDataResponse) {
                    BaseDataResponse baseDataResponse = (BaseDataResponse) obj;
                    if (!PearlTextUtils.isBlank(baseDataResponse.getSuccess())) {
                        showToastMsg(baseDataResponse.getSuccess());
                    } else if (!PearlTextUtils.isBlank(baseDataResponse.getError())) {
                        showToastMsg(baseDataResponse.getError());
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        @Override
        public void ResponseFailCallBack(String error) {
            hideDialog();
            showToastMsg(error);
        }

        @Override
        public void onResponseFail(String error) {
            hideDialog();
            showToastMsg(error);
        }
    };

    /* SIGN UP WITH PHONE */
    ResponseCallback responseCallbackSignUpWithPhone = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object obj) {
            try {

                hideDialog();
                if (obj instanceof SignUpResponse) {
                    SignUpResponse signUpResponse = (SignUpResponse) obj;
                    if (!PearlTextUtils.isBlank(signUpResponse.getSuccess())) {
                        showToastMsg(signUpResponse.getSuccess());

                        if (!PearlTextUtils.isBlank(signUpResponse.getUser_id())) {
                            UserData userData = new UserData();
                            userData.setUid(signUpResponse.getUser_id());
                            Preferences.setUserData(userData);
                            // Is_login goes into the "com.ralnorix.talk" preferences opened in
                            // onCreate.
                            editor.putBoolean("Is_login", true);
                            editor.apply();
                            startActivity(new Intent(
                                    VerificationActivity.this, MainActivity.class)
                                    .putExtra("from", "verification"));
                            finish();
                        }

                    } else if (!PearlTextUtils.isBlank(signUpResponse.getError())) {
                        AlertDialog alertDialog = new AlertDialog.Builder(VerificationActivity.this).create();
                        alertDialog.setMessage(signUpResponse.getError());
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        RL_lay_Setpassword.setVisibility(View.GONE);
                                        RL_lay_Verification.setVisibility(View.VISIBLE);
                                        alertDialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        @Override
        public void ResponseFailCallBack(String error) {
            hideDialog();
            showToastMsg(error);
        }

        @Override
        public void onResponseFail(String error) {
            hideDialog();
            showToastMsg(error);
        }
    };


    /* SHOW TOAST MESSAGE */
    private void showToastMsg(String msg) {
        try {
            Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*On Back Pressed*/
    @Override
    public void onBackPressed() {
        if (RL_lay_Setpassword.getVisibility() == View.VISIBLE) {
            RL_lay_Verification.setVisibility(View.VISIBLE);
            RL_lay_Setpassword.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Swaps the checked and unchecked drawables; the gender value itself is set by the caller
     * before this runs.
     */
    private void genderSelection(ImageView select, ImageView unselect) {
        select.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.select));
        unselect.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.unselect));
    }

    public void callImagePickIntent() {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        pickIntent.setType("image/*");
        pickIntent.putExtra("return_data", true);
        startActivityForResult(pickIntent, PICK_IMAGE);

    }

    /**
     * A code counts as granted only if every entry is PERMISSION_GRANTED: [GRANTED, DENIED] breaks
     * out with false, and an empty array, as when the request is cancelled, also leaves false and
     * shows the warning.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 202) {
            boolean granted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                } else {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                callImagePickIntent();
            } else {
                showToastMsg(getString(R.string.warn_camera_permissions));
            }
        }

        // Under 302 a granted request writes bitmapProfile to a temp file in the background, and
        // only when a bitmap is already held.
        if (requestCode == 302) {
            boolean granted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                } else {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                if (bitmapProfile != null) {
                    new SaveProfilePicBitmap(bitmapProfile).execute();
                }
            } else {
                showToastMsg(getString(R.string.warn_camera_permissions));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri selectedImageUri = data.getData();
                    // Decodes in two passes: first only the bounds are read, then a sample size is
                    // chosen for a 100x100 target and the pixels are decoded. With an inSampleSize
                    // of 4, for example, a 2000x1600 image decodes as 500x400.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    try {
                        InputStream bounds = getContentResolver().openInputStream(selectedImageUri);
                        BitmapFactory.decodeStream(bounds, null, options);
                        bounds.close();
                        options.inSampleSize = ConstantValue.calculateInSampleSize(options, 100, 100);
                        options.inJustDecodeBounds = false;

                        // The stream is opened a second time because the bounds pass has already
                        // read and closed the first one.
                        InputStream pixels = getContentResolver().openInputStream(selectedImageUri);
                        Bitmap bmpImage = BitmapFactory.decodeStream(pixels, null, options);
                        pixels.close();
                        // The saved path becomes the profile picture used by Save and sign-up and
                        // is also stored under "file" in Preferences.
                        url_def_profile_pic = ConstantValue.saveBitmap(bmpImage);
                        Log.e(TAG, "url_def_profile_pic : " + url_def_profile_pic);
                        Preferences.setString("file", url_def_profile_pic);
                        // The orientation-corrected bitmap is used only for display in
                        // IV_Profile_pic.
                        Bitmap rotatedImage = ConstantValue.modifyOrientation(bmpImage, url_def_profile_pic);
                        IV_Profile_pic.setImageBitmap(rotatedImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "Cancel", Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Cancel", Toast.LENGTH_SHORT).show();
            }
        }
        // The picker may return several comma-separated values; only the part before the first
        // comma is kept, so "a,b" becomes "a".
        if (requestCode == REQ_CODE) {
            if (resultCode == RESULT_OK) {
                code = data.getStringExtra("code");

                String[] split = code.split(",");

                code = split[0];

                TV_Country_code.setText("+" + code);
                // TV_select_country is hidden once a code has been chosen from the picker.
                TV_select_country.setVisibility(View.GONE);


            }
        }
    }

    /**
     * Writes a bitmap off the main thread to the app's temp image file as a PNG at quality 100,
     * then publishes that file's path on the main thread as the profile picture.
     */
    class SaveProfilePicBitmap extends AsyncTask<String, Long, Boolean> {
        Bitmap bMap;
        File f;


        public SaveProfilePicBitmap(Bitmap bitmap) {
            bMap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Without a bitmap, or without a temp file, it reports failure and onPostExecute
            // leaves the path unchanged.
            if (null != bMap) {
                f = PearlFileUtil.getTempImgFile(VerificationActivity.this);
                if (f == null)
                    return false;

                // An existing file is removed first so the new image fully replaces the old
                // contents.
                if (f.exists()) {
                    f.delete();
                }

                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(f);
                    bMap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    // The bitmap is recycled once written, so the caller's bitmap cannot be drawn
                    // again afterwards.
                    if (!bMap.isRecycled()) {
                        bMap.recycle();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }


            } else {
                showToastMsg("Something went wrong.");
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The path changes only when the write succeeded and the file exists on disk.
            if (aBoolean && f != null && f.exists()) {
                url_def_profile_pic = f.getPath();
                Log.e(TAG, "onPostExecute: url_def_profile_pic >> " + url_def_profile_pic);
            }

        }
    }

    /**
     * The dialog is created on first use as non-cancelable, so it stays up until hideDialog; later
     * calls reuse it and show it again if it was dismissed.
     */
    protected void showProgressDialog() {
        try {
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
     * Does nothing when no dialog exists or it is not showing, so each callback path can call it
     * unconditionally.
     */
    protected void hideDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when both the write and the read storage permissions are granted.
     */
    public boolean checkReadWriteStoragePermission() {
        int writeResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writeResult == PackageManager.PERMISSION_GRANTED && readResult == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * The result arrives in onRequestPermissionsResult under the same request code.
     */
    public void requestReadWriteStoragePermission(String[] permission, int code) {
        ActivityCompat.requestPermissions(this, permission, code);
    }
}
