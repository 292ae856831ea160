/*
 * The editor's gesture listener on the pager: a swipe also scrolls the tab strip, and false is
 * returned so that the pager still pages.
 */
package com.garderio.pengSweetLolitaAvatar.listeber;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class BouncyGestureListener extends GestureDetector.SimpleOnGestureListener {
    private HorizontalScrollView scrollView;

    public BouncyGestureListener(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        scrollView.scrollBy((int) distanceX, 0);
        return false;
    }
}
