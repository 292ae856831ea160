/*
 * Copies one file's bytes into another through an 8 KB buffer, first making the target's parent
 * folders.
 */
package com.garderio.pengSweetLolitaAvatar.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Copies source over target (note the order: the target comes first); returns false when the
     * copy fails.
     */
    public static boolean copyFile(File target, File source) {
        // The target must have a parent folder in its path, since getParentFile() is null for a
        // bare name.
        target.getParentFile().mkdirs();
        try {
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8 * 1024];
            int n;
            // read gives -1 only at the end of the stream; each chunk is written with its own
            // length n, so a short last chunk is copied as it is.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
