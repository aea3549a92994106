package com.ralnorix.talk.Response;

import com.ralnorix.talk.Model.Withdrawal_package;

import java.util.ArrayList;

/**
 * The withdrawal packages of a country; success is "true" when they are listed.
 */
public class WithdrawPackagesResponse {

    private String success;
    private String error;
    private ArrayList<Withdrawal_package> withdrawal_package;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public ArrayList<Withdrawal_package> getWithdrawal_package() {
        return withdrawal_package;
    }
}
