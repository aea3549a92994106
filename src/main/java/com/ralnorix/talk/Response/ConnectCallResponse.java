/*
 * Carries the reply for connecting a call, which holds two parallel profiles: one in unprefixed
 * fields (name, gender, profile_pic, no_of_likes, no_of_followers, is_following) and one in
 * joiner_-prefixed fields. It also holds joiner_id, is_charged, user_wallet and the status strings
 * success, error, message and warning. Each getter and setter only reads or writes its own field,
 * with no checks or derived values, so callers decide which profile to show.
 */
package com.ralnorix.talk.Response;

public class ConnectCallResponse {

    /**
     * These five fields share one declaration; is_following and the counts are text, not booleans
     * or numbers, so callers must parse or compare them.
     */
    private String is_following,name,gender,profile_pic,no_of_likes;
    /**
     * error, message and warning have no access modifier, so other classes in this package can
     * read and write them directly as well as through the accessors.
     */
    String error;
    String message;

    private String no_of_followers;

    public String getJoiner_id() {
        return joiner_id;
    }

    private String joiner_id;

    private String success;

    /**
     * The charge flag is held as text, and nothing in this class interprets its value.
     */
    private String is_charged;

    private String joiner_gender;

    private String joiner_profile_pic;



    public String getJoiner_no_of_likes() {
        return joiner_no_of_likes;
    }

    public void setJoiner_no_of_likes(String joiner_no_of_likes) {
        this.joiner_no_of_likes = joiner_no_of_likes;
    }

    public String getJoiner_no_of_followers() {
        return joiner_no_of_followers;
    }

    public void setJoiner_no_of_followers(String joiner_no_of_followers) {
        this.joiner_no_of_followers = joiner_no_of_followers;
    }

    public String getJoiner_is_following() {
        return joiner_is_following;
    }

    public void setJoiner_is_following(String joiner_is_following) {
        this.joiner_is_following = joiner_is_following;
    }

    public String getJoiner_name() {
        return joiner_name;
    }

    public void setJoiner_name(String joiner_name) {
        this.joiner_name = joiner_name;
    }

    /**
     * The joiner_ fields mirror the unprefixed profile fields one for one for a second profile,
     * and each stays null until set.
     */
    private String joiner_name;

    private String joiner_no_of_likes;

    private String joiner_no_of_followers;

    public String getIs_charged() {
        return is_charged;
    }

    public void setIs_charged(String is_charged) {
        this.is_charged = is_charged;
    }

    private String joiner_is_following;

    public String getNo_of_followers() {
        return no_of_followers;
    }

    public void setNo_of_followers(String no_of_followers) {
        this.no_of_followers = no_of_followers;
    }

    public String getIs_following() {
        return is_following;
    }

    public void setIs_following(String is_following) {
        this.is_following = is_following;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public String getJoiner_gender() {
        return joiner_gender;
    }

    public void setJoiner_gender(String joiner_gender) {
        this.joiner_gender = joiner_gender;
    }

    public String getJoiner_profile_pic() {
        return joiner_profile_pic;
    }

    public void setJoiner_profile_pic(String joiner_profile_pic) {
        this.joiner_profile_pic = joiner_profile_pic;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getNo_of_likes() {
        return no_of_likes;
    }

    public void setNo_of_likes(String no_of_likes) {
        this.no_of_likes = no_of_likes;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setJoiner_id(String joiner_id) {
        this.joiner_id = joiner_id;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public int getUser_wallet() {
        return user_wallet;
    }

    public void setUser_wallet(int user_wallet) {
        this.user_wallet = user_wallet;
    }

    /**
     * This is the only int field: when it is never set it reads 0, so an absent wallet value can't
     * be told apart from a zero balance.
     */
    private int user_wallet;

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    String warning;

}
