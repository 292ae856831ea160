/*
 * Issue: editor jobs (tabs, parts, colours, the colour picker, autosave), the face composer and
 * the splash particles, and the rules they rest on.
 */
package com.garderio.pengSweetLolitaAvatar;

import static com.garderio.pengSweetLolitaAvatar.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garderio.pengSweetLolitaAvatar.adapter.PuzzleViewAdapter;
import com.garderio.pengSweetLolitaAvatar.dialog.Dia_col;
import com.garderio.pengSweetLolitaAvatar.utils.CmecyTools;
import com.garderio.pengSweetLolitaAvatar.utils.Utils;
import com.garderio.pengSweetLolitaAvatar.view.FaceChangView;
import com.garderio.pengSweetLolitaAvatar.view.Particle.ParticleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    // Face-canvas points: (360, 532) mouth; (360, 518) mouth 001 but not 002 (face there).
    static final int FACE = 0xFFE0C8, MOUTH = 0xE53935, MOUTH_002 = 0xF06292;

    /**
     * Swipe test: a left swipe moves the pager to page 1, then showPage jumps to page 5. Each
     * time, the new tab takes its _p icon and the highlight, and the old tab goes back to white.
     */
    @Test
    public void swipeAndTabTapShowThePageAndMoveTheHighlight() throws Exception {
        MengActivity editor = openEditor(start());
        ViewPager pager = editor.findViewById(R.id.viewPager);
        View strip = editor.findViewById(R.id.horizontalScrollView1);
        // the swipe comes first: the host draws no frames, so a tab tap's smooth scroll never ends
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 310, 20, 0));
        for (int i = 1; i <= 5; i++) {
            // Each move lands 60 px further left and 20 ms later. The fifth move reaches x = 310 -
            // 300 = 10, which is where the up event below lands at t + 120.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 310 - 60 * i, 20, 0));
        }
        // Checked before the finger lifts, while the drag is still under way.
        assertTrue("the strip follows the swipe", strip.getScrollX() > 0);
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, 20, 0));
        settle(3, () -> false);
        assertEquals(1, pager.getCurrentItem());
        assertTab(editor, 1, "t_face", true);
        assertTab(editor, 0, "t_bg", false);

        showPage(editor, 5);
        assertEquals(5, pager.getCurrentItem());
        assertTab(editor, 5, "t_mouth", true);
        assertTab(editor, 1, "t_face", false);
    }

    private static void assertTab(MengActivity editor, int page, String icon, boolean selected) {
        // The tab image views have ids of 3000 plus their page index, so page 5 is view 3005.
        ImageView tab = editor.findViewById(3000 + page);
        // Compares the tab's bitmap pixel by pixel with the asset icon, for example
        // tab/t_mouth_p.png for page 5 when it is selected.
        assertTrue(((BitmapDrawable) tab.getDrawable()).getBitmap().sameAs(
                CmecyTools.readBitmapFromAsset(editor, "tab/" + icon + (selected ? "_p.png" : ".png"))));
        // The highlight sits on the tab's parent: the biao_select drawable when selected, plain
        // opaque white otherwise.
        View box = (View) tab.getParent();
        if (selected) {
            assertEquals(R.drawable.biao_select, shadowOf(box.getBackground()).getCreatedFromResId());
        } else {
            assertEquals(0xFFFFFFFF, ((ColorDrawable) box.getBackground()).getColor());
        }
    }

    /** The cell of the page whose part file name holds name (part files are listed in no set order). */
    static int cell(MengActivity editor, int page, String name) {
        // Scans the page adapter's cells in order and returns the first one whose icon path
        // contains name. Cells with a null icon are skipped. When nothing matches, the test fails
        // with the name and the page.
        PuzzleViewAdapter cells = (PuzzleViewAdapter) grid(editor, page).getAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            if (cells.getIcon(i) != null && cells.getIcon(i).contains(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not on page " + page);
    }

    @Test
    public void pickingPartsRedrawsTheFaceAndDeletablePartsComeOff() throws Exception {
        MengActivity editor = openEditor(start());
        // At (360, 518), mouth 001 shows its colour, while mouth 002 leaves the face showing.
        assertEquals(MOUTH, pixel(editor, 360, 518));
        showPage(editor, 5);
        tapCell(editor, 5, cell(editor, 5, "la_mouth_002"));
        assertEquals(FACE, pixel(editor, 360, 518));

        showPage(editor, 3);
        // Eye 002 paints eye white at x 220 and the pupils at x 360, both on row 405.
        tapCell(editor, 3, cell(editor, 3, "la_eye_002"));
        assertEquals("eye white", 0xE1F5FE, pixel(editor, 220, 405));
        assertEquals("pupils", 0x3E2723, pixel(editor, 360, 405));

        showPage(editor, 2);
        int hair = cell(editor, 2, "la_hair_b_001");
        // The pixel is sampled before any hair is on, so the test needs no knowledge of what lies
        // beneath the hair.
        int bare = pixel(editor, 115, 365);
        tapCell(editor, 2, hair);
        assertEquals(0x4E342E, pixel(editor, 115, 365));
        // A second tap on the same deletable cell takes the part off, and a third puts it back.
        tapCell(editor, 2, hair);
        assertEquals(bare, pixel(editor, 115, 365));
        tapCell(editor, 2, hair);
        assertEquals(0x4E342E, pixel(editor, 115, 365));
        // The last cell of page 2 also removes the back hair.
        tapCell(editor, 2, grid(editor, 2).getCount() - 1);
        assertEquals(bare, pixel(editor, 115, 365));
    }

    @Test
    public void colourPagesRecolourThePartBeforeThem() throws Exception {
        MengActivity editor = openEditor(start());
        showPage(editor, 6);
        // Cell 1 of colour page 6 turns the mouth 0xE61E28. Tapping the same cell again restores
        // the default MOUTH colour.
        tapCell(editor, 6, 1);
        assertEquals(0xE61E28, pixel(editor, 360, 532));
        tapCell(editor, 6, 1);
        assertEquals(MOUTH, pixel(editor, 360, 532));

        showPage(editor, 10);
        // Page 10, cell 2 paints the point (360, 690) 0x4169E1.
        tapCell(editor, 10, 2);
        assertEquals("under in colorf[1]", 0x4169E1, pixel(editor, 360, 690));

        showPage(editor, 8);
        // On page 8, tapping cell 2 twice also works as a toggle, returning the eyebrow to its
        // default 0x5D4037.
        tapCell(editor, 8, 2);
        assertEquals("eyebrow in color[2]", 0xFF8C00, pixel(editor, 360, 337));
        tapCell(editor, 8, 2);
        assertEquals("eyebrow as it was", 0x5D4037, pixel(editor, 360, 337));

        // a part that is off takes no colour
        showPage(editor, 11);
        // Front hair is on by default, so tapping hair_f_001 turns it off and leaves the face
        // showing at (360, 240).
        tapCell(editor, 11, cell(editor, 11, "la_hair_f_001"));
        assertEquals("front hair off", FACE, pixel(editor, 360, 240));
        showPage(editor, 12);
        // Colouring a part that is off shows the Toast_noChangColor text and draws nothing.
        tapCell(editor, 12, 1);
        assertEquals(editor.getString(R.string.Toast_noChangColor), ShadowToast.getTextOfLatestToast());
        assertEquals(FACE, pixel(editor, 360, 240));
    }

    @Test
    public void colourPickerRecoloursAndTheBackKeyRestores() throws Exception {
        MengActivity editor = openEditor(start());
        showPage(editor, 6);
        // Cell 1 sets a known colour first, so the picker's change and the undo can both be
        // measured against 0xE61E28. Cell 0 opens the picker.
        tapCell(editor, 6, 1);
        tapCell(editor, 6, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Dia_col);
        // its content: the frame, the ColorPickerView, the ok button
        View picker = ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.LinearLayout01)).getChildAt(0)).getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // One down touch at the picker's centre must recolour the mouth at once.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, picker.getHeight() / 2f, 0));
        settle(2, () -> false);
        assertNotEquals(0xE61E28, pixel(editor, 360, 532));
        // A back press, sent as a down event then an up event, must close the dialog and restore
        // the colour it held before the picker opened.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(2, () -> false);
        assertEquals(0xE61E28, pixel(editor, 360, 532));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reCreatedEditorReloadsTheAutosavedParts() throws Exception {
        MainActivity main = start();
        startButton(main).performClick();
        // Builds the editor through an ActivityController instead of openEditor, so that recreate
        // can be called on it.
        ActivityController<MengActivity> controller = Robolectric.buildActivity(MengActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible();
        settle(5, () -> false);
        showPage(controller.get(), 5);
        tapCell(controller.get(), 5, cell(controller.get(), 5, "la_mouth_002"));
        // Recreate tears the editor down and builds a new one. The autosaved mouth 002 must be
        // drawn again, and it is read at (360, 532) because 518 shows face for mouth 002.
        controller.recreate();
        MengActivity editor = controller.get();
        settle(10, () -> false);
        assertEquals(MOUTH_002, pixel(editor, 360, 532));
        // the re-created pages still pick parts
        showPage(editor, 5);
        // Picking a part on the rebuilt pages must still redraw the face.
        tapCell(editor, 5, cell(editor, 5, "la_mouth_001"));
        assertEquals(MOUTH, pixel(editor, 360, 518));
    }

    @Test
    public void withNoBackgroundYetAChangedPartLeavesNoTrace() throws Exception {
        // The prefix ends in la_mouth_00, so adding 1.png or 2.png names mouth 001 or mouth 002.
        String mouth = Utils.getFilesDirPath(start()) + "/icon/icon/la_mouth/la_mouth_00";
        FaceChangView face = new FaceChangView(RuntimeEnvironment.getApplication());
        face.addSenceDraw(mouth + "1.png", 7);
        face.addSenceDraw(mouth + "2.png", 7);
        // With no background set, replacing scene 7's mouth must leave this point fully
        // transparent, that is 0.
        assertEquals(0, face.getBitmap().getPixel(360, 518));
    }

    @Test
    public void aPhotoLargerThanTheCanvasReplacesAResizedBackground() throws Exception {
        String icon = Utils.getFilesDirPath(start()) + "/icon/icon/";
        FaceChangView face = new FaceChangView(RuntimeEnvironment.getApplication());
        face.setBackground(icon + "la_face/la_face_001.png");
        // The photo is 1080 by 1125, larger than the canvas, and filled with one opaque colour.
        // Set after a face background, it must show at the corner (5, 5).
        Bitmap photo = Bitmap.createBitmap(1080, 1125, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF2050D0);
        // The try-with-resources block closes the stream before setBackground reads the file.
        try (FileOutputStream out = new FileOutputStream(icon + "photo.png")) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        face.setBackground(icon + "photo.png");
        assertEquals(0xFF2050D0, face.getBitmap().getPixel(5, 5));
    }

    @Test
    public void splashParticlesOutliveTheirSurfaceAndStop() {
        // Destroying the surface before creating it, then stopping, must not throw. The test has
        // no asserts, so passing means finishing without an exception.
        ParticleView particles = new ParticleView(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        particles.surfaceDestroyed(particles.getHolder());
        particles.surfaceCreated(particles.getHolder());
        particles.stop();
    }
}
