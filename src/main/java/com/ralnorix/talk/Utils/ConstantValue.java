/*
 * Holds the backend endpoint addresses, the token string each call sends, process-wide mutable
 * state shared between screens, and static helpers for dialogs, the device's network address, the
 * login flag, phone checks, dial-code lookup and image handling. Everything is static. The
 * addresses are built from BASEURL once, when the class first loads. The mutable fields live until
 * the process ends, so a value one screen writes is what every other screen reads. The image
 * helpers do not call each other: calculateInSampleSize works on decode bounds, modifyOrientation
 * on a decoded bitmap and its file, and saveBitmap on a bitmap to write.
 */
package com.ralnorix.talk.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.telephony.TelephonyManager;

import com.ralnorix.talk.Model.Gift_item;
import com.ralnorix.talk.Model.Words;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.StickerList;
import com.ralnorix.talk.TalkAppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * App-wide constants (backend addresses and the tokens each call sends), shared state, and small
 * helpers used across screens.
 */
public class ConstantValue {

    /** The backend's base address, from the base_url setting; it ends with "/". */
    public static final String BASEURL = TalkAppApplication.getAppContext().getString(R.string.base_url);
    /** Prefix of the relative image paths in replies. */
    public static final String DATAURL = BASEURL;

    /* Endpoints used by UserFunction. */
    public static final String ApiCountryList = BASEURL + "api_country_list.php";
    /**
     * Each address is concatenated once at class load, so the application context must already be
     * available then, and a changed base_url takes effect only in a new process.
     */
    public static final String ApiSendOtp = BASEURL + "api_send_otp.php";
    public static final String ApiLoginWithPhone = BASEURL + "api_login.php";
    public static final String ApiRegistrationWithPhone = BASEURL + "api_registration.php";
    public static final String Api_Forgot_Password = BASEURL + "api_forgot_password.php";
    public static final String Api_User_Details = BASEURL + "api_user_details.php";
    public static final String Api_Profile_Pic = BASEURL + "api_profile_pic_update.php";
    public static final String Api_Profile_update = BASEURL + "api_update_profile.php";
    public static final String Api_Connect_Call = BASEURL + "api_connect_audio_call.php";
    public static final String Api_Join_Call = BASEURL + "api_join_audio_call.php";
    public static final String Api_End_Call = BASEURL + "api_end_audio_call.php";
    public static final String Api_Gift_list = BASEURL + "api_gift_list.php";
    public static final String Api_PackageList = BASEURL + "api_package_list.php";
    public static final String Api_Wallet = BASEURL + "api_wallet.php";
    public static final String Api_User_likes = BASEURL + "api_user_likes.php";
    public static final String Api_Insert_likes = BASEURL + "api_insert_likes.php";
    public static final String Api_Gmail_login = BASEURL + "api_gmail_login.php";
    public static final String Api_Post_Gmail_login = BASEURL + "api_post_gmail_login.php";
    public static final String Api_Registered_Gmail_Login = BASEURL + "api_registered_gmail_login.php";
    public static final String Api_GM_login = BASEURL + "api_gm_login.php";
    public static final String Api_FB_Login = BASEURL + "api_fb_login.php";
    public static final String Api_Post_Facebook_login = BASEURL + "api_post_facebook_login.php";
    public static final String Api_Registered_Facebook_Login = BASEURL + "api_registered_facebook_login.php";
    public static final String Api_Fb_Register = BASEURL + "api_fb_register.php";

