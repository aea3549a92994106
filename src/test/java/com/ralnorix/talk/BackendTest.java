package com.ralnorix.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.server.TalkServer;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend stand-in runs on a free port and APIRequest points at it.
 */
public abstract class BackendTest {

    protected TalkServer server;

    @Before
    public void startServer() throws Exception {
        server = TalkServer.start(0);
        APIRequest.URL = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Creates a user on the server and stores it as the signed-in user, as login does. */
    protected UserData signIn(String phone, String name, String gender, String countryCode) {
        String uid = server.addUser(phone, name, gender, countryCode, "secret1");
        Preferences.setUserData(new Gson().fromJson(server.userJson(uid), UserData.class));
        return Preferences.getUserData();
    }

    /** The user's profile picture becomes these PNG bytes, as the profile's upload sends them. */
    protected static void picture(String uid, byte[] png) throws Exception {
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(APIRequest.URL + "api_profile_pic_update.php")
                .post(new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM).addFormDataPart("pic_token", "t")
                        .addFormDataPart("uid", uid).addFormDataPart("profile_pic", uid + ".png", okhttp3.RequestBody.create(
                                okhttp3.MediaType.parse("image/png"), png))
                        .build()).build()).execute().close();
    }

    /** The screen's fragment of the type. */
    protected static <F extends android.support.v4.app.Fragment> F fragment(android.support.v4.app.FragmentActivity screen, Class<F> type) {
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the main looper until the condition holds; replies arrive from OkHttp's threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text the screen's text view shows. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the next activity the screen starts. */
    protected static Intent awaitNext(Activity activity) throws InterruptedException {
        Intent[] next = {null};
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A callback that keeps what the call answers (the reply, or the failure message). */
    protected static ResponseCallback into(AtomicReference<Object> reply) {
        return new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object data) {
                reply.set(data);
            }

            @Override
            public void ResponseFailCallBack(String message) {
                reply.set(message);
            }

            @Override
            public void onResponseFail(String message) {
                reply.set(message);
            }
        };
    }
}
