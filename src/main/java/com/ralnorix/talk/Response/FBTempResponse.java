/*
 * Extends the shared reply with user_id and tmp_user_id. Both setters return FBTempResponse, so
 * they chain with each other, but they must come before any inherited setter, which returns the
 * base type.
 */
package com.ralnorix.talk.Response;

public class FBTempResponse extends BaseDataResponse{
    private String user_id;
    private String tmp_user_id;

    public String getTmp_user_id() {
        return tmp_user_id;
    }

    public FBTempResponse setTmp_user_id(String tmp_user_id) {
        this.tmp_user_id = tmp_user_id;
        return this;
    }

    public String getUser_id() {
        return user_id;
    }

    public FBTempResponse setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }


}
