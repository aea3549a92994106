/*
 * Maps a JSON reply whose new_user_list array Gson binds to the newUserList field through
 * @SerializedName.
 */
package com.ralnorix.talk.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewUserListResponse {

    @SerializedName("new_user_list")
    @Expose
    private ArrayList<NewUserListData> newUserList = null;

    public ArrayList<NewUserListData> getNewUserList() {
        return newUserList;
    }

    public void setNewUserList(ArrayList<NewUserListData> newUserList) {
        this.newUserList = newUserList;
    }

}
