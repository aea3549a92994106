package com.ralnorix.talk.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.Response.TransferDetailsResponse;
import com.ralnorix.talk.TalkAppApplication;

/**
 * The app's settings and the signed-in user, kept in the "com.ralnorix.talk" shared preferences,
 * the same file that screens also read directly (Is_login, file).
 */
public class Preferences {

    private static final String USER_DATA = "user_data";
    /** The stored user as last read or written, and the JSON it came from. */
    private static String userJson;
    private static UserData userData;

    private static SharedPreferences prefs() {
        return TalkAppApplication.getAppContext().getSharedPreferences("com.ralnorix.talk", Context.MODE_PRIVATE);
    }

    /**
     * The stored user, one shared instance while the stored record is unchanged, so a change to it
     * is seen everywhere; null when nobody is logged in.
     */
    public static synchronized UserData getUserData() {
        String json = prefs().getString(USER_DATA, null);
        if (json == null ? userJson != null : !json.equals(userJson)) {
            userJson = json;
            userData = json == null ? null : new Gson().fromJson(json, UserData.class);
        }
        return userData;
    }

    public static synchronized void setUserData(UserData data) {
        userJson = new Gson().toJson(data);
        userData = data;
        prefs().edit().putString(USER_DATA, userJson).apply();
    }

    /** Forgets every setting and the stored user. */
    public static void removePref() {
        prefs().edit().clear().apply();
    }

    /** The stored text, or "" when the key is not set. */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** The user's payout accounts as the server last gave them, or null. */
    public static TransferDetailsResponse getAccountDetails() {
        String json = prefs().getString("account_details", null);
        return json == null ? null : new Gson().fromJson(json, TransferDetailsResponse.class);
    }

    public static void setAccountDetails(TransferDetailsResponse details) {
        prefs().edit().putString("account_details", new Gson().toJson(details)).apply();
    }

    /** The stored flag, false when the key is not set. */
    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