    /* Tokens the backend expects with each call. */
    public static final String LOGIN_TOKEN = "talk-login";
    /**
     * Each call sends its own fixed literal, and the names here follow no single pattern, so match
     * a token by its value rather than by its name.
     */
    public static final String OTP_TOKEN = "talk-otp";
    public static final String REG_TOKEN = "talk-registration";
    public static final String Forgot_Password_Token = "talk-forgot-password";
    public static final String UserDetils_Token = "talk-user-details";
    /**
     * Not the same value as PROFILE_PIC_TOKEN below, which ends in "-update".
     */
    public static final String Profile_Token = "talk-profile-pic";
    public static final String Profile_update_Token = "talk-profile-update";
    /**
     * A different value from api_connect_audio_call_token below.
     */
    public static final String Call_Connection_Token = "talk-connect-call";
    public static final String Join_Call_Token = "talk-join-call";
    /**
     * A different value from api_end_audio_call_token below.
     */
    public static final String End_Call_Token = "talk-end-call";
    public static final String Gift_List_Token = "talk-gift-list";
    public static final String Package_Token = "talk-package-list";
    public static final String Wallet_Token = "talk-wallet";
    public static final String User_likes_Token = "talk-user-likes";
    public static final String Insert_likes_Token = "talk-insert-likes";
    public static final String gm_login_token = "talk-gmail-login";
    public static final String Verified_gmail_Token = "talk-gmail-verified";
    public static final String Api_gm_login_token = "talk-gmail-register";
    public static final String Facebook_login_Token = "talk-fb-login";
    public static final String Verifid_fb_login_token = "talk-fb-verified";
    public static final String Registered_fb_Token = "talk-fb-registered";
    public static final String Api_FB_login_TOken = "talk-fb-register";
    public static final String ADD_REWARD_TOKEN = "talk-add-reward";
    public static final String api_withdraw_packages_Token = "talk-withdraw-packages";
    public static final String api_account_details_Token = "talk-account-details";
    public static final String api_withdraw_Token = "talk-withdraw";
    public static final String api_transactions_list_Token = "talk-transactions";
    public static final String CodaPayWebToken = "talk-codapay";
    public static final String PayKunWebToken = "talk-paykun";
    public static final String api_deduct_coin_per_minute_Token = "talk-coin-per-minute";
    public static final String api_connect_audio_call_token = "talk-connect-audio-call";
    public static final String api_join_audio_call_token = "talk-join-audio-call";
    public static final String Api_insert_and_update_live_call_details_token = "talk-live-call-details";
    public static final String api_end_audio_call_token = "talk-end-audio-call";
    public static final String api_is_following_user_token = "talk-is-following";
    public static final String api_follow_user_token = "talk-follow-user";
    public static final String Delete_token = "talk-delete";
    public static final String Api_send_gift_Token = "talk-send-gift";
    public static final String api_block_words_list_token = "talk-block-words";
    public static final String api_sticker_list_Token = "talk-sticker-list";
    public static final String PROFILE_PIC_TOKEN = "talk-profile-pic-update";
    public static final String country_hide_or_show_Token = "talk-country-hide-or-show";
    public static final String Deactivate_Account_Token = "talk-deactivate-account";
    public static final String api_user_block_list_token = "talk-block-list";
    public static final String api_unblock_user_token = "talk-unblock-user";
    public static final String Feedback_Token = "talk-feedback";
    public static final String api_submit_invitation_code_Token = "talk-submit-invitation-code";
    public static final String verify_token = "talk-verify";
    public static final String invitations_code_TOken = "talk-invitation-code";
    public static final String api_user_live_details_Token = "talk-live-details";
    public static final String TermsAndConditions_Token = "talk-terms";
    public static final String Rank_Token = "talk-rank";
    public static final String WINNER_TOKEN = "talk-winner";

    /** This device's messaging token; "" until the instance id answers. */
    public static String FCM_TOKEN = "";

    /**
     * Static and mutable, like the fields below it: every screen shares the same value, and it
     * lasts until the process ends.
     */
    public static String personName = "";
    public static String fb_personName = "";

    /**
     * The three counters start at zero, and nothing in this class keeps total_unread_msg in step
     * with the other two.
     */
    public static int new_unread_msg = 0;
    public static int old_unread_msg = 0;
    public static int total_unread_msg = 0;
    /**
     * These flags start true and keep whatever value is assigned until the process restarts.
     */
    public static boolean show_Notifications = true;
    public static boolean showUpdateDialog = true;
    public static boolean showOfferDialog = true;
    /** A ringtone is playing for an outgoing or incoming call. */
    public static boolean player_start = false;
    /** The profile reloads the user when it is shown again. */
    public static boolean call_user_profile_api = false;
    /** The sticker list, loaded once per run. */
    public static StickerList stickerList;
    /** The gift list, loaded once per run. */
    public static List<Gift_item> giftList;
    /** The words chat refuses, loaded once per run. */
    public static ArrayList<Words> blockWordList;
    /** Sender id to unread message count, the count kept as text. */
    public static HashMap<String, String> hashMap_msg_counts = new HashMap<>();
    /**
     * The list is typed as Object, so a reader must cast each entry back to the type that was
     * stored.
     */
    public static ArrayList<Object> countryList = new ArrayList<>();

    /** Shows the message with an OK button that closes it; returns the shown dialog. */
    public static AlertDialog ShowAlertOK(Activity activity, String msg) {
        // A null listener still closes the dialog, because AlertDialog buttons dismiss it after a
        // click. The dialog also stays cancelable with back.
        return new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("OK", null).show();
    }

