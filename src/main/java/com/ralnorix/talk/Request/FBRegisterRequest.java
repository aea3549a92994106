/*
 * Collects the parts of a registration sent with a social login id, each held as an OkHttp
 * RequestBody. Every setter returns this, so a caller can chain calls such as new
 * FBRegisterRequest().setName(a).setPhone(b) and pass the finished object on. Nothing is required
 * or checked, so any field not set stays null.
 */
package com.ralnorix.talk.Request;

import okhttp3.RequestBody;

public class FBRegisterRequest {

    /**
     * Each field is an already-built RequestBody, so content and media type are chosen by whoever
     * creates it; this class only carries the reference.
     */
    private RequestBody fb_reg_token;
    private RequestBody fb_id;
    private RequestBody phone;
    private RequestBody country_code;
    private RequestBody gender;
    private RequestBody email;
    private RequestBody name;
    private RequestBody fcm_token;
    private RequestBody profile_pic;

    public RequestBody getFb_reg_token() {
        return fb_reg_token;
    }

    /**
     * Returning this is what allows chaining; reassigning a field just replaces the earlier body.
     */
    public FBRegisterRequest setFb_reg_token(RequestBody fb_reg_token) {
        this.fb_reg_token = fb_reg_token;
        return this;
    }

    public RequestBody getFb_id() {
        return fb_id;
    }

    public FBRegisterRequest setFb_id(RequestBody fb_id) {
        this.fb_id = fb_id;
        return this;
    }

    public RequestBody getPhone() {
        return phone;
    }

    public FBRegisterRequest setPhone(RequestBody phone) {
        this.phone = phone;
        return this;
    }

    public RequestBody getCountry_code() {
        return country_code;
    }

    public FBRegisterRequest setCountry_code(RequestBody country_code) {
        this.country_code = country_code;
        return this;
    }

    public RequestBody getGender() {
        return gender;
    }

    public FBRegisterRequest setGender(RequestBody gender) {
        this.gender = gender;
        return this;
    }

    public RequestBody getEmail() {
        return email;
    }

    public FBRegisterRequest setEmail(RequestBody email) {
        this.email = email;
        return this;
    }

    public RequestBody getName() {
        return name;
    }

    public FBRegisterRequest setName(RequestBody name) {
        this.name = name;
        return this;
    }

    public RequestBody getFcm_token() {
        return fcm_token;
    }

    public FBRegisterRequest setFcm_token(RequestBody fcm_token) {
        this.fcm_token = fcm_token;
        return this;
    }

    public RequestBody getProfile_pic() {
        return profile_pic;
    }

    /**
     * The picture is also just a RequestBody here, so it may hold text or file bytes depending on
     * how the caller built it.
     */
    public FBRegisterRequest setProfile_pic(RequestBody profile_pic) {
        this.profile_pic = profile_pic;
        return this;
    }


}
