package com.ralnorix.talk.Model;

/**
 * One day of this month's check-in grid: date is yyyy-MM-dd, status "1" when checked in, else "0".
 */
public class Monthly_reward_status {

    private String date;
    private String status;

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
