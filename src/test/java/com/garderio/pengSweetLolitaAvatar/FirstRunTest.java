/*
 * Issue: first run, splash and the parts data. Each job runs from the app's launcher entry.
 */
package com.garderio.pengSweetLolitaAvatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garderio.pengSweetLolitaAvatar.data.ImageInfo;
import com.garderio.pengSweetLolitaAvatar.utils.AssetUtils;
import com.garderio.pengSweetLolitaAvatar.utils.Utils;
import com.garderio.pengSweetLolitaAvatar.view.Particle.ParticleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstRunTest {

    @Test
    public void firstRunUnpacksThePartsPlaysTheIntroAndASecondLaunchSkipsTheUnpacking() throws Exception {
        AppHost.prepare();
        AppHost.grantPermissions();
        MainActivity main = AppHost.launch();
        // On the first run, the progress panel relativeLayout2 is visible and shows the
        // update_init text. The test then polls up to 200 times for the start button.
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeLayout2).getVisibility());
        assertEquals(main.getString(R.string.update_init), ((TextView) main.findViewById(R.id.progressName)).getText());
        assertTrue(AppHost.settle(200, () -> AppHost.startButton(main).getVisibility() == View.VISIBLE));

        String icon = Utils.getFilesDirPath(main) + "/icon/icon/";
        assertTrue(new File(icon + "la_eye/la_eye_001_f0.png").isFile());
        // Reads the placement of the unpacked mouth. Its y is 440 plus the 75 offset that the
        // default-avatar test also adds.
        ImageInfo mouth = AssetUtils.getImgInfo(icon + "la_mouth/la_mouth_001.png");
        assertEquals(315, mouth.x);
        assertEquals(440 + 75, mouth.y);
        // Unpacking ends by setting "inited" in the preferences opened with a null name.
        assertTrue(main.getSharedPreferences((String) null, Context.MODE_PRIVATE).getBoolean("inited", false));
        ViewGroup splash = main.findViewById(R.id.relativeLayout1);
        // The particles arrive with the intro's last frame, so the test polls up to 150 times for
        // a ParticleView among the splash's children.
        assertTrue("the particles of the last frame", AppHost.settle(150, () -> hasParticles(splash)));

        // With "inited" set, a second launch keeps the progress panel invisible and the label
        // empty, yet it still reaches the start button.
        MainActivity again = AppHost.launch();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.relativeLayout2).getVisibility());
        assertTrue(AppHost.settle(200, () -> AppHost.startButton(again).getVisibility() == View.VISIBLE));
        assertEquals("", ((TextView) again.findViewById(R.id.progressName)).getText().toString());
    }

    @Test
    public void aTouchDuringTheIntroSkipsItToTheStartButton() throws Exception {
        AppHost.start();
        MainActivity main = AppHost.launch();
        AppHost.settle(3, () -> false);
        // Three steps in, the intro is still playing, so the start button is hidden.
        assertEquals(View.INVISIBLE, AppHost.startButton(main).getVisibility());

        long now = SystemClock.uptimeMillis();
        // A down touch at (10, 10) on the splash skips the intro. Two steps later the start button
        // shows and imageView1 is no longer visible.
        main.findViewById(R.id.relativeLayout1).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppHost.settle(2, () -> false);
        assertEquals(View.VISIBLE, AppHost.startButton(main).getVisibility());
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.imageView1).getVisibility());
    }

    @Test
    public void refusedPermissionsShowTheTipsWhereCancelClosesTheAppAndOkLeavesItOpen() throws Exception {
        AppHost.prepare();
        // After the tips dialog is answered with OK, the activity stays open, but a touch on the
        // splash still brings no start button. Cancel finishes the activity.
        MainActivity refused = refuseAndAnswer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(refused.isFinishing());
        long now = SystemClock.uptimeMillis();
        refused.findViewById(R.id.relativeLayout1).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppHost.settle(2, () -> false);
        assertEquals(View.INVISIBLE, AppHost.startButton(refused).getVisibility());
        assertTrue(refuseAndAnswer(DialogInterface.BUTTON_NEGATIVE).isFinishing());
    }

    private static MainActivity refuseAndAnswer(int button) throws Exception {
        MainActivity main = AppHost.launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Answers the last permission request with two denials, using its own request code and
        // permissions.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tips.isShowing());
        // Clicks the given dialog button, then waits two steps so the answer takes effect.
        tips.getButton(button).performClick();
        AppHost.settle(2, () -> false);
        return main;
    }

    @Test
    public void theStartButtonOpensTheEditorWithTheDefaultAvatar() throws Exception {
        MengActivity editor = AppHost.openEditor(AppHost.start());

        // Each default part at its config1.txt place (face-area y + 75), stacked in scene order.
        assertColor(0xFCE4EC, AppHost.pixel(editor, 20, 20));
        // Each y adds the 75 face-area offset. For example, the mouth is read at row 457 + 75 =
        // 532, below the face check at 475.
        assertColor(0xFFE0C8, AppHost.pixel(editor, 360, 400 + 75));
        assertColor(0xE53935, AppHost.pixel(editor, 360, 457 + 75));
        assertColor(0x5D4037, AppHost.pixel(editor, 360, 262 + 75));
        assertColor(0x1A237E, AppHost.pixel(editor, 360, 335 + 75));
        // The eye white is sampled at x 235, to the side of the centre point.
        assertColor(0xFFFFFF, AppHost.pixel(editor, 235, 335 + 75));
        assertColor(0x3949AB, AppHost.pixel(editor, 360, 640 + 75));
        assertColor(0xC2185B, AppHost.pixel(editor, 360, 160 + 75));

        ViewGroup tabs = editor.findViewById(R.id.linearLayout1);
        // There are thirteen tabs. Page 0 starts selected, so only its box is not plain white.
        assertEquals(13, tabs.getChildCount());
        assertFalse(isWhite(tabs.getChildAt(0).getBackground()));
        assertTrue(isWhite(tabs.getChildAt(1).getBackground()));
        // The add cell, then the three shipped backgrounds.
        assertEquals(4, AppHost.grid(editor, 0).getAdapter().getCount());
    }

    private static boolean hasParticles(ViewGroup group) {
        // Only direct children are checked; a ParticleView nested deeper is not found.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ParticleView) {
                return true;
            }
        }
        return false;
    }

    private static boolean isWhite(Drawable background) {
        // Only a ColorDrawable of exactly opaque white counts. Any other drawable, or null, gives
        // false.
        return background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == Color.WHITE;
    }

    /** Equal but for JPEG's small colour shifts. */
    static void assertColor(int expected, int actual) {
        // Compares blue, green and red (shifts 0, 8 and 16) one byte at a time, allowing each to
        // differ by up to 10; alpha is ignored. For example, expected 0xE53935 passes with
        // 0xE03C30, since the bytes differ by 5, 3 and 5.
        for (int shift = 0; shift <= 16; shift += 8) {
            int e = (expected >> shift) & 0xFF;
            int a = (actual >> shift) & 0xFF;
            assertTrue(String.format("expected %06X, was %06X", expected, actual), Math.abs(e - a) <= 10);
        }
    }
}
