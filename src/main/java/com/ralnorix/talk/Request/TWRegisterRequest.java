/*
 * Holds the same Twitter registration fields as TwitterRequest but as plain Strings, not
 * RequestBody, so a caller would need to turn them into request parts itself. Setters return this
 * and can be chained. No field is checked and unset ones stay null.
 */
package com.ralnorix.talk.Request;

public class TWRegisterRequest {

    /**
     * Plain String fields, unlike the RequestBody fields of TwitterRequest, so the two classes are
     * not interchangeable.
     */
    private String tw_reg_token;

    private String tw_id;

    private String phone;

    private String country_code;

    private String gender;

    private String email;

    private String name;

    private String fcm_token;

    private String profile_pic;

    public String getTw_reg_token() {
        return tw_reg_token;
    }

    /**
     * The setter is spelled setTW_reg_token while the getter is getTw_reg_token, so searching or
     * renaming must cover both spellings.
     */
    public TWRegisterRequest setTW_reg_token(String tw_reg_token) {
        this.tw_reg_token = tw_reg_token;
        return this;
    }

    public String getTw_id() {
        return tw_id;
    }

    public TWRegisterRequest setTw_id(String tw_id) {
        this.tw_id = tw_id;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public TWRegisterRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getCountry_code() {
        return country_code;
    }

    public TWRegisterRequest setCountry_code(String country_code) {
        this.country_code = country_code;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public TWRegisterRequest setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public TWRegisterRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getName() {
        return name;
    }

    public TWRegisterRequest setName(String name) {
        this.name = name;
        return this;
    }

    public String getFcm_token() {
        return fcm_token;
    }

    public TWRegisterRequest setFcm_token(String fcm_token) {
        this.fcm_token = fcm_token;
        return this;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    /**
     * Returns this like the other setters here; the picture is a String, so only a reference or
     * encoded text can be held, not a body.
     */
    public TWRegisterRequest setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
        return this;
    }


}
