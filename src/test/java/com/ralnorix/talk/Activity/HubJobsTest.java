/*
 * Runs the hub and the screens it opens for a signed-in user against the server kept by the test
 * base, seeding users, follows, live calls and presence, and chat rows in the in-process database,
 * then waits until the screens show them. Helpers add users, set presence, open the hub once its
 * tabs exist, read cell names from grids and lists, tap cells, and follow a user through the app's
 * API client, waiting for the reply. A hook run before and after each test empties the presence
 * and Chat trees and the unread count map, so no test sees another's data. Tests cover login and
 * sign-up routing, the daily and monthly grids with search, the rank, winner, notification and
 * support screens, follower lists, the hub service that delivers calls and messages, and the
 * address service under a geocoder shadow.
 */
package com.ralnorix.talk.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.ralnorix.talk.BackendTest;
import com.ralnorix.talk.Fragment.FollowerFragment;
import com.ralnorix.talk.Fragment.FollowingsFragment;
import com.ralnorix.talk.Fragment.MonthlyRankFragment;
import com.ralnorix.talk.MainActivity;
import com.ralnorix.talk.Model.ChatMessage;
import com.ralnorix.talk.Model.UserStatus;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Services.AppCloseServices;
import com.ralnorix.talk.Services.FetchAddressIntentService;
import com.ralnorix.talk.TalkAppApplication;
import com.ralnorix.talk.TalkTestRunner;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.server.HubCalls;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hub's jobs, through the hub and the screens it opens, against the backend stand-in.
 */
@RunWith(TalkTestRunner.class)
public class HubJobsTest extends BackendTest {

    /**
     * Prefix of the extra keys the address service reads and writes; the last test appends
     * LOCATION_DATA_EXTRA, RECEIVER and RESULT_DATA_KEY to it.
     */
    private static final String EXTRA = "com.google.android.gms.location.sample.locationaddress.";
    /**
     * One minute in milliseconds, used to place call starts and ends.
     */
    private static final long MINUTE = 60000;

    /** The in-process database and the unread counts outlive a test; each starts and ends clear. */
    @Before
    @After
    public void clearSharedState() {
        // Whole trees are dropped, so presence and chat rows left by one test never reach the
        // next.
        FirebaseDatabase.getInstance().getReference("onlineuser").removeValue();
        FirebaseDatabase.getInstance().getReference("Chat").removeValue();
        ConstantValue.hashMap_msg_counts.clear();
    }

    private String user(String phone, String name, String gender) {
        // Every seeded user gets country code 91 and the same password, which the login test
        // types; the returned string is used as the user's uid.
        return server.addUser(phone, name, gender, "91", "secret1");
    }

    private static void presence(String uid, String status) {
        // Only the status field is set; the other five fields of the presence entry are empty.
        FirebaseDatabase.getInstance().getReference("onlineuser").child(uid).setValue(new UserStatus(status, "", "", "", "", ""));
    }

    /** The hub, once it has loaded the user and shows its tabs. */
    private static MainActivity hub(Intent intent) throws InterruptedException {
        // setup runs create, start and resume; waiting for a nonzero tab count lets the hub finish
        // loading before the caller reads its views.
        MainActivity hub = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        await(() -> ((TabLayout) hub.findViewById(R.id.tab_layout)).getTabCount() > 0);
        return hub;
    }

    /** The names the grid's (or list's) cells show, in order. */
    private static List<String> names(AbsListView grid) {
        List<String> names = new ArrayList<>();
        // Inflates a fresh view per position, so the names reflect the adapter's current data even
        // when nothing has been laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static void tapCell(GridView grid, int position) {
        // Clicks the rl_main view of a freshly bound cell, the view whose tap opens a screen in
        // the tests below.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.rl_main).performClick();
    }

