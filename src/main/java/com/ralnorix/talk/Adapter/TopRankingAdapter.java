/*
 * Fills a grid of ranked users, each cell showing name, country, country flag, a profile picture
 * with a gender-based fallback, and a status label for users whose uid is in a separate status
 * list. Cells are recycled through a holder in the view tag, so the fields are set again on each
 * bind. Callers swap data through refreshList, which replaces the rank list (and optionally the
 * status list) and then redraws the grid. A tap on a cell's main layout reports the view, position
 * and user to the listener.
 */
package com.ralnorix.talk.Adapter;

import android.content.Context;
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
import com.ralnorix.talk.Model.User_rank_list;
import com.ralnorix.talk.R;

import java.util.ArrayList;

public class TopRankingAdapter extends BaseAdapter {
    private final String TAG = "TAG " + TopRankingAdapter.class.getSimpleName();
    private Context context;
    ArrayList<User_rank_list> rankLists = new ArrayList<>();
    /**
     * Holds the uids of users whose status label is shown; it starts empty, so the three-argument
     * constructor leaves every label hidden.
     */
    ArrayList<String> UserStatus = new ArrayList<>();
    ArrayList<Integer> RankBadge;
    private OnItemClickListeners onItemClickListeners;

    /**
     * Callback for taps on a cell, given the tapped view, its position and the user at that
     * position at the time of the tap.
     */
    public interface OnItemClickListeners {
        void onItemClick(View view, int position, User_rank_list userRanknList);
    }

    public TopRankingAdapter(Context context, ArrayList<User_rank_list> rankLists, OnItemClickListeners onItemClickListeners) {
        this.context = context;
        this.rankLists = rankLists;
        this.onItemClickListeners = onItemClickListeners;
    }

    public TopRankingAdapter(Context context, ArrayList<User_rank_list> rankLists,ArrayList<String> UserStatus, OnItemClickListeners onItemClickListeners) {
        this.context = context;
        this.rankLists = rankLists;
        this.UserStatus = UserStatus;
        this.onItemClickListeners = onItemClickListeners;
    }

    @Override
    public int getCount() {
        // A null rank list counts as empty, so the grid shows no cells instead of failing.
        if (rankLists != null){
            return rankLists.size();
        }else {
            return 0;
        }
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_grid_item, parent, false);
            holder = new ViewHolder();
            holder.rl_main = view.findViewById(R.id.rl_main);
            holder.IV_User_pic = view.findViewById(R.id.iv_profile_pic);
            holder.TV_CountryName = view.findViewById(R.id.tv_country_name);
            holder.IV_CountryFlag = view.findViewById(R.id.iv_country_img);
            holder.TV_user_status = view.findViewById(R.id.tv_user_status);
            holder.tv_name = view.findViewById(R.id.tv_name);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        holder.TV_CountryName.setText(rankLists.get(position).getUser_country());

        // The name is trimmed, so it must not be null; a blank name leaves the cell's name empty.
        if (!TextUtils.isEmpty(rankLists.get(position).getUser_name().trim())){
            holder.tv_name.setText(rankLists.get(position).getUser_name());
        } else {
            holder.tv_name.setText("");
        }

        // The fallback image is picked from gender. A null or empty value keeps the generic
        // profile image, f or female in any letter case picks the female default, and any other
        // value, such as m, picks the male default.
        int Gender_img= R.drawable.profile_image_min;
        if(rankLists.get(position).getGender() != null && !TextUtils.isEmpty(rankLists .get(position).getGender())){
            if(rankLists.get(position).getGender().toLowerCase().equalsIgnoreCase("f") || rankLists.get(position).getGender().toLowerCase().equalsIgnoreCase("female")){
                Gender_img =R.drawable.ic_def_female;
            }else {
                Gender_img = R.drawable.ic_def_male;
            }
        }

        // With a usable URL, Glide loads the picture and shows the gender fallback if the load
        // fails; an exception thrown while starting the request sets the fallback directly
        // instead.
        if (rankLists.get(position).getProfile_url() != null && !TextUtils.isEmpty(rankLists.get(position).getProfile_url().trim())){
            try {
                Glide.with(parent.getContext())
                        .load(rankLists.get(position).getProfile_url())
                        .apply(new RequestOptions().error(Gender_img))
                        .into(holder.IV_User_pic);
            }catch (Exception e){
                e.printStackTrace();
                holder.IV_User_pic.setImageDrawable(context.getResources().getDrawable(Gender_img));
            }
        }else {
            // Without a URL, the fallback is set directly so that a recycled cell does not keep
            // the previous user's picture.
            try {
                holder.IV_User_pic.setImageDrawable(context.getResources().getDrawable(Gender_img));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The flag value is trimmed, so it must not be null; blank values clear the cell's flag.
        if (!TextUtils.isEmpty(rankLists.get(position).getCountry_flag().trim())){
            try {
                Glide.with(parent.getContext())
                        .load(""+rankLists.get(position).getCountry_flag())
                        .into(holder.IV_CountryFlag);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            Glide.with(parent.getContext()).clear(holder.IV_CountryFlag);
        }

        // The label is hidden with GONE rather than INVISIBLE, so it takes no space in the cells
        // of users who are not in the status list.
        if (UserStatus.contains(rankLists.get(position).getUid())){
            holder.TV_user_status.setVisibility(View.VISIBLE);
        }else {
            holder.TV_user_status.setVisibility(View.GONE);
        }


        // The listener reads the list at tap time, so after refreshList it reports the user now at
        // that position.
        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListeners.onItemClick(view, position, rankLists.get(position));
            }
        });

        return view;
    }

    /**
     * Copies the given items into a new list, so later changes to the caller's list do not reach
     * the adapter; the argument must not be null.
     */
    public void refreshList(ArrayList<User_rank_list> rankList){
        rankLists = new ArrayList<>();
        rankLists.addAll(rankList);
        notifyDataSetChanged();
    }
    /**
     * Unlike the one-argument version, a non-empty list is kept by reference rather than copied,
     * while a null or empty argument becomes a new empty list; for example, a null status list
     * hides every status label after the redraw.
     */
    public void refreshList(ArrayList<User_rank_list> rankList,ArrayList<String> UserStatus){
        rankLists = new ArrayList<>();
        this.UserStatus = new ArrayList<>();
        if (rankList != null && rankList.size()>0){
            rankLists = rankList;
        }
        if (UserStatus != null && UserStatus.size()>0){
            this.UserStatus = UserStatus;
        }
        notifyDataSetChanged();
    }


    class ViewHolder{
        ImageView IV_User_pic, IV_CountryFlag, IV_Rank_Badge;
        TextView TV_User_name, TV_User_likes, TV_CountryName, TV_user_status, tv_name;
        private RelativeLayout rl_main;
    }
}
