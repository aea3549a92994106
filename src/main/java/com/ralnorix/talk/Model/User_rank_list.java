package com.ralnorix.talk.Model;

/**
 * One user of a rank or new-user list. coin is text, as the call screen reads it; the daily and
 * weekly rank give the user's points under both total_point and total_points.
 */
public class User_rank_list {

    private String uid;
    private String user_name;
    private String profile_url;
    private String coin;
    private String gender;
    private String user_country;
    private String country_flag;
    private String total_point;
    private String total_points;

    public String getUid() {
        return uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public String getCoin() {
        return coin;
    }

    public String getGender() {
        return gender;
    }

    public String getUser_country() {
        return user_country;
    }

    public String getCountry_flag() {
        return country_flag;
    }

    public String getTotal_point() {
        return total_point;
    }

    public String getTotal_points() {
        return total_points;
    }
}
