/*
 * Shows a user list built from three collections that are shared with the adapter: the users from
 * the server, unread counts, and the uids currently online in Firebase. The Firebase query and the
 * server request both start in onCreateView; either can finish first, and each one simply redraws
 * the adapter. Subclasses change which request runs, which adapter draws the rows and which id
 * names the other user, through createAdapter, request and userId. The online listener is attached
 * in onCreateView and removed in onDestroyView.
 */
package com.ralnorix.talk.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.ralnorix.talk.Activity.ChatActivity;
import com.ralnorix.talk.Adapter.FollowerAdapter;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.FollowerListResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The user's followers from the server, online ones marked (Firebase "onlineuser"), each with
 * the count of unread messages from them; a row opens the chat with that user.
 */
public class FollowerFragment extends Fragment {

    /**
     * The adapter holds this by reference, so it is cleared and refilled in place and never
     * replaced.
     */
    final ArrayList<FollowerListResponse> list = new ArrayList<>();
    final HashMap<String, Integer> isRead = new HashMap<>();
    /**
     * Uids of users whose presence status is "online", each kept at most once.
     */
    final ArrayList<String> UserStatus = new ArrayList<>();
    private BaseAdapter adapter;
    private TextView tv_not_found;
    private Query query;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follower, container, false);
        ListView lv_follower = view.findViewById(R.id.lv_follower);
        tv_not_found = view.findViewById(R.id.tv_not_found);
        // The current user's gender is read once, when the view is created, and handed to the
        // adapter.
        adapter = createAdapter(Preferences.getUserData().getGender());
        lv_follower.setAdapter(adapter);
        lv_follower.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The position indexes list directly, matching the adapter's rows.
                FollowerListResponse item = list.get(position);
                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("from", "rank_page")
                        .putExtra("receiver_id", userId(item)).putExtra("profile_pic", item.getProfile_image())
                        .putExtra("uname", item.getName()));
            }
        });

        // Matches presence nodes whose status child equals "online"; nodes enter and leave the
        // query as their status changes.
        query = FirebaseDatabase.getInstance().getReference("onlineuser").orderByChild("status").equalTo("online");
        query.addChildEventListener(onlineListener);
        request(Preferences.getUserData().getUid(), new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object result) {
                list.clear();
                // Any other result, such as null, leaves the list empty and shows the empty text.
                if (result instanceof FollowerListResponse[]) {
                    list.addAll(Arrays.asList((FollowerListResponse[]) result));
                }
                for (FollowerListResponse item : list) {
                    // Counts are stored as strings keyed by the other user's id; a missing id
                    // gives 0, and "3" gives 3 unread.
                    String count = ConstantValue.hashMap_msg_counts.get(userId(item));
                    item.setUnread_msg(count == null ? 0 : Integer.parseInt(count));
                }
                refresh();
            }

            @Override
            public void ResponseFailCallBack(String message) {
                // Failures still refresh, so the empty text appears instead of a blank list.
                refresh();
            }

            @Override
            public void onResponseFail(String message) {
                refresh();
            }
        });
        return view;
    }

    BaseAdapter createAdapter(String gender) {
        return new FollowerAdapter(list, getActivity(), isRead, UserStatus, gender);
    }

    /**
     * Overridable hook; this default asks the server for the followers of uid.
     */
    void request(String uid, ResponseCallback callback) {
        new APIRequest("2").api_follower_list(ConstantValue.Rank_Token, uid, callback);
    }

    /**
     * Id of the other user in a row, used both for the unread count lookup and as the chat's
     * receiver.
     */
    String userId(FollowerListResponse item) {
        return item.getFollower_id();
    }

    private void refresh() {
        // Shows the "not found" text only while the list is empty, then redraws.
        tv_not_found.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /** Online users enter the query and leave it when they go offline, busy or away. */
    private final ChildEventListener onlineListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            if (!UserStatus.contains(dataSnapshot.getKey())) {
                UserStatus.add(dataSnapshot.getKey());
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            // Removing a uid that is absent changes nothing.
            UserStatus.remove(dataSnapshot.getKey());
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addChildEventListener call in onCreateView, so presence events stop
        // reaching an adapter whose view is gone.
        query.removeEventListener(onlineListener);
    }
}
