package com.ralnorix.talk.Model;

/**
 * Reply to a watched rewarded video: success is "success" and newBalance the wallet after the
 * reward.
 */
public class AdRewardResponse {

    private String success;
    private String newBalance;

    public String getSuccess() {
        return success;
    }

    public String getNewBalance() {
        return newBalance;
    }
}
