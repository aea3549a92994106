/*
 * Shows the diamond balance and transfer amount passed in by the caller, loads the user's payout
 * account details, and lets the user pick one of two payout routes. onCreate reads the extras,
 * fills the two labels and starts getAccountDetails, which stores its result in Preferences rather
 * than showing it here. Choosing either route forwards the same three extras to the next screen.
 * One lazily created progress dialog is shown during the request and dismissed in each of the
 * three callbacks.
 */
package com.ralnorix.talk.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.TransferDetailsResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

public class TransferViaActivity extends AppCompatActivity implements  View.OnClickListener {
    /**
     * Empty defaults keep the labels and forwarded extras blank rather than null when the activity
     * starts without extras.
     */
    String DiamondBal="";
    String TransferAmount="";
    String CurrencyCode="";
    RelativeLayout RL_lay_Bank,RL_lay_PayTM;
    ImageView IV_Back;
    TextView TV_Diamond,TV_Transfer;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(TransferViaActivity.this, R.color.trans_gray));
        }
        setContentView(R.layout.activity_transfer_via);

        RL_lay_Bank=findViewById(R.id.lay_bank);
        RL_lay_PayTM=findViewById(R.id.lay_paytm);
        IV_Back=findViewById(R.id.back);
        TV_Diamond=findViewById(R.id.tv_d_bal);
        TV_Transfer=findViewById(R.id.tv_trans_ammount);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // D_Bal alone gates reading all three values, so the amount and currency code are
            // expected to arrive together with it.
            if (extras.containsKey("D_Bal")) {
                DiamondBal= extras.getString("D_Bal");
                TransferAmount= extras.getString("Trans_Amount");
                CurrencyCode= extras.getString("currency_code");

            }
        }
        RL_lay_Bank.setOnClickListener(this);
        RL_lay_PayTM.setOnClickListener(this);
        IV_Back.setOnClickListener(this);
         TV_Diamond.setText(DiamondBal);
         // With an amount of 500 and code USD this reads "Transfer Amount: 500 USD".
         TV_Transfer.setText("Transfer Amount: "+TransferAmount+" "+CurrencyCode);
         getAccountDetails();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Both payout options forward the three values under the same keys this screen read
            // them from, so the next screen can read them the same way.
            case R.id.lay_bank:
                startActivity(new Intent(this,BankActivity.class)
                        .putExtra("D_Bal",DiamondBal)
                        .putExtra("Trans_Amount",TransferAmount)
                        .putExtra("currency_code",CurrencyCode)
                );
                break;
            case R.id.lay_paytm:
                startActivity(new Intent(this,PayTMActivity.class)
                        .putExtra("D_Bal",DiamondBal)
                        .putExtra("Trans_Amount",TransferAmount)
                        .putExtra("currency_code",CurrencyCode)
                );

                break;
        }

    }
    private void getAccountDetails() {
        showProgressDialog();
        // Needs saved user data; the uid is read once, before the request is sent.
        final String Uid = Preferences.getUserData().getUid();
        APIRequest request = new APIRequest("2");
        request.api_account_details(ConstantValue.api_account_details_Token, Uid, new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object caller) {
                // The dialog is hidden before the response is checked, so it closes even when the
                // response is not a TransferDetailsResponse.
                hideDialog();
                if (caller instanceof TransferDetailsResponse) {
                    TransferDetailsResponse mresponsemodel = (TransferDetailsResponse) caller;
                    // Any non-blank success value stores the details, not only "true"; the error
                    // text is shown only when success is blank.
                    if (!PearlTextUtils.isBlank(mresponsemodel.getSuccess())) {
                        Preferences.setAccountDetails(mresponsemodel);
                    } else if (!PearlTextUtils.isBlank(mresponsemodel.getError())) {
                        ShoWToast(mresponsemodel.getError());
                    }
                }
            }

            @Override
            public void onResponseFail(String errormsg) {
                ShoWToast(errormsg);
                hideDialog();
            }

            @Override
            public void ResponseFailCallBack(String response) {
                ShoWToast(response);
                hideDialog();
            }
        });
    }

    public void ShoWToast(String msg) {
        // Concatenating with "" turns a null message into the text "null" instead of throwing.
        Toast.makeText(TransferViaActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; the last two arguments make it
     * non-indeterminate and not cancelable by the user.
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
     * Does nothing when the dialog was never created or is already hidden; any exception is
     * printed rather than thrown.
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
}
