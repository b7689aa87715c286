package com.ixrania.surfie.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Gestures on a dashboard tab item: a tap clicks the item, and a horizontal fling moves the
 * dashboard to the next (fling to the left) or previous (fling to the right) tab.
 */
public class DashboardGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final View mView;
	private final ChildDashboardActivity mActivity;
	private final int mMinFlingDistance;
	private final int mMinFlingVelocity;

	public DashboardGestureListener(View view, ChildDashboardActivity activity) {
		mView = view;
		mActivity = activity;
		ViewConfiguration configuration = ViewConfiguration.get(activity);
		mMinFlingDistance = configuration.getScaledTouchSlop() * 4;
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 2;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// The detector reports later gestures only when the down event is accepted.
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return mView.performClick();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float distanceX = e2.getX() - e1.getX();
		if (Math.abs(distanceX) < mMinFlingDistance || Math.abs(distanceX) < Math.abs(e2.getY() - e1.getY())
				|| Math.abs(velocityX) < mMinFlingVelocity) {
			return false;
		}
		if (distanceX < 0) {
			mActivity.showNextTab();
		} else {
			mActivity.showPreviousTab();
		}
		return true;
	}
}
