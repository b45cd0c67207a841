/*
 * A ScrollView subclass that passes every scroll-position change to an optional ScrollCallbacks
 * and can change how far the content overscrolls vertically. A density-scaled overscroll limit is
 * worked out once in the constructor. While bounce is on, each overScrollBy call made before the
 * bottom of the range passes that limit to the framework instead of the one it was given, and it
 * also reports the movement to an OnBounceScrollListener. Both listeners are optional and are held
 * in plain fields set through their setters.
 */
package com.dalsanex.servicefinderbase.ui.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	/**
	 * Receives each scroll change from onScrollChanged; when null, changes are not forwarded
	 * anywhere.
	 */
	private ScrollCallbacks mCallbacks;
	private OnBounceScrollListener mListener;
	private Context mContext;
	/**
	 * Vertical overscroll limit in pixels, fixed once in the constructor and not recomputed if the
	 * display changes.
	 */
	private int mMaxYOverscrollDistance;

	/**
	 * Starts true; when false, overScrollBy forwards the framework's own limits unchanged.
	 */
	private boolean bounce;

	public void setOnBounceScrollListener(OnBounceScrollListener listener) {
		this.mListener = listener;

	}

	/**
	 * Base distance that is multiplied by screen density, so it behaves like a dp value.
	 */
	private static final int MAX_Y_OVERSCROLL_DISTANCE = 50;

	/**
	 * mContext must be set before initBounceScrollView runs, because the density is read through
	 * it.
	 */
	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		bounce = true;
		initBounceScrollView();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initBounceScrollView() {
		// get the density of the screen and do some maths with it on the max
		// overscroll distance
		// variable so that you get similar behaviors no matter what the screen
		// size

		final DisplayMetrics metrics = mContext.getResources()
				.getDisplayMetrics();
		final float density = metrics.density;

		// For example, density 2.0 gives 100 pixels; the cast truncates, so density 1.33 gives 66
		// rather than 66.5.
		mMaxYOverscrollDistance = (int) (MAX_Y_OVERSCROLL_DISTANCE * density);

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base class updates its own state first, then the callback sees the new and old
		// offsets.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallbacks != null) {
			mCallbacks.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	/**
	 * Package-private, so only types in this package can implement it, even though setCallbacks is
	 * public.
	 */
	interface ScrollCallbacks {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	public void setCallbacks(ScrollCallbacks listener) {
		mCallbacks = listener;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

		// While bouncing and not at the end of the scroll range, the incoming
		// maxOverScrollY is replaced with mMaxYOverscrollDistance
		boolean overScrollBy = false;
		if (!bounce) {
			overScrollBy = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
					scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
					isTouchEvent);
		} else {
			// The two checks together mean scrollY < scrollRangeY. For example, with range 800 and
			// scrollY 300 the listener fires and the density-scaled limit is used; with scrollY
			// 800 the incoming limit is passed through and the listener is not called.
			if (scrollRangeY != scrollY && scrollRangeY - scrollY > 0) {
				if (mListener != null) {
					mListener.onScrollChange(deltaX, deltaY, scrollX, scrollY,
							scrollRangeX, scrollRangeY);

				}
				overScrollBy = super.overScrollBy(deltaX, deltaY, scrollX,
						scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
						mMaxYOverscrollDistance, isTouchEvent);
			} else {
				overScrollBy = super.overScrollBy(deltaX, deltaY, scrollX,
						scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
						maxOverScrollY, isTouchEvent);
			}
		}

		return overScrollBy;
	}

	public interface OnBounceScrollListener {
		public void onScrollChange(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY);
	}

	public boolean isBounce() {
		return bounce;
	}

	/**
	 * The new value takes effect on the next overScrollBy call.
	 */
	public void setBounce(boolean bounce) {
		this.bounce = bounce;
	}

}
