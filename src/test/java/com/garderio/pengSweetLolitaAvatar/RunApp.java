/*
 * Starts the app under Robolectric as a user would open it: the host grants the permissions the
 * app asks for and tells the media player how long the sounds last (and that storage is mounted), then the launcher activity
 * runs until its start button shows, the start button opens the editor, and a screenshot of each
 * screen is written to target/. Run it with `mvn -q test -Dtest=RunApp` (not part of `mvn test`).
 */
package com.garderio.pengSweetLolitaAvatar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void openTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Ten minutes: Robolectric replays a looping sound that has reached its end without end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().visible().get();

        View start = main.findViewById(R.id.imageView3);
        assertTrue("the start button shows", settle(200, () -> start.getVisibility() == View.VISIBLE));
        screenshot(main, "target/screenshot-main.png");

        start.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(MengActivity.class, next).setup().visible().get();
        settle(20, () -> false);
        screenshot(editor, "target/screenshot-editor.png");
    }

    /** Runs the main looper, in steps of 100 ms, until done says so or the steps are used up. */
    static boolean settle(int steps, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
