/*
 * Reuses the follower screen with its three hooks swapped: a followings adapter, the
 * following-list request and the following id as the other user. Unread counts, the chat receiver
 * and the online marks all use that id.
 */
package com.ralnorix.talk.Fragment;

import android.widget.BaseAdapter;

import com.ralnorix.talk.Adapter.FollowingsAdapter;
import com.ralnorix.talk.Response.FollowerListResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

/**
 * The users this user follows, shown like the followers.
 */
public class FollowingsFragment extends FollowerFragment {

    @Override
    BaseAdapter createAdapter(String gender) {
        return new FollowingsAdapter(list, getActivity(), isRead, UserStatus, gender);
    }

    @Override
    void request(String uid, ResponseCallback callback) {
        new APIRequest("2").api_following_list(ConstantValue.Rank_Token, uid, callback);
    }

    @Override
    String userId(FollowerListResponse item) {
        return item.getFollowing_id();
    }
}
