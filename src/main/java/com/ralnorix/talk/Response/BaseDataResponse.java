/*
 * Holds the common fields of a server reply as nullable Strings: status text (success, error,
 * warning, message, response), value fields (wallet, remain_balance, invitation_coin,
 * remaining_time) and login_token. The subclasses in this package each add id fields and inherit
 * Serializable from here. Only setMessage, setSuccess and setError return this, so only they can
 * be chained; every other setter returns void.
 */
package com.ralnorix.talk.Response;

import java.io.Serializable;

public class BaseDataResponse implements Serializable {

    /**
     * Every field stays null until set, and numbers such as wallet and remain_balance are kept as
     * text, so callers must parse them.
     */
    private String message;
    private String response;
    private String success;
    private String error;
    private String wallet;
    private String invitation_coin;

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    private String login_token;

    public String getRemain_balance() {
        return remain_balance;
    }

    public void setRemain_balance(String remain_balance) {
        this.remain_balance = remain_balance;
    }

    private String remain_balance;

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    private String warning;

    public String getRemaining_time() {
        return remaining_time;
    }

    public void setRemaining_time(String remaining_time) {
        this.remaining_time = remaining_time;
    }

    private String remaining_time;

    public String getMessage() {
        return message;
    }

    /**
     * Returns the base type, so on a subclass call its own setter first: new
     * SignUpResponse().setUser_id("7").setSuccess("1") compiles, but the reverse order does not
     * compile without a cast.
     */
    public BaseDataResponse setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getSuccess() {
        return success;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getInvitation_coin() {
        return invitation_coin;
    }

    public void setInvitation_coin(String invitation_coin) {
        this.invitation_coin = invitation_coin;
    }

    public BaseDataResponse setSuccess(String success) {
        this.success = success;
        return this;
    }

    public String getError() {
        return error;
    }

    public BaseDataResponse setError(String error) {
        this.error = error;
        return this;
    }


}
