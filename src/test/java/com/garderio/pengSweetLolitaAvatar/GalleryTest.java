/*
 * The gallery (PhotoActivity) as a user reaches it from the editor's arc menu: its list, preview and
 * highlight, and its ring menu's edit, share, delete and close items.
 */
package com.garderio.pengSweetLolitaAvatar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garderio.pengSweetLolitaAvatar.adapter.PuzzleViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    // iniSourse reads every digit and sign of the whole path as one number: Robolectric's own
    // storage path holds a long random number and dashes (NumberFormatException), a device's
    // neither, so the app's external files live in a folder with neither.
    private static final Path STORAGE = Paths.get(System.getProperty("java.io.tmpdir"), "sweetLolitaGalleryTest");

    /**
     * Runs before each test. Any works left in STORAGE are removed first, and then the shadowed
     * external storage is pointed at it, so every count below starts from the saves the test
     * itself makes.
     */
    @Before
    public void storage() throws Exception {
        wipe();
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE);
    }

    @After
    public void wipe() throws Exception {
        if (Files.exists(STORAGE)) {
            // Files.walk lists a folder before its contents. The reverse order deletes each file
            // before its folder, since File.delete does not remove a folder that still holds
            // files.
            Files.walk(STORAGE).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    /**
     * Three saves give three works. The counter, the list order, the first preview and a tap on
     * the third cell are checked in turn.
     */
    @Test
    public void listsWorksNewestFirstAndPreviewsTheTappedOne() throws Exception {
        PhotoActivity photo = openGallery(editorWithWorks(3));
        GridView grid = view(photo, GridView.class);
        // Paths are read from the grid's adapter in display order, so index 0 is the first cell.
        String[] paths = {(String) grid.getItemAtPosition(0), (String) grid.getItemAtPosition(1), (String) grid.getItemAtPosition(2)};
        assertEquals("3", view(photo, TextView.class).getText().toString());
        assertEquals(3, grid.getCount());
        // The number in each file name must fall strictly from cell to cell, newest first; two
        // equal numbers would fail.
        assertTrue(time(paths[0]) > time(paths[1]) && time(paths[1]) > time(paths[2]));
        assertTrue(preview(photo).sameAs(BitmapFactory.decodeFile(paths[0])));
        // Position and id are both 2, the third and oldest work.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        AppHost.settle(2, () -> false);
        assertTrue(preview(photo).sameAs(BitmapFactory.decodeFile(paths[2])));
        // Only the tapped cell carries the selected background, and cell 0 loses it.
        assertTrue(highlighted(grid, 2));
        assertFalse(highlighted(grid, 0));
    }

    /**
     * Mouth cell 1 and colour cell 3 are chosen and saved with arc item 2. After arc item 3 the
     * mouth point reads 0xE53935, so the checks after the return can only pass if the saved work
     * is loaded again.
     */
    @Test
    public void editReloadsTheSavedPartsColoursAndSelections() throws Exception {
        MengActivity editor = AppHost.openEditor(AppHost.start());
        AppHost.showPage(editor, 5);
        AppHost.tapCell(editor, 5, 1);
        AppHost.showPage(editor, 6);
        AppHost.tapCell(editor, 6, 3);
        AppHost.tapArcItem(editor, 2);
        AppHost.tapArcItem(editor, 3);
        // 457 lies inside mouth 002's rows, 446 to 467. The 75 is the shift the part loader adds
        // to every y (PartsDataTest turns 20 into 95), giving screen row 532.
        assertEquals(0xE53935, AppHost.pixel(editor, 360, 457 + 75));
        PhotoActivity photo = openGallery(editor);
        // Arc item 0 is edit. The gallery sets result code 1 and puts the first listed work's path
        // under "Key".
        AppHost.tapArcItem(photo, 0);
        assertEquals(1, shadowOf(photo).getResultCode());
        Intent result = shadowOf(photo).getResultIntent();
        assertEquals(photo.iniSourse()[0], result.getStringExtra("Key"));
        // Activities built on their own are not linked, so the test hands the gallery's result to
        // the editor itself, with the gallery's intent as the request.
        shadowOf(editor).receiveResult(photo.getIntent(), 1, result);
        AppHost.settle(6, () -> false);
        // Mouth 002 (325,446,70x22) in colour 3; mouth 001's wider corner shows the face again.
        assertEquals(0xFFDC00, AppHost.pixel(editor, 360, 457 + 75));
        assertEquals(0xFFE0C8, AppHost.pixel(editor, 318, 470 + 75));
        // The saved selections come back into each page's adapter, not only into the drawn pixels.
        assertEquals(1, selected(editor, 5));
        assertEquals(3, selected(editor, 6));
    }

    /**
     * Arc item 1 wraps an ACTION_SEND in a chooser. Its stream is a content Uri under the app's
     * file provider, and reading it back through the content resolver must give the saved file
     * byte for byte.
     */
    @Test
    public void shareSendsTheWorkThroughTheFileProvider() throws Exception {
        PhotoActivity photo = openGallery(editorWithWorks(1));
        AppHost.tapArcItem(photo, 1);
        Intent chooser = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.garderio.pengSweetLolitaAvatar.fileprovider", uri.getAuthority());
        try (InputStream in = photo.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(Paths.get(photo.iniSourse()[0])), in.readAllBytes());
        }
    }

    /**
     * The delete item first shows a dialog holding the preview. View id 5 leaves the file, and
     * view id 4 removes it and empties the list, the counter and the preview.
     */
    @Test
    public void deleteAsksWithThePreviewAndOnlyYesDeletes() throws Exception {
        PhotoActivity photo = openGallery(editorWithWorks(1));
        String path = photo.iniSourse()[0];
        AppHost.tapArcItem(photo, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first ImageView under the dialog's decor view must hold the same pixels as the
        // work's file.
        Bitmap shown = ((BitmapDrawable) view(dialog.getWindow().getDecorView(), ImageView.class).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(path)));
        dialog.findViewById(5).performClick();
        AppHost.settle(2, () -> false);
        assertTrue(new File(path).exists());
        AppHost.tapArcItem(photo, 2);
        // A second tap of item 2 opens a new dialog, and this time view id 4 is clicked.
        ShadowDialog.getLatestDialog().findViewById(4).performClick();
        AppHost.settle(2, () -> false);
        assertFalse(new File(path).exists());
        assertEquals("0", view(photo, TextView.class).getText().toString());
        assertEquals(0, view(photo, GridView.class).getCount());
        // With no work left, the preview frame has no background at all rather than the last
        // bitmap.
        assertNull(view(photo, FrameLayout.class).getBackground());
        // The selection now lies past the empty list.
        AppHost.tapArcItem(photo, 2);
        assertEquals("file not exist or not select", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the one answered above, now dismissed, so no new dialog was
        // opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * An unsaved mouth change made before the gallery opens must survive closing it, which shows
     * that a cancelled result does not reload the saved work.
     */
    @Test
    public void closeEndsTheGalleryAndLeavesTheEditorAsItWas() throws Exception {
        MengActivity editor = editorWithWorks(1);
        AppHost.tapCell(editor, 5, 2); // an unsaved change that a reload would undo
        int mouth = AppHost.pixel(editor, 360, 457 + 75);
        PhotoActivity photo = openGallery(editor);
        AppHost.tapArcItem(photo, 3);
        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(photo).getResultCode());
        // Delivered with null data, as a cancel from a finished activity is.
        shadowOf(editor).receiveResult(photo.getIntent(), Activity.RESULT_CANCELED, null);
        AppHost.settle(3, () -> false);
        assertEquals(mouth, AppHost.pixel(editor, 360, 457 + 75));
    }

    /**
     * With three works, the third and oldest is selected and deleted. The selection must then move
     * to the new last cell, index 1, instead of staying past the end of the list.
     */
    @Test
    public void deletingTheLastWorkPreviewsAndHighlightsTheNewLast() throws Exception {
        PhotoActivity photo = openGallery(editorWithWorks(3));
        // The test relies on iniSourse listing the works in grid order, so paths[2] is the
        // selected third cell.
        String[] paths = photo.iniSourse();
        GridView grid = view(photo, GridView.class);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        AppHost.tapArcItem(photo, 2);
        ShadowDialog.getLatestDialog().findViewById(4).performClick();
        AppHost.settle(3, () -> false);
        assertFalse(new File(paths[2]).exists());
        assertEquals(2, grid.getCount());
        assertTrue(preview(photo).sameAs(BitmapFactory.decodeFile(paths[1])));
        assertTrue(highlighted(grid, 1));
    }

    /**
     * Edit must not finish the gallery when nothing is listed, whether the folder is empty or
     * absent.
     */
    @Test
    public void withNoWorksLeftOrNoFolderTheGalleryOpensAndEditReturnsNothing() throws Exception {
        MengActivity editor = editorWithWorks(1);
        PhotoActivity photo = openGallery(editor);
        AppHost.tapArcItem(photo, 2);
        ShadowDialog.getLatestDialog().findViewById(4).performClick();
        AppHost.settle(3, () -> false);
        AppHost.tapArcItem(photo, 0);
        assertFalse(photo.isFinishing());
        // A gallery built with no extras at all, over the same empty folder.
        PhotoActivity empty = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        AppHost.tapArcItem(empty, 0);
        assertFalse(empty.isFinishing());

        // File.delete removes only an empty folder, so this also checks that the delete above left
        // nothing behind. The gallery below then opens with no folder.
        assertTrue(new File(editor.getExternalFilesDir(null), "myFace").delete());
        PhotoActivity none = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        assertEquals(0, view(none, GridView.class).getCount());
    }

    /** The editor after n saves, each with mouth n (page 5's cell n). */
    private static MengActivity editorWithWorks(int n) throws Exception {
        // Starts the app afresh and shows page 5 once. The loop then taps cell i and saves with
        // arc item 2, so the works differ in their mouth and can be told apart by sameAs.
        MengActivity editor = AppHost.openEditor(AppHost.start());
        AppHost.showPage(editor, 5);
        for (int i = 0; i < n; i++) {
            AppHost.tapCell(editor, 5, i);
            AppHost.tapArcItem(editor, 2);
        }
        return editor;
    }

    /** Taps the editor's gallery item and opens the gallery it starts for a result. */
    private static PhotoActivity openGallery(MengActivity editor) throws Exception {
        // Arc item 4 starts the gallery for a result. The gallery is built from that same intent,
        // so it sees the editor's extras.
        AppHost.tapArcItem(editor, 4);
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        // visible() attaches and lays out the window, so the grid has child views for getChildAt
        // and performItemClick.
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().visible().get();
        AppHost.settle(2, () -> false);
        return photo;
    }

    private static long time(String path) {
        // Drops everything up to the last "photo" and every ".jpg", so ".../photo123.jpg" gives
        // 123. Any other text left in the name makes parseLong throw.
        return Long.parseLong(path.replaceAll(".*photo|\\.jpg", ""));
    }

    private static Bitmap preview(Activity photo) {
        // The preview is the FrameLayout's background. The cast fails on any other drawable type.
        return ((BitmapDrawable) view(photo, FrameLayout.class).getBackground()).getBitmap();
    }

    private static boolean highlighted(GridView grid, int cell) {
        // A cell counts as highlighted when its background was inflated from
        // puzzle_item_bg_select.
        return shadowOf(grid.getChildAt(cell).getBackground()).getCreatedFromResId() == R.drawable.puzzle_item_bg_select;
    }

    private static int selected(MengActivity editor, int page) {
        return ((PuzzleViewAdapter) AppHost.grid(editor, page).getAdapter()).getSelect();
    }

    private static <T extends View> T view(Activity activity, Class<T> type) {
        // The search starts at the view with id LinearLayout01, so only views inside it are found.
        return view(activity.findViewById(R.id.LinearLayout01), type);
    }

    /** The first view of exactly this class, depth first. */
    private static <T extends View> T view(View root, Class<T> type) {
        // Matches the exact class rather than using instanceof, so a subclass of the wanted type
        // is passed over and its children are searched instead.
        if (root.getClass() == type) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = view(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when nothing matches. Callers use the result directly, so they would then
        // fail with a NullPointerException.
        return null;
    }
}
