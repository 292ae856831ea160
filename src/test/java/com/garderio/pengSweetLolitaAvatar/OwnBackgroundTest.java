/*
 * Issue: an own photo as background (the add cell, Dia_select, the crop screen, deleting own backgrounds).
 */
package com.garderio.pengSweetLolitaAvatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.garderio.pengSweetLolitaAvatar.data.PeopleInfo;
import com.garderio.pengSweetLolitaAvatar.dialog.Dia_select;
import com.garderio.pengSweetLolitaAvatar.utils.PropertiesConfig;
import com.garderio.pengSweetLolitaAvatar.utils.Utils;
import com.garderio.pengSweetLolitaAvatar.xml.DataNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.function.IntBinaryOperator;

/** Own photo as background: the add cell, the select dialog, the crop screen, deleting own backgrounds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OwnBackgroundTest {
    /**
     * The launcher activity, started anew before each test. Every editor is opened from it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = AppHost.start();
    }

    /**
     * With a camera, the add cell opens a select dialog, and its buttons 4 and 6 give the XJ and
     * XC crop intents. Without a camera no dialog appears and XC comes straight away.
     */
    @Test
    public void addCellOffersCameraOrAlbumWithACameraAndTheAlbumWithout() throws Exception {
        MengActivity editor = AppHost.openEditor(main);
        assertEquals("android.media.action.XJ", tapAdd(editor, 4).getAction());
        assertEquals("android.media.action.XC", tapAdd(editor, 6).getAction());
        Dialog select = ShadowDialog.getLatestDialog();
        Intent album = tapAdd(editor, -1);
        assertEquals("android.media.action.XC", album.getAction());
        // The latest dialog is still the one from the camera case, so none was shown this time.
        assertEquals("no dialog without a camera", select, ShadowDialog.getLatestDialog());
        // The XC action must resolve through the manifest to CropActivity.
        assertEquals(CropActivity.class.getName(), main.getPackageManager().resolveActivity(album, 0).activityInfo.name);
    }

    /**
     * The test plays the camera. It writes a 900x600 JPEG to the EXTRA_OUTPUT Uri the crop screen
     * asked for, answers RESULT_OK, and expects a JPEG of exactly outputX by outputY at the
     * returned "path".
     */
    @Test
    public void cropScreenTakesTheCameraPictureAndReturnsItsCentreAsJpeg() throws Exception {
        Intent xj = tapAdd(AppHost.openEditor(main), 4);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, xj).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        try (OutputStream out = crop.getContentResolver().openOutputStream(
                (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // Even at quality 100, JPEG can shift colours slightly, hence assertClose rather than
            // exact equality.
            picture(900, 600, (x, y) -> 0xFF00C000).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(crop).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        Bitmap result = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("path"), jpeg);
        // outMimeType is filled in by the decode, so this checks that the bytes are JPEG, whatever
        // the file is called.
        assertEquals("image/jpeg", jpeg.outMimeType);
        assertEquals(xj.getIntExtra("outputX", 0), result.getWidth());
        assertEquals(xj.getIntExtra("outputY", 0), result.getHeight());
        // Only the centre is checked. The picture is a single colour, so the centre of any crop
        // should match it.
        assertClose(0x00C000, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
    }

    /**
     * A 600x900 album file is cropped and handed to the editor. It must be saved as the only own
     * background, drawn on the face and listed after the bundled cells, and a newly opened editor
     * must list it too.
     */
    @Test
    public void albumPictureBecomesTheBackgroundAndStaysListed() throws Exception {
        MengActivity editor = AppHost.openEditor(main);
        int cells = AppHost.grid(editor, 0).getCount();
        File mine = new File(main.getCacheDir(), "mine.jpg");
        try (OutputStream out = new FileOutputStream(mine)) {
            picture(600, 900, (x, y) -> 0xFF2050D0).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Intent xc = tapAdd(editor, -1);
        // pick runs the crop screen with a file Uri, and its result intent is what the editor
        // receives.
        Intent cropped = shadowOf(pick(xc, Activity.RESULT_OK, Uri.fromFile(mine))).getResultIntent();
        shadowOf(editor).receiveResult(xc, Activity.RESULT_OK, cropped);
        AppHost.settle(5, () -> false);

        File[] own = new File(Utils.getMyBgPath(main)).listFiles();
        assertEquals(1, own.length);
        assertClose(0x2050D0, AppHost.face(editor).getPixel(5, 5));
        GridView grid = AppHost.grid(editor, 0);
        assertEquals(cells + 1, grid.getCount());
        assertEquals(own[0].getPath(), ((DataNode) grid.getItemAtPosition(cells)).getIcon());

        // A second editor builds its list afresh, so the extra cell there comes from the saved
        // file.
        GridView again = AppHost.grid(AppHost.openEditor(main), 0);
        assertEquals(cells + 1, again.getCount());
        assertEquals(own[0].getPath(), ((DataNode) again.getItemAtPosition(cells)).getIcon());
    }

    /**
     * Both a cancelled picker and a Uri to a file that does not exist end the crop screen with
     * RESULT_CANCELED. The editor then keeps its colour at (5,5) and its cell count.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void cancelledOrUnreadablePickLeavesTheEditorAsItWas() throws Exception {
        MengActivity editor = AppHost.openEditor(main);
        int cells = AppHost.grid(editor, 0).getCount();
        Intent xc = tapAdd(editor, -1);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pick(xc, Activity.RESULT_CANCELED, null)).getResultCode());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pick(xc, Activity.RESULT_OK,
                Uri.fromFile(new File(main.getCacheDir(), "none.jpg")))).getResultCode());
        shadowOf(editor).receiveResult(xc, Activity.RESULT_CANCELED, null);
        AppHost.settle(5, () -> false);
        assertClose(0xFCE4EC, AppHost.pixel(editor, 5, 5));
        assertEquals(cells, AppHost.grid(editor, 0).getCount());
        // A save after the cancel keeps the background it had.
        AppHost.tapArcItem(editor, 2);
        File[] saved = new File(Utils.getFilesDirPath(editor), "myFace").listFiles();
        // None of the saved work's parts may carry the add cell's file name. The cast of read's
        // result is unchecked, hence @SuppressWarnings.
        for (PeopleInfo part : (ArrayList<PeopleInfo>) PropertiesConfig.getInstance(editor).read(saved[0].getPath())) {
            assertNotEquals(MengActivity.AddIconString, part.getFilename());
        }
    }

    @Test
    public void longPressOnOwnBackgroundOffersDeleteWhichRemovesFileAndCell() throws Exception {
        // The file is written before the editor opens, so the editor lists it as the last cell.
        File mine = new File(Utils.getMyBgPath(main), "bg1.jpg");
        mine.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(mine)) {
            picture(72, 75, (x, y) -> 0xFF2050D0).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        GridView grid = AppHost.grid(AppHost.openEditor(main), 0);
        int last = grid.getCount() - 1;
        // Position 1 is a bundled background, so the listener returns false.
        assertFalse("a bundled background offers nothing",
                grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1));
        // The last position is the own file. The listener returns true and shows an alert whose
        // first item reads "delete".
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, last, last));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("delete", shadowOf(offer).getItems()[0].toString());
        shadowOf(offer).clickOnItem(0);
        AppHost.settle(3, () -> false);
        assertFalse(mine.exists());
        assertEquals(last, grid.getCount());
    }

    /** Taps the background page's add cell, with the dialog's button (or -1: without a camera), and returns the crop intent. */
    private static Intent tapAdd(MengActivity editor, int button) throws Exception {
        // The camera feature is reported only when a dialog button is given, and that decides
        // whether the add cell shows Dia_select.
        shadowOf(editor.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, button != -1);
        // Cell 0 of page 0 is the add cell.
        AppHost.tapCell(editor, 0, 0);
        if (button != -1) {
            Dialog select = ShadowDialog.getLatestDialog();
            assertTrue(select instanceof Dia_select);
            select.findViewById(button).performClick();
            AppHost.settle(3, () -> false);
        }
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MengActivity.CROPCODE, started.requestCode);
        return started.intent;
    }

    /** Runs the crop screen for the album intent and answers its picker. */
    private static CropActivity pick(Intent xc, int resultCode, Uri picture) {
        // The crop screen gets a copy of xc, so the caller can reuse xc for further runs and for
        // the editor's receiveResult.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent(xc)).setup().get();
        Intent picker = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // A null picture answers with no data intent at all, as a cancelled picker does.
        shadowOf(crop).receiveResult(picker, resultCode, picture == null ? null : new Intent().setData(picture));
        // Every answer, good or bad, must end the crop screen.
        assertTrue(crop.isFinishing());
        return crop;
    }

    private static Bitmap picture(int w, int h, IntBinaryOperator colour) {
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // Fills the pixels row by row from the index. With w 600, index 1205 is x 5, y 2.
            pixels[i] = colour.applyAsInt(i % w, i / w);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static void assertClose(int rgb, int pixel) {
        // Shifts 0, 8 and 16 test blue, green and red in turn; alpha is not checked. Each channel
        // may differ by up to 4, so 0x03BE02 passes against 0x00C000.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(String.format("%06X near %06X", pixel & 0xFFFFFF, rgb),
                    Math.abs((pixel >> shift & 0xFF) - (rgb >> shift & 0xFF)) <= 4);
        }
    }
}
