package com.ralnorix.talk.Response;

import com.ralnorix.talk.Model.MonthList;

/**
 * The user's transactions of one kind, grouped by month; success is "true" when listed.
 */
public class TransactionlistResponse {

    private String success;
    private MonthList data;

    public String getSuccess() {
        return success;
    }

    public MonthList getData() {
        return data;
    }
}
