/*
 * Scales layout values from a fixed 480 by 800 base to the device screen and places views on a
 * RelativeLayout with the scaled sizes and margins. The constructor reads the display size once,
 * storing the shorter side as windW and the longer as windH, and records whether the orientation
 * is landscape. The transform methods choose their base from that flag. An Activity context is
 * required because of the cast.
 */
package com.garderio.pengSweetLolitaAvatar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

public class AdaptScreenUtils {
    private Context context;
    private int windW;// 屏幕宽度
    private int windH;// 屏幕高度
    private DisplayMetrics dm = new DisplayMetrics();
    private Boolean isLANDSCAPE = false;

    public AdaptScreenUtils(Context contexts) {
        this.context = contexts;
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The split does not depend on orientation: for example, a 1280x720 landscape display
        // gives windH 1280 and windW 720.
        windH = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        windW = dm.heightPixels < dm.widthPixels ? dm.heightPixels : dm.widthPixels;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLANDSCAPE = true;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLANDSCAPE = false;
        }
    }

    public int getW() {
        return this.windW;
    }

    public int getH() {
        return this.windH;
    }

    public float ZoomW(int num) {
        float ZOOM_W;
        if (!isLANDSCAPE) {
            ZOOM_W = (windW * num * 1f) / (480);
        } else {
            ZOOM_W = (windH * num * 1f) / (800);
        }

        return ZOOM_W;
    }

    /**
     * Portrait scales heights by windH/800 and landscape by windW/480, truncating toward zero; on
     * a 720x1280 portrait screen, 400 becomes 1280*400/800 = 640.
     */
    public int screenTransformH(int num) {
        int pheight;
        if (!isLANDSCAPE) {
            pheight = (int) (windH * num * 1f / 800);
        } else {
            pheight = (int) (windW * num * 1f / 480);
        }
        return pheight;
    }

    /**
     * Works like screenTransformH but for widths; in portrait, 240 on a 720-pixel-wide screen
     * becomes 720*240/480 = 360.
     */
    public int screenTransformW(int num) {
        int pwidth;
        if (!isLANDSCAPE) {
            pwidth = (int) (windW * num * 1f / 480);
        } else {
            pwidth = (int) (windH * num * 1f / 800);
        }
        return pwidth;
    }

    public void addView(View btn, int resId, int[] info, RelativeLayout relativeLayout) {
        addView(btn, info, relativeLayout);
        btn.setBackgroundResource(resId);
    }
    
    /**
     * info holds width, height, left and top in base units, in that order, and needs at least four
     * entries.
     */
    public void addView(View btn,  int[] info, RelativeLayout relativeLayout) {

        int width = screenTransformW(info[0]); // 屏幕转化宽
        int height = screenTransformH(info[1]); // 屏幕转化高
        int x = screenTransformW(info[2]); // x值转换
        int y = screenTransformH(info[3]); // y值转换

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        relativeLayout.addView(btn, params);
    }
    
}
