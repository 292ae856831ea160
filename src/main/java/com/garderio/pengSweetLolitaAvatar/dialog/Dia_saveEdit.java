/*
 * Offers three choices, save, save as and cancel, and reports which one was picked. onCreate
 * stacks three clickable TextViews over a background in a RelativeLayout, places each through
 * AdaptScreenUtils.addView, and puts the layout in set_file. A click stores the view id, 4, 5 or
 * 6, and dismisses the dialog. The caller reads getSelectId afterwards, where -1 means the dialog
 * closed without a button click.
 */
package com.garderio.pengSweetLolitaAvatar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garderio.pengSweetLolitaAvatar.R;
import com.garderio.pengSweetLolitaAvatar.utils.AdaptScreenUtils;

public class Dia_saveEdit extends Dialog implements android.view.View.OnClickListener {

    TextView bg,
            save,
            saveAs,
            cancel;
    private int id = -1;
    LinearLayout layout;
    AdaptScreenUtils ads;

    public Dia_saveEdit(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ads = new AdaptScreenUtils(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_file);
        layout = findViewById(R.id.LinearLayout01);

        bg = new TextView(getContext());
        bg.setBackgroundResource(R.drawable.c44);

        save = new TextView(getContext());
        save.setOnClickListener(this);
        save.setId(4);
        save.setBackgroundResource(R.drawable.d_sa);

        saveAs = new TextView(getContext());
        saveAs.setOnClickListener(this);
        saveAs.setId(5);
        saveAs.setBackgroundResource(R.drawable.d_saas);

        cancel = new TextView(getContext());
        cancel.setOnClickListener(this);
        cancel.setId(6);
        cancel.setBackgroundResource(R.drawable.d_cancel);

        RelativeLayout r = new RelativeLayout(getContext());


        ads.addView(bg, new int[] { 398, 428, 0, 0 }, r);
        ads.addView(save, new int[] { 143, 67, 127, 105 }, r);
        ads.addView(saveAs, new int[] { 143, 67, 127, 192 }, r);
        // The three buttons share the same first three numbers and differ only in the last one:
        // 105, 192 and 280.
        ads.addView(cancel, new int[] { 143, 67, 127, 280 }, r);

        layout.addView(r);

        Window window = getWindow();
        // A transparent window background replaces the default dialog frame, so only the c44
        // drawable outlines the dialog.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setAttributes(wl);

    }

    public void onClick(View v) {

        id = v.getId();
        dismiss();
    }

    public int getSelectId() {
        return id;
    }
}
