/*
 * Hosts a payment page in a WebView and turns where the page navigates into an activity result.
 * onCreate runs findViews, initViews and initListeners in that order. initViews appends the uid
 * and packageId extras to the PayKun URL, and initListeners then installs the clients, applies the
 * settings and loads that URL. The WebViewClient watches page starts, finished pages and
 * intercepted requests. A cancel path finishes with result 9 and wipes the WebView, while a
 * success path or fragment shows a dialog whose OK button finishes with result 10.
 */
package com.ralnorix.talk.Activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralnorix.talk.R;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class WebPaymentsActivity extends AppCompatActivity {
    private String TAG =  WebPaymentsActivity.class.getName();
    String CodaPayURL = "https://pay.example/codapay?payment_token=" + ConstantValue.CodaPayWebToken;
    /**
     * initViews appends uid and packageId to this base URL, and initListeners loads the result.
     */
    String PayKunURL = "https://pay.example/paykun?payment_token=" + ConstantValue.PayKunWebToken;

    Dialog dialog;
    private WebPaymentsActivity activity;
    WebView webView;
    /**
     * This flag starts false, so back presses are ignored while it stays that way.
     */
    boolean onBackPressed = false;

    String uid, packageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_payments);
        activity = this;
        findViews();
        initViews();
        initListeners();
    }

    private void findViews() {
        webView = findViewById(R.id.webv);
    }


    private void initViews() {
        Bundle extras = getIntent().getExtras();
        // With no extras at all, both ids become empty; with extras, a missing key gives null from
        // getString.
        uid = extras != null ? extras.getString("uid") : "";
        packageId = extras != null ? extras.getString("packageId") : "";
        dialog = new Dialog(this);

        // The screen closes only when both ids are blank, and one present id is enough to build
        // the URL, e.g. uid 42 and packageId 7 add &uid=42&packageId=7. finish() does not stop
        // onCreate, so initListeners still runs afterwards.
        if (PearlTextUtils.isBlank(uid) && PearlTextUtils.isBlank(packageId))
            finish();
        else
            PayKunURL = PayKunURL  + "&uid=" + uid + "&packageId=" + packageId;
    }


    private void initListeners() {

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e(TAG, "onJsAlert >> " + message );
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.e(TAG, "onProgressChanged: " + newProgress  );

            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try{
                    Log.e(TAG, "onPageFinished: " + url);
                    URL myUrl = new URL(url);
                    Log.e(TAG,"onPageFinished:(ref) "+ myUrl.getRef());
                    // getRef is the part after '#', so a URL ending in #/checkout/done counts as
                    // success, compared case-insensitively. A URL with no fragment gives null,
                    // which the first test catches.
                    if( myUrl.getRef()!= null && myUrl.getRef().equalsIgnoreCase("/checkout/done")){
                        Success_dialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }




            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e(TAG, "onReceivedError: "  );
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    URL myUrl = new URL(url);
                    Log.e(TAG,"onPageStarted:   "+ myUrl.getPath() +"url-->"+url);
                    if(myUrl.getPath().equalsIgnoreCase("/recharge-cancel.php")){
                        // finish() only schedules the close, so the WebView is still there for
                        // clearWebView to wipe.
                        finishActivity();
                        clearWebView();
                    }
                    if(myUrl.getPath().equalsIgnoreCase("/codapay-cancel")){
                        finishActivity();
                        clearWebView();
                    }
                    if(myUrl.getPath().equalsIgnoreCase("/recharge-cancel")){
                        finishActivity();
                        clearWebView();
                    }
                    if(myUrl.getPath().equalsIgnoreCase("/payment/cancel")){
                        finishActivity();
                        clearWebView();
                    }
                    // The isShowing guard stops a later pass through a success path from
                    // rebuilding and showing again a dialog that is already on screen.
                    if(myUrl.getPath().equalsIgnoreCase("/recharge-success") && !dialog.isShowing()){
                        Success_dialog();
                    }
                    if(myUrl.getPath().equalsIgnoreCase("/recharge-success.php") && !dialog.isShowing()){
                        Success_dialog();
                    }
                    if(myUrl.getPath().equalsIgnoreCase("/codapay-success.php") && !dialog.isShowing()){
                        Success_dialog();
                    }

                }catch(MalformedURLException e){
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "shouldOverrideUrlLoading: url >> " + url  );
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e(TAG, "shouldOverrideUrlLoading: " + request.getUrl() );
                // return true if this method handled the link event
                // or false otherwise
                view.loadUrl("" + request.getUrl());
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.e(TAG, "shouldInterceptRequest: url >> " + url );

                try {
                    URL myUrl = new URL(url);
                    Log.e(TAG,"shouldInterceptRequest:   "+ myUrl.getPath() +"url-->"+url);

                    if(myUrl.getPath().equalsIgnoreCase("/payment/cancel")){
                        // This runs off the main thread, where the WebView may not be touched.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finishActivity();
                                clearWebView();
                            }
                        });
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }


                return super.shouldInterceptRequest(view, url);
            }
        });

        // JavaScript and DOM storage are turned on for the page's scripts. LOAD_CACHE_ELSE_NETWORK
        // serves any cached copy, stale or not, before it goes to the network.
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().getBuiltInZoomControls();
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAppCacheEnabled(true);


        webView.loadUrl(PayKunURL);


    }

    /**
     * Each call reuses the one shared dialog: it sets the layout again and wires a fresh OK
     * listener. The window is set to half the screen height in both directions, so a screen 1920
     * pixels tall gives 960 by 960. Back presses and outside taps cannot dismiss it, so only OK
     * closes it, with result 10.
     */
    private void Success_dialog() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        dialog.setContentView(R.layout.payment_sucess_dialog);
        Window window = dialog.getWindow();
        window.setLayout(height / 2, height / 2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final TextView ok_btn = dialog.findViewById(R.id.tv_ok_btn);


        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                WebPaymentsActivity.this.setResult(10);
                WebPaymentsActivity.this.finish();

            }
        });
        dialog.show();

    }

    /**
     * clearCache(true) also deletes disk files, and clearMatches drops find-in-page highlights.
     * clearHistory and clearSslPreferences drop back entries and remembered certificate choices,
     * and about:blank replaces the payment page still shown.
     */
    private void clearWebView() {
        webView.clearCache(true);
        webView.clearMatches();
        webView.clearHistory();
        webView.clearSslPreferences();
        webView.loadUrl("about:blank");
    }

    /**
     * Result 9 tells the calling activity the payment was cancelled, as against 10 from the
     * success dialog.
     */
    private void finishActivity() {
        setResult(9);
        finish();
    }


    /**
     * The press goes on to the default handling, which finishes the activity, only while the flag
     * is true.
     */
    @Override
    public void onBackPressed() {
        if (onBackPressed) {
            super.onBackPressed();
        }
    }
}
