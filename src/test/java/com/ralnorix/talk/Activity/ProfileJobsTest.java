/*
 * Drives the app's profile, edit-profile, block-list, feedback, invitation, settings, live-details
 * and info screens under Robolectric, then checks what the server kept through the inherited
 * server handle. Each test signs in as its own phone number, builds a screen, acts on its views
 * and waits for the asynchronous server reply before asserting. Picture picks go through the
 * nested provider and pickPicture, which together answer the screen's gallery intent with a real
 * file and stream. Shared helpers read server state as UserData, wait for a given alert or dialog,
 * and press dialog buttons with the main looper idled so that posted handlers have run.
 */
package com.ralnorix.talk.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralnorix.talk.BackendTest;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.R;
import com.ralnorix.talk.TalkTestRunner;
import com.ralnorix.talk.server.ProfileCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile and settings jobs, each through its screens against the running backend stand-in.
 */
@RunWith(TalkTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends BackendTest {

    /** The phone's media store as a picker leaves it: the picked picture's file in the DATA column. */
    public static class Media extends ContentProvider {
        /**
         * Static so pickPicture can set it before Robolectric creates the provider; each pick
         * overwrites it, so the provider always answers with the latest picked file.
         */
        static String path;

        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider loaded; there is nothing to set up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any query, whatever its URI, projection or selection, yields exactly one row whose
            // _data column holds the last picked file's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a PNG, matching the bytes png() produces.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update are no-ops here; a picked picture is only ever read.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Builds a 40 by 40 bitmap filled with one colour and returns its PNG bytes; PNG at quality
     * 100 is lossless, so the upload test can compare these bytes to what the server serves back.
     */
    private static byte[] png(int color) {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        picture.setHasAlpha(false); // opaque, as a photo is
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Picks a new picture in the screen's gallery intent: a file the media store knows. */
    private static void pickPicture(android.app.Activity screen, int view, byte[] picture) throws Exception {
        // The nanoTime suffix gives each pick its own file, so two picks in one test never
        // overwrite each other.
        File file = new File(screen.getCacheDir(), "gallery_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        // Set before the provider is registered and before the click, so the screen's _data lookup
        // resolves to this file.
        Media.path = file.getAbsolutePath();
        Robolectric.setupContentProvider(Media.class, "picked.media");
        // The last path segment is the file name, so the URI and the file on disk name the same
        // picture.
        Uri uri = Uri.parse("content://picked.media/images/" + file.getName());
        // Both routes a screen may take to read the pick, opening the URI as a stream or reading
        // the file at the _data path, return the same bytes.
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(picture));
        // Grants the storage permissions up front so the click goes straight to the gallery intent
        // instead of a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen, view);
        // Takes the intent the click started for a result; the assertion fails if the screen
        // opened anything other than a GET_CONTENT picker.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers RESULT_OK with the content URI as data, the way a gallery hands back its
        // choice.
        shadowOf(screen).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Reads the server's stored JSON for the user at the moment of the call, so every check sees
     * the latest saved values.
     */
    private UserData onServer(String uid) {
        return new Gson().fromJson(server.userJson(uid), UserData.class);
    }

    private static AlertDialog awaitAlert(String message) throws InterruptedException {
        // String.valueOf turns a null message into the text "null", so a dialog without a message
        // simply fails to match instead of throwing; the match is exact, trailing spaces included.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a dialog button; the dialog runs its handler from the main looper. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the handler the click posted, so by the time press returns, the dialog's
        // action has taken effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and returns the class the screen opened. */
    private static String opens(android.app.Activity screen, int id) throws InterruptedException {
        click(screen, id);
        // Reads the component of the next started intent, so each call sees only the screen its
        // own click opened.
        return awaitNext(screen).getComponent().getClassName();
    }

    @Test
    public void profileShowsTheUserFromTheServerAndOpensEachRow() throws Exception {
        // Gender "f" matters here: it is what keeps the income row visible further down.
        String uid = signIn("5551110011", "Asha Rao", "f", "91").getUid();
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        await(() -> text(screen, R.id.tv_name).equals("Asha Rao"));
        assertEquals("ID: " + uid, text(screen, R.id.tv_uid));
        // A fresh sign-up starts with zero wallet coins and zero friends.
        assertEquals("0", text(screen, R.id.tv_wallet_amount));
        assertEquals("0", text(screen, R.id.tv_friends));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.circleImageView2).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_income).getVisibility());

        assertEquals(EditProfileActivity.class.getName(), opens(screen, R.id.iv_edit_btn));
        assertEquals(WalletActivity.class.getName(), opens(screen, R.id.lay_wallet));
        assertEquals(MyIncomeActivity.class.getName(), opens(screen, R.id.lay_income));
        assertEquals(VipMembershipActivity.class.getName(), opens(screen, R.id.lay_vip_membership));
        assertEquals(InviteFriendsActivity.class.getName(), opens(screen, R.id.lay_invite));
        assertEquals(TransactionActivity.class.getName(), opens(screen, R.id.lay_transaction));
        assertEquals(SerttingActivity.class.getName(), opens(screen, R.id.lay_setting));
        assertEquals(FeedbackActivity.class.getName(), opens(screen, R.id.lay_feedback));
        assertEquals(CheckInActivity.class.getName(), opens(screen, R.id.lay_checkin));
        click(screen, R.id.whatsapp_support);
        assertEquals("wa.me", awaitNext(screen).getData().getHost());
        // Top follower opens no screen; the profile finishes with result code 4 for its caller to
        // act on.
        click(screen, R.id.lay_topFollower);
        assertEquals(4, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // A man's profile has no income row.
        signIn("5551110012", "Ravi", "m", "91");
        // A second sign-in with gender "m" switches the current user, and a newly built profile
        // hides the income row.
        ProfileActivity his = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(View.GONE, his.findViewById(R.id.lay_income).getVisibility());
    }

    @Test
    public void editProfileSavesNameStatusAndBirthDate() throws Exception {
        String uid = signIn("5551110001", "Asha Rao", "f", "91").getUid();
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        await(() -> text(screen, R.id.user_name).equals("Asha Rao"));
        assertEquals("ID : " + uid, text(screen, R.id.user_id));

        // The first click puts the name into edit mode and the second commits the typed name; the
        // status button below works the same way.
        click(screen, R.id.Edit_username);
        type(screen, R.id.ET_user_name, "Asha Devi");
        click(screen, R.id.Edit_username);
        click(screen, R.id.Status_edit_btn);
        type(screen, R.id.et_status, "Free to talk");
        click(screen, R.id.Status_edit_btn);
        click(screen, R.id.iv_calander);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so 4 is May; the screen shows 1995-05-17.
        picker.updateDate(1995, 4, 17);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1995-05-17", text(screen, R.id.tv_birthdate));

        click(screen, R.id.save_btn);
        // Saving finishes the screen only after the server replies, hence the wait before reading
        // the toast and the stored user.
        await(screen::isFinishing);
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        UserData saved = onServer(uid);
        assertEquals("Asha Devi", saved.getName());
        assertEquals("Free to talk", saved.getUser_status());
        assertEquals("1995-05-17", saved.getBirth_date());
        // Gender was never edited, so the save keeps the value from sign-up.
        assertEquals("f", saved.getGender());

        // Opened again, the screens show what the server kept.
        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        await(() -> text(again, R.id.user_name).equals("Asha Devi"));
        assertEquals("Free to talk", text(again, R.id.tv_status));
        assertEquals("1995-05-17", text(again, R.id.tv_birthdate));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        await(() -> text(profile, R.id.tv_name).equals("Asha Devi"));
    }

    @Test
    public void editProfileAfterSignUpHasNoWayBackAndReturnsToTheHub() throws Exception {
        signIn("5551110017", "Asha Rao", "f", "91");
        // The "from" extra set to "verification" marks the screen as reached right after sign-up;
        // back and cancel are then hidden, and saving opens the main screen.
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent().putExtra("from", "verification")).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.back).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cancel_button).getVisibility());
        await(() -> text(screen, R.id.user_name).equals("Asha Rao"));
        click(screen, R.id.save_btn);
        assertEquals(com.ralnorix.talk.MainActivity.class.getName(), awaitNext(screen).getComponent().getClassName());
    }

    @Test
    public void editProfileTogglesTheCountryOnTheServer() throws Exception {
        String uid = signIn("5551110002", "Asha Rao", "f", "91").getUid();
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ImageView show = screen.findViewById(R.id.select_btn_show);
        ImageView hide = screen.findViewById(R.id.select_btn_hide);
        // At sign-up the country is hidden; the screen marks hide as selected once it has read
        // that from the server.
        await(() -> hide.isSelected());

        click(screen, R.id.lbl_show);
        await(show::isSelected);
        assertFalse(hide.isSelected());
        // Showing the country is stored as "0", and hiding it below as "1".
        assertEquals("0", onServer(uid).getCountry_status());

        click(screen, R.id.lbl_show); // already shown: nothing is sent
        assertEquals("selected Show", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.lbl_hide);
        await(hide::isSelected);
        assertEquals("1", onServer(uid).getCountry_status());
    }

    @Test
    public void editProfileUploadsAPickedPicture() throws Exception {
        String uid = signIn("5551110003", "Asha Rao", "f", "91").getUid();
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        await(() -> text(screen, R.id.user_name).equals("Asha Rao"));
        // An opaque picture, built in memory, so its exact bytes can be checked again after the
        // upload.
        byte[] picture = png(0xFF43A047);

        pickPicture(screen, R.id.camera_pic, picture);
        // The preview is decoded with the screen's memory-saving options
        Bitmap preview = ((android.graphics.drawable.BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_profile_pic)).getDrawable()).getBitmap();
        // The source bitmap was ARGB_8888, so RGB_565 shows the screen decoded its own preview
        // rather than reusing the source bitmap.
        assertEquals(Bitmap.Config.RGB_565, preview.getConfig());
        AlertDialog done = awaitAlert("Your profile picture has been changed.");
        assertTrue(done.isShowing());
        String stored = onServer(uid).getProfile_pic();
        // The stored name is a relative path under uploads, prefixed with the user's id and an
        // underscore.
        assertTrue(stored, stored.startsWith("uploads/" + uid + "_"));
        // Fetches the stored path from the API base URL with a plain OkHttp client, outside the
        // app's own request code.
        okhttp3.Response served = new okhttp3.OkHttpClient().newCall(
                new okhttp3.Request.Builder().url(com.ralnorix.talk.webservices.APIRequest.URL + stored).build()).execute();
        // Byte equality shows the upload kept the picture unchanged from pick to storage.
        assertTrue(java.util.Arrays.equals(picture, served.body().bytes()));
    }

    /** Opens the block list and waits for its rows. */
    private static ListView blockList(int rows) throws InterruptedException {
        // Each call builds a new BlockActivity, so the list reflects the server's block list as it
        // is now.
        ListView list = Robolectric.buildActivity(BlockActivity.class).setup().get().findViewById(R.id.lv_block_list);
        // Waits for the exact row count, because the adapter is attached only after the server
        // reply arrives.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static String blockedName(ListView list, int row) {
        // Passing a null convertView makes the adapter inflate a fresh row for the given position.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_username)).getText().toString();
    }

    /** Unblocks the selected users through the screen's dialog; returns the confirmation. */
    private static AlertDialog unblockSelected(BlockActivity screen) throws InterruptedException {
        // The unblock button opens the screen's own confirm dialog; its yes button starts the
        // server call, and the alert below appears when that call succeeds.
        click(screen, R.id.btn_unblocked);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        return awaitAlert("user unblocked successfully ");
    }

    @Test
    public void blockListUnblocksTheSelectedUsers() throws Exception {
        String uid = signIn("5551110004", "Asha Rao", "f", "91").getUid();
        String ravi = server.addUser("5551110005", "Ravi", "m", "91", "secret1");
        String meera = server.addUser("5551110006", "Meera", "f", "91", "secret1");
        // Users are blocked in order, and the list shows them in that order, so row 0 is the first
        // one blocked.
        ProfileCalls.of(server).block(uid, ravi);
        ProfileCalls.of(server).block(uid, meera);

        ListView list = blockList(2);
        BlockActivity screen = (BlockActivity) list.getContext();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ravi", blockedName(list, 0));
        // The unblock button stays hidden until at least one row is selected.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_unblocked).getVisibility());

        row.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_unblocked).getVisibility());
        // Pressing OK on the confirmation finishes the screen, so a new one is built to see what
        // remains.
        press(unblockSelected(screen), AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        ListView left = blockList(1);
        assertEquals("Meera", blockedName(left, 0));

        // A row chosen from the keyboard is the one unblocked
        left.performItemClick(left.getAdapter().getView(0, null, left), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        awaitAlert("user unblocked successfully ");
    }

    @Test
    public void aBlockedUserWithoutAPictureShowsNoOtherUsersPicture() throws Exception {
        String uid = signIn("5551110008", "Asha Rao", "f", "91").getUid();
        String ravi = server.addUser("5551110009", "Ravi", "m", "91", "secret1");
        // Only the first blocked user gets a picture; the second has none, so that user's row
        // should show the placeholder.
        picture(ravi, png(0xFF43A047));
        ProfileCalls.of(server).block(uid, ravi);
        ProfileCalls.of(server).block(uid, server.addUser("5551110010", "Meera", "f", "91", "secret1"));

        ListView list = blockList(2);
        View row = list.getAdapter().getView(0, null, list);
        ImageView photo = row.findViewById(R.id.iv_profile_pic);
        // Drawables loaded from the same resource share one ConstantState, so comparing it tells
        // the placeholder apart from any loaded picture.
        Drawable.ConstantState thumb = list.getContext().getDrawable(R.drawable.user_thumb).getConstantState();
        // Waits until row 0 has replaced the placeholder with the first user's loaded picture.
        await(() -> photo.getDrawable() != null && photo.getDrawable().getConstantState() != thumb);
        // Rebinds the same row view to position 1, as list recycling does; the user without a
        // picture must get the placeholder back, not keep the previous picture.
        list.getAdapter().getView(1, row, list);
        assertEquals("Meera", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(thumb, photo.getDrawable().getConstantState());
    }

    @Test
    public void feedbackIsSentWithAPictureAndAnEmptyTextIsRefused() throws Exception {
        String uid = signIn("5551110007", "Asha Rao", "f", "91").getUid();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Sending with an empty text is refused locally with a toast, and nothing reaches the
        // server.
        click(screen, R.id.btn_sendfeedback);
        assertEquals("Please Enter your feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(ProfileCalls.of(server).feedback().isEmpty());

        pickPicture(screen, R.id.cam1, png(0xFF1E88E5));
        type(screen, R.id.et_feedback, "Calls drop after a minute");
        click(screen, R.id.btn_sendfeedback);
        awaitAlert("Thank you for your feedback");
        // After a successful send the text field is cleared.
        assertEquals("", text(screen, R.id.et_feedback));
        ProfileCalls.Feedback kept = ProfileCalls.of(server).feedback().get(0);
        assertEquals(uid, kept.uid);
        assertEquals("Calls drop after a minute", kept.text);
        // The one picked picture was stored with the feedback.
        assertEquals(1, kept.pictures.size());
    }

    @Test
    public void invitationCodeIsSharedAndAFriendsCodeEarnsCoins() throws Exception {
        signIn("5551110008", "Asha Rao", "f", "91");
        InviteFriendsActivity mine = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        await(() -> !text(mine, R.id.TV_invitation_code).isEmpty());
        String code = text(mine, R.id.TV_invitation_code);
        click(mine, R.id.invite_friends_button);
        // The share intent is wrapped in a chooser, so the actual ACTION_SEND intent sits in its
        // EXTRA_INTENT extra.
        Intent share = shadowOf(mine).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referral code =" + code + "\n"));

        // Signing in as a second user makes the next invitation screen theirs, so the code is
        // entered by someone other than its owner.
        String friend = signIn("5551110009", "Ravi", "m", "91").getUid();
        InviteFriendsActivity theirs = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        type(theirs, R.id.ET_invite_code, code);
        click(theirs, R.id.btn_submit);
        AlertDialog reward = awaitAlert("You have received 50X coins!");
        // Redeeming a friend's code credits 50 coins to the redeemer's wallet.
        assertEquals("50", onServer(friend).getWallet());
        press(reward, AlertDialog.BUTTON_POSITIVE);
        // Pressing OK on the reward alert finishes the invitation screen.
        assertTrue(theirs.isFinishing());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        await(() -> text(profile, R.id.tv_wallet_amount).equals("50"));
    }

    /** Settings as the profile opens it, with the Facebook SDK started as the phone starts it. */
    private SerttingActivity settings() {
        // Registers the Facebook SDK's init provider under the app's authority so the SDK is
        // initialised before the settings screen is built.
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "com.ralnorix.talk.FacebookInitProvider");
        return Robolectric.buildActivity(SerttingActivity.class).setup().get();
    }

    /** The Firebase presence node of the user, or null once removed. */
    private static Object presence(String uid) {
        // A one-element array, because the anonymous listener may only capture effectively final
        // locals but must still hand back the value.
        Object[] value = {null};
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("onlineuser").child(uid)
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                        value[0] = snapshot.getValue();
                    }

                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError error) {
                    }
                });
        // Firebase delivers the listener on the main thread, so idling the main looper lets
        // onDataChange run before the value is read.
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    /** Checks a sign-out: presence gone, service stopped, preferences cleared, login opened. */
    private static void assertSignedOut(SerttingActivity screen, String uid) throws InterruptedException {
        Intent login = awaitNext(screen);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK means the login screen replaces the whole task, so back cannot return to the
        // signed-in screens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
        assertEquals(null, presence(uid));
        // Signing out stops the app-close service.
        assertEquals(com.ralnorix.talk.Services.AppCloseServices.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // A null user means the stored user data was cleared from preferences.
        assertEquals(null, com.ralnorix.talk.Utils.Preferences.getUserData());
    }

    @Test
    public void settingsKeepsTheNotificationSwitchAndOpensEachRow() throws Exception {
        signIn("5551110013", "Asha Rao", "f", "91");
        SerttingActivity screen = settings();
        // The version text begins with a newline between the label and the version number.
        assertTrue(text(screen, R.id.tv_appVersion).startsWith("Version \n V 1.0"));
        // The notification preference is off until the switch is first tapped; each tap flips it.
        assertFalse(com.ralnorix.talk.Utils.Preferences.getBoolean("notification on-off"));
        click(screen, R.id.SWB_notification_btn);
        assertEquals("true", ShadowToast.getTextOfLatestToast());
        assertTrue(com.ralnorix.talk.Utils.Preferences.getBoolean("notification on-off"));
        click(screen, R.id.SWB_notification_btn);
        assertFalse(com.ralnorix.talk.Utils.Preferences.getBoolean("notification on-off"));

        assertEquals(BlockActivity.class.getName(), opens(screen, R.id.rl_block_list));
        assertEquals(TermsAndConditionsActivity.class.getName(), opens(screen, R.id.RL_TermsAndCondition));
        assertEquals(TutorialsActivity.class.getName(), opens(screen, R.id.RL_Tutorials));
        assertEquals(LiveDetailsActivity.class.getName(), opens(screen, R.id.RL_LiveDetails));
        assertEquals(AboutUsActivity.class.getName(), opens(screen, R.id.RL_AboutUs));
    }

    @Test
    public void logOutSignsTheUserOut() throws Exception {
        String uid = signIn("5551110014", "Asha Rao", "f", "91").getUid();
        // A presence node is written first so that its removal on sign-out can actually be
        // observed.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("onlineuser").child(uid)
                .setValue(new com.ralnorix.talk.Model.UserStatus("online", "", "", "", "", ""));
        SerttingActivity screen = settings();
        click(screen, R.id.logout);
        // Logging out asks for confirmation; only the positive button goes on to sign the user
        // out.
        press(awaitAlert("Are you sure ?"), AlertDialog.BUTTON_POSITIVE);
        assertSignedOut(screen, uid);
    }

    @Test
    public void deactivatedAccountIsSignedOutAndCannotLogIn() throws Exception {
        String uid = signIn("5551110015", "Asha Rao", "f", "91").getUid();
        SerttingActivity screen = settings();
        click(screen, R.id.rl_deactivate_account_btn);
        // Deactivation takes two alerts: the confirmation, then the notice that the account is
        // deactivated, which must be dismissed before the sign-out.
        press(awaitAlert("Are you sure?"), AlertDialog.BUTTON_POSITIVE);
        press(awaitAlert("Your account has been deactivated"), AlertDialog.BUTTON_POSITIVE);
        assertSignedOut(screen, uid);

        // The same phone and password are refused at login once the account is deactivated.
        LoginWithPhoneActivity login = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        type(login, R.id.ET_ph_Number, "5551110015");
        type(login, R.id.ET_passsword, "secret1");
        click(login, R.id.login_button);
        awaitToast("This account has been deactivated");
    }

    @Test
    public void liveDetailsListsTheCallsOfTheChosenDays() throws Exception {
        String uid = signIn("5551110016", "Asha Rao", "f", "91").getUid();
        // The first pass records the start of a live call and the second its end, for the
        // signed-in user.
        for (boolean start : new boolean[]{true, false}) {
            // The one-element array lets the anonymous callback hand back its reply; success and
            // both failure callbacks all store something, so the wait always ends.
            Object[] reply = {null};
            com.ralnorix.talk.webservices.ResponseCallback done = new com.ralnorix.talk.webservices.ResponseCallback() {
                @Override
                public void ResponseSuccessCallBack(Object data) {
                    reply[0] = data;
                }

                @Override
                public void ResponseFailCallBack(String message) {
                    reply[0] = message;
                }

                @Override
                public void onResponseFail(String message) {
                    reply[0] = message;
                }
            };
            String token = com.ralnorix.talk.Utils.ConstantValue.Api_insert_and_update_live_call_details_token;
            if (start) {
                new com.ralnorix.talk.webservices.APIRequest("2").api_insert_audio_live_details(token, uid, done);
            } else {
                // Waiting 1100 ms before the end call makes the recorded span reach a whole
                // second, which the row shows as 00:00:01.
                Thread.sleep(1100);
                new com.ralnorix.talk.webservices.APIRequest("2").api_update_audio_live_details(token, uid, done);
            }
            // Each call must be answered before the next starts, so the end can never arrive
            // before the start.
            await(() -> reply[0] != null);
        }
        // The call was made today, so the row's date is today's ISO date, as LocalDate.toString
        // gives it.
        String today = java.time.LocalDate.now().toString();

        LiveDetailsActivity screen = Robolectric.buildActivity(LiveDetailsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_live_history);
        await(() -> list.getAdapter() != null);
        // By default the screen lists today's calls only, so the single call gives exactly one
        // row.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(today, ((TextView) row.findViewById(R.id.tv_stream_date)).getText().toString());
        assertEquals("00:00:01", ((TextView) row.findViewById(R.id.tv_time_spent)).getText().toString());
        assertEquals("Total Spending Time = 00:00:01", text(screen, R.id.total_spent_time));

        // Days before today hold no call.
        click(screen, R.id.iv_to_cal);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        java.time.LocalDate yesterday = java.time.LocalDate.now().minusDays(1);
        // java.time months run from 1 but DatePickerDialog months from 0, hence the minus one; for
        // example, March is month 3 in java.time but 2 in the picker.
        picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        press(picker, DialogInterface.BUTTON_POSITIVE);
        click(screen, R.id.search_btn);
        // Setting the end date to yesterday puts today's call outside the range, so after the
        // search the total falls to zero.
        await(() -> text(screen, R.id.total_spent_time).equals("Total Spending Time = 00:00:00"));
        assertEquals(0, list.getAdapter().getCount()); // today's call is no longer listed
    }

    @Test
    public void termsTutorialsAndAboutShowTheirContent() throws Exception {
        signIn("5551110010", "Asha Rao", "f", "91");
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
        // The terms screen shows a toast with its title before loading the page.
        awaitToast("Terms and conditions");
        // Reads the HTML most recently passed to loadDataWithBaseURL on the web view, which is the
        // content the screen rendered.
        String html = shadowOf((android.webkit.WebView) terms.findViewById(R.id.wv_TermsandCondition)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<h2>Terms and conditions</h2>"));

        TutorialsActivity tutorials = Robolectric.buildActivity(TutorialsActivity.class).setup().get();
        for (int id : new int[]{R.id.iv_one, R.id.iv_two, R.id.iv_three}) {
            click(tutorials, id);
            // Advancing the clock by one second lets the screen's delayed step run, and after that
            // the clicked image is gone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.GONE, tutorials.findViewById(id).getVisibility());
        }
        // After the three images are hidden, the fourth remains visible.
        assertEquals(View.VISIBLE, tutorials.findViewById(R.id.iv_four).getVisibility());

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        click(about, R.id.back);
        assertTrue(about.isFinishing());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void editProfileTakesOnlyLettersCommasAndSpacesInTheName() throws Exception {
        // The rules below govern the name editor: any digit blocks the name, while letters, commas
        // and spaces are accepted.
        String uid = signIn("5551110020", "Asha Rao", "f", "91").getUid();
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        await(() -> text(screen, R.id.user_name).equals("Asha Rao"));

        click(screen, R.id.Edit_username);
        type(screen, R.id.ET_user_name, "Asha 2");
        // Typing a digit sets an error on the field right away, before anything is committed.
        assertEquals("Number not allowed", ((TextView) screen.findViewById(R.id.ET_user_name)).getError().toString());
        click(screen, R.id.Edit_username);
        assertEquals("Numbers not allowed", ShadowToast.getTextOfLatestToast());
        // The button still reads Save, so the editor stays open and the invalid name is not
        // committed.
        assertEquals("Save", text(screen, R.id.Edit_username));
        click(screen, R.id.save_btn);
        // Saving while the name editor is still open is refused with a toast, so the server keeps
        // the old name.
        assertEquals("Save Your Name", ShadowToast.getTextOfLatestToast());
        assertEquals("Asha Rao", onServer(uid).getName());

        // A name with a comma passes, and committing it turns the button back to Edit.
        type(screen, R.id.ET_user_name, "Rao, Asha");
        click(screen, R.id.Edit_username);
        assertEquals("Edit", text(screen, R.id.Edit_username));
        click(screen, R.id.save_btn);
        await(screen::isFinishing);
        assertEquals("Rao, Asha", onServer(uid).getName());
    }

    @Test
    public void blockListSelectionTogglesAndUnblocksEverySelectedUser() throws Exception {
        String uid = signIn("5551110021", "Asha Rao", "f", "91").getUid();
        for (int i = 0; i < 3; i++) {
            // Each iteration adds and blocks a new user, with phone numbers ending 0, 1 and 2.
            ProfileCalls.of(server).block(uid, server.addUser("555111003" + i, "User " + i, "m", "91", "secret1"));
        }
        ListView list = blockList(3);
        BlockActivity screen = (BlockActivity) list.getContext();
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        View third = list.getAdapter().getView(2, null, list);

        first.performClick();
        // Tapping a selected row removes it from seletedHashMap, and with nothing selected the
        // unblock button hides again.
        first.performClick(); // a second tap deselects
        assertEquals(View.GONE, screen.findViewById(R.id.btn_unblocked).getVisibility());
        assertTrue(BlockActivity.seletedHashMap.isEmpty());
        first.performClick();
        third.performClick();
        // Tapping the middle row twice leaves it unselected, so only the first and third users
        // remain selected, giving a size of 2.
        second.performClick();
        second.performClick();
        assertEquals(2, BlockActivity.seletedHashMap.size());

        unblockSelected(screen);
        // Both selected users were unblocked in one confirmation, leaving only the middle user.
        assertEquals("User 1", blockedName(blockList(1), 0));
    }

    @Test
    public void invitationCodesAreRedeemedOnceAndNeverByTheirOwner() throws Exception {
        signIn("5551110022", "Asha Rao", "f", "91");
        InviteFriendsActivity mine = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        await(() -> !text(mine, R.id.TV_invitation_code).isEmpty());
        String code = text(mine, R.id.TV_invitation_code);
        InviteFriendsActivity reopened = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        // Reopening the screen shows the same code, so the code is fixed per user rather than made
        // anew on each visit.
        await(() -> code.equals(text(reopened, R.id.TV_invitation_code)));

        type(reopened, R.id.ET_invite_code, code);
        click(reopened, R.id.btn_submit);
        // A user cannot redeem their own code; dismissing that alert clears the field and keeps
        // the screen open.
        press(awaitAlert("You cannot use your own invitation code"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", text(reopened, R.id.ET_invite_code));
        assertFalse(reopened.isFinishing());
        click(reopened, R.id.btn_submit);
        // Submitting an empty field is refused locally with a toast.
        assertEquals("Enter Your Invitations code", ShadowToast.getTextOfLatestToast());

        String friend = signIn("5551110023", "Ravi", "m", "91").getUid();
        InviteFriendsActivity theirs = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        type(theirs, R.id.ET_invite_code, "NOCODE");
        click(theirs, R.id.btn_submit);
        press(awaitAlert("Invalid invitation code"), AlertDialog.BUTTON_NEGATIVE);
        // A lowercase copy of the code is accepted, so codes are matched regardless of case.
        type(theirs, R.id.ET_invite_code, code.toLowerCase());
        click(theirs, R.id.btn_submit);
        press(awaitAlert("You have received 50X coins!"), AlertDialog.BUTTON_POSITIVE);
        InviteFriendsActivity twice = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        type(twice, R.id.ET_invite_code, code);
        click(twice, R.id.btn_submit);
        // A user may redeem only one code; a second try is refused and the wallet stays at 50.
        awaitAlert("You have already used an invitation code");
        assertEquals("50", onServer(friend).getWallet());
    }
}
