// Part of TalkServer, which stands in for the app's backend: that backend can't be had.
package com.ralnorix.talk.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One account. The non-transient fields are exactly the user keys of the app's UserData model,
 * all strings, so Gson turns a User into the login reply; transient fields never leave the server.
 */
final class User {
    String uid;
    String phone;
    String name;
    String gender;
    String profile_pic = "";
    String wallet = "0";
    String login_token = "";
    String is_block = "0";
    String is_deactivated = "0";
    String birth_date = "";
    String user_status = "";
    String status = "";
    String user_link = "";
    String no_of_followers = "0";
    String no_of_followings = "0";
    String no_of_likes = "0";
    String country_name = "";
    String country_status = "1";

    transient String country_code;
    transient String password;
    transient String fcm_token;
    /** Uids this user follows, and uids following this user. */
    transient final Set<String> following = new LinkedHashSet<>();
    transient final Set<String> followers = new LinkedHashSet<>();
    /** This user's live calls, oldest first; the last one is open while its end is 0. */
    transient final List<CallCalls.LiveCall> live_calls = new ArrayList<>();
}
