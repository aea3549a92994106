/*
 * Holds one transaction row as strings only. One group of fields describes a withdrawal (id,
 * amount, type, status and request date), and the other describes a payment (transaction id, coin
 * count, payment type and id, transaction type, paid date and amount). WithdrawTransactionFragment
 * sorts these rows by comparing their request_dt text.
 */
package com.ralnorix.talk.Model;

public class TransactionItem {
    /**
     * Amount is kept as text, so any arithmetic needs parsing first.
     */
    private String withdraw_amt;

    public String getWithdraw_id() {
        return withdraw_id;
    }

    public void setWithdraw_id(String withdraw_id) {
        this.withdraw_id = withdraw_id;
    }

    public String getWithdraw_amt() {
        return withdraw_amt;
    }

    public void setWithdraw_amt(String withdraw_amt) {
        this.withdraw_amt = withdraw_amt;
    }

    public String getWithdraw_type() {
        return withdraw_type;
    }

    public void setWithdraw_type(String withdraw_type) {
        this.withdraw_type = withdraw_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returned unchanged. WithdrawTransactionFragment orders rows by comparing this text in
     * reverse, and a null value makes that sort throw.
     */
    public String getRequest_dt() {
        return request_dt;
    }

    public void setRequest_dt(String request_dt) {
        this.request_dt = request_dt;
    }

    private String withdraw_id;

    private String withdraw_type;

    private String status;

    private String request_dt;

    private String txn_id;

    /**
     * The coin count is a string like every other field here.
     */
    private String coin_no;

    private String payment_type;

    private String payment_id;

    private String transaction_type;

    private String paid_date;

    private String paid_amt;

    public String getTxn_id ()
    {
        return txn_id;
    }

    public void setTxn_id (String txn_id)
    {
        this.txn_id = txn_id;
    }

    public String getCoin_no ()
    {
        return coin_no;
    }

    public void setCoin_no (String coin_no)
    {
        this.coin_no = coin_no;
    }

    public String getPayment_type ()
    {
        return payment_type;
    }

    public void setPayment_type (String payment_type)
    {
        this.payment_type = payment_type;
    }

    public String getPayment_id ()
    {
        return payment_id;
    }

    public void setPayment_id (String payment_id)
    {
        this.payment_id = payment_id;
    }

    public String getTransaction_type ()
    {
        return transaction_type;
    }

    public void setTransaction_type (String transaction_type)
    {
        this.transaction_type = transaction_type;
    }

    public String getPaid_date ()
    {
        return paid_date;
    }

    public void setPaid_date (String paid_date)
    {
        this.paid_date = paid_date;
    }

    public String getPaid_amt ()
    {
        return paid_amt;
    }

    public void setPaid_amt (String paid_amt)
    {
        this.paid_amt = paid_amt;
    }

    @Override
    public String toString()
    {
        // Prints only the payment-side fields; the withdrawal id, amount, type, status and request
        // date do not appear.
        return "ClassPojo [txn_id = "+txn_id+", coin_no = "+coin_no+", payment_type = "+payment_type+", payment_id = "+payment_id+", transaction_type = "+transaction_type+", paid_date = "+paid_date+", paid_amt = "+paid_amt+"]";
    }
}
