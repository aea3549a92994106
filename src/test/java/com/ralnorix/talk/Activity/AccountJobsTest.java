/*
 * Drives the account screens under Robolectric against the HTTP server that BackendTest keeps in
 * `server`: signing up, logging in, resetting a forgotten password and picking a country code. The
 * signUp and logIn helpers fill fields and tap buttons the way a user would, then return the
 * screen without waiting. Each test then waits for the asynchronous outcome: the next started
 * activity, a toast, a dialog or a finishing screen. Sign-up stores the user in Preferences, so
 * the login tests call Preferences.removePref() first; otherwise a passing login could rest on
 * data left over from sign-up.
 */
package com.ralnorix.talk.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnorix.talk.MainActivity;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.R;
import com.ralnorix.talk.BackendTest;
import com.ralnorix.talk.TalkTestRunner;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.server.TalkServer;
import com.ralnorix.talk.webservices.APIRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs, each through its screens against the running backend stand-in.
 */
@RunWith(TalkTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends BackendTest {

    /** Signs up through the sign-up screen as LoginActivity opens it; returns the screen. */
    private VerificationActivity signUp(String phone, String otp, String password) throws Exception {
        VerificationActivity screen = Robolectric.buildActivity(VerificationActivity.class,
                new Intent().putExtra("Login_via", "phone")).setup().get();
        type(screen, R.id.ET_nick_name, "Asha Rao");
        type(screen, R.id.phone_no, phone);
        // The first test expects gender "f" on the server after this tap.
        click(screen, R.id.f_selector);
        click(screen, R.id.btn_send);
        // Sending the code is asynchronous. Waiting until the server has recorded an OTP for this
        // phone makes the later server.lastOtp(phone) read non-null.
        await(() -> server.lastOtp(phone) != null);

        // A 40x40 single-colour PNG is served at a content URI, so the picked picture has readable
        // bytes to upload. The first test checks that the stored picture is non-empty.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF43A047);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/picked/1");
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // Granting storage access makes the tap below start the picker for a result, which
        // getNextStartedActivityForResult then takes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen, R.id.circleImageView);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // This answers the picker as if the image at uri had been chosen.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the picker's intent may also stand in the plain list; only what sign-up opens counts
        }

        // A null otp sends the code the server issued. A given one, such as "0000", lets a test
        // send a wrong code.
        type(screen, R.id.verification_code, otp == null ? server.lastOtp(phone) : otp);
        click(screen, R.id.save_btn);
        // The password step shows even for a wrong code, because the server checks the OTP only
        // when btn_signup submits.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_setpassword).getVisibility());
        type(screen, R.id.ET_pass_word1, password);
        click(screen, R.id.btn_signup);
        return screen;
    }

    /** Logs in through the phone login screen and returns it. */
    private LoginWithPhoneActivity logIn(String phone, String password) {
        LoginWithPhoneActivity screen = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        type(screen, R.id.ET_ph_Number, phone);
        type(screen, R.id.ET_passsword, password);
        click(screen, R.id.login_button);
        return screen;
    }

    @Test
    public void signUpRegistersTheUserAndOpensTheHub() throws Exception {
        VerificationActivity screen = signUp("5550001111", null, "secret1");

        Intent hub = awaitNext(screen);
        assertEquals(MainActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals("verification", hub.getStringExtra("from"));
        assertTrue(ConstantValue.is_logIn(screen));

        // The backend now holds the user with the given details, and the new password logs in.
        AtomicReference<Object> reply = new AtomicReference<>();
        // A separate login through APIRequest with the new password shows the backend kept the
        // account. The reply is polled until it is non-null.
        new APIRequest("2").api_login(ConstantValue.LOGIN_TOKEN, "5550001111", "secret1", into(reply));
        await(() -> reply.get() != null);
        UserData user = (UserData) reply.get();
        // The uid the server returns must match the one sign-up stored locally.
        assertEquals(Preferences.getUserData().getUid(), user.getUid());
        assertEquals("Asha Rao", user.getName());
        assertEquals("f", user.getGender());
        // profile_pic is a path relative to APIRequest.URL. Fetching it proves the picked image
        // was uploaded.
        okhttp3.Response picture = new okhttp3.OkHttpClient().newCall(
                new okhttp3.Request.Builder().url(APIRequest.URL + user.getProfile_pic()).build()).execute();
        assertTrue(picture.isSuccessful() && picture.body().bytes().length > 0);

        // From the hub it opens, holding only her uid, through the profile completion to a hub that
        // knows her: the Daily tab lists the men and Profile shows her name.
        server.addUser("5550001112", "Ravi Kumar", "m", "91", "secret1");
        // The hub built from the sign-up intent starts the profile editor first. Its intent opens
        // EditProfileActivity.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                awaitNext(Robolectric.buildActivity(MainActivity.class, hub).setup().get())).setup().get();
        await(() -> "Asha Rao".equals(text(edit, R.id.user_name)));
        click(edit, R.id.save_btn);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, awaitNext(edit)).setup().get();
        // The grid is created and filled asynchronously, so both conditions are polled together.
        await(() -> home.findViewById(R.id.gv_daily_rank) != null
                && ((GridView) home.findViewById(R.id.gv_daily_rank)).getAdapter().getCount() == 1);
        GridView daily = home.findViewById(R.id.gv_daily_rank);
        assertEquals("Ravi Kumar", ((TextView) daily.getAdapter().getView(0, null, daily).findViewById(R.id.tv_name)).getText().toString());
        click(home, R.id.tv_profile);
        // The profile tab starts ProfileActivity for a result, so its intent is taken from that
        // queue.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        await(() -> "Asha Rao".equals(text(profile, R.id.tv_name)));
    }

    @Test
    public void signUpWithAWrongOtpShowsTheServersError() throws Exception {
        VerificationActivity screen = signUp("5550002222", "0000", "secret1");
        // The latest dialog is the progress one until the reply comes.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Invalid OTP".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Pressing OK and idling the main looper lets the screen fall back to the verification
        // layout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_vefication).getVisibility());
    }

    @Test
    public void loginWithPhoneStoresTheUserAndOpensTheHub() throws Exception {
        // awaitNext ensures sign-up finished before Preferences is cleared. Otherwise a late reply
        // could store the user again.
        awaitNext(signUp("5550003333", null, "secret1"));
        Preferences.removePref();

        LoginWithPhoneActivity screen = logIn("5550003333", "secret1");
        Intent hub = awaitNext(screen);
        assertEquals(MainActivity.class.getName(), hub.getComponent().getClassName());
        assertTrue(ConstantValue.is_logIn(screen));
        // The name can only come from the login reply, since Preferences was emptied.
        assertEquals("Asha Rao", Preferences.getUserData().getName());
    }

    @Test
    public void loginRefusesWrongPasswordUnknownPhoneAndEmptyFields() throws Exception {
        awaitNext(signUp("5550004444", null, "secret1"));
        Preferences.removePref();

        // Wrong password and unknown phone both reach the server, so their toasts are awaited.
        logIn("5550004444", "wrong");
        awaitToast("Wrong password");
        logIn("5559999999", "secret1");
        awaitToast("This phone number is not registered");
        // An empty password is refused on the screen, so its toast is already the latest one
        // without waiting.
        logIn("5550004444", "");
        assertEquals("Enter your Password", ShadowToast.getTextOfLatestToast());
        // None of the three attempts stored a user.
        assertEquals(null, Preferences.getUserData());
    }

    @Test
    public void loginWithTheBackendDownReportsTheFailure() throws Exception {
        // With the server stopped, the request gets no answer. The failure toast carries the
        // connection error, which names the local address.
        server.stop();
        LoginWithPhoneActivity screen = logIn("5550004444", "secret1");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsReplacedAfterTheOtp() throws Exception {
        awaitNext(signUp("5550005555", null, "old-pass"));

        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(screen, R.id.ET_ph_number, "5550005555");
        click(screen, R.id.send_btn);
        await(() -> server.lastOtp("5550005555") != null);
        type(screen, R.id.et_verification_code, server.lastOtp("5550005555"));
        type(screen, R.id.et_password, "new-pass");
        click(screen, R.id.Done_button);
        // The screen finishing is the only sign that the reset succeeded.
        await(screen::isFinishing);

        // The old password now fails and the new one reaches the hub.
        logIn("5550005555", "old-pass");
        awaitToast("Wrong password");
        awaitNext(logIn("5550005555", "new-pass"));
    }

    @Test
    public void countryPickerReturnsCodeAndNameToTheLogin() throws Exception {
        LoginWithPhoneActivity login = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        click(login, R.id.tv_country_name);
        Intent open = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(CountryCodeActivity.class.getName(), open.getComponent().getClassName());

        CountryCodeActivity picker = Robolectric.buildActivity(CountryCodeActivity.class, open).setup().get();
        ListView list = picker.findViewById(R.id.country_list);
        await(() -> list.getAdapter().getCount() > 0);
        // Picker items read like "91,India"; this keeps the last item ending with "India". If none
        // matches, india stays -1.
        int india = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().endsWith("India")) {
                india = i;
            }
        }
        // Clicking with a null view goes through the list's click listener, as a tap would.
        list.performItemClick(null, india, india);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("91,India", result.getStringExtra("code"));

        // Handing the picker's result back makes the login split "91,India" into "+91" and
        // "India".
        shadowOf(login).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals("+91", text(login, R.id.tv_country_code));
        assertEquals("India", text(login, R.id.tv_country_name));
    }
}
