/*
 * Carries the parts of a job details submission as OkHttp RequestBody values: a token, name, age,
 * email, phone, country and image URL. Setters return void and store their argument unchanged, so
 * fields not set stay null.
 */
package com.ralnorix.talk.Request;

import java.io.Serializable;

import okhttp3.RequestBody;

public class JobDetailsRequest implements Serializable {
    /**
     * Seven fields share one declaration; all have the same RequestBody type, so age is sent as
     * whatever body the caller built, not as a number.
     */
    private RequestBody job_token, username, age, email, phone_number, country, image_url;

    public RequestBody getJob_token() {
        return job_token;
    }

    public void setJob_token(RequestBody job_token) {
        this.job_token = job_token;
    }

    public RequestBody getUsername() {
        return username;
    }

    public void setUsername(RequestBody username) {
        this.username = username;
    }

    public RequestBody getAge() {
        return age;
    }

    /**
     * No range or format check is made on age or on any other field.
     */
    public void setAge(RequestBody age) {
        this.age = age;
    }

    public RequestBody getEmail() {
        return email;
    }

    public void setEmail(RequestBody email) {
        this.email = email;
    }

    public RequestBody getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(RequestBody phone_number) {
        this.phone_number = phone_number;
    }

    public RequestBody getCountry() {
        return country;
    }

    public void setCountry(RequestBody country) {
        this.country = country;
    }

    public RequestBody getImage_url() {
        return image_url;
    }

    public void setImage_url(RequestBody image_url) {
        this.image_url = image_url;
    }
}
