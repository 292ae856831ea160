/*
 * Presents two choices and reports which one was clicked: the views named ok and cancel, drawn
 * with the cam_camera and cam_photo images. onCreate lays them over a background in a
 * RelativeLayout through AdaptScreenUtils.addView and adds the layout to set_file. A click saves
 * the view id, 4 for ok and 6 for cancel, then dismisses the dialog. getSelectId returns that id,
 * or -1 if the back key closed the dialog.
 */
package com.garderio.pengSweetLolitaAvatar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garderio.pengSweetLolitaAvatar.R;
import com.garderio.pengSweetLolitaAvatar.utils.AdaptScreenUtils;

public class Dia_select extends Dialog implements android.view.View.OnClickListener {

    TextView bg,
            ok,
            cancel;
    /**
     * No view here is given -1 by setId, so this value marks that no button was clicked.
     */
    private int id = -1;
    LinearLayout layout;
    AdaptScreenUtils ads;
    Context  context;
    public Dia_select(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ads = new AdaptScreenUtils(context);

        this.context = context;

        // Outside touches are ignored, so the dialog ends only through a button or the back key.
        setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_file);
        layout = findViewById(R.id.LinearLayout01);

        bg = new TextView(getContext());
        bg.setBackgroundResource(R.drawable.dia_select_bg);

        ok = new TextView(getContext());
        ok.setOnClickListener(this);
        ok.setId(4);
        ok.setBackgroundResource(R.drawable.cam_camera);

        cancel = new TextView(getContext());
        cancel.setOnClickListener(this);
        cancel.setId(6);
        cancel.setBackgroundResource(R.drawable.cam_photo);

        RelativeLayout r = new RelativeLayout(getContext());


        ads.addView(bg, new int[] { 372, 144, 0, 0 }, r);
        ads.addView(ok, new int[] { 135, 61, 40 , 41}, r);
        ads.addView(cancel, new int[] { 135, 61, 197, 41 }, r);

        layout.addView(r);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setAttributes(wl);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);

    }

    public void onClick(View v) {

        id = v.getId();
        dismiss();
    }

    public int getSelectId() {
        return id;
    }
}
