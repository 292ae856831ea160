/*
 * Shows a color picker dialog over a MengActivity and lets the user keep or undo the color. The
 * constructor saves the activity's current color from getColor and moves the window; onCreate adds
 * a ColorPickerView, an ok view and a cancel view to the shared set_file layout. Clicking id 6 or releasing the
 * back key writes the saved color back through setColor. Id 4 only dismisses and leaves the
 * activity's color as it is.
 */
package com.garderio.pengSweetLolitaAvatar.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garderio.pengSweetLolitaAvatar.MengActivity;
import com.garderio.pengSweetLolitaAvatar.R;
import com.garderio.pengSweetLolitaAvatar.view.ColorPickerView;
import com.garderio.pengSweetLolitaAvatar.utils.AdaptScreenUtils;

public class Dia_col extends Dialog implements android.view.View.OnClickListener {

    ColorPickerView cpv;

    TextView bg,
            ok,
            cancel;
    private int id = -1;
    LinearLayout layout;
    AdaptScreenUtils ads;
    private float[] color;
    MengActivity context;

    public Dia_col(MengActivity context) {
        super(context, R.style.DialogStyle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ads = new AdaptScreenUtils(context);

        this.context = context;

        // Read before the picker is created; this is the value passed back to setColor on the back
        // key or on id 6.
        color = context.getColor();

        // An outside touch would close the dialog without running the restore in onClick or
        // onKeyUp, so it is turned off.
        setCanceledOnTouchOutside(false);

        AdaptScreenUtils as = new AdaptScreenUtils(context);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Window x and y are offsets from the window's gravity position; 0 and 300 are converted
        // by AdaptScreenUtils before use.
        lp.x = as.screenTransformW(0);
        lp.y = as.screenTransformH(300);
        window.setAttributes(lp);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_file);
        layout = findViewById(R.id.LinearLayout01);

        cpv = new ColorPickerView(context, Color.parseColor("#FFFFFF"), 1.2* ads.ZoomW(1), null, context);

        bg = new TextView(getContext());
        bg.setBackgroundResource(R.drawable.c42);

        ok = new TextView(getContext());
        ok.setOnClickListener(this);
        ok.setId(4);
        ok.setBackgroundResource(R.drawable.c43);

        cancel = new TextView(getContext());
        cancel.setOnClickListener(this);
        cancel.setId(6);
        cancel.setBackgroundResource(R.drawable.d_cancel);

        RelativeLayout r = new RelativeLayout(getContext());


        ads.addView(bg, new int[] { 350, 354, 0, 0 }, r);
        ads.addView(cpv, new int[] { 222, 200, 30, 20 }, r);
        ads.addView(ok, new int[] { 99, 61, 60 , 270}, r);
        ads.addView(cancel, new int[] { 99, 61, 190, 270 }, r);

        layout.addView(r);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setAttributes(wl);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Restores the color before super handles the key, which for back cancels the dialog; id
        // stays -1 because onClick never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            context.setColor(color);
        }
        return super.onKeyUp(keyCode, event);

    }

    public void onClick(View v) {

        id = v.getId();
        if(id==6){
            context.setColor(color);
        }
        dismiss();
    }

    public int getSelectId() {
        return id;
    }
}
