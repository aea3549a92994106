/*
 * Holds registration parts for a Twitter-linked sign-up as OkHttp RequestBody values, with the
 * same fields as InstagramRequest but Twitter token and id. Setters return void, so each call is a
 * separate statement. Unset fields stay null, and no method checks or reads the bodies.
 */
package com.ralnorix.talk.Request;

import okhttp3.RequestBody;

public class TwitterRequest {

    /**
     * RequestBody fields, unlike the String fields of TWRegisterRequest; pick this class when the
     * parts are already built as bodies.
     */
    private RequestBody tw_reg_token;
    private RequestBody tw_id;
    private RequestBody phone;
    private RequestBody country_code;
    private RequestBody gender;
    private RequestBody email;
    private RequestBody name;
    private RequestBody invitation_code;
    private RequestBody fcm_token;
    private RequestBody profile_pic;

    public RequestBody getTw_reg_token() {
        return tw_reg_token;
    }

    /**
     * Returns void, so this class cannot be filled by chaining as TWRegisterRequest can.
     */
    public void setTw_reg_token(RequestBody tw_reg_token) {
        this.tw_reg_token = tw_reg_token;
    }

    public RequestBody getTw_id() {
        return tw_id;
    }

    public void setTw_id(RequestBody tw_id) {
        this.tw_id = tw_id;
    }

    public RequestBody getPhone() {
        return phone;
    }

    public void setPhone(RequestBody phone) {
        this.phone = phone;
    }

    public RequestBody getCountry_code() {
        return country_code;
    }

    public void setCountry_code(RequestBody country_code) {
        this.country_code = country_code;
    }

    public RequestBody getGender() {
        return gender;
    }

    public void setGender(RequestBody gender) {
        this.gender = gender;
    }

    public RequestBody getEmail() {
        return email;
    }

    public void setEmail(RequestBody email) {
        this.email = email;
    }


    public RequestBody getName() {
        return name;
    }

    public void setName(RequestBody name) {
        this.name = name;
    }



    public RequestBody getInvitation_code() {
        return invitation_code;
    }

    /**
     * Optional in the sense that nothing here requires it; if never set it stays null.
     */
    public void setInvitation_code(RequestBody invitation_code) {
        this.invitation_code = invitation_code;
    }

    public RequestBody getFcm_token() {
        return fcm_token;
    }

    public void setFcm_token(RequestBody fcm_token) {
        this.fcm_token = fcm_token;
    }

    public RequestBody getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(RequestBody profile_pic) {
        this.profile_pic = profile_pic;
    }


}
