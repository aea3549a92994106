/*
 * Wraps a list of StickerItem held in sticker_list, which is package-visible and stays null until
 * set.
 */
package com.ralnorix.talk.Response;

import com.ralnorix.talk.Model.StickerItem;

import java.util.ArrayList;

public class StickerList {

    ArrayList<StickerItem> sticker_list;

    public ArrayList<StickerItem> getStickerItems() {
        return sticker_list;
    }

    public void setStickerItems(ArrayList<StickerItem> sticker_list) {
        this.sticker_list = sticker_list;
    }
}
