/*
 * Bundles the three parts of a profile picture upload, the picture, a token and a user id, as
 * OkHttp RequestBody values set one at a time with void setters.
 */
package com.ralnorix.talk.Request;

import java.io.Serializable;

import okhttp3.RequestBody;

public class ProfilePicRequest implements Serializable {
    /**
     * Three fields in one declaration; each starts null until its setter runs.
     */
    private RequestBody profile_pic,pic_token,uid;

    public RequestBody getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(RequestBody profile_pic) {
        this.profile_pic = profile_pic;
    }

    public RequestBody getPic_token() {
        return pic_token;
    }

    public void setPic_token(RequestBody pic_token) {
        this.pic_token = pic_token;
    }

    public RequestBody getUid() {
        return uid;
    }

    public void setUid(RequestBody uid) {
        this.uid = uid;
    }
}
