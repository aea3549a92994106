/*
 * Holds a sticker's URL and id as strings. toString prints both after a fixed "ClassPojo" label
 * for logging.
 */
package com.ralnorix.talk.Model;

public class StickerItem {

    private String sticker_url;

    private String sticker_id;

    public String getSticker_url ()
    {
        return sticker_url;
    }

    public void setSticker_url (String sticker_url)
    {
        this.sticker_url = sticker_url;
    }

    public String getSticker_id ()
    {
        return sticker_id;
    }

    public void setSticker_id (String sticker_id)
    {
        this.sticker_id = sticker_id;
    }

    @Override
    public String toString()
    {
        // Builds its text by string concatenation, so a null field prints as "null".
        return "ClassPojo [sticker_url = "+sticker_url+", sticker_id = "+sticker_id+"]";
    }
}
