/*
 * The item ring of ArcMenu: while expanded, its children stand on an arc from fromDegrees to
 * toDegrees around its centre (0 degrees points right, 90 down); while collapsed they are hidden.
 */
package com.telralor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.garderio.pengSweetLolitaAvatar.utils.DisplayUtil;

public class ArcLayout extends ViewGroup {
	private float mFromDegrees = 270.0f;
	private float mToDegrees = 360.0f;
	private int mChildSize;
	private boolean mExpanded = false;

	public ArcLayout(Context context) {
		this(context, null);
	}

	public ArcLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mChildSize = DisplayUtil.dip2px(context, 44);
	}

	/**
	 * The radius puts neighbours side by side along the arc, and is at least two child sizes.
	 */
	private int getRadius() {
		int gaps = Math.max(1, getChildCount() - 1);
		double arc = Math.toRadians(Math.abs(mToDegrees - mFromDegrees));
		return (int) Math.max(2 * mChildSize, arc == 0 ? 0 : (double) mChildSize * gaps / arc);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = 2 * (getRadius() + mChildSize);
		setMeasuredDimension(size, size);
		int childSpec = MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childSpec, childSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int cx = (r - l) / 2;
		int cy = (b - t) / 2;
		int radius = getRadius();
		for (int i = 0; i < count; i++) {
			float degrees = count == 1 ? (mFromDegrees + mToDegrees) / 2
					: mFromDegrees + (mToDegrees - mFromDegrees) * i / (count - 1);
			double rad = Math.toRadians(degrees);
			int x = cx + (int) (radius * Math.cos(rad)) - mChildSize / 2;
			int y = cy + (int) (radius * Math.sin(rad)) - mChildSize / 2;
			View child = getChildAt(i);
			child.layout(x, y, x + mChildSize, y + mChildSize);
			child.setVisibility(mExpanded ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setArc(float fromDegrees, float toDegrees) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		requestLayout();
	}

	/**
	 * childSize is in dp.
	 */
	public void setDegrees(int fromDegrees, int toDegrees, int childSize) {
		mChildSize = DisplayUtil.dip2px(getContext(), childSize);
		setArc(fromDegrees, toDegrees);
	}

	public int getChildSize() {
		return mChildSize;
	}

	public void setChildSize(int size) {
		mChildSize = size;
		requestLayout();
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	/**
	 * Opens a closed arc and closes an open one; the items show or hide with the next layout, with
	 * or without animate.
	 */
	public void switchState(boolean animate) {
		mExpanded = !mExpanded;
		requestLayout();
	}
}
