/*
 * Collects the parts of a phone-and-password registration as OkHttp RequestBody values, including
 * otp_code for the one-time code. Every setter returns this, so the whole request can be built in
 * one chained expression before being handed on. Fields left unset remain null and are not
 * checked.
 */
package com.ralnorix.talk.Request;

import java.io.Serializable;

import okhttp3.RequestBody;

public class RegistrationRequest implements Serializable {

    private RequestBody reg_token;
    private RequestBody name;
    private RequestBody gender;
    private RequestBody country_code;
    private RequestBody phone;
    /**
     * The password and OTP are held only as the RequestBody the caller built; this class neither
     * reads, hashes nor clears them.
     */
    private RequestBody password;
    private RequestBody otp_code;
    private RequestBody fcm_token;
    private RequestBody profile_pic;

    public RequestBody getReg_token() {
        return reg_token;
    }

    /**
     * Returns this so calls chain; setting a field twice keeps only the later body.
     */
    public RegistrationRequest setReg_token(RequestBody reg_token) {
        this.reg_token = reg_token;
        return this;
    }

    public RequestBody getName() {
        return name;
    }

    public RegistrationRequest setName(RequestBody name) {
        this.name = name;
        return this;
    }

    public RequestBody getGender() {
        return gender;
    }

    public RegistrationRequest setGender(RequestBody gender) {
        this.gender = gender;
        return this;
    }

    public RequestBody getCountry_code() {
        return country_code;
    }

    public RegistrationRequest setCountry_code(RequestBody country_code) {
        this.country_code = country_code;
        return this;
    }

    public RequestBody getPhone() {
        return phone;
    }

    public RegistrationRequest setPhone(RequestBody phone) {
        this.phone = phone;
        return this;
    }

    public RequestBody getPassword() {
        return password;
    }

    public RegistrationRequest setPassword(RequestBody password) {
        this.password = password;
        return this;
    }

    public RequestBody getOtp_code() {
        return otp_code;
    }

    public RegistrationRequest setOtp_code(RequestBody otp_code) {
        this.otp_code = otp_code;
        return this;
    }

    public RequestBody getFcm_token() {
        return fcm_token;
    }

    public RegistrationRequest setFcm_token(RequestBody fcm_token) {
        this.fcm_token = fcm_token;
        return this;
    }

    public RequestBody getProfile_pic() {
        return profile_pic;
    }

    /**
     * Last setter in the chain; after it the object is ready to hand on with whatever fields were
     * set.
     */
    public RegistrationRequest setProfile_pic(RequestBody profile_pic) {
        this.profile_pic = profile_pic;
        return this;
    }


}
