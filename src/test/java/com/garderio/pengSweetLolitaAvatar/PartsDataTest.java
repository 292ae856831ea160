/*
 * The rules that the first run rests on: the part positions' line format, the Journey defaults of
 * the page XML, and the unpacking's completion callback.
 */
package com.garderio.pengSweetLolitaAvatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.garderio.pengSweetLolitaAvatar.data.ImageInfo;
import com.garderio.pengSweetLolitaAvatar.utils.AssetUtils;
import com.garderio.pengSweetLolitaAvatar.utils.Utils;
import com.garderio.pengSweetLolitaAvatar.xml.DataNode;
import com.garderio.pengSweetLolitaAvatar.xml.XML;
import com.garderio.pengSweetLolitaAvatar.zip.ZipExtractorTaskPass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Plain Robolectric without native graphics. These checks read files, XML and an archive, not
 * pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class PartsDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void partLinesMoveYDownBy75AndAnUnknownPartGetsTheWholeFaceArea() throws Exception {
        File config = new File(context.getFilesDir(), "config1.txt");
        // Two lines: the first ends in CRLF and the last has no line end. Both must parse.
        Files.write(config.toPath(), "la_a/a.png,10,20,100,50\r\nla_b/b.png,1,2,3,4".getBytes(StandardCharsets.UTF_8));
        ArrayMap<String, ImageInfo> map = new AssetUtils(context, null, null).getArrayMap(config.getPath());
        // Keys are full paths, made of the files dir, "/icon/icon/" and the name from the line.
        ImageInfo a = map.get(Utils.getFilesDirPath(context) + "/icon/icon/la_a/a.png");
        assertEquals(10, a.x);
        // Only y is moved, down by 75: 20 in the file becomes 95, while x, w and h stay as given.
        assertEquals(95, a.y);
        assertEquals(100, a.w);
        assertEquals(50, a.h);
        assertEquals(2, map.size());

        // The map is installed statically, so later lookups in the same process see it.
        AssetUtils.setImgInfoMap(map);
        // A name that is not in the map gets the whole face area: y 75, 720 wide and 675 high.
        ImageInfo unknown = AssetUtils.getImgInfo("la_x/x.png");
        assertEquals(75, unknown.y);
        assertEquals(720, unknown.w);
        assertEquals(675, unknown.h);
    }

    @Test
    public void aBlankLineInThePartPositionsFailsTheWholeFile() throws Exception {
        File config = new File(context.getFilesDir(), "config1.txt");
        // The empty middle line fails the whole parse with a RuntimeException instead of being
        // skipped.
        Files.write(config.toPath(), "la_a/a.png,10,20,100,50\n\nla_b/b.png,1,2,3,4".getBytes(StandardCharsets.UTF_8));
        try {
            new AssetUtils(context, null, null).getArrayMap(config.getPath());
            fail();
        } catch (RuntimeException expected) {
        }
    }

    /**
     * Item a inherits nexturl, tips and edit from Journey, and delete defaults to false. Item b's
     * own tips, edit and delete win over the defaults.
     */
    @Test
    public void itemsTakeTheJourneyDefaultsUnlessTheyGiveTheirOwn() {
        String xml = "<data><Journey><nexturl>files</nexturl><tips>22</tips><edit>true</edit>"
                + "<item><log>a.png</log><icon>a</icon></item>"
                + "<item><log>b.png</log><icon>b</icon><tips>21</tips><edit>false</edit><delete>true</delete></item>"
                + "</Journey></data>";
        ArrayList<DataNode> items = XML.readConfig(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, items.size());
        assertEquals("a.png", items.get(0).getLog());
        assertEquals("files", items.get(0).getNextUrl());
        assertEquals(22, items.get(0).getTips());
        assertTrue(items.get(0).getEdit());
        assertFalse(items.get(0).getDelete());
        assertEquals(21, items.get(1).getTips());
        assertFalse(items.get(1).getEdit());
        assertTrue(items.get(1).getDelete());
    }

    @Test
    public void aDamagedArchiveEndsTheUnpackingWithoutTheCompletionCallback() throws Exception {
        File zip = new File(context.getFilesDir(), "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.png"));
            out.write(new byte[2048]);
        }
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // An entry's data starts after the 30-byte local header and the 5-byte name, at offset 35,
        // so byte 37 lies inside a.png's compressed data.
        bytes[37] ^= 0x55; // inside a.png's data
        Files.write(zip.toPath(), bytes);
        // An array, so that the lambda can set a value the test reads afterwards.
        boolean[] done = new boolean[1];
        ZipExtractorTaskPass task = new ZipExtractorTaskPass(zip.getPath(), context.getFilesDir() + "/out", null, true, true);
        task.setZipPost(() -> done[0] = true);
        task.execute();
        assertTrue("the watcher ends and deletes the archive", AppHost.settle(100, () -> !zip.exists()));
        // A damaged entry must not be reported as a finished unpack.
        assertFalse(done[0]);
    }
}
