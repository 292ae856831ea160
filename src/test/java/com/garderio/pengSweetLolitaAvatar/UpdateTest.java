/*
 * Issue: update packs from the update server (stubs/example/update/UpdateServer on a loopback port).
 */
package com.garderio.pengSweetLolitaAvatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.garderio.pengSweetLolitaAvatar.utils.Utils;
import com.garderio.pengSweetLolitaAvatar.xml.DataNode;

import example.update.UpdateServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Each test launches the app a second time after a first run, with a folder served over a loopback
 * UpdateServer, so the update check meets an existing install.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateTest {
    // face/config.txt lists pack1.zip as version 1: a new teal mouth, la_mouth_004, at (320,442,80x30).
    private static final File UPDATES = new File("src/test/resources/update");

    /**
     * A fresh folder per test for hand-written config.txt files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private UpdateServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** A first run, then a launch with folder served (null: no server answers), until the intro ends. */
    private MainActivity launchAgain(File folder) throws Exception {
        MainActivity main = launchWithConfig(folder);
        // Stops at whichever comes first, the update dialog or the visible start button, within
        // 300 rounds.
        AppHost.settle(300, () -> ShadowDialog.getLatestDialog() != null
                || AppHost.startButton(main).getVisibility() == View.VISIBLE);
        return main;
    }

    private MainActivity launchWithConfig(File folder) throws Exception {
        // The first launch installs the shipped parts. Only after it is the server started and
        // pointed at.
        AppHost.start();
        if (folder != null) {
            // Port 0 lets the system choose a free port, which is read back and given to the app.
            server = UpdateServer.start(folder, 0);
            AppHost.pointUpdatesAt(server.getPort());
        }
        MainActivity main = AppHost.launch();
        // The intro, on the looper, can end before config.txt, downloaded on its own thread, lands.
        File config = new File(main.getFilesDir(), "config.txt");
        // Waits up to 200 × 50 ms, that is 10 seconds, while config.txt is empty. length() of a
        // missing file is also 0, so this also waits for the file to appear. The loop is skipped
        // when no server runs.
        for (int i = 0; i < 200 && folder != null && config.length() == 0; i++) {
            Thread.sleep(50);
        }
        return main;
    }

    @Test
    public void yesInstallsTheNewerPack() throws Exception {
        MainActivity main = launchAgain(UPDATES);
        // View id 4 accepts the update.
        ShadowDialog.getLatestDialog().findViewById(4).performClick();
        assertTrue(AppHost.settle(200, () -> AppHost.startButton(main).getVisibility() == View.VISIBLE));
        assertTrue(new File(Utils.getFilesDir(main), "icon/icon/la_mouth/la_mouth_004.png").isFile());
        // The stored version reads pack1's 1 only once the install has run.
        assertEquals(1, main.getSharedPreferences((String) null, Context.MODE_PRIVATE).getInt("version", 0));

        MengActivity editor = AppHost.openEditor(main);
        AppHost.showPage(editor, 5);
        GridView grid = AppHost.grid(editor, 5);
        // Counted after the install, so the pack's mouth is added to the three shipped ones.
        assertEquals("three shipped mouths and the new one", 4, grid.getCount());
        int cell = 0;
        // Searched by file name, since the new cell's position is not fixed.
        while (!((DataNode) grid.getItemAtPosition(cell)).getLog().endsWith("la_mouth_004.png")) {
            cell++;
        }
        AppHost.tapCell(editor, 5, cell);
        // drawn at the place the pack's config1.txt gives, not stretched over the face area
        assertEquals(0x00897B, AppHost.pixel(editor, 360, 532));
        // The pack's mouth covers screen rows 517 to 546 (442 + 75, 30 high), so row 552 below it
        // must still show the face colour.
        assertEquals(0xFFE0C8, AppHost.pixel(editor, 360, 552));
    }

    /**
     * A touch at (10,10) during the intro brings up the ask. View id 5 declines; after that no
     * second dialog appears within 50 rounds and the version stays 0.
     */
    @Test
    public void aTouchOnTheIntroAsksOnceAndNoKeepsTheVersion() throws Exception {
        MainActivity main = launchWithConfig(UPDATES);
        AppHost.settle(3, () -> false);
        long now = SystemClock.uptimeMillis();
        main.findViewById(R.id.relativeLayout1).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppHost.settle(5, () -> false);
        ShadowDialog.getLatestDialog().findViewById(5).performClick();
        AppHost.settle(50, () -> false);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(View.VISIBLE, AppHost.startButton(main).getVisibility());
        assertEquals(0, main.getSharedPreferences((String) null, Context.MODE_PRIVATE).getInt("version", 0));
    }

    @Test
    public void aFailedDownloadLeavesNoEmptyFileBehind() throws Exception {
        // With no server the download fails, and no config.txt may be left in place.
        MainActivity main = launchAgain(null);
        assertFalse(new File(main.getFilesDir(), "config.txt").exists());
    }

    /**
     * Three lines, each wrong in one way: three fields, five fields, and an id that is not a
     * number. All are skipped, so no dialog shows and the start button appears.
     */
    @Test
    public void configLinesNotOfFourFieldsOrWithoutANumberIdAreSkipped() throws Exception {
        File face = tmp.newFolder("face");
        Files.write(new File(face, "config.txt").toPath(), ("2,2024-06-01,1401\n"
                + "3,2024-06-01,1401,http://update.example/face/pack1.zip,x\n"
                + "v4,2024-06-01,1401,http://update.example/face/pack1.zip\n").getBytes());
        MainActivity main = launchAgain(tmp.getRoot());
        // The file did arrive, so the missing dialog comes from the skipped lines, not from a
        // failed download.
        assertTrue("config.txt was served", new File(main.getFilesDir(), "config.txt").length() > 0);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, AppHost.startButton(main).getVisibility());
    }
}
