/*
 * Holds a gift reply as Strings: no_of_gift, gift_logo, gift_value, sticker_url and the success
 * and error markers. The accessors only read and write fields.
 */
package com.ralnorix.talk.Response;

public class RecevieGiftResponse {

    /**
     * no_of_gift and gift_value are text, so parse them before doing arithmetic, and expect null
     * when the reply left them out.
     */
    private String no_of_gift,gift_logo,success,error,gift_value;

    public String getGift_value() {
        return gift_value;
    }

    public void setGift_value(String gift_value) {
        this.gift_value = gift_value;
    }

    public String getSticker_url() {
        return sticker_url;
    }

    public void setSticker_url(String sticker_url) {
        this.sticker_url = sticker_url;
    }

    private String sticker_url;


    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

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

    /**
     * Prints no_of_gift, gift_logo, success and error only, and leaves out gift_value and
     * sticker_url.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [no_of_gift = "+no_of_gift+", gift_logo = "+gift_logo+", success = "+success+"error = "+error+"]";
    }
}
