package com.ralnorix.talk.webservices;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralnorix.talk.Model.AdRewardResponse;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.Request.ProfilePicRequest;
import com.ralnorix.talk.Request.RegistrationRequest;
import com.ralnorix.talk.Response.BaseDataResponse;
import com.ralnorix.talk.Response.BlockWords;
import com.ralnorix.talk.Response.CheckInResponse;
import com.ralnorix.talk.Response.CoinPerMinutesResponse;
import com.ralnorix.talk.Response.ConnectCallResponse;
import com.ralnorix.talk.Response.EndCallRespose;
import com.ralnorix.talk.Response.JoinCallRespose;
import com.ralnorix.talk.Response.SendGiftResponse;
import com.ralnorix.talk.Response.TransactionlistResponse;
import com.ralnorix.talk.Response.TransferDetailsResponse;
import com.ralnorix.talk.Response.WithdrawPackagesResponse;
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

    /** The user's record with its wallet. Success: UserData (carries success, or error). */
    public void api_user_details(String token, String uid, ResponseCallback callback) {
        post("api_user_details.php", form("user_details_token", token, "uid", uid), UserData.class, callback);
    }

    /** Success: the raw ResponseBody, a JSON array of the country's coin packages. */
    public void api_package_list(String token, String countryId, ResponseCallback callback) {
        post("api_package_list.php", form("package_token", token, "country_id", countryId), ResponseBody.class, callback);
    }

    /** Credits a watched rewarded video. Success: AdRewardResponse (success, newBalance). */
    public void api_mob_add_reward(String token, String uid, ResponseCallback callback) {
        post("api_mob_add_reward.php", form("reward_token", token, "uid", uid), AdRewardResponse.class, callback);
    }

    /** Success: WithdrawPackagesResponse (success "true", withdrawal_package). */
    public void api_withdraw_packages(String token, String countryId, ResponseCallback callback) {
        post("api_withdraw_packages.php", form("withdraw_packages_token", token, "country_id", countryId),
                WithdrawPackagesResponse.class, callback);
    }

    /** The user's saved payout accounts. Success: TransferDetailsResponse. */
    public void api_account_details(String token, String uid, ResponseCallback callback) {
        post("api_account_details.php", form("account_details_token", token, "uid", uid),
                TransferDetailsResponse.class, callback);
    }

    /** Saves the user's PayTM number. Success: BaseDataResponse. */
    public void api_add_paytm_account(String token, String uid, String paytmNo, ResponseCallback callback) {
        post("api_add_paytm_account.php", form("account_details_token", token, "uid", uid, "paytm_no", paytmNo),
                BaseDataResponse.class, callback);
    }

    /** Saves the user's bank account. Success: BaseDataResponse. */
    public void api_add_bank_account(String token, String uid, String holderName, String accountNo, String ifscCode,
                                     String bankName, String branchName, ResponseCallback callback) {
        post("api_add_bank_account.php", form("account_details_token", token, "uid", uid, "acc_holder_name", holderName,
                "account_no", accountNo, "ifsc_code", ifscCode, "bank_name", bankName, "branch_name", branchName),
                BaseDataResponse.class, callback);
    }

    /** Requests a withdrawal of the package's coins. Success: BaseDataResponse. */
    public void api_withdraw(String token, String uid, String countryId, String transferUsing, String withdrawPackageId,
                             ResponseCallback callback) {
        post("api_withdraw.php", form("withdraw_token", token, "uid", uid, "country_id", countryId,
                "transfer_using", transferUsing, "withdraw_package_id", withdrawPackageId), BaseDataResponse.class, callback);
    }

    /** type "p" paid, "w" withdrawn. Success: TransactionlistResponse (success "true", data by month). */
    public void api_transactions_list(String token, String uid, String type, ResponseCallback callback) {
        post("api_transactions_list.php", form("transactions_token", token, "uid", uid, "type", type),
                TransactionlistResponse.class, callback);
    }

    /** Checks the user in for today. Success: CheckInResponse (this month's days). */
    public void api_daily_checkin(String token, String uid, ResponseCallback callback) {
        post("api_daily_checkin.php", form("checkin_token", token, "uid", uid), CheckInResponse.class, callback);
    }

    /** The per-minute call rates. Success: Response.CoinPerMinutesResponse. */
    public void api_deduct_coin_per_minute(String token, ResponseCallback callback) {
        post("api_deduct_coin_per_minute.php", form("coin_token", token), CoinPerMinutesResponse.class, callback);
    }

    /**
     * Searches a partner for a random call (joinCallType: "b" anyone, "w" women, "m" men;
     * regionCode "g" anywhere). Success: ConnectCallResponse (joiner_*, or warning while nobody).
     */
    public void api_connect_audio_call(String token, String uid, String gender, String joinCallType, String regionCode,
                                       ResponseCallback callback) {
        post("api_connect_audio_call.php", form("connection_token", token, "uid", uid, "gender", gender,
                "join_call_type", joinCallType, "region_code", regionCode), ConnectCallResponse.class, callback);
    }

    /** Records that uid talks with joinerId. Success: JoinCallRespose (audio_call_id). */
    public void api_join_audio_call(String token, String uid, String ipv4, String joinerId, ResponseCallback callback) {
        post("api_join_audio_call.php", form("join_call_token", token, "uid", uid, "user_ip", ipv4, "to_user_id", joinerId),
                JoinCallRespose.class, callback);
    }

    /** Ends the call and charges it. Success: Response.EndCallRespose. */
    public void api_end_audio_call(String token, String callId, ResponseCallback callback) {
        post("api_end_audio_call.php", form("end_call_token", token, "call_id", callId), EndCallRespose.class, callback);
    }

    /** Opens a live-call record of uid. Success: BaseDataResponse. */
    public void api_insert_audio_live_details(String token, String uid, ResponseCallback callback) {
        post("api_insert_audio_live_details.php", form("live_token", token, "uid", uid), BaseDataResponse.class, callback);
    }

    /** Closes uid's open live-call record. Success: BaseDataResponse. */
    public void api_update_audio_live_details(String token, String uid, ResponseCallback callback) {
        post("api_update_audio_live_details.php", form("live_token", token, "uid", uid), BaseDataResponse.class, callback);
    }

    /** uid follows otherUid. Success: BaseDataResponse (success, or warning when already). */
    public void api_follow_user(String token, String uid, String otherUid, ResponseCallback callback) {
        post("api_follow_user.php", form("follow_token", token, "uid", uid, "follow_uid", otherUid),
                BaseDataResponse.class, callback);
    }

    /** Success: BaseDataResponse, response "1" when uid follows otherUid, else "0". */
    public void api_is_following_user(String token, String uid, String otherUid, ResponseCallback callback) {
        post("api_is_following_user.php", form("is_following_token", token, "uid", uid, "other_uid", otherUid),
                BaseDataResponse.class, callback);
    }

    /** Takes uid out of the random-call search. Success: BaseDataResponse. */
    public void api_is_deleteUser(String token, String uid, ResponseCallback callback) {
        post("api_is_deleteUser.php", form("delete_token", token, "uid", uid), BaseDataResponse.class, callback);
    }

    /** The app's call screen closed. Success: BaseDataResponse. */
    public void api_close_app(String key, String uid, ResponseCallback callback) {
        post("api_close_app.php", form("api_key", key, "uid", uid), BaseDataResponse.class, callback);
    }

    /** Success: the raw ResponseBody, a JSON array of {id, gift_image, gift_value, gift_name}. */
    public void api_gift_list(String token, ResponseCallback callback) {
        post("api_gift_list.php", form("gift_token", token), ResponseBody.class, callback);
    }

    /** Success: a gson JsonObject {sticker_list: [{sticker_id, sticker_url}]}. */
    public void api_sticker_list(String token, ResponseCallback callback) {
        post("api_sticker_list.php", form("sticker_token", token), JsonObject.class, callback);
    }

    /** Sends quantity of a gift; the server moves the coins. Success: SendGiftResponse. */
    public void api_send_gift(String token, String callId, String quantity, String giftId, String senderUid,
                              String receiverUid, ResponseCallback callback) {
        post("api_send_gift.php", form("send_gift_token", token, "call_id", callId, "quantity", quantity,
                "gift_id", giftId, "sender_id", senderUid, "receiver_id", receiverUid), SendGiftResponse.class, callback);
    }

    /** Success: BlockWords {success "true", data: [{word}]}. */
    public void api_block_words_list(String token, ResponseCallback callback) {
        post("api_block_words_list.php", form("block_words_token", token), BlockWords.class, callback);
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

    /** New users shown to a user of the given gender, newest first. Success: RankList (new_user_list). */
    public void api_new_user_list(String token, String sex, ResponseCallback callback) {
        post("api_new_user_list.php", form("rank_token", token, "gender", sex), com.ralnorix.talk.Model.RankList.class, callback);
    }

    /** Today's ranking, best first. Success: RankList (user_rank_list). */
    public void api_daily_rank(String token, ResponseCallback callback) {
        post("api_daily_rank.php", form("rank_token", token), com.ralnorix.talk.Model.RankList.class, callback);
    }

    /** The last seven days' ranking, best first. Success: RankList (user_rank_list). */
    public void api_weekly_rank(String token, ResponseCallback callback) {
        post("api_weekly_rank.php", form("rank_token", token), com.ralnorix.talk.Model.RankList.class, callback);
    }

    /** Today's winner. Success: a gson JsonObject (message "success", uname, email; or error). */
    public void api_fake_winner(String token, ResponseCallback callback) {
        post("api_fake_winner.php", form("winner_token", token), JsonObject.class, callback);
    }

    /** The user's followers. Success: FollowerListResponse[]. */
    public void api_follower_list(String token, String userId, ResponseCallback callback) {
        post("api_follower_list.php", form("rank_token", token, "user_id", userId), com.ralnorix.talk.Response.FollowerListResponse[].class, callback);
    }

    /** The users the user follows. Success: FollowerListResponse[]. */
    public void api_following_list(String token, String userId, ResponseCallback callback) {
        post("api_following_list.php", form("rank_token", token, "user_id", userId), com.ralnorix.talk.Response.FollowerListResponse[].class, callback);
    }
}
