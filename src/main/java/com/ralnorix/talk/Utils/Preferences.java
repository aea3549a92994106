package com.ralnorix.talk.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.TalkAppApplication;

/**
 * The app's settings and the signed-in user, kept in the "com.ralnorix.talk" shared preferences,
 * the same file that screens also read directly (Is_login, file).
 */
public class Preferences {

    private static final String USER_DATA = "user_data";
    private static UserData userData;

    private static SharedPreferences prefs() {
        return TalkAppApplication.getAppContext().getSharedPreferences("com.ralnorix.talk", Context.MODE_PRIVATE);
    }

    /** The stored user, one shared instance, so a change to it is seen everywhere; null when nobody is logged in. */
    public static synchronized UserData getUserData() {
        if (userData == null) {
            String json = prefs().getString(USER_DATA, null);
            if (json != null) {
                userData = new Gson().fromJson(json, UserData.class);
            }
        }
        return userData;
    }

    public static synchronized void setUserData(UserData data) {
        userData = data;
        prefs().edit().putString(USER_DATA, new Gson().toJson(data)).apply();
    }

    /** Forgets every setting and the stored user. */
    public static synchronized void removePref() {
        userData = null;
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
}
