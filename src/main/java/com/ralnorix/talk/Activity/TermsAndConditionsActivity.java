/*
 * Shows the terms and conditions: on creation it shows a non-cancelable progress dialog and
 * requests the text with ConstantValue.TermsAndConditions_Token. The callback hides the dialog and
 * loads the returned HTML into the WebView, while failures only show a toast. The back view closes
 * the screen.
 */
package com.ralnorix.talk.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.TermsAndConditionResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

public class TermsAndConditionsActivity extends AppCompatActivity {

    WebView webView;
    ImageView IV_BackButton;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        webView = findViewById(R.id.wv_TermsandCondition);
        // The back view finishes the activity directly.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CallTermsAndConditions();
    }

    private void CallTermsAndConditions() {
        showProgressDialog();
        new APIRequest("2").api_terms_conditions(ConstantValue.TermsAndConditions_Token, TermsAndConditionsCallback);
    }

    ResponseCallback TermsAndConditionsCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object mData) {
            // The dialog is hidden before the type check, so it closes even when the result has
            // another type.
            hideDialog();
            if (mData instanceof TermsAndConditionResponse) {
                TermsAndConditionResponse getTerms = (TermsAndConditionResponse) mData;
                if (!PearlTextUtils.isBlank(getTerms.getContent())) {
                    // With a null base URL, relative links and images in the HTML cannot resolve;
                    // blank content leaves the WebView as it was.
                    webView.loadDataWithBaseURL(null, getTerms.getContent(), "text/html", "UTF-8", null);
                }
                // The success value is toasted even when the content was blank; the "" + prefix
                // turns null into "null".
                Toast.makeText(TermsAndConditionsActivity.this, "" + getTerms.getSuccess(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void ResponseFailCallBack(String message) {
            Toast.makeText(TermsAndConditionsActivity.this, "" + message, Toast.LENGTH_SHORT).show();
            hideDialog();
        }

        @Override
        public void onResponseFail(String msg) {
            Toast.makeText(TermsAndConditionsActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
            hideDialog();
        }
    };

    /***
     * Show Progress Dialog
     */
    protected void showProgressDialog() {
        try {
            if (mProgressDialog == null) {
                // ProgressDialog.show creates and shows the dialog once, and it is reused
                // afterwards; the last false makes it non-cancelable, so only hideDialog closes
                // it. Any exception is printed and the screen carries on.
                mProgressDialog = ProgressDialog.show(TermsAndConditionsActivity.this, "", "Loading...", false, false);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Hide Progress Dialog
     */
    protected void hideDialog() {
        try {
            // Null-safe, so calling it before any dialog exists or more than once has no effect.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
