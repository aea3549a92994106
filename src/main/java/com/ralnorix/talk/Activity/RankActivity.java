/*
 * Shows daily or weekly user rankings and switches between them with two tab buttons. onCreate
 * marks the daily tab as selected and requests the daily list; each tap restyles the tabs through
 * RankOptions and then requests the matching list. Both success callbacks use showLeaderPicture
 * for the header image and build a new TopRankingAdapter each time, with an item click that does
 * nothing. Failed requests are ignored and leave the earlier display in place.
 */
package com.ralnorix.talk.Activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralnorix.talk.Adapter.TopRankingAdapter;
import com.ralnorix.talk.Model.RankList;
import com.ralnorix.talk.Model.User_rank_list;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.View.CircleImageView;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

import java.util.ArrayList;

/**
 * Daily and weekly leaderboards; the first entry of each response fills the top-rank header and
 * the rest fill the ranking list.
 */
public class RankActivity extends AppCompatActivity implements View.OnClickListener {
    TextView TV_DailyBtn, TV_WeeklyBtn,TV_Top_Rank_Likes,TV_Top_RankName;
    ListView LV_Ranking;
    CircleImageView IV_Top_Pro_pic;

    ArrayList<Integer> RankBadge = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);

        TV_DailyBtn = findViewById(R.id.tv_DailyBtn);
        TV_WeeklyBtn = findViewById(R.id.tv_WeeklyBtn);
        LV_Ranking = findViewById(R.id.LV_rank);
        IV_Top_Pro_pic=findViewById(R.id.civ_TopRankPIc);
        TV_Top_Rank_Likes=findViewById(R.id.tv_TopRankLike);
        TV_Top_RankName=findViewById(R.id.tv_TopRankname);

        TV_DailyBtn.setOnClickListener(this);
        TV_WeeklyBtn.setOnClickListener(this);

        initBadgeRank();
        RankOptions(TV_DailyBtn, TV_WeeklyBtn);
        CallDailyRankApi();
    }

    private void initBadgeRank() {
        RankBadge.add(R.drawable.rank_two);
        RankBadge.add(R.drawable.rank_three);
        RankBadge.add(R.drawable.rank_four);
        RankBadge.add(R.drawable.rank_five);
        RankBadge.add(R.drawable.rank_six);
        RankBadge.add(R.drawable.rank_seven);
        RankBadge.add(R.drawable.rank_eight);
        RankBadge.add(R.drawable.rank_nine);
        RankBadge.add(R.drawable.rank_ten);
    }

    /**
     * Has the public void method(View) form that a layout onClick attribute calls; it closes the
     * screen.
     */
    public void back(View v) {
        RankActivity.this.finish();
    }

    @Override
    public void onClick(View view) {
        // The tapped tab is passed first to RankOptions so that it receives the selected tint and
        // the other tab is reset.
        switch (view.getId()) {
            case R.id.tv_DailyBtn:
                RankOptions(TV_DailyBtn, TV_WeeklyBtn);
                CallDailyRankApi();
                break;
            case R.id.tv_WeeklyBtn:
                RankOptions(TV_WeeklyBtn, TV_DailyBtn);
                CallWeeklyRankApi();
                break;
        }
    }


    /**
     * Both rank requests send ConstantValue.Rank_Token; the weekly answer arrives in
     * responseWeekly_Rank.
     */
    private void CallWeeklyRankApi() {
        APIRequest apiRequest = new APIRequest("2");
        apiRequest.api_weekly_rank(ConstantValue.Rank_Token, responseWeekly_Rank);


    }

    /**
     * A non-blank warning shows both a toast and an alert and skips the list. Otherwise a
     * non-empty list updates the header and the list, and a null or empty list changes nothing.
     */
    ResponseCallback responseWeekly_Rank = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object result) {
            if (result instanceof RankList) {
                RankList rankList = (RankList) result;

                if (!PearlTextUtils.isBlank(rankList.getWarning())) {
                    showToastMsg(rankList.getWarning());
                    ConstantValue.ShowAlertOK(RankActivity.this,rankList.getWarning());
                } else if (rankList.getUser_rank_list() != null && !rankList.getUser_rank_list().isEmpty()) {
                    User_rank_list user_topRank=rankList.getUser_rank_list().get(0);
                    // Removing the leader changes the response's own list, so the adapter receives
                    // ranks two onward; a list of five puts one entry in the header and four in
                    // the list.
                    rankList.getUser_rank_list().remove(0);
                    TV_Top_RankName.setText(""+user_topRank.getUser_name());
                    TV_Top_Rank_Likes.setText(""+user_topRank.getTotal_point());
                    showLeaderPicture(user_topRank);
                    LV_Ranking.setAdapter(new TopRankingAdapter(RankActivity.this, rankList.getUser_rank_list(), (view, position, user) -> { }));
                }
            }
        }

        // Both weekly failure callbacks are empty, so a failed request shows nothing and the
        // screen keeps whatever it showed before.
        @Override
        public void ResponseFailCallBack(String result) {

        }

        @Override
        public void onResponseFail(String result) {

        }

    };


    /**
     * Without a URL the header shows the default picture, not the one it showed before.
     */
    private void showLeaderPicture(User_rank_list leader) {
        if (leader.getProfile_url() != null && !TextUtils.isEmpty(leader.getProfile_url())) {
            Glide.with(RankActivity.this).load(leader.getProfile_url())
                    .into(IV_Top_Pro_pic);
        } else {
            Glide.with(RankActivity.this).load(R.drawable.profile_image_min).into(IV_Top_Pro_pic);
        }
    }

    private void CallDailyRankApi() {
        APIRequest apiRequest = new APIRequest(null);
        apiRequest.api_daily_rank(ConstantValue.Rank_Token ,ApiDailyRankCallback);

    }

    /**
     * Unlike the weekly callback, a warning does not stop processing here. The list is still read
     * after the toast and alert, and a null or empty list throws inside the try, which leaves the
     * header and list as they were.
     */
    ResponseCallback ApiDailyRankCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object result) {
            if (result instanceof RankList) {
                RankList rankList = (RankList) result;

                if (!PearlTextUtils.isBlank(rankList.getWarning())) {
                    showToastMsg(rankList.getWarning());
                    ConstantValue.ShowAlertOK(RankActivity.this,rankList.getWarning());
                }try {
                    User_rank_list user_topRank=rankList.getUser_rank_list().get(0);
                    rankList.getUser_rank_list().remove(0);

                    TV_Top_RankName.setText(""+user_topRank.getUser_name());
                    TV_Top_Rank_Likes.setText(""+user_topRank.getTotal_points());
                    showLeaderPicture(user_topRank);
                    LV_Ranking.setAdapter(new TopRankingAdapter(RankActivity.this, rankList.getUser_rank_list(), (view, position, user) -> { }));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }


        }

        @Override
        public void ResponseFailCallBack(String result) {
        }

        @Override
        public void onResponseFail(String result) {
        }
    };

    /**
     * Highlights TV_UpBTN and resets TV_DownBTN. The selected button's current background is
     * wrapped and mutated before the select_bg tint, so the tint applies only to this view and not
     * to other views that share the resource. The other button gets a fresh rounded_border_white
     * drawable, which also clears any tint it carried while it was selected.
     */
    public void RankOptions(TextView TV_UpBTN, TextView TV_DownBTN) {

        Drawable wrappedBG_Bar = DrawableCompat.wrap(TV_UpBTN.getBackground());
        DrawableCompat.setTint(wrappedBG_Bar.mutate(), getResources().getColor(R.color.select_bg));
        TV_UpBTN.setTextColor(getResources().getColor(R.color.white));

        TV_DownBTN.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_border_white));
        TV_DownBTN.setTextColor(getResources().getColor(R.color.white));


    }

    public void showToastMsg(String msg) {

        Toast.makeText(RankActivity.this, msg, Toast.LENGTH_LONG).show();

    }
}
