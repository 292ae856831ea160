/* Stand-in for hss01248's ImageLoader library (not served by any registry): hands each request on to Glide 3.7.0. */
package com.hss01248.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.hss01248.glideloader.GlideLoader;
import com.hss01248.image.config.SingleConfig;

public class ImageLoader {

    private static Context context;
    private static GlideLoader loader;

    private ImageLoader() {
    }

    /**
     * This stub ignores cacheSizeInM, which the library uses to size its image cache.
     */
    public static void init(Context context, int cacheSizeInM, GlideLoader loader) {
        ImageLoader.context = context;
        ImageLoader.loader = loader;
    }

    public static GlideLoader getActualLoader() {
        return loader;
    }

    public static SingleConfig.ConfigBuilder with(Context context) {
        return new SingleConfig.ConfigBuilder(context);
    }

    public static void clearAllMemoryCaches() {
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }

    public static void trimMemory(int level) {
        if (context != null) {
            Glide.get(context).trimMemory(level);
        }
    }
}
