/* Stand-in for yuyh's ImageSelector library (not served by any registry): takes the image loader it is given and keeps nothing. */
package com.yuyh.library.imgsel;

import com.yuyh.library.imgsel.common.ImageLoader;

public class ISNav {

    private static final ISNav INSTANCE = new ISNav();

    private ISNav() {
    }

    public static ISNav getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoader imageLoader) {
    }
}
