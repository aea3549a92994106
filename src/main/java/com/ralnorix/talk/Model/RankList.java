package com.ralnorix.talk.Model;

import java.util.ArrayList;

/**
 * Reply of the rank calls: a warning to show, or the ranked users (api_daily_rank,
 * api_weekly_rank) or the new users (api_new_user_list).
 */
public class RankList {

    private String warning;
    private ArrayList<User_rank_list> user_rank_list;
    private ArrayList<User_rank_list> new_user_list;

    public String getWarning() {
        return warning;
    }

    public ArrayList<User_rank_list> getUser_rank_list() {
        return user_rank_list;
    }

    public ArrayList<User_rank_list> getNew_user_list() {
        return new_user_list;
    }
}
