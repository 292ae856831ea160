package com.garderio.pengSweetLolitaAvatar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class CmecyTools {
    /**
     * Decodes an asset image; null when the asset is missing or not an image.
     */
    public static Bitmap readBitmapFromAsset(Context context, String assetPath) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes a file sampled down by powers of two while it stays at least width pixels wide.
     */
    public static Bitmap decodeFile(String path, int width) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);
        int sample = 1;
        while (op.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        op.inJustDecodeBounds = false;
        op.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, op);
    }
}
