package com.ralnorix.talk.webservices;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.Request.ProfilePicRequest;
import com.ralnorix.talk.Request.RegistrationRequest;
import com.ralnorix.talk.Response.BaseDataResponse;
import com.ralnorix.talk.Response.InvitationCodeResponse;
import com.ralnorix.talk.Response.SignUpResponse;
import com.ralnorix.talk.Response.TermsAndConditionResponse;
import com.ralnorix.talk.Utils.ConstantValue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Client of the app's web API. Each call POSTs its fields to {@code <URL>api_<name>.php} and hands
 * the reply to the callback on the main thread:
 * <ul>
 * <li>ResponseSuccessCallBack: the reply read into the documented class (a business error is a
 * success too: the object then carries {@code error}), or a buffered okhttp3.ResponseBody;</li>
 * <li>ResponseFailCallBack: an HTTP error status, or a body that is not the expected JSON;</li>
 * <li>onResponseFail: no answer at all (connection refused, timeout).</li>
 * </ul>
 */
public class APIRequest {

    /**
     * The backend's base address (the base_url setting), ending in "/". Image paths in replies
     * (profile_pic, gift images) are relative to it.
     */
    public static String URL = ConstantValue.BASEURL;

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    /** Opaque tag given by callers ("2" or null); nothing depends on it. */
    private final String tag;

    public APIRequest(String tag) {
        this.tag = tag;
    }

    /** Login with phone and password. Success: UserData (carries success, or error). */
    public void api_login(String token, String phone, String password, ResponseCallback callback) {
        post("api_login.php", form("login_token", token, "phone", phone, "password", password),
                UserData.class, callback);
    }

    /** Has the server send an OTP to the phone. Success: BaseDataResponse. */
    public void api_send_otp(String token, String phone, String countryCode, ResponseCallback callback) {
        post("api_send_otp.php", form("otp_token", token, "phone", phone, "country_code", countryCode),
                BaseDataResponse.class, callback);
    }

