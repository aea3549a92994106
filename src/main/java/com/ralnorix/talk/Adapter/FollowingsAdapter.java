/*
 * Binds a list of FollowerListResponse rows to follower_list_item views, showing each follower's
 * name, status text, an unread-message badge, a profile picture and an extra status marker. The
 * constructor picks a fallback picture from the gender string. getView uses that picture when the
 * image path is blank, as Glide's error image, or when image loading throws. The row list and the
 * UserStatus id list are kept by reference. refreshData, notifystatus and
 * refreshArraylistByPosition replace or edit them, but only refreshData and
 * refreshArraylistByPosition redraw at once, so a notifystatus change appears when rows are next
 * rebound.
 */
package com.ralnorix.talk.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.FollowerListResponse;
import com.ralnorix.talk.Utils.ConstantValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowingsAdapter extends BaseAdapter {
    List<FollowerListResponse> FollowerList = new ArrayList<>();
    HashMap<String, Integer> IsReadCount = new HashMap<>();
    ArrayList<String> UserStatus = new ArrayList<>();
    Activity mActivity;
    private String gender = "";
    /**
     * Stays profile_image_min when the gender passed in is null or empty; the constructor
     * overwrites it otherwise.
     */
    private int def_img = R.drawable.profile_image_min;



    public FollowingsAdapter(List<FollowerListResponse> followerList, Activity activity, HashMap<String, Integer> isReadCount, ArrayList<String> status,String Gender) {
        this.FollowerList = followerList;
        this.mActivity = activity;
        this.IsReadCount = isReadCount;
        this.UserStatus = status;
        gender = Gender;

        // placeholder picture shows the opposite gender of the current user
        if (gender != null && !TextUtils.isEmpty(gender)) {
            // "F" or "Female" in any case gives ic_def_male, and any other non-empty value, such
            // as "m", gives ic_def_female.
            if (gender.toLowerCase().equalsIgnoreCase("f") || gender.toLowerCase().equalsIgnoreCase("female")) {
                def_img = R.drawable.ic_def_male;
            } else {
                def_img = R.drawable.ic_def_female;
            }
        }
    }

    @Override
    public int getCount() {
        // getItem returns null and getItemId returns 0, so a caller must look up a row's data in
        // its own list by position.
        return FollowerList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.follower_list_item, null);
            holder = new ViewHolder();
            holder.FollowerName = view.findViewById(R.id.user_name);
            holder.tv_user_staus =  view.findViewById(R.id.user_status);
            holder.tv_unread_msg =  view.findViewById(R.id.tv_unread_msg);
            holder.FollowerPic = view.findViewById(R.id.profile_image);
            holder.tvStatus = view.findViewById(R.id.tv_status);
            holder.rl_msg_count = view.findViewById(R.id.rl_msg_count);
            // The holder goes in the tag so a recycled row reuses the looked-up views instead of
            // calling findViewById again.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Any exception while binding is printed and the view is still returned, possibly showing
        // a recycled row's old values.
        try {
            holder.FollowerName.setText(FollowerList.get(i).getName());
            holder.tv_user_staus.setText(FollowerList.get(i).getUser_status());
            // The badge is hidden first because a recycled row may still show it from an earlier
            // position. For example, an unread count of 3 shows "3", while 0 or less leaves it
            // hidden.
            holder.rl_msg_count.setVisibility(View.GONE);
            if(FollowerList.get(i).getUnread_msg() >0 ) {
                holder.rl_msg_count.setVisibility(View.VISIBLE);
                holder.tv_unread_msg.setVisibility(View.VISIBLE);
                holder.tv_unread_msg.setText(""+FollowerList.get(i).getUnread_msg());
            }
            try {
                // A null, empty or whitespace-only path falls through to the fallback picture.
                if (FollowerList.get(i).getProfile_image() != null && !TextUtils.isEmpty(FollowerList.get(i).getProfile_image().trim())) {
                    // A path containing "http" is loaded as is. Any other path is joined to
                    // ConstantValue.DATAURL, so "a.jpg" loads DATAURL followed by "a.jpg".
                    if (FollowerList.get(i).getProfile_image().contains("http")) {
                        Glide.with(mActivity).load(FollowerList.get(i).getProfile_image())
                                .apply(new RequestOptions().error(def_img))
                                .into(holder.FollowerPic);
                    } else {
                        Glide.with(mActivity).load(ConstantValue.DATAURL + FollowerList.get(i).getProfile_image())
                                .apply(new RequestOptions().error(def_img))
                                .into(holder.FollowerPic);
                    }
                } else {
                    holder.FollowerPic.setImageDrawable(mActivity.getResources().getDrawable(def_img));
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.FollowerPic.setImageDrawable(mActivity.getResources().getDrawable(def_img));
            }

            // The marker shows only when this row's following id appears in UserStatus, and the
            // else branch clears it on recycled rows.
            if(UserStatus.contains(FollowerList.get(i).getFollowing_id()))
                holder.tvStatus.setVisibility(View.VISIBLE);
            else
                holder.tvStatus.setVisibility(View.GONE);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    /**
     * Replaces the id list without notifyDataSetChanged, so visible rows keep their markers until
     * they are rebound.
     */
    public void notifystatus(ArrayList<String> status) {
        this.UserStatus = status;
    }

    public void refreshData(List<FollowerListResponse> followerList, HashMap<String, Integer> isReadCount, ArrayList<String> status) {
        this.FollowerList = followerList;
        IsReadCount = isReadCount;
        UserStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Only response is written, and into the adapter's own list, which is the same object the
     * constructor or refreshData received, so the caller's list changes too. IsNew inserts at
     * index 0 and shifts every row down. Otherwise Position must be between 0 and size-1, or set
     * throws IndexOutOfBoundsException.
     */
    public void refreshArraylistByPosition(boolean IsNew, int Position, List<FollowerListResponse> ListResponse, FollowerListResponse response) {

        if(IsNew)
            FollowerList.add(0,response);
        else
            FollowerList.set(Position,response);
        notifyDataSetChanged();
    }

    /**
     * Caches one row's views, filled once when the row is inflated.
     */
    class ViewHolder {
        ImageView FollowerPic;
        TextView FollowerName,tv_user_staus,tv_unread_msg;
        TextView tvStatus;
        RelativeLayout rl_msg_count;
    }

}
