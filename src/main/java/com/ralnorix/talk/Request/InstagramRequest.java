/*
 * Holds registration parts for an Instagram-linked sign-up as OkHttp RequestBody values, adding an
 * invitation_code field. Unlike FBRegisterRequest, its setters return void, so each must be a
 * separate statement and calls cannot be chained. Unset fields stay null and nothing is checked.
 */
package com.ralnorix.talk.Request;

import okhttp3.RequestBody;

public class InstagramRequest {

    private RequestBody insta_reg_token;
    private RequestBody insta_id;
    private RequestBody phone;
    private RequestBody country_code;
    private RequestBody gender;
    private RequestBody email;
    private RequestBody name;
    /**
     * Only this class and TwitterRequest among the shown register requests carry an invitation
     * code; callers copying code from the chained classes must add it themselves.
     */
    private RequestBody invitation_code;
    private RequestBody fcm_token;
    private RequestBody profile_pic;

    public RequestBody getInsta_reg_token() {
        return insta_reg_token;
    }

    /**
     * Returns void, so a pattern like new InstagramRequest().setName(x).setPhone(y) does not
     * compile here.
     */
    public void setInsta_reg_token(RequestBody insta_reg_token) {
        this.insta_reg_token = insta_reg_token;
    }

    public RequestBody getInsta_id() {
        return insta_id;
    }

    public void setInsta_id(RequestBody insta_id) {
        this.insta_id = insta_id;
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

    /**
     * Stores the reference as given; a second call simply overwrites it.
     */
    public void setProfile_pic(RequestBody profile_pic) {
        this.profile_pic = profile_pic;
    }


}
