/*
 * Asks for confirmation while showing a preview of a bitmap supplied by the caller. The
 * constructor keeps the bitmap reference; onCreate puts it in an ImageView between a background
 * and two buttons, all placed in a RelativeLayout through AdaptScreenUtils.addView. A click
 * records the clicked view's id, 4 for yes or 5 for no, and dismisses the dialog. getSelectId then
 * returns that id, or -1 if no button was clicked.
 */
package com.garderio.pengSweetLolitaAvatar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garderio.pengSweetLolitaAvatar.R;
import com.garderio.pengSweetLolitaAvatar.utils.AdaptScreenUtils;

public class Dia_dele extends Dialog implements android.view.View.OnClickListener {

    TextView bg,
            yes,
            no;
    private int id = -1;
    LinearLayout layout;
    AdaptScreenUtils ads;
    ImageView iv;
    private Bitmap bitmap;

    public Dia_dele(Context context, Bitmap b) {
        super(context);

        // Requested in the constructor because title features must be set before setContentView
        // runs in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ads = new AdaptScreenUtils(context);

        bitmap = b;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_file);
        layout = findViewById(R.id.LinearLayout01);

        bg = new TextView(getContext());
        bg.setBackgroundResource(R.drawable.c51);

        iv = new ImageView(getContext());
        iv.setImageBitmap(bitmap);
        // FIT_CENTER scales the bitmap to fit inside the view and keeps its aspect ratio, so a
        // bitmap of any size fits the preview area.
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

        yes = new TextView(getContext());
        yes.setOnClickListener(this);
        yes.setId(4);
        yes.setBackgroundResource(R.drawable.d_y);

        no = new TextView(getContext());
        no.setOnClickListener(this);
        no.setId(5);
        no.setBackgroundResource(R.drawable.d_n);

        RelativeLayout r = new RelativeLayout(getContext());


        ads.addView(bg, new int[] { 301, 389, 0, 0 }, r);
        ads.addView(iv, new int[] { 186, 208, 60, 148 }, r);
        ads.addView(yes, new int[] { 76, 74, 45, 368 }, r);
        ads.addView(no, new int[] { 76, 74, 183, 368 }, r);

        layout.addView(r);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setAttributes(wl);

    }

    public void onClick(View v) {

        id = v.getId();


        dismiss();

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public int getSelectId() {
        return id;
    }
}