    /**
     * Sign-up as multipart/form-data: every set field of the request is a part of the same name;
     * profile_pic is a file part named after picPath. Success: SignUpResponse (user_id).
     */
    public void api_registration(RegistrationRequest request, String picPath, ResponseCallback callback) {
        String[] names = {"reg_token", "name", "gender", "country_code", "phone", "password", "otp_code", "fcm_token"};
        RequestBody[] values = {request.getReg_token(), request.getName(), request.getGender(),
                request.getCountry_code(), request.getPhone(), request.getPassword(),
                request.getOtp_code(), request.getFcm_token()};
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < names.length; i++) {
            if (values[i] != null) {
                parts.addFormDataPart(names[i], null, values[i]);
            }
        }
        if (request.getProfile_pic() != null) {
            parts.addFormDataPart("profile_pic", new File(picPath).getName(), request.getProfile_pic());
        }
        post("api_registration.php", parts.build(), SignUpResponse.class, callback);
    }

    /** Sets a new password after OTP check. Success: BaseDataResponse (success, message). */
    public void api_forgot_password(String token, String phone, String otp, String password, ResponseCallback callback) {
        post("api_forgot_password.php", form("fp_token", token, "phone", phone, "otp_code", otp, "password", password),
                BaseDataResponse.class, callback);
    }

    /** Success: the raw ResponseBody, a JSON array of {id, country_name, phone_code}. */
    public void api_country_list(String token, ResponseCallback callback) {
        post("api_country_list.php", form("country_token", token), ResponseBody.class, callback);
    }

    /** autoLogin is a user's uid. Success: BaseDataResponse (login_token, or error). */
    public void api_auto_login_token(String key, String autoLogin, ResponseCallback callback) {
        post("api_auto_login_token.php", form("auto_login_key", key, "auto_login", autoLogin),
                BaseDataResponse.class, callback);
    }

    /** Form body from name/value pairs; a null value is sent as "". */
    private static RequestBody form(String... namesAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            form.add(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]);
        }
        return form.build();
    }

    /**
     * POSTs body to URL + path and delivers the reply parsed into type, or, for
     * ResponseBody.class, the reply itself (read off the network here, so the main thread can
     * call string() on it).
     */
    private static void post(String path, RequestBody body, Class<?> type, ResponseCallback callback) {
        Request request = new Request.Builder().url(URL + path).post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(() -> callback.onResponseFail(describe(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                onMain(outcome(response, type, callback));
            }
        });
    }

    /** Reads the reply on the network thread and returns what to run on the main thread. */
    private static Runnable outcome(Response response, Class<?> type, ResponseCallback callback) {
        try (ResponseBody body = response.body()) {
            byte[] bytes = body == null ? new byte[0] : body.bytes();
            if (!response.isSuccessful()) {
                String message = "HTTP " + response.code() + (response.message().isEmpty() ? "" : " " + response.message());
                return () -> callback.ResponseFailCallBack(message);
            }
            if (type == ResponseBody.class) {
                ResponseBody copy = ResponseBody.create(body == null ? null : body.contentType(), bytes);
                return () -> callback.ResponseSuccessCallBack(copy);
            }
            Object data = GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), type);
            if (data == null) {
                return () -> callback.ResponseFailCallBack("Empty reply from server");
            }
            return () -> callback.ResponseSuccessCallBack(data);
        } catch (RuntimeException e) { // mostly Gson's JsonParseException: not the expected JSON
            return () -> callback.ResponseFailCallBack("Unexpected reply from server: " + describe(e));
        } catch (IOException e) {
            return () -> callback.onResponseFail(describe(e));
        }
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static String describe(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    /** The user's profile and counts. Success: UserData (carries success, or error). */
    public void api_user_details(String token, String uid, ResponseCallback callback) {
        post("api_user_details.php", form("user_token", token, "uid", uid), UserData.class, callback);
    }

    /** Saves name, gender, birth date (dob), link and status. Success: BaseDataResponse. */
    public void api_update_profile(UserData user, String token, ResponseCallback callback) {
        post("api_update_profile.php", form("profile_token", token, "uid", user.getUid(), "name", user.getName(),
                "gender", user.getGender(), "dob", user.getBirth_date(), "user_link", user.getUser_link(),
                "status", user.getStatus()), BaseDataResponse.class, callback);
    }

    /** Switches whether the user's country is shown. Success: the raw ResponseBody, {country_status} or {error}. */
    public void api_country_hide_or_show(String token, String uid, ResponseCallback callback) {
        post("api_country_hide_or_show.php", form("country_status_token", token, "uid", uid), ResponseBody.class, callback);
    }

    /** Uploads a new profile picture (parts profile_pic, pic_token, uid). Success: a gson JsonObject. */
    public void api_profile_pic_update(ProfilePicRequest request, ResponseCallback callback) {
        post("api_profile_pic_update.php", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("pic_token", null, request.getPic_token())
                .addFormDataPart("uid", null, request.getUid())
                .addFormDataPart("profile_pic", "profile_pic.jpg", request.getProfile_pic())
                .build(), JsonObject.class, callback);
    }

    /** Deactivates the account; it can no longer log in. Success: BaseDataResponse. */
    public void api_deactivate_account(String token, String uid, ResponseCallback callback) {
        post("api_deactivate_account.php", form("deactivate_token", token, "uid", uid), BaseDataResponse.class, callback);
    }

    /** Tells the backend the user logged out. Success: BaseDataResponse. */
    public void api_logout(String token, String uid, ResponseCallback callback) {
        post("api_logout.php", form("logout_token", token, "uid", uid), BaseDataResponse.class, callback);
    }

    /** Success: the raw ResponseBody, a JSON array of BlockedUser, or {error}. */
    public void api_user_block_list(String token, String uid, ResponseCallback callback) {
        post("api_user_block_list.php", form("block_list_token", token, "uid", uid), ResponseBody.class, callback);
    }

    /** blockIds: the comma-separated uids to unblock. Success: BaseDataResponse. */
    public void api_unblock_user(String token, String uid, String blockIds, ResponseCallback callback) {
        post("api_unblock_user.php", form("unblock_token", token, "uid", uid, "blk_ids", blockIds),
                BaseDataResponse.class, callback);
    }

    /** Feedback as multipart; pic1 and pic2 are pictures or null. Success: BaseDataResponse. */
    public void api_feedback(RequestBody token, RequestBody uid, RequestBody feedback, RequestBody pic1,
                             RequestBody pic2, ResponseCallback callback) {
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("feedback_token", null, token)
                .addFormDataPart("uid", null, uid)
                .addFormDataPart("feedback", null, feedback);
        if (pic1 != null) {
            parts.addFormDataPart("pic1", "pic1.jpg", pic1);
        }
        if (pic2 != null) {
            parts.addFormDataPart("pic2", "pic2.jpg", pic2);
        }
        post("api_feedback.php", parts.build(), BaseDataResponse.class, callback);
    }

    /** Checks that an invitation code exists. Success: BaseDataResponse. */
    public void api_verify_invitecode(String token, String code, ResponseCallback callback) {
        post("api_verify_invitecode.php", form("verify_token", token, "invite_code", code), BaseDataResponse.class, callback);
    }

    /** The user's own invitation code. Success: InvitationCodeResponse. */
    public void api_get_invitations_code(String token, String uid, ResponseCallback callback) {
        post("api_get_invitations_code.php", form("invitation_token", token, "uid", uid),
                InvitationCodeResponse.class, callback);
    }

    /** Redeems a friend's code for the user. Success: BaseDataResponse (invitation_coin, or error). */
    public void api_submit_invitation_code(String token, String code, String uid, ResponseCallback callback) {
        post("api_submit_invitation_code.php", form("submit_token", token, "invite_code", code, "uid", uid),
                BaseDataResponse.class, callback);
    }

    /**
     * The user's call sessions between two yyyy-MM-dd dates. Success: the raw ResponseBody, an
     * object of session objects plus total_spen_time, or {error}.
     */
    public void api_user_live_details(String token, String uid, String fromDate, String toDate, ResponseCallback callback) {
        post("api_user_live_details.php", form("live_details_token", token, "uid", uid, "from_date", fromDate,
                "to_date", toDate), ResponseBody.class, callback);
    }

    /** Success: TermsAndConditionResponse (content as HTML). */
    public void api_terms_conditions(String token, ResponseCallback callback) {
        post("api_terms_conditions.php", form("terms_token", token), TermsAndConditionResponse.class, callback);
    }
}
