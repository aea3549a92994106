/*
 * Holds payout details as ten nullable Strings. They cover bank fields (ifsc_code, account_no,
 * acc_holder_name, bank_name, branch_name), two other payout contacts, uid, and the success and
 * error markers. Each accessor only reads or writes its field. Nothing checks the format of a
 * value or whether any group of fields is complete.
 */
package com.ralnorix.talk.Response;

public class TransferDetailsResponse {

    /**
     * All ten fields share one declaration; keeping account_no and the payout numbers as text
     * preserves leading zeros, which converting them to numbers would drop.
     */
    private String ifsc_code,uid,acc_holder_name,success,branch_name,bank_name,paypal_email,error,account_no,paytm_no;

    public String getIfsc_code() {
        return ifsc_code;
    }

    public void setIfsc_code(String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAcc_holder_name() {
        return acc_holder_name;
    }

    public void setAcc_holder_name(String acc_holder_name) {
        this.acc_holder_name = acc_holder_name;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getPaypal_email() {
        return paypal_email;
    }

    public void setPaypal_email(String paypal_email) {
        this.paypal_email = paypal_email;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getAccount_no() {
        return account_no;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

    public String getPaytm_no() {
        return paytm_no;
    }

    public void setPaytm_no(String paytm_no) {
        this.paytm_no = paytm_no;
    }

    /**
     * Concatenates all ten fields in declaration order, and a null field prints as the word null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [ifsc_code = "+ifsc_code+", uid = "+uid+", acc_holder_name = "+acc_holder_name+", success = "+success+", branch_name = "+branch_name+", bank_name = "+bank_name+", paypal_email = "+paypal_email+", error = "+error+", account_no = "+account_no+", paytm_no = "+paytm_no+"]";
    }
}
