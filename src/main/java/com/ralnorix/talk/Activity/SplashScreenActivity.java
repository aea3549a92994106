/*
 * Runs the start-up screen: it resets shared state in ConstantValue, colours the "Powered by"
 * line, logs the signing-key hash, and after 2000 ms opens MainActivity when
 * ConstantValue.is_logIn holds, else LoginActivity. Each nextActivity call also registers
 * onLocationChangedEvent with LocationProvider, and the first geocoded fix may store the country
 * name in Preferences. The checkUpdateVersion task scrapes the latest version from the app's
 * Google Play page off the main thread and compares it with the installed one in
 * isUpdateAvailable. It then shows a blocking update dialog or continues via nextActivity(1000).
 * auto_login routes by the token or error the server returns.
 */
package com.ralnorix.talk.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorix.talk.MainActivity;
import com.ralnorix.talk.Model.Update;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.BaseDataResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.LocationProvider;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.Utils.Version;
import com.ralnorix.talk.Utils.onLocationChangedEvent;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;

/**
 * Splash screen shown at start-up.
 * Shows the "Powered by" line in full screen, then opens the main screen
 * or the login screen after a short delay.
 */


public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Log tag for every log call here, including the static printHashKey.
     */
    private static final String TAG = "TAG "+ SplashScreenActivity.class.getSimpleName();
    /**
     * Holds this instance so anonymous listeners and the AsyncTask can use it as a Context.
     */
    private SplashScreenActivity activity;
    private final int REQUEST_CODE_APP_UPDATE = 110;

    TextView tv_power;

    /**
     * Delay before the first navigation, in milliseconds; the update-check paths pass a shorter
     * 1000 ms instead.
     */
    private long timer = 2000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature must run before setContentView on the next line, because the platform
        // throws when a window feature is requested after content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);

        activity = this;

        tv_power = findViewById(R.id.tv_power);

        // Shared static state is reset on every launch of this screen: both message counters go to
        // zero, notifications and the update dialog are re-enabled, and the count map and country
        // list start empty, so later screens do not see values from a previous run.
        ConstantValue.new_unread_msg = 0;
        ConstantValue.show_Notifications = true;
        ConstantValue.showUpdateDialog = true;
        ConstantValue.total_unread_msg = 0;
        ConstantValue.hashMap_msg_counts = new HashMap<>();
        ConstantValue.countryList = new ArrayList<>();

        Spannable wordtoSpan = new SpannableString("Powered by Chatcorner.example");
        // Span ranges are character indices with an exclusive end: 0..10 covers the ten characters
        // of "Powered by" in black, the space at index 10 stays uncoloured, and 11..29 covers the
        // remaining eighteen characters up to the end of this 29-character text. Changing the text
        // means recomputing both ranges, since setSpan throws when an end passes the length.
        wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dailog_title)), 11, 29, 0);
        wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black)), 0, 10, 0);
        // Runs at every start; any failure is caught inside and does not stop the splash.
        printHashKey(this);
        tv_power.setText(wordtoSpan);

        // Schedules navigation after 2000 ms and starts the location lookup at once.
        nextActivity(timer);
    }

    /**
     * Shows a dialog that back and outside touches cannot close, so the user must pick a button;
     * "Update now" opens the store through goToUpdate and leaves this screen in place, while
     * "Maybe later" dismisses it and continues to the next screen after 1000 ms.
     */
    private void showUpdateDialog(Update update) {

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();

        dialog.setTitle("Update available");
        dialog.setMessage("Version: " + update.getLatestVersion() + "\nCheck out the latest version available of this app!");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Update now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                goToUpdate(activity, update.getUrlToDownload());
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Maybe later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                nextActivity(1000);
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }


        /**
         * After the given delay opens MainActivity when logged in, otherwise LoginActivity.
         * Also starts the location lookup.
         * @param timer delay in milliseconds
         */

    private void nextActivity(long timer) {
        // A Handler built without a looper binds to the calling thread; every caller here runs on
        // the main thread, so the runnable also runs there, where starting activities is allowed.
        Handler mHandler = new Handler();
        // Each call posts its own runnable, so two calls queue two navigations; whichever runs
        // second sees isFinishing() and returns, because the first has already called finish().
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the delay has already closed the splash; nothing opens after it.
                if (isFinishing()) {
                    return;
                }
                // Enables automatic Firebase Messaging initialisation (token generation) just
                // before leaving the splash.
                FirebaseMessaging.getInstance().setAutoInitEnabled(true);
                // finish() after each start removes the splash from the back stack, so Back from
                // the next screen does not return here.
                if (ConstantValue.is_logIn(activity)) {
                    startActivity(new Intent(activity, MainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                    finish();
                }

            }
        }, timer);

        // Runs immediately rather than after the delay, so location updates can begin while the
        // splash is still visible; each call registers the listener again.
        getLocation();
    }



    /***
     * Logs the signature key hash used for Facebook login.
     */
    public static void printHashKey(Context pContext) {
        // Any exception, such as a failed package lookup or a missing digest algorithm, is caught
        // and logged, so start-up goes on.
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // One hash is logged for each signing certificate.
            for (Signature signature : info.signatures) {
                // "SHA" resolves to SHA-1. Base64.DEFAULT pads and ends the text with a newline.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                final String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i(TAG, "FB SHA key: >> " + hashKey + "=");
            }
        } catch (Exception e) {
            Log.e(TAG, "error:", e);
        }
    }

    /**
     * Listener handed to LocationProvider in getLocation; its update callback turns a fix into a
     * stored country name.
     */
    protected onLocationChangedEvent onLocationChangedEvent = new onLocationChangedEvent() {
        @Override
        public void onLocationUpdate(Location location) {

            Geocoder gcd = new Geocoder(SplashScreenActivity.this);
            // Reverse geocoding runs only when the platform reports a Geocoder service;
            // getFromLocation asks for at most one result and may block on network I/O, and an
            // IOException leaves addresses null so the address block is skipped.
            if (Geocoder.isPresent()) {
                List<Address> addresses = null;

                try {
                    addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (addresses != null && addresses.size() > 0) {

                        Address address = addresses.get(0);

                        Log.e(TAG, "onLocationUpdate: address >> " + address.getAddressLine(0));

                        StringBuffer result = new StringBuffer();
                        result.append("Name: " + address.getLocality() + "\n")
                                .append("Sub-Admin Ares: " + address.getSubAdminArea() + "\n")
                                .append("Admin Area: " + address.getAdminArea() + "\n")
                                .append("Country: " + address.getCountryName() + "\n")
                                .append("Country Code: " + address.getCountryCode() + "\n");

                        // The country name is written only when region_code is not "g" in any case
                        // and no non-blank country_name is stored yet, so the first resolved
                        // country sticks and later fixes never overwrite it.
                        String region_code = Preferences.getString("region_code");
                        String country_name = Preferences.getString("country_name", "");

                        if (!region_code.equalsIgnoreCase("g")) {
                            if (TextUtils.isEmpty(country_name.trim())) {
                                Preferences.setString("country_name", address.getCountryName());
                            }
                        }
                    }

                    // Updates stop after the first geocoding attempt, whether or not an address
                    // was found, so the listener normally handles one fix.
                    LocationProvider.getInstance().stopLocationUpdates();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSingleLocationUpdate(Location location) {

        }
    };


    /***
     * Starts location updates when permission is granted and GPS is enabled.
     */
    private void getLocation() {
        // The listener is registered before the checks so it is in place whenever updates start;
        // when permission or GPS is missing the reason is only logged, no permission is requested
        // here, and navigation goes ahead regardless.
        LocationProvider.getInstance().setonLocationChangedEvent(onLocationChangedEvent);

        if (!LocationProvider.getInstance().checkLocationPermission(this)) {

            Log.e(TAG, "getLocation: LocationPermission Not Allow!!");
        } else if (!LocationProvider.getInstance().checkGpsEnable(this)) {

            Log.e(TAG, "getLocation: GPS Not Enable!!");
        } else {

            LocationProvider.getInstance().startLocationUpdates();
        }
    }

    /**
     * Auto Log in method if Token is valid, if not go to Login page.
     *
     * @param get_auto_login auto login value sent to the server
     */

    public void auto_login(String get_auto_login) {

        // The callback decides the next screen; a success result that is not a BaseDataResponse
        // opens nothing and leaves the splash visible.
        new APIRequest(null).api_auto_login_token("YOUR_AUTO_LOGIN_KEY", get_auto_login, new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object mData) {
                if (mData instanceof BaseDataResponse) {
                    BaseDataResponse response = (BaseDataResponse) mData;
                    // A non-blank token is stored under login_Token and MainActivity opens.
                    if (!PearlTextUtils.isBlank(response.getLogin_token())) {
                        Preferences.setString("login_Token", response.getLogin_token());
                        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // With a blank token, a non-blank error is toasted and the splash stays;
                        // with neither token nor error, the blank token is still stored and
                        // MainActivity opens.
                        if (!PearlTextUtils.isBlank(response.getError())) {
                            Toast.makeText(SplashScreenActivity.this, "" + response.getError(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Preferences.setString("login_Token", response.getLogin_token());
                        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }

            @Override
            public void ResponseFailCallBack(String message) {
                // Both failure callbacks show the message and fall back to LoginActivity; the "" +
                // prefix shows a null message as the text "null".
                Toast.makeText(SplashScreenActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onResponseFail(String msg) {
                Toast.makeText(SplashScreenActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * doInBackground does the blocking network scrape off the main thread, and onPostExecute, back
     * on the main thread, ends every outcome in either the update dialog or a nextActivity call.
     */
    private class checkUpdateVersion extends AsyncTask<Void, Void, Update> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Update doInBackground(Void... voids) {
            return getLatestAppVersionGooglePlay(activity);
        }

        @Override
        protected void onPostExecute(Update update) {
            super.onPostExecute(update);

            if (update != null && isStringAVersion(update.getLatestVersion())) {

                Update appVersion = new Update(getAppInstalledVersion(activity), getAppInstalledVersionCode(activity));

                Log.e(TAG, "onPostExecute: installedUpdate >> " + new Gson().toJson(appVersion));
                Log.e(TAG, "onPostExecute: update >> " + new Gson().toJson(update));

                if (isUpdateAvailable(appVersion, update)) {
                    showUpdateDialog(update);
                } else {
                    nextActivity(1000);
                }
            } else {
                Log.e(TAG, "UpdateFrom.GOOGLE_PLAY isn't valid: update varies by device.");
                nextActivity(1000);
            }
        }
    }

    /***
     * Opens the store page of this app, or the given URL when no store app is installed.
     *
     * @param context
     * @param urlToDownload
     */
    private void goToUpdate(Context context, URL urlToDownload) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlToDownload.toString())));
        }
    }

    /***
     * Compares by version code when available, otherwise by version name.
     *
     * @param appVersion
     * @param appLatestVersion
     * @return
     */
    private Boolean isUpdateAvailable(Update appVersion, Update appLatestVersion) {
        Integer appLatestVersionCode = appLatestVersion.getLatestVersionCode();
        if (appLatestVersionCode != null && appLatestVersion.getLatestVersionCode() > 0) {
            return appLatestVersion.getLatestVersionCode() > appVersion.getLatestVersionCode();
        } else if (!TextUtils.equals(appVersion.getLatestVersion(), "0.0.0.0") && !TextUtils.equals(appLatestVersion.getLatestVersion(), "0.0.0.0")) {
            try {
                Version installedVersion = new Version(appVersion.getLatestVersion());
                Version latestVersion = new Version(appLatestVersion.getLatestVersion());
                return installedVersion.compareTo(latestVersion) < 0;
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        return false;
    }

    /***
     * @param context
     * @return
     */
    private Integer getAppInstalledVersionCode(Context context) {
        // Falls back to 0 when the package lookup fails, so any positive latest code then compares
        // as newer.
        Integer appVersionCode = 0;
        try {
            appVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }
        return appVersionCode;
    }

    /***
     * @param context
     * @return
     */
    private String getAppInstalledVersion(Context context) {
        String appVersion = "0.0.0.0";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }
        return appVersion;
    }

    /**
     * @param str
     * @return
     */
    private Boolean isStringAVersion(String str) {
        // matches needs the whole string to match, and the leading and trailing .* let one digit
        // anywhere pass: "2.4.1" and "v2" return true, "" returns false.
        return str.matches(".*\\d+.*");
    }


    /***
     * Reads the latest version shown on the Google Play page of this app.
     *
     * @param context
     * @return
     */
    private Update getLatestAppVersionGooglePlay(Context context) {
        URL urlToDownload;
        try {
            // The query carries the package name and the device language code, for example hl=en
            // on an English device.
            urlToDownload = new URL(String.format("https://play.google.com/store/apps/details?id=%s&hl=%s", getPackageName(), Locale.getDefault().getLanguage()));
        } catch (MalformedURLException ex) {
            // A malformed URL yields null, which onPostExecute treats as no result.
            urlToDownload = null;
            ex.printStackTrace();
        }
        if (urlToDownload == null) {
            return null;
        }

        String latestVersion = "0.0.0.0";
        try {
            // Takes the own text of the eighth element (index 7) matching the CSS selector, so the
            // result depends entirely on the page's current markup.
            String latestVersionGP = getJsoupString(urlToDownload.toString(), ".hAyfc .htlgb", 7);
            if (TextUtils.isEmpty(latestVersionGP)) {
                Log.e(TAG, "Cannot retrieve latest version. Is it configured properly?");
            }
            // An empty result is logged but still returned, and isStringAVersion later rejects it.
            latestVersion = latestVersionGP;
        } catch (Exception e) {
            Log.e(TAG, "App wasn't found in the provided source. Is it published?");
        }

        Log.e(TAG, "Update version >> " + latestVersion);
        // The URL is kept in the result so goToUpdate can fall back to it.
        return new Update(latestVersion, "", urlToDownload);
    }

    /***
     * @return
     * @throws Exception
     */
    private String getJsoupString(String url, String query, int index) throws Exception {
        // Blocking call, run here only from doInBackground; it waits up to 30000 ms and sends a
        // fixed desktop browser user agent. get(index) throws IndexOutOfBoundsException when fewer
        // matches exist, and ownText leaves out text inside child elements.
        return Jsoup.connect(url).timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                .get().select(query).get(index).ownText();
    }
}
