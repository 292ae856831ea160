/*
 * Shows a notice image with a single ok view that closes it. onCreate builds a RelativeLayout with
 * the background and the ok view, sized and placed by AdaptScreenUtils.addView, inside the
 * set_file layout. It also makes the window background transparent so only the drawables show. No
 * click id is kept, so callers cannot tell how the dialog was closed.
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

public class Dia_save extends Dialog implements android.view.View.OnClickListener {

    TextView bg,
            ok;
    LinearLayout layout;
    AdaptScreenUtils ads;

    public Dia_save(Context context) {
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
        bg.setBackgroundResource(R.drawable.c39);

        ok = new TextView(getContext());
        ok.setOnClickListener(this);
        ok.setId(4);
        ok.setBackgroundResource(R.drawable.d_ok);

        RelativeLayout r = new RelativeLayout(getContext());


        ads.addView(bg, new int[] { 469, 197, 0, 0 }, r);
        ads.addView(ok, new int[] { 102, 102, 166, 210 }, r);

        layout.addView(r);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setAttributes(wl);

    }

    /**
     * Any click closes the dialog; the ok view is the only view with this listener.
     */
    public void onClick(View v) {
        dismiss();

    }

}
