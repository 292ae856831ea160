/* Stand-in for yuyh's ImageSelector library (not served by any registry): keeps the image loader it is given. */
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);
}