    /** Shows the message with an OK button that closes it and finishes the activity. */
    public static void ShowAlertOKFinish(final Activity activity, String msg) {
        // With setCancelable(false), back cannot dismiss the dialog, so OK is the only way to
        // close it, and OK finishes the activity.
        new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> activity.finish()).show();
    }

    /** The first non-loopback address of this device (IPv4 or IPv6), "" when it has none. */
    public static String getIPAddress(boolean useIPv4) {
        // Any failure is printed and gives "", including a SocketException or a null interface
        // list reaching Collections.list.
        try {
            // Interfaces and their addresses are walked in the order the platform returns them,
            // and the first match wins, so on a device with several networks the result depends on
            // that order.
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(network.getInetAddresses())) {
                    // An address matches when its kind equals the request: true takes an
                    // Inet4Address, and false takes any address that is not IPv4, which means
                    // IPv6.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean is_logIn(Context context) {
        // Reads the Is_login flag from the private preference file; the result is false when the
        // file or the key does not exist yet.
        return context.getSharedPreferences("com.ralnorix.talk", Context.MODE_PRIVATE).getBoolean("Is_login", false);
    }

    /** A phone number is 7 to 15 digits, without the country code. */
    public static boolean isValidMobile(String phone) {
        // The whole string must match. "9876543" (7 digits) passes, "+919876543" fails on the plus
        // sign, a 16-digit string fails, and null gives false rather than an error.
        return phone != null && phone.matches("\\d{7,15}");
    }

    /**
     * The dial code, without "+", of the SIM's country or else the locale's, from the
     * "code,ISO" entries of R.array.CountryCodes; "" when the country is not listed.
     */
    public static String GetCountryZipCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country code is empty when there is no SIM, and the case-insensitive compare
        // below lets it match the list as well as the locale's uppercase codes do.
        String iso = manager == null ? "" : manager.getSimCountryIso();
        // A blank SIM code falls back to the default locale's country, which can itself be "", and
        // then no entry matches.
        if (PearlTextUtils.isBlank(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        Resources resources = context.getResources();
        for (String entry : resources.getStringArray(R.array.CountryCodes)) {
            // Each entry must contain a comma, or parts[1] throws. For example, with iso "in", an
            // entry such as "91,IN" splits into "91" and "IN", matches, and "91" is returned.
            String[] parts = entry.split(",");
            // Entries are checked in order and the first match wins. Only the ISO side is trimmed,
            // so the dial code is returned exactly as it is written.
            if (parts[1].trim().equalsIgnoreCase(iso.trim())) {
                return parts[0];
            }
        }
        return "";
    }

    /** The largest power of two that keeps both sides at least the requested size. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Example: a 4000x3000 image with 500x500 requested. The halves are 2000 and 1500. At
        // factor 1 (2000, 1500) and factor 2 (1000, 750) both halves pass, so the factor doubles.
        // At 4 the halves are 500 and 375, and 375 < 500 stops the loop. The result is 4, which
        // decodes to 1000x750, with both sides still at least 500.
        int inSampleSize = 1;
        // Testing the halves keeps the result one step below the factor that would take a side
        // under the requested size.
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        // With zero bounds (nothing measured yet) and a positive request, the loop never runs and
        // 1 is returned.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** Writes the bitmap as a JPEG into the app's cache folder and returns the file's path. */
    public static String saveBitmap(Bitmap bitmap) {
        // The name carries the current millisecond, so each call in a new millisecond writes a new
        // file, and this method never deletes older ones.
        File file = new File(TalkAppApplication.getAppContext().getCacheDir(), "profile_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream even when writing throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            // "" tells the caller the file could not be written or closed.
            return "";
        }
        return file.getAbsolutePath();
    }

    /** Turns the bitmap upright as the EXIF orientation of the file at path says. */
    public static Bitmap modifyOrientation(Bitmap bitmap, String path) throws IOException {
        // Reading EXIF opens the file, so an unreadable path throws IOException to the caller. A
        // file without the orientation tag counts as normal.
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                // Mirrors left to right. Pre versus post makes no difference here, because the
                // matrix holds only this one operation.
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.preScale(1, -1);
                break;
            // Normal, undefined, transpose and transverse all land here and return the same bitmap
            // object.
            default:
                return bitmap;
        }
        // Builds a new bitmap with the matrix applied and filtering on. The input is not recycled,
        // so both bitmaps exist until the caller drops one.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
