/*
 * Collects five bank-account fields, then makes two chained server calls: first it saves the
 * account for the user, then, only if that succeeds, it requests a "bank" withdrawal of the stored
 * package for the stored country. One progress dialog covers both calls and is hidden on the first
 * failure or on final success. Balance, amount and currency arrive as extras, while the country
 * and package ids come from preferences, and all of these are read only when the extras carry
 * D_Bal. Any saved account details prefill the form.
 */
package com.ralnorix.talk.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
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

/**
 * The bank-account twin of PayTMActivity: takes the bank details, saves them to the account, then
 * requests the withdrawal of the package chosen on the income screen.
 */
public class BankActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Empty by default; without a D_Bal extra they stay empty, so the labels show blanks and the
     * withdrawal goes out with an empty country and package id.
     */
    String DiamondBal = "", TransferAmount = "", CurrencyCode = "", CountryId = "", wpackageid = "";
    EditText[] fields;
    /**
     * Labels for the "Enter ..." toast; names[i] describes fields[i], so both arrays must keep the
     * same order and length.
     */
    String[] names = {"Account Holder Name", "Account Number", "IFSC Code", "Bank Name", "Branch Name"};
    ProgressDialog mProgressDialog;
    String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);
        fields = new EditText[]{findViewById(R.id.et_acc_holder_name), findViewById(R.id.et_account_no),
                findViewById(R.id.et_ifsc_code), findViewById(R.id.et_bank_name), findViewById(R.id.et_branch_name)};
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("D_Bal")) {
            DiamondBal = extras.getString("D_Bal");
            TransferAmount = extras.getString("Trans_Amount");
            CurrencyCode = extras.getString("currency_code");
            CountryId = Preferences.getString("country_id");
            wpackageid = Preferences.getString("WithdrwalPackage_id");
        }
        TransferDetailsResponse details = Preferences.getAccountDetails();
        if (details != null) {
            String[] saved = {details.getAcc_holder_name(), details.getAccount_no(), details.getIfsc_code(),
                    details.getBank_name(), details.getBranch_name()};
            // saved[i] lines up with fields[i]; a null saved value becomes an empty field rather
            // than the text "null".
            for (int i = 0; i < fields.length; i++) {
                fields[i].setText(saved[i] == null ? "" : saved[i]);
            }
        }
        ((TextView) findViewById(R.id.tv_d_bal)).setText(DiamondBal);
        ((TextView) findViewById(R.id.tv_trans_ammount)).setText("Transfer Amount: " + TransferAmount + " " + (CurrencyCode == null ? "" : CurrencyCode));
        // Read once here and reused by both requests.
        uid = Preferences.getUserData().getUid();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_payment_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
            return;
        }
        // Fields are checked in order and the first blank one stops the submit. For example, an
        // account number of only spaces trims to "" and shows "Enter Account Number" without
        // sending any request.
        String[] values = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            values[i] = fields[i].getText().toString().trim();
            if (values[i].isEmpty()) {
                ShowToast("Enter " + names[i]);
                return;
            }
        }
        // Shown before the first request and left up across the second; every failure path in
        // Reply and the final success hide it.
        showProgressDialog();
        new APIRequest("2").api_add_bank_account(ConstantValue.api_account_details_Token, uid,
                values[0], values[1], values[2], values[3], values[4], new Reply() {
                    @Override
                    void done(BaseDataResponse response) {
                        // Runs only after the account save reports a non-blank success, so no
                        // withdrawal is requested for details the server rejected.
                        new APIRequest("2").api_withdraw(ConstantValue.api_withdraw_Token, uid, CountryId, "bank", wpackageid, new Reply() {
                            @Override
                            void done(BaseDataResponse response) {
                                hideDialog();
                                // Swaps the form for the success panel and hides the send button,
                                // so the same withdrawal can't be submitted again from this
                                // screen.
                                findViewById(R.id.lay_account_details).setVisibility(View.GONE);
                                findViewById(R.id.btn_payment_send).setVisibility(View.INVISIBLE);
                                findViewById(R.id.lay_success).setVisibility(View.VISIBLE);
                                new AlertDialog.Builder(BankActivity.this).setMessage("Your Money will Transfer Successfully.Thanks You")
                                        .setCancelable(false).setPositiveButton("ok", (dialog, which) -> {
                                            // Clears the task and starts the hub fresh, so Back
                                            // from the hub can't return to this form.
                                            startActivity(new Intent(BankActivity.this, MainActivity.class)
                                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                            finish();
                                        }).show();
                            }
                        });
                    }
                });
    }

    /** Runs done on a non-blank success; otherwise shows the error and hides the dialog. */
    abstract class Reply implements ResponseCallback {
        /**
         * Called only with a non-blank success; each subclass decides whether to hide the dialog
         * or keep it up for a follow-up request.
         */
        abstract void done(BaseDataResponse response);

        @Override
        public void ResponseSuccessCallBack(Object data) {
            BaseDataResponse response = (BaseDataResponse) data;
            if (!PearlTextUtils.isBlank(response.getSuccess())) {
                done(response);
            } else {
                hideDialog();
                ShowToast(response.getError());
            }
        }

        @Override
        public void ResponseFailCallBack(String error) {
            hideDialog();
            ShowToast(error);
        }

        @Override
        public void onResponseFail(String error) {
            hideDialog();
            ShowToast(error);
        }
    }

    /**
     * Prefixing "" turns a null message into the text "null" instead of passing null to the toast.
     */
    private void ShowToast(String msg) {
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reuses one dialog: ProgressDialog.show creates and shows it the first time, and later calls
     * re-show it if it was dismissed.
     */
    protected void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, "", "Loading...", false, false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists yet or it is already hidden, so every failure path can
     * call it unconditionally.
     */
    protected void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
