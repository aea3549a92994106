package com.ralnorix.talk.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.ralnorix.talk.BackendTest;
import com.ralnorix.talk.Model.CustomMsgModel;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Services.AppCloseServices;
import com.ralnorix.talk.TalkAppApplication;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.webservices.APIRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextWrapper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the call and chat job tests: two users' phones in one process. The Firebase and call
 * engine stand-ins are shared in the process, so each user's screens see the other's; the signed-in
 * user (Preferences) is switched to the user whose phone acts.
 */
public abstract class TwoUsersTest extends BackendTest {

    protected UserData man;
    protected UserData woman;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void twoUsers() throws Exception {
        freshDatabase();
        ConstantValue.giftList = null;
        ConstantValue.stickerList = null;
        ConstantValue.blockWordList = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        woman = signIn("9000000002", "Asha Rao", "f", "91");
        man = signIn("9000000001", "Ravi Kumar", "m", "91");
        ((TalkAppApplication) RuntimeEnvironment.getApplication()).initWorkerThread(); // as the hub does
    }

    /** Closes the screens and services and leaves the process-wide state as a fresh start has it. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.get().finish();
            close(screen.get());
        }
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        freshDatabase();
        ConstantValue.hashMap_msg_counts = new HashMap<>();
        ConstantValue.total_unread_msg = 0;
        ConstantValue.new_unread_msg = 0;
        ConstantValue.old_unread_msg = 0;
        ConstantValue.show_Notifications = true;
        CustomMsgModel.getInstance().setListener(null, null);
        ((TalkAppApplication) RuntimeEnvironment.getApplication()).deInitWorkerThread();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A test is a new start of the app, whose in-process database is empty and has none of the
     * listeners that earlier screens attached (they never remove them): the stand-in's process-wide
     * instance is dropped.
     */
    private static void freshDatabase() {
        try {
            Field instance = FirebaseDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the call service on the user's phone, as the hub does. */
    protected AppCloseServices startService(UserData user) {
        as(user);
        ServiceController<AppCloseServices> service = Robolectric.buildService(AppCloseServices.class).create().startCommand(0, 1);
        services.add(service);
        return service.get();
    }

    /** The user's phone acts from now on. */
    protected static UserData as(UserData user) {
        Preferences.setUserData(user);
        return user;
    }

    /** Opens the screen on the user's phone. */
    protected <T extends Activity> T open(UserData user, Class<T> type, Intent intent) {
        as(user);
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The screen is closed (destroyed), as the system does after it finishes. */
    protected void close(Activity screen) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen && !screen.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Another of the user's screens opens over the screen (covered), or closes and shows it again. */
    protected void cover(Activity screen, boolean covered) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                if (covered) controller.pause(); else controller.resume();
            }
        }
    }

    /** The chat opened by the message button of the other's rank card; the card stays beneath. */
    protected ChatActivity chatOverTheCard(UserData me, UserData other) throws InterruptedException {
        CallFromRankActivity card = open(me, CallFromRankActivity.class, new Intent().putExtra("receiver_id", other.getUid())
                .putExtra("profile_pic", "").putExtra("uname", other.getName()).putExtra("cost", "0"));
        click(card, R.id.btn_message);
        ChatActivity chat = open(me, ChatActivity.class, startedBy(card));
        cover(card, true);
        return chat;
    }

    /** The payment gateway tells the backend the user paid for coin package 1 (100 coins). */
    protected UserData paid(UserData user) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(APIRequest.URL + "api_payment_notify.php")
                .post(new FormBody.Builder().add("payment_token", "t").add("uid", user.getUid())
                        .add("packageId", "1").add("payment_id", "PK-1").build()).build()).execute().close();
        return serverUser(user);
    }

    /** The user as the backend holds it now. */
    protected UserData serverUser(UserData user) {
        return new Gson().fromJson(server.userJson(user.getUid()), UserData.class);
    }

    /** Like await, but the main looper's clock also runs, so delayed steps happen. */
    protected static void awaitRunning(BooleanSupplier condition) throws InterruptedException {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits, with the clock running, until the app's requests in flight have been answered. */
    protected static void awaitReplies() throws Exception {
        Field client = APIRequest.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        awaitRunning(() -> dispatcher.runningCallsCount() == 0);
    }

    /** Waits, with the clock running, for the next activity the screen or service starts. */
    protected static Intent startedBy(ContextWrapper screen) throws InterruptedException {
        ShadowContextWrapper shadow = Shadow.extract(screen);
        Intent[] next = {null};
        awaitRunning(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    /** The value at the database path now. */
    protected static Object valueAt(String path) throws InterruptedException {
        AtomicReference<Object[]> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(new Object[]{snapshot.getValue()});
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        await(() -> value.get() != null);
        return value.get()[0];
    }

    /** Like valueAt, for use inside a wait: null until the path holds a value. */
    protected static Object valueOrNull(String path) {
        try {
            return valueAt(path);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void assertStarted(Class<?> type, Intent intent) {
        assertTrue(intent + " is not " + type.getSimpleName(), intent.getComponent().getClassName().equals(type.getName()));
    }
}
