/* Stand-in for hss01248's ImageLoader library (not served by any registry): hands each request on to Glide 3.7.0. */
package com.hss01248.glideloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class GlideLoader {

    public void request(Context context, Object source, ImageView imageView) {
        if (source instanceof File) {
            Glide.with(context).load((File) source).into(imageView);
        } else {
            Glide.with(context).load((String) source).into(imageView);
        }
    }
}
