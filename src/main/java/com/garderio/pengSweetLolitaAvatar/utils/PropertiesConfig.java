/*
 * Keeps serialized values (the editor's part lists) under string keys, such as "temp" or a saved
 * work's path, in one settings file in the app's files folder.
 */
package com.garderio.pengSweetLolitaAvatar.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Holds only the file path: every call loads the whole file, and write stores it all again, so any
 * number of instances can be made.
 */
public class PropertiesConfig {
    private final File file;

    private PropertiesConfig(Context context) {
        file = new File(Utils.getFilesDir(context), "config.properties");
    }

    public static PropertiesConfig getInstance(Context context) {
        return new PropertiesConfig(context);
    }

    /**
     * The value is Java-serialized and Base64-encoded without line breaks, then put under key,
     * replacing any earlier value; it must be Serializable, or writeObject throws before the file
     * is touched.
     */
    public void write(String key, Object value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream objects = new ObjectOutputStream(bytes);
        objects.writeObject(value);
        objects.close();
        // The other keys are loaded first so that rewriting the file keeps them.
        Properties properties = load();
        properties.setProperty(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        // FileOutputStream empties the file before store writes every property back.
        OutputStream out = new FileOutputStream(file);
        properties.store(out, null);
        out.close();
    }

    /**
     * Throws an IOException for a key that was never stored.
     */
    public Object read(String key) throws IOException, ClassNotFoundException {
        String value = load().getProperty(key);
        if (value == null) {
            throw new IOException("nothing stored under " + key);
        }
        // This reverses write: Base64 decoding, then deserialization, which fails for a class that
        // no longer matches the stored form.
        ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
        Object object = in.readObject();
        in.close();
        return object;
    }

    private Properties load() throws IOException {
        Properties properties = new Properties();
        // A missing file reads as no properties, so the first write creates the file.
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            properties.load(in);
            in.close();
        }
        return properties;
    }
}
