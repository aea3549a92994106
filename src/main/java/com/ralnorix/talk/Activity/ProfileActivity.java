/*
 * Shows the signed-in user's profile and sends each menu row to another screen or an external
 * link. onCreate binds the views, hides the income row for users whose stored gender is "m",
 * registers this activity as the one click listener for every row, and requests the user's details
 * when the network is up. The response callback saves the returned UserData in Preferences and
 * fills in the picture, ID, name, wallet and the follower, following and like counts.
 * ConstantValue.call_user_profile_api is a shared flag: onResume fetches again only while it is
 * true, and both onCreate and a response with a non-blank success field clear it.
 */
package com.ralnorix.talk.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.Utils.Utils;
import com.ralnorix.talk.View.CircleImageView;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView IV_EditProfile_Btn, IV_Back, iv_profile_pic;
    LinearLayout LL_lay_wallet, LL_lay_income, LL_lay_topFollower, LL_Lay_vipMembership, LL_lay_invite,
            LL_lay_Transaction, LL_lay_setting, LL_lay_feedback, LL_lay_check_in,
            LL_facebook_fan_page, LL_whatsapp_support;
    TextView TV_username, TV_userid, TV_Friends, TV_Followings, TV_Like, TV_wallet_amount;
    CircleImageView circleProfilePic;
    private String TAG = "TAG " + ProfileActivity.class.getSimpleName();
    ProgressDialog mProgressDialog;
    /**
     * Integer copy of the wallet text from the last response; it stays 0 until a response with a
     * non-blank name arrives.
     */
    int walletamount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans_gray));
        setContentView(R.layout.activity_profile);

        IV_EditProfile_Btn = findViewById(R.id.iv_edit_btn);
        circleProfilePic = findViewById(R.id.circleImageView2);
        LL_lay_topFollower = findViewById(R.id.lay_topFollower);
        LL_lay_wallet = findViewById(R.id.lay_wallet);
        LL_lay_income = findViewById(R.id.lay_income);
        LL_Lay_vipMembership = findViewById(R.id.lay_vip_membership);
        LL_lay_invite = findViewById(R.id.lay_invite);
        LL_lay_Transaction = findViewById(R.id.lay_transaction);
        LL_lay_setting = findViewById(R.id.lay_setting);
        LL_lay_feedback = findViewById(R.id.lay_feedback);
        LL_lay_check_in = findViewById(R.id.lay_checkin);
        TV_username = findViewById(R.id.tv_name);
        TV_userid = findViewById(R.id.tv_uid);
        TV_Friends = findViewById(R.id.tv_friends);
        TV_Followings = findViewById(R.id.tv_following);
        TV_Like = findViewById(R.id.tv_like);
        TV_wallet_amount = findViewById(R.id.tv_wallet_amount);
        IV_Back = findViewById(R.id.back);
        LL_facebook_fan_page = findViewById(R.id.facebook_fan_page);
        LL_whatsapp_support = findViewById(R.id.whatsapp_support);

        iv_profile_pic = findViewById(R.id.iv_profile_pic);

        // Preferences must already hold user data here. The gender is compared without case, so
        // "M" also hides the income row and its divider view1.
        if (Preferences.getUserData().getGender().equalsIgnoreCase("m")) {
            LL_lay_income.setVisibility(View.GONE);
            findViewById(R.id.view1).setVisibility(View.GONE);
        }

        IV_EditProfile_Btn.setOnClickListener(this);
        LL_lay_topFollower.setOnClickListener(this);
        LL_lay_wallet.setOnClickListener(this);
        LL_lay_income.setOnClickListener(this);
        LL_Lay_vipMembership.setOnClickListener(this);
        LL_lay_invite.setOnClickListener(this);
        LL_lay_Transaction.setOnClickListener(this);
        LL_lay_setting.setOnClickListener(this);
        LL_lay_feedback.setOnClickListener(this);
        LL_lay_check_in.setOnClickListener(this);
        IV_Back.setOnClickListener(this);
        LL_facebook_fan_page.setOnClickListener(this);
        LL_whatsapp_support.setOnClickListener(this);

        // Cleared before the first request so that the onResume which always follows onCreate does
        // not send a second profile request.
        ConstantValue.call_user_profile_api = false;
        if (Utils.isNetworkAvailable(this, false, false)) {
            callUserDetails();   // call user profile
        }



    }

    @Override
    public void onClick(View view) {
        // A single listener serves every clickable view and picks the action by view id; an id
        // with no case does nothing.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_edit_btn:
                startActivity(new Intent(ProfileActivity.this, EditProfileActivity.class));
                break;
            // Closes this screen and returns result code 4 to the activity that started it,
            // instead of opening a screen from here.
            case R.id.lay_topFollower:
                setResult(4);
                finish();
                break;
            case R.id.lay_wallet:
                startActivity(new Intent(ProfileActivity.this, WalletActivity.class));
                break;
            case R.id.lay_income:
                startActivity(new Intent(ProfileActivity.this, MyIncomeActivity.class));
                break;
            case R.id.lay_vip_membership:
                startActivity(new Intent(ProfileActivity.this, VipMembershipActivity.class));
                break;
            case R.id.lay_invite:
                startActivity(new Intent(ProfileActivity.this, InviteFriendsActivity .class));
                break;
            case R.id.lay_transaction:
                startActivity(new Intent(ProfileActivity.this, TransactionActivity.class));
                break;
            case R.id.lay_setting:
                startActivity(new Intent(ProfileActivity.this,SerttingActivity .class));
                break;
            case R.id.lay_feedback:
                startActivity(new Intent(ProfileActivity.this,FeedbackActivity .class));
                break;
            case R.id.lay_checkin:
                startActivity(new Intent(ProfileActivity.this, CheckInActivity.class));
                break;
            case R.id.facebook_fan_page:
                // The intent only views a web URL, so the system chooses whichever installed
                // handler accepts that link.
                startActivity(getOpenFacebookIntent(getApplicationContext()));
                break;
            case R.id.whatsapp_support:
                // The link carries URL-encoded support text that is filled in ahead of time, and
                // ACTION_VIEW lets any app that handles the link open it.
                String url = "https://wa.me/15550100000?text=Hi!%20i%20need%20your%20support";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;

        }
    }

    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static Intent getOpenFacebookIntent(Context context) {
        String url = "https://www.facebook.com/sample.fan.page";
        try {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }


    /**
     * Shows the blocking loading dialog, then asks for the details of the uid stored in
     * Preferences. The answer arrives in responseCallbackUserDetails, and each of its three
     * methods dismisses the dialog.
     */
    public void callUserDetails() {
        showProgressDialog();
        APIRequest apiRequest = new APIRequest("2");
        String UserId = Preferences.getUserData().getUid();
        apiRequest.api_user_details(ConstantValue.UserDetils_Token, UserId, responseCallbackUserDetails);
    }

    /**
     * A UserData with a non-blank success field refreshes both Preferences and the screen. Any
     * other result type, or a response that carries only an error, leaves the screen unchanged.
     */
    ResponseCallback responseCallbackUserDetails = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object result) {

            try {
                // Dismissed first so the dialog closes even when a later step throws into the
                // catch below.
                hideDialog();
                if (result instanceof UserData) {
                    UserData userData = (UserData) result;

                    if (!PearlTextUtils.isBlank(userData.getSuccess())) {
                        ConstantValue.call_user_profile_api = false;
                        // The fresh UserData replaces the stored copy, so later reads use these
                        // values, such as the uid in callUserDetails and the gender check.
                        Preferences.setUserData(userData);
                        // After any successful response the circular view replaces iv_profile_pic.
                        // This happens even when no picture path comes back, in which case the
                        // circle keeps its current image.
                        circleProfilePic.setVisibility(View.VISIBLE);
                        iv_profile_pic.setVisibility(View.GONE);
                        if (userData.getProfile_pic() != null && !TextUtils.isEmpty(userData.getProfile_pic())) {
                            // A value that contains "http" is loaded as a full URL; anything else
                            // is treated as a path under APIRequest.URL, so "img/u1.png" becomes
                            // APIRequest.URL + "img/u1.png". The user_thumb drawable shows while
                            // loading and when loading fails.
                            if (userData.getProfile_pic().contains("http")) {
                                Glide.with(ProfileActivity.this).load(userData.getProfile_pic())
                                        .apply(new RequestOptions().placeholder(R.drawable.user_thumb).error(R.drawable.user_thumb))
                                        .into(circleProfilePic);
                            } else {
                                Glide.with(ProfileActivity.this).load(APIRequest.URL + userData.getProfile_pic())
                                        .apply(new RequestOptions().placeholder(R.drawable.user_thumb).error(R.drawable.user_thumb))
                                        .into(circleProfilePic);
                            }
                        }
                        if (!PearlTextUtils.isBlank(userData.getUid())) {
                            TV_userid.setText("ID: " + userData.getUid());
                        }
                        // The wallet text, the stored "wallet_coin" string and walletamount change
                        // only when the name is non-blank. If the wallet is not a plain integer,
                        // parseInt throws into the catch below and the follower, following and
                        // like counters are not updated.
                        if (!PearlTextUtils.isBlank(userData.getName())) {
                            TV_username.setText(userData.getName());
                            TV_wallet_amount.setText(userData.getWallet());
                            Preferences.setString("wallet_coin", userData.getWallet());
                            walletamount = Integer.parseInt(userData.getWallet());
                        }
                        // Each counter shows "0" when the server sends a blank value.
                        if (!PearlTextUtils.isBlank(userData.getNo_of_followers())) {
                            TV_Friends.setText(userData.getNo_of_followers());
                        } else {
                            TV_Friends.setText("0");
                        }
                        if (!PearlTextUtils.isBlank(userData.getNo_of_followings())) {
                            TV_Followings.setText(userData.getNo_of_followings());
                        } else {
                            TV_Followings.setText("0");
                        }
                        if (!PearlTextUtils.isBlank(userData.getNo_of_likes())) {
                            TV_Like.setText(userData.getNo_of_likes());
                        } else {
                            TV_Like.setText("0");
                        }

                    } else if (!PearlTextUtils.isBlank(userData.getError())) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both failure callbacks close the dialog and show the server's message text as a long
        // toast.
        @Override
        public void ResponseFailCallBack(String result) {
            hideDialog();
            showToastMsg(result);
        }

        @Override
        public void onResponseFail(String result) {
            hideDialog();
            showToastMsg(result);
        }
    };

    /**
     * Creates a non-cancelable dialog once and reuses it on later calls. It is shown again only
     * when hidden, so repeated requests never open a second dialog.
     */
    protected void showProgressDialog() {
        try {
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

    /**
     * Does nothing when the dialog was never created or is already hidden; an exception from
     * dismiss is printed, not thrown.
     */
    protected void hideDialog() {
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToastMsg(String msg) {
        try {
            Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on return to this screen only while the shared flag is set and the network
        // is available; a successful response clears the flag again.
        if (ConstantValue.call_user_profile_api) {
            if (Utils.isNetworkAvailable(this, false, false)) {
                callUserDetails();   // call user profile
            }
        }
    }
}
