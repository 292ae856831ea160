/* Stand-in for hss01248's ImageLoader library (not served by any registry): hands each request on to Glide 3.7.0. */
package com.hss01248.image.config;

import android.content.Context;
import android.widget.ImageView;

import com.hss01248.image.ImageLoader;

import java.io.File;

public class SingleConfig {

    public static class ConfigBuilder {

        private final Context context;
        private Object source;

        public ConfigBuilder(Context context) {
            this.context = context;
        }

        public ConfigBuilder url(String url) {
            source = url;
            return this;
        }

        public ConfigBuilder file(String filePath) {
            source = new File(filePath);
            return this;
        }

        public ConfigBuilder content(String content) {
            source = content;
            return this;
        }

        public void into(ImageView imageView) {
            ImageLoader.getActualLoader().request(context, source, imageView);
        }
    }
}
