/*
 * Lists followers with their name, status text, profile picture and an unread-message badge. It
 * also shows an indicator when the follower's id appears in the UserStatus list. The default
 * picture is chosen once in the constructor from the gender passed in, and is used when an item
 * has no picture or loading it throws. Lists are held by reference and replaced or edited through
 * refreshData, notifystatus and refreshArraylistByPosition; only the first and last of these
 * rebind the rows.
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

public class FollowerAdapter extends BaseAdapter {

    List<FollowerListResponse> FollowerList;
    Activity mActivity;
    HashMap<String, Integer> IsReadCount = new HashMap<>();
    ArrayList<String> UserStatus = new ArrayList<>();
    private String gender = "";
    /**
     * Default picture; it stays profile_image_min when the gender is null or empty.
     */
    private int def_img = R.drawable.profile_image_min;

    public FollowerAdapter(List<FollowerListResponse> followerLists, Activity activity, HashMap<String, Integer> isread, ArrayList<String> userStatus, String gender) {

        this.FollowerList = followerLists;
        this.mActivity = activity;
        this.IsReadCount = isread;
        this.UserStatus = userStatus;
        this.gender = gender;

        // A gender of "f" or "female", in any letter case, selects ic_def_male; any other
        // non-empty gender selects ic_def_female.
        if (gender != null && !TextUtils.isEmpty(gender)) {
            if (gender.toLowerCase().equalsIgnoreCase("f") || gender.toLowerCase().equalsIgnoreCase("female")) {
                def_img = R.drawable.ic_def_male;
            } else {
                def_img = R.drawable.ic_def_female;

            }
        }

    }

    @Override
    public int getCount() {
        return FollowerList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;


        // Views are looked up only when a row is first inflated; recycled rows bring their holder
        // back through the tag.
        if (rowView == null) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.follower_list_item, null);
            holder = new ViewHolder();

            holder.FollowerName = rowView.findViewById(R.id.user_name);
            holder.tv_user_staus = rowView.findViewById(R.id.user_status);
            holder.tv_unread_msg = rowView.findViewById(R.id.tv_unread_msg);
            holder.FollowerPic = rowView.findViewById(R.id.profile_image);
            holder.tvStatus = rowView.findViewById(R.id.tv_status);
            holder.rl_msg_count = rowView.findViewById(R.id.rl_msg_count);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }


        // An exception anywhere in binding is printed, and the row is returned as far as it got.
        try {
            holder.FollowerName.setText(FollowerList.get(position).getName());
            holder.tv_user_staus.setText(FollowerList.get(position).getUser_status());

            try {
                // A value containing "http" loads as given, and any other value loads after
                // DATAURL, with def_img shown on load error. A null or blank value sets def_img
                // directly.
                if (FollowerList.get(position).getProfile_image() != null && !TextUtils.isEmpty(FollowerList.get(position).getProfile_image().trim())) {
                    if (FollowerList.get(position).getProfile_image().contains("http")) {
                        Glide.with(mActivity).load(FollowerList.get(position).getProfile_image()).apply(new RequestOptions().error(def_img)).into(holder.FollowerPic);

                    } else {
                        Glide.with(mActivity).load(ConstantValue.DATAURL + FollowerList.get(position).getProfile_image()).apply(new RequestOptions().error(def_img)).into(holder.FollowerPic);

                    }
                } else {
                    holder.FollowerPic.setImageDrawable(mActivity.getResources().getDrawable(def_img));

                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.FollowerPic.setImageDrawable(mActivity.getResources().getDrawable(def_img));
            }
            // The badge is hidden first so a recycled row never keeps an old count. It shows only
            // for counts above zero: 4 shows "4", while 0 leaves it hidden.
            holder.rl_msg_count.setVisibility(View.GONE);


            if (FollowerList.get(position).getUnread_msg() > 0) {
                holder.rl_msg_count.setVisibility(View.VISIBLE);
                holder.tv_unread_msg.setVisibility(View.VISIBLE);
                holder.tv_unread_msg.setText("" + FollowerList.get(position).getUnread_msg());
            }
            // List.contains compares the follower id to each entry with equals, so the match is
            // exact and case-sensitive.
            if (UserStatus.contains(FollowerList.get(position).getFollower_id() )) {
                holder.tvStatus.setVisibility(View.VISIBLE);
            } else {
                holder.tvStatus.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }

    /**
     * Replaces the status list without calling notifyDataSetChanged, so visible rows change only
     * when they are next bound.
     */
    public void notifystatus(ArrayList<String> UStatus) {
        this.UserStatus = UStatus;
    }

    /**
     * Swaps in all three new references, then rebinds every visible row.
     */
    public void refreshData(List<FollowerListResponse> followerLists, HashMap<String, Integer> isread, ArrayList<String> userStatus) {

        this.FollowerList = followerLists;
        this.IsReadCount = isread;
        this.UserStatus = userStatus;


        notifyDataSetChanged();
    }

    /**
     * With addToTop, the object is inserted at index 0 and the rest shift down. Otherwise it
     * replaces the item at position, which must be within the list's range or set throws. The
     * change lands in whichever list the adapter last received; the list argument is not read.
     */
    public void refreshArraylistByPosition(boolean addToTop, int position, List<FollowerListResponse> list, FollowerListResponse object) {

        if (addToTop) {
            FollowerList.add(0, object);
        } else
            FollowerList.set(position, object);

        notifyDataSetChanged();
    }


    /**
     * One holder per inflated row, kept in its tag.
     */
    class ViewHolder {
        TextView FollowerName, tv_user_staus, tvStatus, tv_unread_msg;
        RelativeLayout rl_msg_count;
        ImageView FollowerPic;
    }


}
