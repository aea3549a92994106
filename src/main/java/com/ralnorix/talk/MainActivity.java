/*
 * Builds the signed-in hub. It links a tab layout and a view pager both ways, wires six buttons,
 * loads the user's full record and only then shows the two rank tabs. The pager switches to the
 * follower tabs when the profile screen returns TOP_FOLLOWERS or a notification intent arrives,
 * and Back switches it back. A listener on the shared message model drives the unread badge, and
 * every resume writes the user's presence as online.
 */
package com.ralnorix.talk;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.ralnorix.talk.Activity.AudioChatActivity;
import com.ralnorix.talk.Activity.EditProfileActivity;
import com.ralnorix.talk.Activity.NotificationListActivity;
import com.ralnorix.talk.Activity.OfficialSupportActivity;
import com.ralnorix.talk.Activity.ProfileActivity;
import com.ralnorix.talk.Activity.RankActivity;
import com.ralnorix.talk.Activity.TodayWinnerActivity;
import com.ralnorix.talk.Adapter.RankPagerAdapter;
import com.ralnorix.talk.Adapter.TopFollowerAdapter;
import com.ralnorix.talk.Model.CustomMsgModel;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.Model.UserStatus;
import com.ralnorix.talk.Services.AppCloseServices;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

/**
 * The hub a signed-in user lands on: the rank tabs (or, on request, the top-follower tabs), the
 * buttons to the other screens and the random call. The unread-message badge views are static so
 * that the application can update them from its listeners.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /** ProfileActivity's result code for "top followers". */
    private static final int TOP_FOLLOWERS = 4;

    /**
     * Reassigned on every onCreate, so they point at the views of the most recently created hub.
     */
    public static View rl_msg_count;
    public static TextView tv_msg_count;

    private TabLayout tab_layout;
    private ViewPager view_pager;
    /**
     * True while the follower tabs show; it decides what Back does and stops loadUser from
     * replacing the follower tabs with the ranks.
     */
    private boolean showingFollowers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        rl_msg_count = findViewById(R.id.rl_msg_count);
        tv_msg_count = findViewById(R.id.tv_msg_count);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
        // These two listeners link both ways: swiping selects the matching tab, and tapping a tab
        // moves the pager.
        view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
        tab_layout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(view_pager));
        for (int id : new int[]{R.id.tv_profile, R.id.tv_rank, R.id.tv_winner, R.id.tv_notification, R.id.tv_support, R.id.tv_random_call}) {
            findViewById(id).setOnClickListener(this);
        }
        // The rank tabs are not shown here; they appear only after loadUser succeeds, so until
        // then the pager has no adapter.
        loadUser();

        CustomMsgModel.getInstance().setListener(this, new CustomMsgModel.OnCustomStateListener() {
            @Override
            public void totalMessages(int total_msg) {
                // A total of 3 shows the badge with "3"; a total of 0 hides it.
                rl_msg_count.setVisibility(total_msg > 0 ? View.VISIBLE : View.GONE);
                tv_msg_count.setText("" + total_msg);
            }
        });
        startService(new Intent(this, AppCloseServices.class));
        ((TalkAppApplication) getApplication()).initWorkerThread();

        // After sign-up verification the profile editor opens on top of the hub, while the hub
        // underneath still loads.
        if ("verification".equals(getIntent().getStringExtra("from"))) {
            startActivity(new Intent(this, EditProfileActivity.class).putExtra("from", "verification"));
        }
        showNotified(getIntent());
    }

    /**
     * After sign-up the stored user holds only the uid, so the hub loads the whole record; the
     * rank tabs, which read it, show once it is stored.
     */
    private void loadUser() {
        // Uses the uid already stored; on success the whole record replaces the stored user.
        new APIRequest("2").api_user_details(ConstantValue.UserDetils_Token, Preferences.getUserData().getUid(), new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object data) {
                if (data instanceof UserData && !PearlTextUtils.isBlank(((UserData) data).getSuccess())) {
                    Preferences.setUserData((UserData) data);
                    // Skips the ranks if the follower tabs came up first or the activity was
                    // destroyed while the request ran, so a late reply neither overrides the
                    // user's view nor touches a dead activity.
                    if (!showingFollowers && !isDestroyed()) {
                        showRanks();
                    }
                }
            }

            // Failures are ignored, so the tabs stay empty until the hub is created again.
            @Override
            public void ResponseFailCallBack(String message) {
            }

            @Override
            public void onResponseFail(String message) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // started the hub.
        setIntent(intent);
        showNotified(intent);
    }

    /** Opened from a chat notification: the followers, with their unread counts. */
    private void showNotified(Intent intent) {
        if ("notification".equals(intent.getStringExtra("notification"))) {
            showTopFollowers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A chat turns chat notifications off while it shows; back on the hub they are on again.
        ConstantValue.show_Notifications = true;
        // The application removes the presence node when the hub is created; calls reach the
        // user through it.
        FirebaseDatabase.getInstance().getReference("onlineuser").child(Preferences.getUserData().getUid())
                .setValue(new UserStatus("online", "", "", "", "", ""));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_profile:
                // TOP_FOLLOWERS is used as the request code here and matched as the result code in
                // onActivityResult; only the result code is checked.
                startActivityForResult(new Intent(this, ProfileActivity.class), TOP_FOLLOWERS);
                break;
            case R.id.tv_rank:
                startActivity(new Intent(this, RankActivity.class));
                break;
            case R.id.tv_winner:
                startActivity(new Intent(this, TodayWinnerActivity.class));
                break;
            case R.id.tv_notification:
                startActivity(new Intent(this, NotificationListActivity.class));
                break;
            case R.id.tv_support:
                startActivity(new Intent(this, OfficialSupportActivity.class));
                break;
            case R.id.tv_random_call:
                startActivity(new Intent(this, AudioChatActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity that returns with this result code opens the follower tabs.
        if (resultCode == TOP_FOLLOWERS) {
            showTopFollowers();
        }
    }

    @Override
    public void onBackPressed() {
        // From the follower tabs, Back returns to the ranks instead of leaving the hub.
        if (showingFollowers) {
            showRanks();
        } else {
            super.onBackPressed();
        }
    }

    private void showRanks() {
        showingFollowers = false;
        // Each switch builds a new pager adapter and replaces the previous one.
        showTabs(new RankPagerAdapter(getSupportFragmentManager(), 2), R.string.hub_daily, R.string.hub_monthly);
    }

    private void showTopFollowers() {
        showingFollowers = true;
        showTabs(new TopFollowerAdapter(getSupportFragmentManager(), 2), R.string.hub_followers, R.string.hub_followings);
    }

    private void showTabs(FragmentStatePagerAdapter adapter, int first, int second) {
        // Old tabs are removed first so that switching never leaves four tabs; the new ones are
        // added in pager order, first and then second.
        tab_layout.removeAllTabs();
        tab_layout.addTab(tab_layout.newTab().setText(first));
        tab_layout.addTab(tab_layout.newTab().setText(second));
        view_pager.setAdapter(adapter);
    }
}
