/*
 * Launches the app the way a phone's launcher would and follows the chain of screens it opens.
 * Each step resolves the current intent to an activity class, builds that activity through its
 * full lifecycle, prints its name and saves a drawing of it. The intent that activity starts
 * becomes the next step, so the order of screens is set by the app's own navigation.
 */
package com.ralnorix.talk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, with Robolectric as the host: the manifest's application and
 * launcher activity are created and the main looper runs, and each screen reached is printed and
 * drawn to target/screens/NAME.png. Run it with the README's start command.
 */
@RunWith(TalkTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Like the phone, start the manifest's content providers with the app.
        for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Providers are created before any activity, because app code run during startup may
            // depend on them already being in place.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // The walk ends when a screen starts nothing or after ten screens, so two screens that
        // keep starting each other cannot loop forever.
        for (int step = 0; intent != null && step < 10; step++) {
            // On the first pass the launcher category and package pick the entry activity; later
            // passes resolve whatever intent the previous screen started.
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            intent.setComponent(new ComponentName(context, type));
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("Screen: " + type.getName());
            save(activity, new File(dir, type.getSimpleName() + ".png"));
            // Advancing the clock five seconds runs delayed posts, such as a splash timer, so the
            // screen can start its successor.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // This is null when nothing was started, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // A view that was never laid out reports 0 by 0, and createBitmap rejects a zero size, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
