/*
 * Sets up the process: stores the instance in a static field, configures two image libraries so
 * both load through Glide, installs the crash handler, and forwards low-memory and trim callbacks
 * to the image loader's caches.
 */
package com.garderio.pengSweetLolitaAvatar.app;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hss01248.glideloader.GlideLoader;
import com.hss01248.image.ImageLoader;
import com.garderio.pengSweetLolitaAvatar.utils.LogUtil;
import com.yuyh.library.imgsel.ISNav;

public class BaseApplication extends MultiDexApplication {
    public static BaseApplication context;
    private final static String TAG="BaseApplication";
    /**
     * Passed as the cache size to ImageLoader.init.
     */
    int cacheSizeInM = 16;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls below, so getAppContext returns the instance from here on;
        // before onCreate it is null.
        context = this;

        initImageSelector();

        initCrashHandler();
    }

    private void initImageSelector() {
        com.hss01248.image.ImageLoader.init(this, cacheSizeInM, new GlideLoader());


        // The image selector displays each path by loading it with Glide into the given view.
        ISNav.getInstance().init(new com.yuyh.library.imgsel.common.ImageLoader() {

            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
    }

    @Override
    public void onTerminate() {
        LogUtil.e(TAG,"onTerminate");
        super.onTerminate();
    }
    @Override
    public void onLowMemory() {
        LogUtil.e(TAG,"onLowMemory");
        super.onLowMemory();
        // Drops the image loader's in-memory caches after the framework callback.
        ImageLoader.clearAllMemoryCaches();
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtil.e(TAG,"onTrimMemory");
        super.onTrimMemory(level);
        com.hss01248.image.ImageLoader.trimMemory(level);
    }

    public static BaseApplication getAppContext() {
        return context;
    }


    /**
     * 设置默认的异常处理器
     */
    private void initCrashHandler() {
        CrashHandler.getInstance().init(this);
    }
}
