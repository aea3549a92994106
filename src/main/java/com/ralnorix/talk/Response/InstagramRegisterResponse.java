/*
 * Adds a user_id to the shared reply; its setter returns InstagramRegisterResponse, so call it
 * before the inherited setters in a chain.
 */
package com.ralnorix.talk.Response;

public class InstagramRegisterResponse extends BaseDataResponse {
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public InstagramRegisterResponse setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }
}
