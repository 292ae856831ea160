/*
 * The host's part for the run and the tests, as a device and a user would do it: mounted storage,
 * how long sounds last, granted permissions, an update server that does not answer unless a test
 * starts one, a fresh process's static state, and the looper run until the app settles. Helpers
 * reach the app's views the way a user's taps do.
 */
package com.garderio.pengSweetLolitaAvatar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.garderio.pengSweetLolitaAvatar.fragment.ImageViewFragment;
import com.garderio.pengSweetLolitaAvatar.utils.AssetUtils;
import com.garderio.pengSweetLolitaAvatar.utils.GoogleAdMobleAdsUtils;
import com.telralor.ArcLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class AppHost {
    public static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    /** The device and process as a fresh start finds them; the update server does not answer. */
    public static void prepare() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Ten minutes: Robolectric replays a looping sound that has reached its end without end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        try (ServerSocket closed = new ServerSocket(0)) {
            pointUpdatesAt(closed.getLocalPort());
        }
        AssetUtils.setImgInfoMap(new ArrayMap<>());
        // The file provider keeps the storage folders it saw first; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        MainActivity.mShowAds = 0;
        GoogleAdMobleAdsUtils.mNPA = false;
    }

    /** The app's http requests go through this loopback port. */
    public static void pointUpdatesAt(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Opens the app from its launcher entry. */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
    }

    /** prepare, grant, launch, and wait for the start button. */
    public static MainActivity start() throws Exception {
        prepare();
        grantPermissions();
        MainActivity main = launch();
        assertTrue("the start button shows", settle(200, () -> startButton(main).getVisibility() == View.VISIBLE));
        return main;
    }

    public static View startButton(Activity main) {
        return main.findViewById(R.id.imageView3);
    }

    /** Taps the start button and opens the editor it starts. */
    public static MengActivity openEditor(MainActivity main) throws Exception {
        startButton(main).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        MengActivity editor = Robolectric.buildActivity(MengActivity.class, next).setup().visible().get();
        settle(5, () -> false);
        return editor;
    }

    /** Runs the main looper in steps of 100 ms until done says so or the steps are used up. */
    public static boolean settle(int steps, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Taps the editor's tab for page. */
    public static void showPage(MengActivity editor, int page) throws Exception {
        editor.findViewById(3000 + page).performClick();
        settle(3, () -> false);
    }

    /** The grid of the editor's page; the page must be shown or next to the shown one. */
    public static GridView grid(MengActivity editor, int page) {
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImageViewFragment && ((ImageViewFragment) f).getAdapter().getLayer() == page
                    && f.getView() != null) {
                return (GridView) f.getView();
            }
        }
        throw new AssertionError("no grid for page " + page);
    }

    /** Taps a cell of the shown page. */
    public static void tapCell(MengActivity editor, int page, int cell) throws Exception {
        GridView grid = grid(editor, page);
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        settle(3, () -> false);
    }

    /** The avatar as the editor shows it (720 x 750). */
    public static Bitmap face(Activity editor) {
        ImageView view = findFaceView(editor.getWindow().getDecorView());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static ImageView findFaceView(View view) {
        if (view instanceof ImageView) {
            Drawable d = ((ImageView) view).getDrawable();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
                    && ((BitmapDrawable) d).getBitmap().getWidth() == 720) {
                return (ImageView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findFaceView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The pixel of the avatar at (x, y) of the face area, without its alpha. */
    public static int pixel(Activity editor, int x, int y) {
        return face(editor).getPixel(x, y) & 0xFFFFFF;
    }

    /** Taps the arc menu's control, which opens or closes the arc. */
    public static void tapArcControl(Activity activity) throws Exception {
        View control = activity.findViewById(R.id.control_layout);
        long now = SystemClock.uptimeMillis();
        control.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        settle(3, () -> false);
    }

    public static ArcLayout arc(Activity activity) {
        return activity.findViewById(R.id.item_layout);
    }

    /** Opens the arc and taps its item (0 wallpaper, 1 share, 2 save, 3 reset, 4 gallery, 5 sound in the editor). */
    public static void tapArcItem(Activity activity, int item) throws Exception {
        if (!arc(activity).isExpanded()) {
            tapArcControl(activity);
        }
        arc(activity).getChildAt(item).performClick();
        settle(6, () -> false);
    }
}
