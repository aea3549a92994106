/*
 * Shows the signed-in user's own invitation code, lets them share it as text through the system
 * share chooser, and lets them submit someone else's code to claim coins. onCreate wires the back,
 * invite and submit buttons, then requests the user's code from the server. Each request shows one
 * shared progress dialog, and the matching ResponseCallback hides it before reporting through a
 * toast or an alert. TV_User_invitations_code is filled by the fetch callback and later read back
 * when sharing or verifying. The outcome of a submission is shown in an alert whose OK button
 * closes the screen.
 */
package com.ralnorix.talk.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.BaseDataResponse;
import com.ralnorix.talk.Response.InvitationCodeResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

public class InviteFriendsActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView IV_Back;
    Button Btn_Invite_firends, Btn_submit;
    EditText ET_Invite_code;
    TextView TV_User_invitations_code;
    ProgressDialog mProgressDialog;
    /**
     * The prefix ends with "=" so the user's code is appended straight after it, then a newline
     * and LINK are added in Share_link.
     */
    String share_link_TEXT = "Join #Talk\n#Earn Money Every days.\n#Live video chat\nDownload the App Now " + "\n" + "use This referral code =";
    String LINK = "https://share.example/invite";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans_gray));
        setContentView(R.layout.activity_invite_friends);

        IV_Back = findViewById(R.id.back);
        Btn_Invite_firends = findViewById(R.id.invite_friends_button);
        Btn_submit = findViewById(R.id.btn_submit);
        TV_User_invitations_code = findViewById(R.id.TV_invitation_code);
        ET_Invite_code = findViewById(R.id.ET_invite_code);

        IV_Back.setOnClickListener(this);
        Btn_Invite_firends.setOnClickListener(this);
        Btn_submit.setOnClickListener(this);
        // Runs on every creation, so the progress dialog is up until InvitationsCodeCallback
        // reports.
        getInvitationsCode();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.invite_friends_button:
                Share_link();
                break;
            case R.id.btn_submit:
                // The uid comes from stored user data; a blank or whitespace-only entry never
                // reaches the server and only shows a toast.
                String Invite_code = ET_Invite_code.getText().toString();
                String uid = Preferences.getUserData().getUid();
                if (!PearlTextUtils.isBlank(Invite_code)) {
                    SubmitInvitationCode(ConstantValue.api_submit_invitation_code_Token, Invite_code, uid);
                } else {
                    showToastMsg("Enter Your Invitations code");
                }
                break;
        }
    }

    /**
     * Sends the code currently displayed in the text view, not the one typed in the edit field, so
     * it depends on the fetch having filled that view first.
     */
    private void CallVerifyInviteCode(){
        showProgressDialog();
        String invite_code = TV_User_invitations_code.getText().toString();
        new APIRequest(null).api_verify_invitecode(ConstantValue.verify_token, invite_code, VerifyInviteCodeCallback);
    }

    ResponseCallback VerifyInviteCodeCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object response) {
            hideDialog();
            // A non-empty success message takes precedence over the error message; if both are
            // blank, the dialog is hidden and nothing is shown.
            if (response instanceof BaseDataResponse) {
                BaseDataResponse VerifyInvitationsCoderesponse = (BaseDataResponse) response;
                if (!PearlTextUtils.isBlank(VerifyInvitationsCoderesponse.getSuccess())) {
                    showToastMsg(VerifyInvitationsCoderesponse.getSuccess());
                } else if (!PearlTextUtils.isBlank(VerifyInvitationsCoderesponse.getError())) {
                    showToastMsg(VerifyInvitationsCoderesponse.getError());
                }
            }
        }

        @Override
        public void ResponseFailCallBack(String errorMessage) {
            hideDialog();
            showToastMsg(errorMessage);
        }

        @Override
        public void onResponseFail(String errorMessage) {
            hideDialog();
            showToastMsg(errorMessage);
        }
    };

    /**
     * Does nothing while the displayed code is blank, for example before the fetch has returned or
     * when it failed.
     */
    private void Share_link() {
        String User_invitation_code = TV_User_invitations_code.getText().toString();
        if (!PearlTextUtils.isBlank(User_invitation_code)) {
            // With code ABC123 the text ends "use This referral code =ABC123" followed by a
            // newline and the link.
            String share_text = share_link_TEXT + User_invitation_code + "\n" + LINK;
            // ACTION_SEND wrapped in a chooser lets the user pick any app that accepts plain text.
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "FRIENDSHIP TALK App");
            share.putExtra(Intent.EXTRA_TEXT, share_text);
            startActivity(Intent.createChooser(share, "Share"));
        }
    }

    public void getInvitationsCode() {
        showProgressDialog();
        new APIRequest("2").api_get_invitations_code(ConstantValue.invitations_code_TOken, Preferences.getUserData().getUid(), InvitationsCodeCallback);
    }

    public void SubmitInvitationCode(String token, String Invite_code, String userID) {
        showProgressDialog();
        new APIRequest("2").api_submit_invitation_code(token, Invite_code, userID, SubmitInvitationCodeCallback);
    }

    ResponseCallback InvitationsCodeCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object response) {
            hideDialog();

            try {
                // Any other response type is ignored, but the dialog has already been hidden
                // above.
                if (response instanceof InvitationCodeResponse) {
                    InvitationCodeResponse getInvitationsCoderesponse = (InvitationCodeResponse) response;
                    if (!PearlTextUtils.isBlank(getInvitationsCoderesponse.getSuccess())) {
                        // Concatenating with "" turns whatever type the code has into text for the
                        // view.
                        TV_User_invitations_code.setText("" + getInvitationsCoderesponse.getInvitation_code());
                    } else if (!PearlTextUtils.isBlank(getInvitationsCoderesponse.getError())) {
                        showToastMsg(getInvitationsCoderesponse.getError());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The toast is shown before the dialog is hidden here, the reverse of the success path;
        // both still end with no dialog.
        @Override
        public void ResponseFailCallBack(String errorMessage) {
            showToastMsg(errorMessage);
            hideDialog();
        }

        @Override
        public void onResponseFail(String errorMessage) {
            showToastMsg(errorMessage);
            hideDialog();
        }
    };


    ResponseCallback SubmitInvitationCodeCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object response) {
            hideDialog();
            try {
                if (response instanceof BaseDataResponse) {
                    BaseDataResponse SubmitInvitationsCoderesponse = (BaseDataResponse) response;
                    if (!PearlTextUtils.isBlank(SubmitInvitationsCoderesponse.getSuccess())) {
                        // The server's success text becomes the title; with a coin value of 50 the
                        // body reads "You have received 50X coins!".
                        Dialog_log(SubmitInvitationsCoderesponse.getSuccess(), "You have received " + "" + SubmitInvitationsCoderesponse.getInvitation_coin() + "X coins!");
                    } else if (!PearlTextUtils.isBlank(SubmitInvitationsCoderesponse.getError())) {
                        // The literal title "Error" is what makes Dialog_log add its Try Again
                        // button.
                        Dialog_log("Error", SubmitInvitationsCoderesponse.getError());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void ResponseFailCallBack(String errorMessage) {
            showToastMsg(errorMessage);
            hideDialog();
        }

        @Override
        public void onResponseFail(String errorMessage) {
            hideDialog();
            showToastMsg(errorMessage);
        }
    };

    /**
     * The dialog is created once, non-cancelable, and reused; later calls only re-show it if it
     * was dismissed, so overlapping requests share one dialog.
     */
    protected void showProgressDialog() {
        try {
            if (mProgressDialog == null) {
                // ProgressDialog.show both builds and displays the dialog, so the isShowing check
                // below is false only on later calls.
                mProgressDialog = ProgressDialog.show(InviteFriendsActivity.this, "", "Loading...", false, false);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void hideDialog() {
        try {
            // Guards calls made before any request has created the dialog.
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showToastMsg(String msg) {
        try {
            // LENGTH_LONG keeps server messages visible longer; exceptions are only logged so a
            // failed toast cannot crash a callback.
            Toast.makeText(InviteFriendsActivity.this, msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Dialog_log(String Title, String Body) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(InviteFriendsActivity.this);
        alertDialogBuilder.setTitle(Title);
        alertDialogBuilder.setMessage(Body);
        // OK closes the activity after either outcome, returning the user to the previous screen.
        alertDialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        // The match ignores case, so any title equal to "error" in any casing also gets the retry
        // button.
        if (Title.equalsIgnoreCase("Error")) {
            alertDialogBuilder.setNegativeButton("Try Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the typed code and leaves the screen open so the user can enter
                    // another one.
                    ET_Invite_code.setText("");
                    dialog.dismiss();
                }
            });
        }
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
