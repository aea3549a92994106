/*
 * Holds a send-gift reply as Strings: no_of_gift, gift_logo, success, wallet and an error text.
 */
package com.ralnorix.talk.Response;

public class SendGiftResponse {

    private String no_of_gift,gift_logo,success,wallet;

    /**
     * The field is spelled Error with a capital E. getError and setError map to it, while
     * field-based mapping would bind the key Error, not error.
     */
    private String Error;

    public String getNo_of_gift ()
    {
        return no_of_gift;
    }

    public void setNo_of_gift (String no_of_gift)
    {
        this.no_of_gift = no_of_gift;
    }

    public String getGift_logo ()
    {
        return gift_logo;
    }

    public void setGift_logo (String gift_logo)
    {
        this.gift_logo = gift_logo;
    }

    public String getSuccess ()
    {
        return success;
    }

    public void setSuccess (String success)
    {
        this.success = success;
    }

    public String getWallet ()
    {
        return wallet;
    }

    public void setWallet (String wallet)
    {
        this.wallet = wallet;
    }

    public void setError(String error) {
        this.Error = error;
    }
    public String getError() {
        return Error;
    }


    /**
     * Leaves out the Error field, so error text never shows in this string.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [no_of_gift = "+no_of_gift+", gift_logo = "+gift_logo+", success = "+success+", wallet = "+wallet+"]";
    }
}
