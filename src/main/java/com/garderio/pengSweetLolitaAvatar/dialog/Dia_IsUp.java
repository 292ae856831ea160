/*
 * Shows a yes/no prompt dialog with no title bar and reports which button closed it. onCreate
 * builds a RelativeLayout that holds a background view and two clickable TextViews, each sized and
 * placed by AdaptScreenUtils.addView, and adds that layout to the LinearLayout from
 * R.layout.set_file. A click stores the view's id and dismisses the dialog, so the caller reads
 * getSelectId after dismissal: 4 for yes, 5 for no, or -1 if the dialog closed without a button
 * click.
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

public class Dia_IsUp extends Dialog implements android.view.View.OnClickListener {

    TextView bg,
            yes,
            no;
    private int id = -1;
    LinearLayout layout;
    AdaptScreenUtils ads;
    public Dia_IsUp(Context context) {
        super(context);

        // Must run before setContentView, which happens later in onCreate, because the framework
        // rejects window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ads = new AdaptScreenUtils(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_file);
        layout = findViewById(R.id.LinearLayout01);

        bg = new TextView(getContext());
        bg.setBackgroundResource(R.drawable.up_content);

        yes = new TextView(getContext());
        yes.setOnClickListener(this);
        yes.setId(4);
        yes.setBackgroundResource(R.drawable.up_ok);

        no = new TextView(getContext());
        no.setOnClickListener(this);
        no.setId(5);
        no.setBackgroundResource(R.drawable.up_cancel);

        RelativeLayout r = new RelativeLayout(getContext());


        ads.addView(bg, new int[] { 435, 279, 0, 0 }, r);
        ads.addView(no, new int[] { 132, 61, 45, 200 }, r);
        ads.addView(yes, new int[] { 139, 65, 250, 200 }, r);

        layout.addView(r);

        Window window = getWindow();
        // A transparent window background replaces the default dialog frame, so only the
        // up_content drawable outlines the dialog.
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