    private void follow(String uid, String other) throws InterruptedException {
        boolean[] done = {false};
        // The first uid follows the second: follow(asha, me) makes Asha a follower of Ravi, as the
        // followers test reads it.
        new APIRequest("2").api_follow_user(ConstantValue.api_follow_user_token, uid, other, new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object result) {
                done[0] = true;
            }

            @Override
            public void ResponseFailCallBack(String message) {
            }

            @Override
            public void onResponseFail(String message) {
            }
        });
        // Only the success callback sets the flag; either failure leaves it false, so a failed
        // follow keeps the test from going on.
        await(() -> done[0]);
    }

    @Test
    public void hubOpensAfterLoginAndSignUpAndEachButtonOpensItsScreen() throws Exception {
        user("5551000001", "Ravi", "m");
        LoginWithPhoneActivity login = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        type(login, R.id.ET_ph_Number, "5551000001");
        type(login, R.id.ET_passsword, "secret1");
        click(login, R.id.login_button);
        // The hub is built from the intent the login screen started, so it receives whatever login
        // passes along.
        MainActivity hub = hub(awaitNext(login));

        TabLayout tabs = hub.findViewById(R.id.tab_layout);
        assertEquals("Daily", tabs.getTabAt(0).getText());
        assertEquals("Monthly", tabs.getTabAt(1).getText());
        // Creating the hub starts AppCloseServices and sets up the application's worker thread.
        assertEquals(AppCloseServices.class.getName(), shadowOf(hub).getNextStartedService().getComponent().getClassName());
        assertNotNull(((TalkAppApplication) hub.getApplication()).getWorkerThread());

        click(hub, R.id.tv_profile);
        assertEquals(ProfileActivity.class.getName(), shadowOf(hub).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Clears pending starts so each check in the loop reads only the intent its own button
        // fired.
        shadowOf(hub).clearNextStartedActivities();
        int[] buttons = {R.id.tv_rank, R.id.tv_winner, R.id.tv_notification, R.id.tv_support, R.id.tv_random_call};
        Class<?>[] screens = {RankActivity.class, TodayWinnerActivity.class, NotificationListActivity.class,
                OfficialSupportActivity.class, AudioChatActivity.class};
        // Each button opens its screen with no extras at all.
        for (int i = 0; i < buttons.length; i++) {
            click(hub, buttons[i]);
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertNull(next.getExtras());
        }

        // After sign-up the hub opens the profile completion.
        MainActivity signedUp = hub(new Intent().putExtra("from", "verification"));
        Intent edit = shadowOf(signedUp).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("verification", edit.getStringExtra("from"));
    }

    @Test
    public void dailyTabListsNewUsersOfTheOtherGenderAndOpensTheirCallCard() throws Exception {
        String asha = user("5552000001", "Asha", "f");
        user("5552000002", "Vikram", "m");
        user("5552000003", "Meera", "f");
        signIn("5552000004", "Ravi", "m", "91");
        MainActivity hub = hub(new Intent());
        GridView grid = hub.findViewById(R.id.gv_daily_rank);
        // For a male user only the two women appear, Vikram is left out, and Meera, added after
        // Asha, comes first.
        await(() -> grid.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Meera", "Asha"), names(grid));

        // Cell 1 is Asha, so her card's intent carries her uid, her name and a cost of "0".
        tapCell(grid, 1);
        Intent card = shadowOf(hub).getNextStartedActivity();
        assertEquals(CallFromRankActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(asha, card.getStringExtra("receiver_id"));
        assertEquals("Asha", card.getStringExtra("uname"));
        assertEquals("0", card.getStringExtra("cost"));
    }

    @Test
    public void onlineUsersComeFirstTheSearchFiltersAndTheOwnCellIsIgnored() throws Exception {
        String asha = user("5553000001", "Asha", "f");
        String meera = user("5553000002", "Meera", "f");
        String me = signIn("5553000003", "Ravi", "m", "91").getUid();
        // Live calls put Ravi and Meera on the monthly grid, Ravi's 3 minutes ahead of Meera's 2,
        // as the monthly check below expects.
        HubCalls.of(server).addLiveCall(me, System.currentTimeMillis() - 3 * MINUTE, System.currentTimeMillis());
        HubCalls.of(server).addLiveCall(meera, System.currentTimeMillis() - 2 * MINUTE, System.currentTimeMillis());
        presence(asha, "online");
        MainActivity hub = hub(new Intent());
        GridView daily = hub.findViewById(R.id.gv_daily_rank);
        // With Asha online she leads the daily grid; once offline she falls behind Meera, so the
        // order follows presence as it changes.
        await(() -> names(daily).equals(Arrays.asList("Asha", "Meera")));
        presence(asha, "offline");
        await(() -> names(daily).equals(Arrays.asList("Meera", "Asha")));

        // The search matches without regard to case inside names: "EER" finds Meera.
        type(hub, R.id.et_search, "EER");
        assertEquals(Arrays.asList("Meera"), names(daily));
        presence(asha, "online");
        // Runs the queued main-looper work so the presence change has been handled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a status change keeps the search", Arrays.asList("Meera"), names(daily));
        // Searching by Asha's uid also finds her, so the filter checks ids as well as names.
        type(hub, R.id.et_search, asha);
        assertEquals(Arrays.asList("Asha"), names(daily));
        // Clearing the search restores both cells.
        type(hub, R.id.et_search, "");
        assertEquals(2, names(daily).size());

        GridView monthly = hub.findViewById(R.id.gv_monthly_rank);
        await(() -> names(monthly).equals(Arrays.asList("Ravi", "Meera")));
        // Tapping one's own cell starts nothing; tapping another's opens that user's card.
        tapCell(monthly, 0);
        assertNull(shadowOf(hub).getNextStartedActivity());
        tapCell(monthly, 1);
        assertEquals(meera, shadowOf(hub).getNextStartedActivity().getStringExtra("receiver_id"));
    }

    private static boolean shows(ImageView view, Bitmap picture) {
        // sameAs compares size, config and pixels, so a freshly loaded copy of the same picture
        // still counts as shown.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(picture);
    }

    @Test
    public void aRankWarningThatArrivesAfterTheHubClosedShowsNothing() throws Exception {
        signIn("5553000004", "Ravi", "m", "91");
        // Kept as a controller so the test can take the hub through pause, stop and destroy while
        // the rank reply is pending.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ((TabLayout) screen.get().findViewById(R.id.tab_layout)).getTabCount() > 0);
        ((TabLayout) screen.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
        MonthlyRankFragment monthly = fragment(screen.get(), MonthlyRankFragment.class);
        SwipeRefreshLayout pull = monthly.getView().findViewById(R.id.swipeRefreshLayout);
        // Starts the refresh by hand with the spinner on, as a pull gesture would.
        pull.setRefreshing(true);
        monthly.onRefresh();
        // Nobody has called this week: the reply warns "No rank yet", after the hub has closed.
        screen.pause().stop().destroy();
        // Ends once the late reply has turned the spinner off; getting here without an exception
        // shows the reply is handled after the hub is gone.
        await(() -> !pull.isRefreshing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rankScreenShowsTheTopOfTheDailyAndTheWeeklyRank() throws Exception {
        // Asha called 3 minutes just now, Meera 10 minutes three days ago, Nila 50 minutes eight
        // days ago and Kavya 1 minute now: the daily rank is Asha, Kavya; the weekly is Meera,
        // Asha, Kavya; Nila falls outside both.
        long now = System.currentTimeMillis();
        String asha = user("5554000001", "Asha", "f");
        HubCalls.of(server).addLiveCall(asha, now - 3 * MINUTE, now);
        HubCalls.of(server).addLiveCall(user("5554000002", "Meera", "f"), now - 3 * 86400000L, now - 3 * 86400000L + 10 * MINUTE);
        HubCalls.of(server).addLiveCall(user("5554000003", "Nila", "f"), now - 8 * 86400000L, now - 8 * 86400000L + 50 * MINUTE);
        HubCalls.of(server).addLiveCall(user("5554000005", "Kavya", "f"), now - MINUTE, now);
        picture(asha, Files.readAllBytes(Paths.get("stubs/server/pictures/gift_rose.png"))); // the others have none
        signIn("5554000004", "Ravi", "m", "91");
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        TextView name = rank.findViewById(R.id.tv_TopRankname);
        TextView points = rank.findViewById(R.id.tv_TopRankLike);
        ImageView leader = rank.findViewById(R.id.civ_TopRankPIc);
        ListView others = rank.findViewById(R.id.LV_rank);
        // The placeholder's bitmap, so the wait below needs Asha's uploaded picture, not the
        // default.
        Bitmap none = ((BitmapDrawable) rank.getDrawable(R.drawable.profile_image_min)).getBitmap();
        await(() -> name.getText().toString().equals("Asha") && leader.getDrawable() instanceof BitmapDrawable && !shows(leader, none));
        // Asha's loaded bitmap is kept to check that the weekly header drops it and the daily
        // header brings it back.
        Bitmap ashas = ((BitmapDrawable) leader.getDrawable()).getBitmap();
        // Points are call minutes: 3 for Asha today, 10 for Meera this week.
        assertEquals("3", points.getText().toString());
        assertEquals(Arrays.asList("Kavya"), names(others));
        // The weekly leader's header has no picture of Asha's, and back on the daily tab it has hers again.
        click(rank, R.id.tv_WeeklyBtn);
        await(() -> name.getText().toString().equals("Meera") && leader.getDrawable() instanceof BitmapDrawable && !shows(leader, ashas));
        assertEquals("10", points.getText().toString());
        assertEquals(Arrays.asList("Asha", "Kavya"), names(others));
        click(rank, R.id.tv_DailyBtn);
        await(() -> name.getText().toString().equals("Asha") && shows(leader, ashas));
    }

    @Test
    public void topFollowersListFollowersAndFollowingsWithOnlineStateAndUnreadCounts() throws Exception {
        String asha = user("5555000001", "Asha", "f");
        String meera = user("5555000002", "Meera", "f");
        String me = signIn("5555000003", "Ravi", "m", "91").getUid();
        follow(asha, me);
        follow(me, meera);
        presence(asha, "online");
        MainActivity hub = hub(new Intent());
        // Robolectric records service starts without running them, so the service is built and
        // started from the intent the hub recorded.
        AppCloseServices service = Robolectric.buildService(AppCloseServices.class, shadowOf(hub).getNextStartedService()).create().startCommand(0, 1).get();
        // A row from Asha to Ravi under the pair key, Asha's uid first; the service counts it
        // under the sender's uid as the string "1".
        FirebaseDatabase.getInstance().getReference("Chat").child(asha + "_" + me).push().setValue(
                new ChatMessage("Hello", System.currentTimeMillis(), "Asha", asha, me, "0", "", "", "0", "", "1"));
        await(() -> "1".equals(ConstantValue.hashMap_msg_counts.get(asha)));

        click(hub, R.id.tv_profile);
        // Answers the profile screen's request with result code 4 and no data; the hub then shows
        // Followers as its first tab.
        shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivityForResult().intent, 4, null);
        shadowOf(hub).clearNextStartedActivities();
        TabLayout tabs = hub.findViewById(R.id.tab_layout);
        assertEquals("Followers", tabs.getTabAt(0).getText());
        FollowerFragment followers = null;
        FollowingsFragment followings = null;
        // FollowingsFragment is tested first, so a followings fragment is never filed as the
        // followers one.
        for (android.support.v4.app.Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FollowingsFragment) {
                followings = (FollowingsFragment) fragment;
            } else if (fragment instanceof FollowerFragment) {
                followers = (FollowerFragment) fragment;
            }
        }
        ListView followerList = followers.getView().findViewById(R.id.lv_follower);
        // Both fragments use the same list id, so each list is looked up inside its own fragment's
        // view.
        ListView followingList = followings.getView().findViewById(R.id.lv_follower);
        await(() -> followerList.getAdapter().getCount() == 1 && followingList.getAdapter().getCount() == 1);
        View row = followerList.getAdapter().getView(0, null, followerList);
        assertEquals("Asha", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        // Asha, online, shows the status marker and her unread count 1; Meera, with no presence
        // entry, has the marker gone.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_status).getVisibility());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread_msg)).getText().toString());
        row = followingList.getAdapter().getView(0, null, followingList);
        assertEquals("Meera", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_status).getVisibility());

        // The click passes Meera's row view but position 0 of the follower list; the chat opens
        // for Asha, so the position decides.
        followerList.performItemClick(row, 0, 0);
        Intent chat = shadowOf(hub).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(asha, chat.getStringExtra("receiver_id"));
        assertEquals("rank_page", chat.getStringExtra("from"));
        // Back from the Followers view brings the Daily tabs back instead of leaving the hub.
        hub.onBackPressed();
        assertEquals("Daily", tabs.getTabAt(0).getText());
        // The test built the service, so it also destroys it.
        service.onDestroy();
    }

    @Test
    public void todaysWinnerIsTheUserWithMostCallMinutesToday() throws Exception {
        signIn("5556000001", "Ravi", "m", "91");
        TodayWinnerActivity empty = Robolectric.buildActivity(TodayWinnerActivity.class).setup().get();
        // With no calls today the screen toasts and shows its not-found label.
        awaitToast("No winner yet today");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_not_found).getVisibility());

        long now = System.currentTimeMillis();
        // Asha has 4 minutes and Meera 2; the list shows a single row, and it is Asha.
        HubCalls.of(server).addLiveCall(user("5556000002", "Asha", "f"), now - 4 * MINUTE, now);
        HubCalls.of(server).addLiveCall(user("5556000003", "Meera", "f"), now - 2 * MINUTE, now);
        TodayWinnerActivity winner = Robolectric.buildActivity(TodayWinnerActivity.class).setup().get();
        RecyclerView list = winner.findViewById(R.id.rv_winner_list);
        await(() -> list.getAdapter().getItemCount() == 1);
        // Creates and binds row 0 by hand to read its name directly from the adapter.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Asha", ((TextView) row.itemView.findViewById(R.id.tv_uname)).getText().toString());
    }

    @Test
    public void aCallAndAChatMessageReachAUserOnTheHub() throws Exception {
        String asha = user("5557000001", "Asha", "f");
        String me = signIn("5557000002", "Ravi", "m", "91").getUid();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity hub = screen.get();
        AppCloseServices service = Robolectric.buildService(AppCloseServices.class, shadowOf(hub).getNextStartedService()).create().startCommand(0, 1).get();

        // A busy status with an incoming audio call from Asha is enough for the running hub and
        // service to open CallActivity with her as caller.
        FirebaseDatabase.getInstance().getReference("onlineuser").child(me).setValue(new UserStatus("busy", "incoming", "audio", asha, "Asha", "no"));
        Intent[] call = {null};
        // Polls the application's recorded activity starts and keeps the one found for the checks.
        await(() -> (call[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(CallActivity.class.getName(), call[0].getComponent().getClassName());
        assertEquals(asha, call[0].getStringExtra("caller_id"));

        FirebaseDatabase.getInstance().getReference("Chat").child(asha + "_" + me).push().setValue(
                new ChatMessage("Hello", System.currentTimeMillis(), "Asha", asha, me, "0", "", "", "0", "", "1"));
        // The badge views are static fields of MainActivity, read here without the hub instance.
        await(() -> MainActivity.rl_msg_count.getVisibility() == View.VISIBLE);
        assertEquals("1", MainActivity.tv_msg_count.getText().toString());
        // The message's notification opens the hub on the followers, where unread counts show.
        screen.newIntent(new Intent().putExtra("notification", "notification"));
        assertEquals("Followers", ((TabLayout) hub.findViewById(R.id.tab_layout)).getTabAt(0).getText());
        service.onDestroy();
    }

    @Test
    public void notificationsAndSupportShowWhatTheirCodeSets() {
        NotificationListActivity notifications = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        // Nothing fills the notification list, so it is empty; its back view finishes the screen.
        assertEquals(0, ((ListView) notifications.findViewById(R.id.LV_notification)).getAdapter().getCount());
        click(notifications, R.id.back);
        assertTrue(notifications.isFinishing());

        OfficialSupportActivity support = Robolectric.buildActivity(OfficialSupportActivity.class).setup().get();
        ListView chat = support.findViewById(R.id.LV_Support_chat);
        // The support chat opens with one greeting row showing the support side only.
        assertEquals(1, chat.getAdapter().getCount());
        View row = chat.getAdapter().getView(0, null, chat);
        assertEquals("May I Help You", ((TextView) row.findViewById(R.id.TV_Support_message)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.TV_User_Message).getVisibility());
        click(support, R.id.back);
        assertTrue(support.isFinishing());
    }

    /** The phone's geocoding service, which Robolectric lacks: knows one address near any place. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns one address of two lines, a fixed street and the coordinates to two
            // decimals, whatever maxResults asks for.
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Main Street");
            address.setAddressLine(1, String.format(Locale.US, "%.2f, %.2f", latitude, longitude));
            return Arrays.asList(address);
        }
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void addressServiceIsDeclaredAndSendsTheAddressBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FetchAddressIntentService.class);
        // resolveService finds the service only if the manifest declares it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0));

        Location location = new Location("gps");
        location.setLatitude(12.97);
        location.setLongitude(77.59);
        Bundle[] reply = {null};
        int[] code = {-1};
        // A ResultReceiver with no handler runs onReceiveResult on the sending thread, and
        // handleIntent runs here synchronously, so the arrays are filled before the asserts.
        intent.putExtra(EXTRA + "LOCATION_DATA_EXTRA", location).putExtra(EXTRA + "RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                reply[0] = resultData;
            }
        });
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().handleIntent();
        // Code 0 and the address lines joined by a newline: "1 Main Street\n12.97, 77.59" from the
        // shadow above.
        assertEquals(0, code[0]);
        assertEquals("1 Main Street\n12.97, 77.59", reply[0].getString(EXTRA + "RESULT_DATA_KEY"));
    }
}
