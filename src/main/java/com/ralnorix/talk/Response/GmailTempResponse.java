/*
 * Adds only tmp_user_id to the shared reply, with no user_id field, and its setter returns this
 * type for chaining.
 */
package com.ralnorix.talk.Response;

public class GmailTempResponse extends BaseDataResponse{

    private String tmp_user_id;

    public String getTmp_user_id() {
        return tmp_user_id;
    }

    public GmailTempResponse setTmp_user_id(String tmp_user_id) {
        this.tmp_user_id = tmp_user_id;
        return this;
    }
}
