/*
 * A palette of colours for the colour dialog: hue runs left to right, from pale at the top through
 * full colour to dark at the bottom. A touch picks the colour under the finger, turns it into a
 * ColorMatrix array of ColorList's form and hands it to MengActivity.setColor.
 */
package com.garderio.pengSweetLolitaAvatar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.garderio.pengSweetLolitaAvatar.MengActivity;

public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private int mColor;
    private float mMarkX = -1, mMarkY = -1;
    private final float mMarkRadius;
    private final OnColorChangedListener mListener;
    private final MengActivity mActivity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mPalette;

    public ColorPickerView(Context context, int initColor, double scale, OnColorChangedListener listener,
                           MengActivity activity) {
        super(context);
        mColor = initColor;
        mMarkRadius = (float) (8 * scale);
        mListener = listener;
        mActivity = activity;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
    }

    /**
     * The palette colour at (x, y) in a w x h view.
     */
    static int colorAt(float x, float y, int w, int h) {
        float fx = Math.max(0, Math.min(1, x / w));
        float fy = Math.max(0, Math.min(1, y / h));
        return Color.HSVToColor(new float[]{fx * 359f, Math.min(1, fy * 2), Math.min(1, (1 - fy) * 2)});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = colorAt(x, y, w, h);
            }
        }
        mPalette = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPalette != null) {
            canvas.drawBitmap(mPalette, 0, 0, null);
        }
        if (mMarkX >= 0) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(mMarkX, mMarkY, mMarkRadius, mPaint);
            mPaint.setColor(mColor);
            canvas.drawCircle(mMarkX, mMarkY, mMarkRadius - 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mMarkX = Math.max(0, Math.min(getWidth(), event.getX()));
        mMarkY = Math.max(0, Math.min(getHeight(), event.getY()));
        mColor = colorAt(mMarkX, mMarkY, getWidth(), getHeight());
        if (mListener != null) {
            mListener.colorChanged(mColor);
        }
        mActivity.setColor(new float[]{
                0, 0, 0, 0, Color.red(mColor),
                0, 0, 0, 0, Color.green(mColor),
                0, 0, 0, 0, Color.blue(mColor),
                0, 0, 0, 1, 0});
        invalidate();
        return true;
    }
}
