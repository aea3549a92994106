package com.ralnorix.talk.Response;

/**
 * One row of a follower or following list. follower_id is the follower's uid, following_id the
 * followed user's uid; unread_msg is the count of unread messages from that user, kept here.
 */
public class FollowerListResponse {

    private String name;
    private String user_status;
    private String profile_image;
    private int unread_msg;
    private String follower_id;
    private String following_id;

    public String getName() {
        return name;
    }

    public String getUser_status() {
        return user_status;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public int getUnread_msg() {
        return unread_msg;
    }

    public void setUnread_msg(int unread_msg) {
        this.unread_msg = unread_msg;
    }

    public String getFollower_id() {
        return follower_id;
    }

    public String getFollowing_id() {
        return following_id;
    }
}
