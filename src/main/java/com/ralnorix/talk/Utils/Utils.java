/*
 * Static Android helpers used across the app. They cover copying and reading streams, toasts and
 * alert dialogs, showing and hiding the soft keyboard, checking connectivity, detecting a running
 * service or an installed package, and sending the user to the app's settings page for a
 * permission. isNetworkAvailable relies on showAlertWithFinish for its offline message. The
 * keyboard toggles share the visibility test in isKeyboardVisible, so a toggle only fires when it
 * moves the keyboard the intended way. Methods that touch the UI take an Activity or Context from
 * the caller; isNetworkAvailable moves its alert onto the UI thread itself.
 */
package com.ralnorix.talk.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ralnorix.talk.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class Utils {
    public static final String twitter_callback = "twtalk://";
    public static String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
    public static String twitter_secret_key = "YOUR_TWITTER_SECRET_KEY";
    public static Dialog pDialog;
    public static ProgressDialog dialog;
    public static AlertDialog alert;
    private static String TAG = "Utils";
    static String Response;

    /**
     * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy and is
     * rethrown, so the caller can tell a partial copy from a full one. Neither stream is
     * closed; the caller owns both.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                // read may return fewer than 1024 bytes, and only count bytes are written. For
                // example, a 2500-byte stream goes out as 1024, 1024 and 452 bytes, with no stale
                // buffer bytes.
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Lines are joined with no separators, so input "a\nb" comes back as "ab". A null stream
     * returns "" without throwing. Bytes are decoded with the platform default charset.
     */
    public static String streamToString(InputStream stream) throws IOException {
        String result = "";

        if (stream != null) {
            StringBuilder sb = new StringBuilder();
            String line;

            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(stream));
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            } finally {

                // Runs even if readLine throws, so the stream is closed on every path and the
                // caller cannot reuse it afterwards.
                stream.close();
            }
            result = sb.toString();
        }
        return result;
    }

    public static void showTost(Context context, String mesasge) {
        // Shown for Toast.LENGTH_LONG and returns at once. No reference to the toast is kept, so
        // it cannot be cancelled later.
        Toast.makeText(context, mesasge, Toast.LENGTH_LONG).show();
    }

    /**
     * This function use for the used for validate the Email id..
     *
     * @param target Enter email address.
     * @return Return TRUE otherwise return FALSE.
     */
    public static final boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches the matcher.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static void hideKeyBoard(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The view only supplies the window token, so it has to be attached to the activity's
        // window for the hide to take effect.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyBoard(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard attaches to the given view, so that view should be the one holding input
        // focus.
        imm.showSoftInput(view, 0);
    }

    /**
     * Returns true only when the mobile or Wi-Fi network is connected or connecting; other network
     * types are not checked. A null context gives false with no alert. When offline with
     * isShowMessage set, an alert appears only if context is an Activity, and isFinish decides
     * whether tapping OK also closes it.
     */
    public static boolean isNetworkAvailable(Context context, boolean isShowMessage, boolean isFinish) {

        boolean isNetworkAvailable = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean isMobileAvailable = mobileInfo != null ? mobileInfo.isAvailable() : false;
                boolean isConnected = false;
                boolean isWiFiConnected = false;
                // A missing NetworkInfo counts as unavailable. For example, no Wi-Fi info and
                // mobile not available leaves all flags false.
                if ((wifiInfo != null ? !wifiInfo.isAvailable() : true) && !isMobileAvailable) {
                    isNetworkAvailable = false;
                    isConnected = false;
                    isWiFiConnected = false;
                } else {
                    isConnected = mobileInfo != null ? mobileInfo.isConnectedOrConnecting() : false;
                    isWiFiConnected = wifiInfo != null ? wifiInfo.isConnectedOrConnecting() : false;
                }

                // Recomputed from the two flags, so this line alone sets the result whenever the
                // manager exists.
                isNetworkAvailable = isConnected || isWiFiConnected;
            }
            // Runs on every call with a non-null context, whether connected or not, and before any
            // alert is built.
            context.setTheme(R.style.AppTheme);
            if (!isNetworkAvailable && isShowMessage) {
                Log.v("TAG", "context : " + context.toString());
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlertWithFinish((Activity) context, context.getString(R.string.app_name),
                                    context.getString(R.string.network_alert), isFinish);
                        }
                    });

                }
            }
        }
        return isNetworkAvailable;
    }

    /**
     * The builder is created, configured and shown in one chain and never stored, so the dialog
     * cannot be dismissed from outside.
     */
    public static void showAlertWithFinish(final Activity activity, String title, String message, final boolean isFinish) {
        // Using AppCompatAlertDialogStyle
        AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both branches dismiss first. Only when isFinish is true is the activity
                        // then finished.
                        if (isFinish) {
                            dialog.dismiss();
                            activity.finish();
                        } else
                            dialog.dismiss();
                    }
                }).show();
    }

    public static void showAlert(Activity activity, String title, String message) {
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // A null listener still closes the dialog when OK is tapped, with no other effect.
        alertDialog.setPositiveButton(activity.getString(R.string.ok), null);
        alertDialog.show();
    }

    public static void hideKeyboard(Activity mContext) {
        try {
            // toggleSoftInput would open a closed keyboard, so the visibility check keeps this
            // call hide-only.
            if (isKeyboardVisible(mContext)) {
                ((InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            }
        } catch (Exception ex) {
            // Failures are printed and swallowed, so the caller gets no signal that hiding failed.
            ex.printStackTrace();
        }
    }

    public static void dismissKeyboard(final Activity mContext) {
        // new Handler() binds to the calling thread's Looper, so this needs a thread that has one.
        // The hide runs 100 ms after this method returns.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // With a focused view, that view's token is used directly. Without one, it
                    // falls back to the toggle-based hideKeyboard.
                    if (mContext.getCurrentFocus() != null) {
                        mInputMethodManager.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        hideKeyboard(mContext);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 100);
    }

    public static boolean isKeyboardVisible(Activity mContext) {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        View activityRootView = mContext.findViewById(android.R.id.content);
        // Fills r with the part of the window left visible after system bars and any keyboard.
        activityRootView.getWindowVisibleDisplayFrame(r);
        // This is the height hidden below the visible frame. For example, root height 1920 with
        // visible bottom 1100 gives 820, above 15% (288), so the keyboard counts as visible;
        // bottom 1850 gives 70, so it does not.
        int heightDiff = activityRootView.getRootView().getHeight() - r.bottom;
        if (heightDiff > (activityRootView.getRootView().getHeight() * 0.15)) {
            return true;
        }

        return false;
    }

    public static void showKeyboard(Activity mContext) {
        // Checking first stops the toggle from hiding a keyboard that is already open.
        if (!isKeyboardVisible(mContext)) {
            ((InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }


    public static boolean isMyServiceRunning(Context mContext, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Compares fully qualified class names, so a same-named class in another package does
            // not match. Integer.MAX_VALUE asks for the whole list. On newer Android versions
            // getRunningServices returns only the caller's own services.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Show permission dialog.
     *
     * @param permission - string permission value
     */
    public static void showPermissionDialog(final Context context, String permission) {
        // Cancel sits on the positive button and only dismisses. Ok sits on the negative button
        // and opens this app's details page in system settings. The dialog is not cancelable, so
        // back or outside taps do not close it. The message joins three strings with no added
        // spaces.
        new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.permission_required))
                .setMessage(context.getString(R.string.please_allow) + permission + context.getString(R.string.permission))
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                        // NEW_TASK lets startActivity work when context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Check for third party package installed
     * @param mContext - calling context
     * @param packageName - Package name to check for
     * @return boolean
     */
    public static boolean isPackageInstalled(Context mContext, String packageName) {
        PackageManager pm = mContext.getPackageManager();
        boolean res = false;
        if (pm != null) {
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, so
                // reaching the next line means it is installed. On failure the exception is
                // printed and false is returned.
                pm.getPackageInfo(packageName, 0);
                res = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
}
