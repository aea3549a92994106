package com.ralnorix.talk.Model;

/**
 * One user the signed-in user has blocked, as an entry of the block list reply.
 */
public class BlockedUser {
    private String user_id;
    private String user_name;
    private String user_status;
    private String profile_pic;
    private String gender;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_status() {
        return user_status;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getGender() {
        return gender;
    }
}
