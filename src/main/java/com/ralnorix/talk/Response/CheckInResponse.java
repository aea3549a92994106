package com.ralnorix.talk.Response;

import com.ralnorix.talk.Model.Monthly_reward_status;

import java.util.List;

/**
 * Reply to the daily check-in: this month's days, each with its check-in status, or an error.
 */
public class CheckInResponse {

    private String success;
    private String error;
    private List<Monthly_reward_status> monthly_reward_status;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public List<Monthly_reward_status> getMonthly_reward_status() {
        return monthly_reward_status;
    }
}
