/*
 * Collects a PayTm number and, when it passes the checks, saves it as the user's account and then
 * submits a withdrawal for the chosen package. Amounts come from intent extras, while the country
 * id and the package id come from Preferences. The send button runs saveDetails, whose success
 * callback calls sendPayment. One progress dialog stays open across both requests and is hidden on
 * their responses. A successful withdrawal swaps the form for a success layout and a modal alert
 * that restarts MainActivity.
 */
package com.ralnorix.talk.Activity;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorix.talk.MainActivity;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.BaseDataResponse;
import com.ralnorix.talk.Response.TransferDetailsResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

public class PayTMActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView IV_Back;
    Button btn_payment_send;
    /**
     * All start empty and stay empty when the intent lacks D_Bal; they are filled in onCreate.
     */
    String DiamondBal="",TransferAmount="",CurrencyCode="",CountryId="",wpackageid="";
    EditText etPaytmnumber,etCnfPaytmNumber;
    RelativeLayout lay_sucsess,Rlamount_lay;
    LinearLayout lay_account_details;
    TextView tv_title,TV_Diamond,TV_Transfer;
    ProgressDialog mProgressDialog;
    /**
     * uid of the stored user, sent with both the account save and the withdrawal.
     */
    String uid="";
    View divider;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.trans_gray ));
        setContentView(R.layout.activity_pay_tm);

        tv_title=findViewById(R.id.title);
        lay_sucsess=findViewById(R.id.lay_success);
        lay_account_details=findViewById(R.id.lay_account_details);
        btn_payment_send=findViewById(R.id.btn_payment_send);
        IV_Back=findViewById(R.id.back);
        TV_Diamond=findViewById(R.id.tv_d_bal);
        TV_Transfer=findViewById(R.id.tv_trans_ammount);
        etPaytmnumber=findViewById(R.id.et_paytm_number);
        etCnfPaytmNumber=findViewById(R.id.et_cnf_paytm_number);
        Rlamount_lay=findViewById(R.id.amount_lay);
        divider=findViewById(R.id.view1);
        Bundle extras = getIntent().getExtras();
        // Every value is read only when a D_Bal extra is present. getString yields null for a
        // missing Trans_Amount or currency_code.
        if (extras != null) {
            if (extras.containsKey("D_Bal")) {
                DiamondBal = extras.getString("D_Bal");
                TransferAmount = extras.getString("Trans_Amount");
                CurrencyCode = extras.getString("currency_code");
                // Both keys are written by MyIncomeActivity; the package id is written when a
                // package row is clicked there.
                CountryId = Preferences.getString("country_id");
                wpackageid = Preferences.getString("WithdrwalPackage_id");

            }
        }
        // Prefills the number from the saved account details. The try also catches the exception
        // thrown when details is null.
        TransferDetailsResponse details = Preferences.getAccountDetails();
        try{
            if (!PearlTextUtils.isBlank(details.getPaytm_no()))
                etPaytmnumber.setText(details.getPaytm_no());
        }catch (Exception e){e.printStackTrace();}
        IV_Back.setOnClickListener(this);
        btn_payment_send.setOnClickListener(this);
        TV_Diamond.setText(DiamondBal);
        // The label always uses a dollar sign, whatever currency_code holds; for example,
        // Trans_Amount "7" shows "Transfer Amount: $7".
        TV_Transfer.setText("Transfer Amount: $"+TransferAmount);
        uid = Preferences.getUserData().getUid();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_payment_send:
                saveDetails();
              break;

        }

    }
    /**
     * Checks run in order and stop at the first failure: blank number, blank confirmation, invalid
     * format, then mismatch. Each failure shows its own toast and sends nothing.
     */
    private void saveDetails() {
        if (PearlTextUtils.isBlank(etPaytmnumber.getText().toString())) {
            ShowToast("Enter PayTm Number");
            return;
        }
      if (PearlTextUtils.isBlank(etCnfPaytmNumber.getText().toString())) {
            ShowToast("Confirm PayTm Number");
            return;
        }
        String Paytm_Number = etPaytmnumber.getText().toString();
        String confirm_Paytm_Number = etCnfPaytmNumber.getText().toString();


        // If either number fails isValidMobile, nothing is sent and a toast says so.
        if(ConstantValue.isValidMobile(Paytm_Number) && ConstantValue.isValidMobile(confirm_Paytm_Number)) {
            // For digit strings, equalsIgnoreCase behaves like equals, so the two entries must be
            // identical.
            if (Paytm_Number.equalsIgnoreCase(confirm_Paytm_Number)) {
                // The dialog opened here is closed by this request's callbacks or, after a
                // successful save, by those of sendPayment.
                showProgressDialog();
                new APIRequest("2")
                        .api_add_paytm_account(ConstantValue.api_account_details_Token, uid, Paytm_Number, new ResponseCallback() {
                            @Override
                            public void ResponseSuccessCallBack (Object Responseobject){

                            if (Responseobject instanceof BaseDataResponse) {

                                BaseDataResponse response = (BaseDataResponse) Responseobject;
                                // Any nonblank success value counts as saved. The withdrawal then
                                // starts while the dialog stays up.
                                if (!PearlTextUtils.isBlank(response.getSuccess())) {
                                  sendPayment();
                                } else if (!PearlTextUtils.isBlank(response.getError())) {
                                    ShowToast(response.getError());
                                    hideDialog();
                                }
                            }
                        }

                        @Override
                        public void ResponseFailCallBack(String error){
                            ShowToast(error);
                            hideDialog();
                        }

                        @Override
                        public void onResponseFail(String error){
                            ShowToast(error);
                            hideDialog();
                        }
                    });
          }
      else
            {

                ShowToast("Numbers not match");
            }
       } else {
            ShowToast("Enter a valid PayTm Number");
       }
 }

    /**
     * Submits the withdrawal with the transfer method fixed to "paytm", using the uid, country id
     * and package id read in onCreate.
     */
    private void sendPayment() {
        new APIRequest("2")
                .api_withdraw(ConstantValue.api_withdraw_Token, //api-token
                        uid,         //uid
                       CountryId,        //country id
                        "paytm",        //transfer_using
                        wpackageid,           //withdraw id
                        new ResponseCallback() {
                            @Override
                            public void ResponseSuccessCallBack(Object Responseobject) {
                                if (Responseobject instanceof BaseDataResponse) {

                                    BaseDataResponse response = (BaseDataResponse) Responseobject;
                                    if (!PearlTextUtils.isBlank(response.getSuccess())) {
                                        // On success, hides the amount, form, button and divider
                                        // and shows the success layout before the alert; an
                                        // invisible button takes no clicks, so the form cannot be
                                        // sent again.
                                        tv_title.setText("Transfer");
                                        TV_Transfer.setVisibility(View.INVISIBLE);
                                        Rlamount_lay.setVisibility(View.INVISIBLE);
                                        btn_payment_send.setVisibility(View.INVISIBLE);
                                        divider.setVisibility(View.INVISIBLE);
                                        lay_account_details.setVisibility(View.GONE);
                                        lay_sucsess.setVisibility(View.VISIBLE);
                                        hideDialog();
                                        ShowAlertOKFinish(PayTMActivity.this,"Your Money will Transfer Successfully.Thanks You");
                                    } else if (!PearlTextUtils.isBlank(response.getError())) {
                                        ShowToast(response.getError());
                                        hideDialog();
                                    }
                                }
                            }

                            @Override
                            public void ResponseFailCallBack(String error) {
                                ShowToast(error);
                                hideDialog();
                            }

                            @Override
                            public void onResponseFail(String error) {
                                ShowToast(error);
                                hideDialog();
                            }
                        });
    }
    /**
     * The alert cannot be cancelled, so back presses and outside touches do nothing; the OK button
     * is the only way out, and it leads to MainActivity.
     */
    public void ShowAlertOKFinish(final Activity context, String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        // Opens MainActivity in a cleared task (CLEAR_TASK needs NEW_TASK), then
                        // finishes this screen so back does not return to the form.
                        startActivity(new Intent(context, MainActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                        finish();
                    }
                });
        alertDialog.show();
    }
    /**
     * The "" prefix shows "null" instead of throwing when a callback passes a null error.
     */
    private void ShowToast(String msg) {
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Lazily creates one non-cancelable dialog shared by both requests. ProgressDialog.show
     * displays it at creation, and later calls re-show it only if it is hidden.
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
     * Dismisses only when the dialog is visible, so hiding it twice across callbacks does nothing
     * extra.
     */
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
