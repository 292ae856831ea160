/*
 * A floating, draggable arc menu. It inflates a layout holding an ArcLayout of items and a control
 * area with a hint icon. Touches on the control area are sorted into taps and drags: a tap toggles
 * the arc open or closed. A drag moves the whole view under the finger and, on release, picks the
 * screen quadrant it landed in and re-aims the arc's angle range. Clicking an item plays a
 * grow-and-fade on it and a shrink-and-fade on its siblings, then collapses the arc once the
 * clicked item's animation ends.
 */
package com.telralor;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garderio.pengSweetLolitaAvatar.R;
import com.garderio.pengSweetLolitaAvatar.utils.AdaptScreenUtils;
import com.garderio.pengSweetLolitaAvatar.utils.DisplayUtil;

@SuppressLint("NewApi")
public class ArcMenu extends RelativeLayout {
	private ArcLayout mArcLayout;
	private ImageView mHintView;
	private onArcLayoutClick onArcLayoutClick;
	private int gravity;
	private PointF pointStart = new PointF();
	private PointF pointCru = new PointF();
	/**
	 * Reset to false on ACTION_DOWN and latched true once the finger travels more than 10 px from
	 * pointStart; ACTION_UP reads it to tell a tap from a drag.
	 */
	private Boolean isMove = false;
	/**
	 * Reference size, replaced through setMove; half of each is subtracted from raw touch
	 * coordinates both when placing the dragged view and when picking a quadrant.
	 */
	private int w = 720;
	private int h =740;
	public ArcMenu(Context context) {
		super(context);
		init(context);
	}

