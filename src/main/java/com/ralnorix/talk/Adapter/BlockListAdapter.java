/*
 * Lists blocked users for BlockActivity and lets the user toggle each row's selection. The
 * selection lives outside the adapter, in BlockActivity's static seletedHashMap keyed by user id.
 * getView reads that map to pick the verified or blocked icon, and a row tap reports the new state
 * through selectedValues and swaps the icon at once. Each row also shows a profile picture loaded
 * through Glide, the name, the status and a gender icon.
 */
package com.ralnorix.talk.Adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnorix.talk.Activity.BlockActivity;
import com.ralnorix.talk.Model.BlockedUser;
import com.ralnorix.talk.R;
import com.ralnorix.talk.View.CircleImageView;
import com.ralnorix.talk.webservices.APIRequest;

import java.util.ArrayList;

public class BlockListAdapter extends BaseAdapter {

    ArrayList<BlockedUser> blockedUsers;
    BlockActivity blockActivity;

    public BlockListAdapter(BlockActivity blockActivity, ArrayList<BlockedUser> blockedUsers) {
        this.blockActivity = blockActivity;
        this.blockedUsers = blockedUsers;
    }

    /**
     * This replaces the list rather than appending to it, so the caller passes the full list, old
     * rows included, and notifyDataSetChanged redraws from it.
     */
    public void loadMore(ArrayList<BlockedUser> list){
        this.blockedUsers = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return blockedUsers.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflating against the parent without attaching gives the row the list's layout
            // params; the ListView attaches it itself.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.block_list_item, viewGroup, false);
            holder = new ViewHolder();
            holder.Tv_UserName = view.findViewById(R.id.tv_username);
            holder.TV_Status = view.findViewById(R.id.tv_status);
            holder.IV_ProfilePic = view.findViewById(R.id.iv_profile_pic);
            holder.IV_gender = view.findViewById(R.id.iv_gender);
            holder.IV_is_Blocked = view.findViewById(R.id.iv_isBlocked);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A user id present in the map means selected and shows the verified icon; an absent one
        // shows ic_blocked. The test runs on every bind, so recycled rows show the current state.
        if (BlockActivity.seletedHashMap.containsKey(blockedUsers.get(i).getUser_id())) {
            holder.IV_is_Blocked.setImageDrawable(ContextCompat.getDrawable(blockActivity, R.drawable.verified));
        } else {
            holder.IV_is_Blocked.setImageDrawable(ContextCompat.getDrawable(blockActivity, R.drawable.ic_blocked));
        }

        // A recycled row drops the last user's picture and its load, and shows the layout's
        // picture unless this user has one.
        Glide.with(viewGroup.getContext()).clear(holder.IV_ProfilePic);
        holder.IV_ProfilePic.setImageResource(R.drawable.user_thumb);
        // A null or blank path keeps the placeholder. A value containing http is loaded as it is;
        // anything else is prefixed with APIRequest.URL, so uploads/a.jpg becomes APIRequest.URL
        // followed by uploads/a.jpg.
        if (blockedUsers.get(i).getProfile_pic() != null){
            if (!TextUtils.isEmpty(blockedUsers.get(i).getProfile_pic().trim())){
                if (blockedUsers.get(i).getProfile_pic().contains("http")){
                    Glide.with(viewGroup.getContext()).load(blockedUsers.get(i).getProfile_pic()).into(holder.IV_ProfilePic);
                } else {
                    Glide.with(viewGroup.getContext()).load(APIRequest.URL+blockedUsers.get(i).getProfile_pic()).into(holder.IV_ProfilePic);
                }
            }
        }

        // The "" + prefix shows a null name or status as the text null instead of passing null to
        // setText.
        holder.Tv_UserName.setText(""+blockedUsers.get(i).getUser_name());
        holder.TV_Status.setText(""+blockedUsers.get(i).getUser_status());

        // Only m, in either case, gives the male icon; every other value, the empty string
        // included, shows the female one.
        if (blockedUsers.get(i).getGender().equalsIgnoreCase("m")){
            holder.IV_gender.setImageDrawable(ContextCompat.getDrawable(blockActivity, R.drawable.male));
        } else {
            holder.IV_gender.setImageDrawable(ContextCompat.getDrawable(blockActivity, R.drawable.female));
        }

        // The listener keeps the holder and position of this bind, and a reused row gets a new
        // listener when it is bound again.
        final ViewHolder finalHolder = holder;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map is read at tap time, so the state sent is the opposite of what it holds
                // now: a present user sends false and an absent one sends true, along with the
                // position and user. The icon changes directly without a redraw, and the next tap
                // depends on what selectedValues leaves in the map.
                if (BlockActivity.seletedHashMap.containsKey(blockedUsers.get(i).getUser_id())) {
                    blockActivity.selectedValues(i, false, blockedUsers.get(i));
                    finalHolder.IV_is_Blocked.setImageDrawable(ContextCompat.getDrawable(blockActivity, R.drawable.ic_blocked));
                } else {
                    blockActivity.selectedValues(i, true, blockedUsers.get(i));
                    finalHolder.IV_is_Blocked.setImageDrawable(ContextCompat.getDrawable(blockActivity, R.drawable.verified));
                }
            }
        });
        return view;
    }

    /**
     * This is kept in each row's tag so a recycled row skips the view lookups.
     */
    class ViewHolder {
        TextView Tv_UserName, TV_Status;
        CircleImageView IV_ProfilePic;
        ImageView IV_gender, IV_is_Blocked;
    }
}
