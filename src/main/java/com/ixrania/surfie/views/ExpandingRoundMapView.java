/*
 * Clips the map to a circle around a set point and animates its radius out until the map fills the
 * view, then back to its starting size. Call initMap first to set the centre and starting radius.
 * startAnimation and endAnimation post one of two runnables on a Handler. Each runnable redraws,
 * posts itself again every 16 ms and changes mRadius by 50 until it reaches its limit, then calls
 * the listener.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;
import com.ixrania.surfie.interfaces.IOnMapAnimation;

public class ExpandingRoundMapView extends MapView {

	/**
	 * Delay in milliseconds between animation frames.
	 */
	private final int INVALIDATE_RATE = 16;
	/**
	 * Pixels added to or taken from the radius on each frame.
	 */
	private final int INCREASE_RADIUS_RATE = 50;
	private float mInitialXPosition;
	private float mInitialYPosition;

	private int mRadius;
	private int mInitRadius;

	private Handler mHandler;
	private Path mCirclePath;
	private double mCanvasMaxSize;

	private IOnMapAnimation mMapAnimationListener;

	public ExpandingRoundMapView(Context context) {
		super(context);
		mCirclePath = new Path();
		mHandler = new Handler();
	}

	public ExpandingRoundMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCirclePath = new Path();
		mHandler = new Handler();
	}

	public ExpandingRoundMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCirclePath = new Path();
		mHandler = new Handler();
	}

	public void initMap(int x, int y, int width, int height) {
		setDrawingCacheEnabled(true);
		mCirclePath.setFillType(Path.FillType.WINDING);
		// The starting radius is half the larger side; for example, width 200 and height 100 give
		// 100.
		mInitRadius = Math.max(width / 2, height / 2);
		mRadius = mInitRadius;
		mInitialXPosition = x;
		mInitialYPosition = y;
	}

	public void startAnimation() {
		// The view's diagonal is a radius that covers the whole view from any centre inside it; a
		// 300 by 400 view gives 500.
		mCanvasMaxSize = Math.sqrt(Math.pow(getWidth(), 2) + Math.pow(getHeight(), 2));
		// Both runnables are cancelled first, so a shrink in progress stops and two loops never
		// change mRadius at once.
		mHandler.removeCallbacks(mIncreaseMapRunnable);
		mHandler.removeCallbacks(mDecreaseMapRunnable);
		mHandler.post(mIncreaseMapRunnable);
	}

	public void endAnimation() {
		mHandler.removeCallbacks(mIncreaseMapRunnable);
		mHandler.removeCallbacks(mDecreaseMapRunnable);
		mHandler.post(mDecreaseMapRunnable);
	}

	public void setOnMapAnimationListener(IOnMapAnimation listener) {
		mMapAnimationListener = listener;
	}

	private Runnable mIncreaseMapRunnable = new Runnable() {

		@Override
		public void run() {
			invalidate();
			if (mRadius < mCanvasMaxSize) {
				mHandler.postDelayed(this, INVALIDATE_RATE);
			} else {
				if (mMapAnimationListener != null) {
					mMapAnimationListener.onMapIncreased();
				}
			}
			// The radius changes after the check, so the frame requested above is drawn with the
			// new value.
			mRadius += INCREASE_RADIUS_RATE;
		}
	};

	private Runnable mDecreaseMapRunnable = new Runnable() {

		@Override
		public void run() {
			invalidate();
			if (mRadius > mInitRadius) {
				mHandler.postDelayed(this, INVALIDATE_RATE);
			} else {
				if (mMapAnimationListener != null) {
					mMapAnimationListener.onMapDecreased();
				}
			}
			// The same happens when shrinking: the frame requested above draws the smaller radius.
			mRadius -= INCREASE_RADIUS_RATE;
		}
	};

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The map shows inside the current circle only, growing or shrinking with mRadius.
		mCirclePath.reset();
		mCirclePath.addCircle(mInitialXPosition, mInitialYPosition, mRadius, Path.Direction.CW);
		canvas.clipPath(mCirclePath);
		super.dispatchDraw(canvas);
	}

}
