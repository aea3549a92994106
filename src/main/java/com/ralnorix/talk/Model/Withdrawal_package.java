/*
 * Describes one withdrawal option as four strings: an id, a coin count, a currency code and a
 * price. Values are stored as given, with no parsing or checks, and toString prints all four.
 */
package com.ralnorix.talk.Model;

public class Withdrawal_package {
    private String coin_no;

    private String id;

    private String currency_code;

    private String withdraw_price;

    public String getCoin_no ()
    {
        return coin_no;
    }

    public void setCoin_no (String coin_no)
    {
        this.coin_no = coin_no;
    }

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getCurrency_code ()
    {
        return currency_code;
    }

    public void setCurrency_code (String currency_code)
    {
        this.currency_code = currency_code;
    }

    public String getWithdraw_price ()
    {
        return withdraw_price;
    }

    public void setWithdraw_price (String withdraw_price)
    {
        this.withdraw_price = withdraw_price;
    }

    /**
     * Covers all four fields; a null field prints as the word null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [coin_no = "+coin_no+", id = "+id+", currency_code = "+currency_code+", withdraw_price = "+withdraw_price+"]";
    }
}