	/**
	 * init must run before applyAttrs, because applyAttrs writes to mArcLayout, which init looks
	 * up.
	 */
	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		applyAttrs(attrs);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.arc_menu, this);
		mArcLayout = findViewById(R.id.item_layout);
		final ViewGroup mContainerView = findViewById(R.id.control_layout);
		mContainerView.setClickable(true);
				
		// A tap toggles the menu; a drag moves it and re-aims the arc toward the quadrant it was dropped in
		mContainerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if(!isMove){
						expanded();
					}else{
						// The degrees are reset only when the quadrant changes; if the menu is
						// open, it is closed now and reopened 500 ms later so the items spread
						// along the new arc.
						int preGravity = gravity;
						// A release point lying exactly on a centre axis yields 0, which
						// setGravityDegree ignores.
						gravity = getGravity(pointCru);
						if(preGravity != gravity){
							setGravityDegree(gravity);
							if (mArcLayout.isExpanded()) {
								expanded();
								postDelayed(new Runnable() {
									@Override
									public void run() {
										expanded();
									}
								}, 500);
							}
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pointStart.set(event.getRawX(),event.getRawY());
					isMove = false;
				}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					pointCru.set(event.getRawX(),event.getRawY());
					// Example: moving from (100,100) to (106,108) is a distance of exactly 10,
					// which is not above 10, so it still counts as a tap.
					if(isMove || getDistance(pointCru,pointStart)>10){
						isMove = true;
						// Sets the view's x to rawX - w/2; with rawX 500 and w 720 that is 140.
						layoutAnimation(ArcMenu.this, event.getRawX()- w / 2, event.getRawY()
								- h / 2);
					}
				}
				// Not consuming the event lets the clickable container's own touch handling still
				// run.
				return false;
			}

			// The hint rotation is chosen from the state before the toggle: an open menu rotates
			// the hint 45→0 while switchState closes it.
			private void expanded() {
				if (onArcLayoutClick != null) {
					onArcLayoutClick.onClick();
				}
				mHintView.startAnimation(createHintSwitchAnimation(mArcLayout
						.isExpanded()));
				mArcLayout.switchState(true);
			}
		});

		mHintView = findViewById(R.id.control_hint);
	}
	
	public void setMove(int w,int h){
		this.w = w;
		this.h = h;
		
	}
	
	/**
	 * Euclidean distance; (0,0) and (3,4) give 5.
	 */
	public double getDistance(PointF p1,PointF p2){
        double _x = Math.abs(p1.x-p2.x);
        double _y = Math.abs(p1.y-p2.y);
        return Math.sqrt(_x*_x + _y*_y);
	}
	// Moves the view to the given position immediately
	private void layoutAnimation(View view,float X,float Y){
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "x", X, X);
		anim1.setDuration(0);
		anim1.start();
		anim1 = ObjectAnimator.ofFloat(view, "y", Y, Y);
		anim1.setDuration(0);
		anim1.start();
	}
	
	private void setGravityLocation(int gravity){
		int arcR = DisplayUtil
				.dip2px(getContext(),30);
		AdaptScreenUtils ads = new AdaptScreenUtils(getContext());
		// Scales 500 by the screen's aspect ratio relative to 480x800; for getW 720 and getH 1280
		// this is 720*500/480*800/1280 = 468.75, truncated to 468.
		int mY = (int) ((1.0 * ads.getW()) * 500 / 480 * 800 / ads.getH());
		int sw = ads.screenTransformW(480);
		int sh = ads.screenTransformH(mY);
		// Each corner uses the sign of x for left or right and the sign of y for top or bottom,
		// inset by 20 px plus a 30 dp radius.
		if (gravity == (Gravity.BOTTOM | Gravity.LEFT)) {
			layoutAnimation(this,
					-sw / 2 + 20 + arcR, sh / 2
							- 20 - arcR);
		} else if (gravity == (Gravity.BOTTOM | Gravity.RIGHT)) {
			layoutAnimation(this,
					sw / 2 - 20 - arcR, sh / 2
							- 20 - arcR);

		} else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
			layoutAnimation(this,sw / 2 - 20 - arcR, -sh
					/ 2 + 20 + arcR);
		} else if (gravity == (Gravity.TOP | Gravity.LEFT)) {
			layoutAnimation(this,-sw / 2 + 20 + arcR, -sh
					/ 2 + 20 + arcR);
		}
		
	}
	/**
	 * Each quadrant gets a 90° sweep that opens away from its corner; bottom-left gets 270..360,
	 * matching the applyAttrs defaults.
	 */
	public void setGravityDegree(int gravity) {
		if (gravity == (Gravity.BOTTOM | Gravity.LEFT)) {
			setDegrees(270, 360, 44);
		} else if (gravity == (Gravity.BOTTOM | Gravity.RIGHT)) {
			setDegrees(180, 270, 44);
		} else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
			setDegrees(90, 180, 44);
		} else if (gravity == (Gravity.TOP | Gravity.LEFT)) {
			setDegrees(0, 90, 44);
		}
	}
	/**
	 * Screen y grows downward, so py > 0 means below centre. Example with w 720 and h 740: the
	 * point (100,600) gives px -260 and py 230, which is BOTTOM|LEFT. Points on an axis return 0.
	 */
	private int getGravity(PointF pointCru){
		int gravity = 0;
		float px = pointCru.x - w/2;
		float py = pointCru.y - h/2;
		if(px<0&&py>0){
			gravity = (Gravity.BOTTOM | Gravity.LEFT);
		}else if(px>0&&py>0){
			gravity = (Gravity.BOTTOM | Gravity.RIGHT);
		}else if(px>0&&py<0){
			gravity = (Gravity.TOP | Gravity.RIGHT);
		}else if(px<0&&py<0){
			gravity = (Gravity.TOP | Gravity.LEFT);
		}
		return gravity;
	}
	
	/**
	 * Same classification as above, but measured from the drag start point, so it gives the drag
	 * direction rather than a screen position.
	 */
	private int getGravity(PointF pointStart,PointF pointCru){
		int gravity = 0;
		float px = pointCru.x - pointStart.x;
		float py = pointCru.y - pointStart.y;
		if(px<0&&py>0){
			gravity = (Gravity.BOTTOM | Gravity.LEFT);
		}else if(px>0&&py>0){
			gravity = (Gravity.BOTTOM | Gravity.RIGHT);
		}else if(px>0&&py<0){
			gravity = (Gravity.TOP | Gravity.RIGHT);
		}else if(px<0&&py<0){
			gravity = (Gravity.TOP | Gravity.LEFT);
		}
		return gravity;
	}

	private void applyAttrs(AttributeSet attrs) {
		if (attrs != null) {
			// Attributes are read by position 0, 1 and 2 in R.styleable.ArcLayout; the angles
			// default to 270..360 and the child size keeps its current value.
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.ArcLayout, 0, 0);

			float fromDegrees = typedArray.getFloat(0, 270.0f);
			float toDegrees = typedArray.getFloat(1, 360.0f);
			mArcLayout.setArc(fromDegrees, toDegrees);

			int defaultChildSize = mArcLayout.getChildSize();
			int newChildSize = typedArray.getDimensionPixelSize(
					2, defaultChildSize);
			mArcLayout.setChildSize(newChildSize);

			typedArray.recycle();
		}
	}

	/**
	 * The caller's listener is wrapped so that every item click also runs the dismiss animation.
	 */
	public void addItem(View item, OnClickListener listener) {
		mArcLayout.addView(item);
		item.setOnClickListener(getItemClickListener(listener));
	}

	private OnClickListener getItemClickListener(final OnClickListener listener) {
		return new OnClickListener() {
			@Override
			public void onClick(final View viewClicked) {
				// Only the clicked item's animation drives the collapse; the others just shrink
				// away over a shorter 300 ms.
				Animation animation = bindItemAnimation(viewClicked, true, 400);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Posting runs itemDidDisappear on a later message-loop pass, after this
						// animation callback has returned.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								itemDidDisappear();
							}
						}, 0);
					}
				});

				final int itemCount = mArcLayout.getChildCount();
				for (int i = 0; i < itemCount; i++) {
					View item = mArcLayout.getChildAt(i);
					if (viewClicked != item) {
						bindItemAnimation(item, false, 300);
					}
				}
				// Animations set with setAnimation start on the next draw, so a redraw is
				// requested here.
				mArcLayout.invalidate();
				// Passing true rotates the hint 45→0 to show the menu closing.
				mHintView.startAnimation(createHintSwitchAnimation(true));

				// The caller is notified at once, before the dismiss animations finish.
				if (listener != null) {
					listener.onClick(viewClicked);
				}
			}
		};
	}

	private Animation bindItemAnimation(final View child,
			final boolean isClicked, final long duration) {
		Animation animation = createItemDisapperAnimation(duration, isClicked);
		// setAnimation, unlike startAnimation, defers the start until the child is drawn.
		child.setAnimation(animation);

		return animation;
	}

	/**
	 * Clearing drops the fill-after end state from every item before the arc is collapsed.
	 */
	private void itemDidDisappear() {
		final int itemCount = mArcLayout.getChildCount();
		for (int i = 0; i < itemCount; i++) {
			View item = mArcLayout.getChildAt(i);
			item.clearAnimation();
		}

		mArcLayout.switchState(false);
	}

	/**
	 * The clicked item scales 1→2 and the others 1→0 about their centres while fading out;
	 * fillAfter holds the end frame until itemDidDisappear clears it.
	 */
	private static Animation createItemDisapperAnimation(final long duration,
			final boolean isCLicked) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(new ScaleAnimation(1.0f,
				isCLicked ? 2.0f : 0.0f, 1.0f, isCLicked ? 2.0f : 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f));
		animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
		animationSet.setDuration(duration);
		animationSet.setInterpolator(new DecelerateInterpolator());
		animationSet.setFillAfter(true);

		return animationSet;
	}

	/**
	 * Rotates the hint about its centre in 100 ms: 45→0 when the menu is open, 0→45 when it is
	 * closed; fillAfter keeps the final angle.
	 */
	private static Animation createHintSwitchAnimation(boolean isExpanded) {
		Animation animation = new RotateAnimation(isExpanded ? 45 : 0,
				isExpanded ? 0 : 45, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setStartOffset(0);
		animation.setDuration(100);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setFillAfter(true);

		return animation;
	}

	/**
	 * Called by setGravityDegree with a fixed child size of 44.
	 */
	public void setDegrees(int fromDegrees, int toDegrees, int childSize) {
		mArcLayout.setDegrees(fromDegrees, toDegrees, childSize);
	}

	public void setOnClick(onArcLayoutClick onArcLayoutClick) {
		this.onArcLayoutClick = onArcLayoutClick;
	}

	public interface onArcLayoutClick {
		public void onClick();
	}
}
