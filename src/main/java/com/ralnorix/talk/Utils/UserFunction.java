/*
 * Builds name/value parameter lists for the app's server requests and sends them through one
 * shared parser. The requests cover country lists, OTP sending, phone sign-up and login, Gmail and
 * Facebook login and registration, profile, call, gift, wallet, like, package and password-reset
 * calls. Every public method creates a fresh list, adds one access-token pair and its arguments,
 * and passes the list with a ConstantValue endpoint to jsonParser.getGSONFromUrl. It returns that
 * String as given. Nothing is validated, parsed or cached here, so callers must read the result
 * themselves. The parser is the only instance state, and no data carries over from one call to the
 * next.
 */
package com.ralnorix.talk.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserFunction {
    /**
     * The one piece of state an instance holds. Every request method passes its own newly built
     * list to it, so one instance can serve any number of calls.
     */
    JsonParser jsonParser = new JsonParser();


    public UserFunction() {


    }

    /**
     * Sends a single token pair and no user data. The token is a literal in this method rather
     * than a ConstantValue field, so changing it means editing this line.
     */
    public  String GetCountryNameCode() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("country_token", "YOUR_COUNTRY_TOKEN"));
        return  jsonParser.getGSONFromUrl(ConstantValue.ApiCountryList, params);
    }


    /**
     * Phone and country code go out as two separate fields, phone first. There is no trimming,
     * format check or null check, so whatever the caller passes is what gets sent.
     */
    public String SendOTP(String phone, String country_code) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("otp_token", ConstantValue.OTP_TOKEN));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("country_code", country_code));
        return jsonParser.getGSONFromUrl(ConstantValue.ApiSendOtp, params);
    }

    /**
     * The argument order is name, gender, email, gmailId, while FB_login puts gender first. Since
     * all are Strings, swapping them still compiles and silently sends the wrong values. The Gmail
     * id goes under key gmail_id, and the FCM token from ConstantValue is attached.
     */
    public String gmail_login(String name, String gender, String email, String gmailId) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gm_tmp_token", ConstantValue.gm_login_token));
        params.add(new BasicNameValuePair("gender", gender));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("gmail_id", gmailId));
        params.add(new BasicNameValuePair("fcm_token", ConstantValue.FCM_TOKEN));
        return jsonParser.getGSONFromUrl(ConstantValue.Api_Gmail_login, params);
    }


    /**
     * Sends the temporary user id, phone, country code, the OTP under key otp_code, and the FCM
     * token. The token key gm_login_token is the same key Registered_gmail_login uses, but it
     * carries a different value.
     */
    public String Gmail_Post_OTP_Login(String tempUserId, String phone, String country_code, String otp) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gm_login_token", ConstantValue.Verified_gmail_Token));
        params.add(new BasicNameValuePair("tmp_user_id", tempUserId));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("country_code", country_code));
        params.add(new BasicNameValuePair("otp_code", otp));
        params.add(new BasicNameValuePair("fcm_token", ConstantValue.FCM_TOKEN));
        return jsonParser.getGSONFromUrl(ConstantValue.Api_Post_Gmail_login, params);
    }


    /**
     * Gender comes first in this signature, and the pairs are added as token, gender, name, email,
     * fb_id, fcm_token. Callers should follow this signature, not gmail_login's order.
     */
    public String FB_login(String gender, String name, String email, String fb_id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fb_tmp_token", ConstantValue.Facebook_login_Token));
        params.add(new BasicNameValuePair("gender", gender));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("fb_id", fb_id));
        params.add(new BasicNameValuePair("fcm_token", ConstantValue.FCM_TOKEN));

        return jsonParser.getGSONFromUrl(ConstantValue.Api_FB_Login, params);
    }

    /**
     * Mirrors Gmail_Post_OTP_Login with the same field keys, except for the token key
     * fb_login_token, its token value and the endpoint.
     */
    public String Fb_Post_OTP_Login(String tempUserId, String phone, String country_code, String otp) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fb_login_token", ConstantValue.Verifid_fb_login_token));
        params.add(new BasicNameValuePair("tmp_user_id", tempUserId));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("country_code", country_code));
        params.add(new BasicNameValuePair("otp_code", otp));
        params.add(new BasicNameValuePair("fcm_token", ConstantValue.FCM_TOKEN));
        return jsonParser.getGSONFromUrl(ConstantValue.Api_Post_Facebook_login, params);
    }


    /**
     * Needs only the Facebook id and sends no FCM token, unlike FB_login. Its token key
     * fb_login_token matches Fb_Post_OTP_Login's, but the value comes from a different
     * ConstantValue field.
     */
    public String Registered_fb_login(String fb_id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fb_login_token", ConstantValue.Registered_fb_Token));
        params.add(new BasicNameValuePair("fb_id", fb_id));
        return jsonParser.getGSONFromUrl(ConstantValue.Api_Registered_Facebook_Login, params);
    }


    /**
     * The id goes under key gm_id, not gmail_id as in gmail_login and Gmail_Skip_OTP_Login, and
     * the token is a literal here. Renaming the key to match the other methods would change what
     * the server receives.
     */
    public String Registered_gmail_login(String gm_id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gm_login_token", "YOUR_REGISTERED_GMAIL_TOKEN"));
        params.add(new BasicNameValuePair("gm_id", gm_id));
        return jsonParser.getGSONFromUrl(ConstantValue.Api_Registered_Gmail_Login, params);
    }

    /**
     * Sends only the token and uid. The key profile_token is shared with Update_Profile, which
     * differs in token value, endpoint and extra fields.
     */
    public String Profile_pic(String uid) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("profile_token", ConstantValue.Profile_Token));
        params.add(new BasicNameValuePair("uid", uid));

        return jsonParser.getGSONFromUrl(ConstantValue.Api_Profile_Pic, params);
    }


    /**
     * Looks up a user by uid under its own token key user_token. The result String is returned
     * exactly as the parser gives it.
     */
    public String UserDetails(String uid) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_token", ConstantValue.UserDetils_Token));
        params.add(new BasicNameValuePair("uid", uid));

        return jsonParser.getGSONFromUrl(ConstantValue.Api_User_Details, params);
    }

    /**
     * Logs in with phone and password only. No country code or FCM token is sent, unlike
     * SignUpWithPhone.
     */
    public String LoginWithPhone(String phone, String password) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("login_token", ConstantValue.LOGIN_TOKEN));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("password", password));

        return jsonParser.getGSONFromUrl(ConstantValue.ApiLoginWithPhone, params);
    }

    /**
     * Registration sends eight pairs: token, name, gender, country code, phone, password, the OTP
     * under otp_code, and the FCM token. Note that full_name is sent under key name.
     */
    public String SignUpWithPhone(String full_name, String gender, String country_code, String phone, String password, String otp_code) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("reg_token", ConstantValue.REG_TOKEN));
        params.add(new BasicNameValuePair("name", full_name));
        params.add(new BasicNameValuePair("gender", gender));
        params.add(new BasicNameValuePair("country_code", country_code));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("otp_code", otp_code));
        params.add(new BasicNameValuePair("fcm_token", ConstantValue.FCM_TOKEN));

        return jsonParser.getGSONFromUrl(ConstantValue.ApiRegistrationWithPhone, params);
    }


    /**
     * Passes uid, gender and join_call_type straight through. join_call_type is not checked
     * against any set of allowed values here.
     */
    public String VideoCallConnection(String uid, String gender, String join_call_type) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("connection_token", ConstantValue.Call_Connection_Token));
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("gender", gender));
        params.add(new BasicNameValuePair("join_call_type", join_call_type));

        return jsonParser.getGSONFromUrl(ConstantValue.Api_Connect_Call, params);

    }

    /**
     * The caller supplies user_ip itself; nothing here looks up the device address. to_user_id is
     * sent alongside the caller's uid.
     */
    public String JOIN_CALL(String uid, String user_ip, String to_user_id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("join_call_token", ConstantValue.Join_Call_Token));
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("user_ip", user_ip));
        params.add(new BasicNameValuePair("to_user_id", to_user_id));

        return jsonParser.getGSONFromUrl(ConstantValue.Api_Join_Call, params);

    }

    /**
     * Only the call id identifies which call to end; no uid is sent.
     */
    public String END_CAll(String call_id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("end_call_token", ConstantValue.End_Call_Token));
        params.add(new BasicNameValuePair("call_id", call_id));


        return jsonParser.getGSONFromUrl(ConstantValue.Api_End_Call, params);
    }


        /**
         * Takes no arguments, so only the gift token is sent.
         */
        public String GiftList() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("gift_token", ConstantValue.Gift_List_Token));
            return jsonParser.getGSONFromUrl(ConstantValue.Api_Gift_list, params);
        }

        /**
         * Sends uid with the wallet_token key. The response String is not parsed here.
         */
        public String User_Wallet(String uid){

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("wallet_token",ConstantValue.Wallet_Token));
            params.add(new BasicNameValuePair("uid", uid));

            return jsonParser.getGSONFromUrl(ConstantValue.Api_Wallet, params);
        }


    /**
     * Here uid is added before the token, the reverse of most methods. The pairs are keyed by
     * name, so list order matters only if the parser or server depends on it.
     */
    public String Featch_likes(String uid){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("fetch_like_token",ConstantValue.User_likes_Token));

        return jsonParser.getGSONFromUrl(ConstantValue.Api_User_likes, params);
    }

    /**
     * Same shape as Featch_likes, but with key insert_like_token and its own endpoint. The two are
     * easy to mix up when editing.
     */
    public String Insert_likes(String uid){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("insert_like_token",ConstantValue.Insert_likes_Token));

        return jsonParser.getGSONFromUrl(ConstantValue.Api_Insert_likes, params);
    }

    /**
     * No user data is sent, only the package token.
     */
    public String PackageList() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("package_token", ConstantValue.Package_Token));
        return jsonParser.getGSONFromUrl(ConstantValue.Api_PackageList, params);
    }

    /**
     * The image argument is sent under key user_link. dob and status pass through unformatted, so
     * dob reaches the server in whatever format the caller built.
     */
    public String Update_Profile(String uid, String name, String gender, String dob, String image, String status) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("profile_token", ConstantValue.Profile_update_Token));
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("gender", gender));
        params.add(new BasicNameValuePair("dob", dob));
        params.add(new BasicNameValuePair("user_link", image));
        params.add(new BasicNameValuePair("status", status));

        return jsonParser.getGSONFromUrl(ConstantValue.Api_Profile_update, params);
    }

    /**
     * Sends phone, OTP and the new password with no country code, unlike SendOTP, which takes one.
     */
    public String Forget_password(String phone, String otp_code, String password) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("fp_token", ConstantValue.Forgot_Password_Token));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("otp_code", otp_code));
        params.add(new BasicNameValuePair("password", password));

        return jsonParser.getGSONFromUrl(ConstantValue.Api_Forgot_Password, params);
    }

    /**
     * The signature order is gm_id, phone, gender, country_code, email, name, but country_code is
     * added before gender. gm_id is sent under key gmail_id, and the token key is gm_reg_token.
     */
    public String Gmail_Skip_OTP_Login(String gm_id, String phone, String gender, String country_code, String email, String name) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gm_reg_token", ConstantValue.Api_gm_login_token));
        params.add(new BasicNameValuePair("gmail_id", gm_id));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("country_code", country_code));
        params.add(new BasicNameValuePair("gender", gender));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("fcm_token", ConstantValue.FCM_TOKEN));

        return jsonParser.getGSONFromUrl(ConstantValue.Api_GM_login, params);
    }

    /**
     * Facebook counterpart of Gmail_Skip_OTP_Login, using keys fb_reg_token and fb_id. Both the
     * argument order and the pair order are the same.
     */
    public String fb_Skip_OTP_Login(String fb_id, String phone, String gender, String country_code, String email, String name) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fb_reg_token", ConstantValue.Api_FB_login_TOken));
        params.add(new BasicNameValuePair("fb_id", fb_id));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("country_code", country_code));
        params.add(new BasicNameValuePair("gender", gender));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("fcm_token", ConstantValue.FCM_TOKEN));

        return jsonParser.getGSONFromUrl(ConstantValue.Api_Fb_Register, params);
    }

}
