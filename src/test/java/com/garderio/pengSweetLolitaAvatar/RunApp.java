/*
 * Starts the app under Robolectric as a user would open it (AppHost does the host's part: mounted
 * storage, sound lengths, granted permissions): the launcher activity runs until its start button
 * shows, the start button opens the editor, and a screenshot of each screen is written to
 * target/. Run it with `mvn -q test -Dtest=RunApp` (not part of `mvn test`).
 */
package com.garderio.pengSweetLolitaAvatar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void openTheApp() throws Exception {
        MainActivity main = AppHost.start();
        screenshot(main, "target/screenshot-main.png");
        MengActivity editor = AppHost.openEditor(main);
        AppHost.settle(20, () -> false);
        screenshot(editor, "target/screenshot-editor.png");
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
