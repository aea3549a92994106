/*
 * Gathers registration parts tied to a Gmail id as OkHttp RequestBody values, in the same shape as
 * the other register requests. Each setter stores its argument and returns this, so calls chain in
 * one expression; fields never set stay null. The class does no validation and never reads the
 * bodies it holds.
 */
package com.ralnorix.talk.Request;

import okhttp3.RequestBody;

public class GmailRegisterRequest {

    /**
     * Token and account id come first, then the same contact and profile fields as the other
     * register requests.
     */
    private RequestBody  gm_reg_token;

    private RequestBody  gmail_id;

    private RequestBody  phone;

    private RequestBody  country_code;

    private RequestBody  gender;

    private RequestBody  email;

    private RequestBody  name;

    private RequestBody  fcm_token;

    private RequestBody profile_pic;

    public RequestBody getGm_reg_token() {
        return gm_reg_token;
    }

    /**
     * Chained setters can be called in any order; only the last value given for a field is kept.
     */
    public GmailRegisterRequest setGm_reg_token(RequestBody gm_reg_token) {
        this.gm_reg_token = gm_reg_token;
        return this;
    }

    public RequestBody getGmail_id() {
        return gmail_id;
    }

    public GmailRegisterRequest setGmail_id(RequestBody gmail_id) {
        this.gmail_id = gmail_id;
        return this;
    }

    public RequestBody getPhone() {
        return phone;
    }

    public GmailRegisterRequest setPhone(RequestBody phone) {
        this.phone = phone;
        return this;
    }

    public RequestBody getCountry_code() {
        return country_code;
    }

    public GmailRegisterRequest setCountry_code(RequestBody country_code) {
        this.country_code = country_code;
        return this;
    }

    public RequestBody getGender() {
        return gender;
    }

    public GmailRegisterRequest setGender(RequestBody gender) {
        this.gender = gender;
        return this;
    }

    public RequestBody getEmail() {
        return email;
    }

    public GmailRegisterRequest setEmail(RequestBody email) {
        this.email = email;
        return this;
    }

    public RequestBody getName() {
        return name;
    }

    public GmailRegisterRequest setName(RequestBody name) {
        this.name = name;
        return this;
    }

    /**
     * The push token is passed through as given; no check ties it to the email or id.
     */
    public RequestBody getFcm_token() {
        return fcm_token;
    }

    public GmailRegisterRequest setFcm_token(RequestBody fcm_token) {
        this.fcm_token = fcm_token;
        return this;
    }

    public RequestBody getProfile_pic() {
        return profile_pic;
    }

    public GmailRegisterRequest setProfile_pic(RequestBody profile_pic) {
        this.profile_pic = profile_pic;
        return this;
    }

}
