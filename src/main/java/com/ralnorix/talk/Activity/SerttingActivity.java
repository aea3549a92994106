/*
 * Builds the settings screen: it binds the layout's rows, sends every tap through one onClick
 * switch, mirrors a stored notification flag into a switch and shows the installed version name.
 * Logging out and a confirmed account deactivation run the same teardown. It marks the user
 * offline in the Firebase "onlineuser" node and removes that entry, stops AppCloseServices, and
 * resets shared counters in ConstantValue. It then wipes the "com.ralnorix.talk" shared
 * preferences and Preferences, signs out of Facebook Login and opens LoginActivity in a fresh
 * task. Deactivation first asks the server through APIRequest and reaches the teardown only after
 * a non-blank success message that the user confirms with "ok".
 */
package com.ralnorix.talk.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.ralnorix.talk.Model.UserStatus;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.BaseDataResponse;
import com.ralnorix.talk.Services.AppCloseServices;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.View.SwitchButton;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

/**
 * Acts as the click listener for every tappable row, so all navigation and confirmation dialogs
 * branch from the single onClick switch on view id.
 */
public class SerttingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Points at this same instance so code inside anonymous dialog listeners can pass the activity
     * as a Context, where a bare this would mean the listener object.
     */
    private SerttingActivity activity;
    private final String TAG = "TAG " + SerttingActivity.class.getSimpleName();
    public RelativeLayout RL_deactivate_account_btn, Rl_Aboutus, Rl_TermsAndCondition, Rl_LiveDetails, Rl_Tutorials, Rl_Logout, Rl_Block_list;
    public ImageView IV_Back;
    public TextView Tv_AppVersion;
    public SwitchButton Notification_SwitchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is set on the window before the layout is inflated.
        getWindow().setStatusBarColor(ContextCompat.getColor(SerttingActivity.this, R.color.trans_gray));

        setContentView(R.layout.activity_sertting);
        // Assigned before any listener is registered, so the dialog callbacks that read it never
        // see null.
        activity = this;
        RL_deactivate_account_btn = findViewById(R.id.rl_deactivate_account_btn);
        Rl_Aboutus = findViewById(R.id.RL_AboutUs);
        Rl_TermsAndCondition = findViewById(R.id.RL_TermsAndCondition);
        Rl_LiveDetails = findViewById(R.id.RL_LiveDetails);
        Rl_Tutorials = findViewById(R.id.RL_Tutorials);
        Rl_Logout = findViewById(R.id.logout);
        Tv_AppVersion = findViewById(R.id.tv_appVersion);
        Rl_Block_list = findViewById(R.id.rl_block_list);
        Notification_SwitchButton = findViewById(R.id.SWB_notification_btn);
        IV_Back = findViewById(R.id.back);


        // Each row and the back arrow share this activity as listener; the notification switch is
        // left out because it gets its own change listener further down.
        RL_deactivate_account_btn.setOnClickListener(this);
        Rl_Aboutus.setOnClickListener(this);
        Rl_TermsAndCondition.setOnClickListener(this);
        Rl_LiveDetails.setOnClickListener(this);
        Rl_Tutorials.setOnClickListener(this);
        Rl_Logout.setOnClickListener(this);
        Rl_Block_list.setOnClickListener(this);
        IV_Back.setOnClickListener(this);

        // Both branches amount to setChecked with the stored "notification on-off" value. This
        // runs before the change listener is attached, so restoring the state neither shows a
        // toast nor writes the preference back.
        if (!Preferences.getBoolean("notification on-off")) {
            Notification_SwitchButton.setChecked(false);
        } else {
            Notification_SwitchButton.setChecked(true);
        }

        PackageInfo pInfo = null;
        try {
            // Reads this app's own package info to get versionName; for example "1.2" shows as
            // "Version", a line break, then "V 1.2 ". If the checked NameNotFoundException is
            // thrown, the text view keeps its layout text.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            Tv_AppVersion.setText("Version \n V " + version + " ");
            Log.e(TAG, "onCreate: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Every toggle shows "true" or "false" and stores the new state under the same key read at
        // startup, so the preference always tracks the switch.
        Notification_SwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                Toast.makeText(SerttingActivity.this, "" + isChecked, Toast.LENGTH_SHORT).show();
                if (isChecked) {
                    Preferences.setBoolean("notification on-off", isChecked);
                } else {
                    Preferences.setBoolean("notification on-off", isChecked);
                }

            }
        });
    }


    /**
     * Shows the server's message with a single "ok" button; pressing it performs the full sign-out
     * teardown and returns to the login screen.
     */
    public void ShowAlertOK(String titletext) {
        AlertDialog alert = new AlertDialog.Builder(SerttingActivity.this).create();
        alert.setMessage(titletext);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The uid is checked for null and for being blank after trimming before it is used
                // as a child key. An offline UserStatus is written first and then the entry is
                // removed, both on the same path.
                if (Preferences.getUserData() != null) {
                    if (Preferences.getUserData().getUid() != null && !TextUtils.isEmpty(Preferences.getUserData().getUid().trim())) {
                        String userid = Preferences.getUserData().getUid();
                        DatabaseReference onlineuserRef = FirebaseDatabase.getInstance().getReference("onlineuser");
                        onlineuserRef.child(userid).setValue(new UserStatus("offline", "", "",
                                "", "", ""));
                        onlineuserRef.child(userid).removeValue();
                    }
                }
                // Stopping the service is wrapped so an exception here does not block the rest of
                // the sign-out steps.
                try {
                    stopService(new Intent(activity, AppCloseServices.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "onClick: CallDeactivateAccount >>>> ");
                // Resets process-wide values so the next signed-in user starts with a zero unread
                // total and an empty message-count map.
                ConstantValue.showOfferDialog = true;
                ConstantValue.total_unread_msg = 0;
                ConstantValue.hashMap_msg_counts = new HashMap<>();
                // Clears every key in the named preference file; apply commits asynchronously, so
                // the later steps do not wait for the disk write.
                SharedPreferences.Editor editor = getSharedPreferences("com.ralnorix.talk", MODE_PRIVATE).edit();
                editor.clear();
                editor.apply();
                Preferences.removePref();
                LoginManager.getInstance().logOut();
                // The three flags start LoginActivity as the root of a new task and drop the
                // existing back stack, so Back from login cannot reach screens of the signed-out
                // user; finish closes this screen as well.
                Intent intent = new Intent(SerttingActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        alert.show();
    }

    @Override
    public void onClick(View view) {
        // Ids without a case, such as the version text, fall through to default and do nothing.
        switch (view.getId()) {

            case R.id.back:
                onBackPressed();
                break;
            case R.id.rl_block_list:
                startActivity(new Intent(SerttingActivity.this, BlockActivity.class));
                break;
            case R.id.logout:
                // Declared final because the button listeners below capture it to dismiss the
                // dialog.
                final AlertDialog alert = new AlertDialog.Builder(SerttingActivity.this).create();
                alert.setMessage("Are you sure ?");
                // This is the same teardown as in ShowAlertOK, except that it runs straight away
                // without contacting the server and dismisses the dialog before finishing.
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Preferences.getUserData() != null) {
                            if (Preferences.getUserData().getUid() != null && !TextUtils.isEmpty(Preferences.getUserData().getUid().trim())) {
                                String userid = Preferences.getUserData().getUid();
                                DatabaseReference onlineuserRef = FirebaseDatabase.getInstance().getReference("onlineuser");
                                onlineuserRef.child(userid).setValue(new UserStatus("offline", "", "",
                                        "", "", ""));
                                onlineuserRef.child(userid).removeValue();
                            }
                        }
                        try {
                            stopService(new Intent(activity, AppCloseServices.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e(TAG, "onClick: logout >>>> ");
                        ConstantValue.showOfferDialog = true;
                        ConstantValue.total_unread_msg = 0;
                        ConstantValue.hashMap_msg_counts = new HashMap<>();
                        SharedPreferences.Editor editor = getSharedPreferences("com.ralnorix.talk", MODE_PRIVATE).edit();
                        editor.clear();
                        editor.apply();
                        Preferences.removePref();
                        LoginManager.getInstance().logOut();
                        Intent intent = new Intent(SerttingActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        alert.dismiss();
                        finish();
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();
                    }
                });
                alert.show();
                break;
            case R.id.rl_deactivate_account_btn:
                // Answering "Yes" here only sends the deactivation request; the local sign-out
                // waits for the server's reply in DeactivateAccountcallback.
                final AlertDialog alertDeactivate = new AlertDialog.Builder(SerttingActivity.this).create();
                alertDeactivate.setMessage("Are you sure?");
                alertDeactivate.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CallDeactivateAccount();
                    }
                });
                alertDeactivate.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDeactivate.dismiss();
                    }
                });
                alertDeactivate.show();

                break;

            case R.id.RL_TermsAndCondition:
                startActivity(new Intent(this, TermsAndConditionsActivity.class));
                break;
            case R.id.RL_Tutorials:
                startActivity(new Intent(this, TutorialsActivity.class));

                break;
            case R.id.RL_LiveDetails:
                startActivity(new Intent(this, LiveDetailsActivity.class));
                break;
            case R.id.RL_AboutUs:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Builds an APIRequest with the argument "2" and passes the token from ConstantValue and the
     * stored user's uid; the outcome arrives asynchronously in DeactivateAccountcallback.
     */
    public void CallDeactivateAccount() {
        new APIRequest("2").api_deactivate_account(ConstantValue.Deactivate_Account_Token, Preferences.getUserData().getUid(), DeactivateAccountcallback);
    }

    /**
     * A non-blank success message leads to ShowAlertOK and so to sign-out; otherwise a non-blank
     * error is toasted. If both are blank, or the response is not a BaseDataResponse, nothing is
     * shown and the user stays signed in.
     */
    ResponseCallback DeactivateAccountcallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object response) {
            try {
                if (response instanceof BaseDataResponse) {
                    BaseDataResponse baseDataResponse = (BaseDataResponse) response;
                    if (!PearlTextUtils.isBlank(baseDataResponse.getSuccess())) {
                        ShowAlertOK(baseDataResponse.getSuccess());
                    } else if (!PearlTextUtils.isBlank(baseDataResponse.getError())) {
                        Toast.makeText(SerttingActivity.this, "" + baseDataResponse.getError(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SerttingActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // Both failure hooks only toast the text they receive and leave all local state unchanged.
        @Override
        public void ResponseFailCallBack(String response) {
            Toast.makeText(SerttingActivity.this, response, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponseFail(String response) {
            Toast.makeText(SerttingActivity.this, response, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Sends a logout request with a fixed token string and the stored uid; the reply is handled by
     * api_close_appCallback.
     */
    public void api_close_app() {
        new APIRequest(null).api_logout("YOUR_LOGOUT_TOKEN", Preferences.getUserData().getUid(), api_close_appCallback);
    }

    /**
     * Only reports the result: a non-blank success shows "Api_Close_done", and failures toast
     * their message; no preferences or session state are changed here.
     */
    ResponseCallback api_close_appCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object response) {
            if (response instanceof BaseDataResponse) {
                BaseDataResponse baseDataResponse = (BaseDataResponse) response;
                if (!PearlTextUtils.isBlank(baseDataResponse.getSuccess())) {
                    Toast.makeText(SerttingActivity.this, "Api_Close_done", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void ResponseFailCallBack(String response) {
            Toast.makeText(SerttingActivity.this, "" + response, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponseFail(String response) {
            Toast.makeText(SerttingActivity.this, "" + response, Toast.LENGTH_SHORT).show();
        }
    };

}
