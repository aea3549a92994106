package com.ralnorix.talk.Model;

/**
 * A gift that can be sent in chat; gift_value is its price in coins, gift_image a path under the
 * server's address.
 */
public class Gift_item {

    private String id, gift_image, gift_value, gift_name;

    public String getId() {
        return id;
    }

    public String getGift_image() {
        return gift_image;
    }

    public String getGift_value() {
        return gift_value;
    }

    public String getGift_name() {
        return gift_name;
    }
}
