/*
 * Issue: the editor's arc menu actions, saving, the sound choice and the ad gate.
 */
package com.garderio.pengSweetLolitaAvatar;

import static com.garderio.pengSweetLolitaAvatar.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ImageView;

import com.garderio.pengSweetLolitaAvatar.data.PeopleInfo;
import com.garderio.pengSweetLolitaAvatar.dialog.Dia_save;
import com.garderio.pengSweetLolitaAvatar.dialog.Dia_saveEdit;
import com.garderio.pengSweetLolitaAvatar.utils.PropertiesConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorMenuTest {

    /**
     * The arc items as this test uses them are: 0 sets the wallpaper, 1 shares, 2 saves, 3 resets
     * and 4 opens the gallery. Tapping the arc control twice must fold the menu up again.
     */
    @Test
    public void arcMenuOpensAndItsItemsSetWallpaperShareResetAndOpenTheGallery() throws Exception {
        MengActivity editor = openEditor(start());
        tapArcControl(editor);
        assertTrue(arc(editor).isExpanded());
        tapArcControl(editor);
        assertFalse(arc(editor).isExpanded());

        tapArcItem(editor, 0);
        String set = editor.getString(R.string.setWallpaper);
        // The wallpaper toast can arrive after queued work, so the test polls for it up to 20
        // times instead of reading it once.
        assertTrue(settle(20, () -> set.equals(ShadowToast.getTextOfLatestToast())));
        // Reads the system wallpaper back from Robolectric's WallpaperManager shadow, and expects
        // a bitmap 720 wide and 750 high.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(editor)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(720, wallpaper.getWidth());
        assertEquals(750, wallpaper.getHeight());

        tapArcItem(editor, 1);
        assertEquals(Intent.ACTION_SEND, shadowOf(editor).getNextStartedActivity().getAction());
        // Sharing must leave the jpg it sends in the app's external files folder.
        assertTrue(new File(editor.getExternalFilesDir(null), "myFaceimage.jpg").exists());

        // The point (360, 518) shows the mouth colour only for mouth 001. Picking mouth 002 and
        // then resetting must bring that colour back.
        showPage(editor, 5);
        tapCell(editor, 5, EditorTest.cell(editor, 5, "la_mouth_002"));
        tapArcItem(editor, 3);
        assertEquals(EditorTest.MOUTH, pixel(editor, 360, 518));

        // Clears the earlier started activities, so the null check below sees only what the
        // gallery tap starts.
        shadowOf(editor).clearNextStartedActivities();
        tapArcItem(editor, 4);
        // With nothing saved, the gallery item starts nothing. After one save it starts
        // PhotoActivity for a result, with the editor's EDITCODE as the request code.
        assertNull("no saved works yet", shadowOf(editor).getNextStartedActivityForResult());
        tapArcItem(editor, 2);
        tapArcItem(editor, 4);
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PhotoActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(MengActivity.EDITCODE, gallery.requestCode);
    }

    /**
     * Lists the names in the myFace folder under the external files folder. The result is null
     * when that folder does not exist yet.
     */
    private static String[] works(Activity editor) {
        return new File(editor.getExternalFilesDir(null), "myFace").list();
    }

    @SuppressWarnings("unchecked")
    private static PeopleInfo part(Activity editor, String work, int scene) throws Exception {
        // The unchecked cast takes read as returning a list of PeopleInfo for one saved work file.
        // The loop returns the first part whose scene position matches, or null after the loop
        // when none does.
        for (PeopleInfo part : (ArrayList<PeopleInfo>) PropertiesConfig.getInstance(editor).read(work)) {
            if (part.getSencePos() == scene) {
                return part;
            }
        }
        return null;
    }

    @Test
    public void savingANewWorkWritesItOnceUntilItChanges() throws Exception {
        MengActivity editor = openEditor(start());
        // Gallery copies go to a folder named after the package, in the external storage root.
        File copies = new File(Environment.getExternalStorageDirectory(), editor.getPackageName());
        tapArcItem(editor, 2);
        assertEquals(1, works(editor).length);
        // A saved work is named photo, then digits, then .jpg.
        assertTrue(works(editor)[0].matches("photo\\d+\\.jpg"));
        String work = editor.getExternalFilesDir(null) + "/myFace/" + works(editor)[0];
        // Scene 7 holds the mouth, so the default save records mouth 001 there.
        assertTrue(part(editor, work, 7).getFilename().endsWith("la_mouth_001.png"));
        Dialog saved = ShadowDialog.getLatestDialog();
        assertTrue(saved instanceof Dia_save);
        // The copy can land after the dialog shows, so the test polls until the folder holds
        // exactly one file.
        assertTrue("gallery copy", settle(20, () -> copies.list() != null && copies.list().length == 1));

        // Saving again with nothing changed shows a fresh Dia_save, but it writes no second work
        // and no second copy.
        tapArcItem(editor, 2);
        // A condition that is never true makes this call a plain wait.
        settle(10, () -> false);
        assertNotSame(saved, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dia_save);
        assertEquals(1, works(editor).length);
        assertEquals(1, copies.list().length);

        // A changed part makes the next save a new file. A reset also counts as a change, so the
        // count reaches three.
        showPage(editor, 5);
        tapCell(editor, 5, EditorTest.cell(editor, 5, "la_mouth_002"));
        tapArcItem(editor, 2);
        assertEquals(2, works(editor).length);
        tapArcItem(editor, 3);
        tapArcItem(editor, 2);
        assertEquals("the reset is a change", 3, works(editor).length);
    }

    @Test
    public void aWorkFromTheGalleryIsOverwrittenSavedAsNewOrLeft() throws Exception {
        MengActivity editor = openEditor(start());
        tapArcItem(editor, 2);
        String work = editor.getExternalFilesDir(null) + "/myFace/" + works(editor)[0];
        tapArcItem(editor, 4);
        // Answers the gallery request as if the user picked the first saved work. The path travels
        // back in the "Key" extra.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("Key", work));
        settle(3, () -> false);
        showPage(editor, 5);
        tapCell(editor, 5, EditorTest.cell(editor, 5, "la_mouth_002"));

        // The views with ids 4, 5 and 6 in Dia_saveEdit act as follows: 4 overwrites the loaded
        // work, so one file stays and it now records mouth 002. 5 saves as new, adding a second
        // file. 6 leaves the count at two.
        saveAndTap(editor, 4);
        assertEquals(1, works(editor).length);
        assertTrue(part(editor, work, 7).getFilename().endsWith("la_mouth_002.png"));
        saveAndTap(editor, 5);
        assertEquals(2, works(editor).length);
        saveAndTap(editor, 6);
        assertEquals(2, works(editor).length);
    }

    private static void saveAndTap(MengActivity editor, int button) throws Exception {
        // A work loaded from the gallery makes this save show Dia_saveEdit instead of Dia_save.
        tapArcItem(editor, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Dia_saveEdit);
        // Clicks the view whose id is button inside the dialog, then waits five steps for the save
        // to finish.
        dialog.findViewById(button).performClick();
        settle(5, () -> false);
    }

    @Test
    public void soundItemTogglesTheMusicAndTheChoiceStays() throws Exception {
        MainActivity main = start();
        MengActivity editor = openEditor(main);
        // The music plays when the editor opens, and arc item 5 mutes it.
        assertTrue(music(editor).isPlaying());
        tapArcItem(editor, 5);
        assertFalse(music(editor).isPlaying());
        assertEquals(R.drawable.pbtn_unsound, soundIcon(editor));

        // The mute choice outlives this editor. A second editor opened from the same MainActivity
        // starts silent with the unsound icon, and item 5 there turns the music and the sound icon
        // back on.
        MengActivity again = openEditor(main);
        assertFalse(music(again).isPlaying());
        assertEquals(R.drawable.pbtn_unsound, soundIcon(again));
        tapArcItem(again, 5);
        assertTrue(music(again).isPlaying());
        assertEquals(R.drawable.pbtn_sound, soundIcon(again));
    }

    private static MediaPlayer music(MengActivity editor) {
        // Reads the editor's private bgMp3 player by reflection.
        return ReflectionHelpers.getField(editor, "bgMp3");
    }

    private static int soundIcon(MengActivity editor) {
        // Child 5 of the arc menu is the sound item. This returns the drawable resource its icon
        // was created from.
        return shadowOf(((ImageView) arc(editor).getChildAt(5)).getDrawable()).getCreatedFromResId();
    }
}
