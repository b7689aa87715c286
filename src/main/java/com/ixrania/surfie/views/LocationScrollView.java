package com.ixrania.surfie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ixrania.surfie.interfaces.IOnScrollChange;

/**
 * Horizontal strip of location points. The points sit in one horizontal row with no padding, so a
 * point's left edge is measured from the start of the scrolled content; scroll changes are
 * reported to the listener.
 */
public class LocationScrollView extends HorizontalScrollView {

	private LinearLayout		mPointsLayout;
	private IOnScrollChange		mOnScrollChangeListener;

	public LocationScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPointsLayout = new LinearLayout(context);
		mPointsLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mPointsLayout);
	}

	/**
	 * Sets the listener told of every horizontal and vertical scroll change.
	 * @param listener the listener, or null for none
	 */
	public void setOnScrollChangeListener(IOnScrollChange listener) {
		mOnScrollChangeListener = listener;
	}

	/** Removes all the point views from the strip. */
	public void removePoints() {
		mPointsLayout.removeAllViews();
	}

	/**
	 * Adds a point view at the end of the strip.
	 * @param point the point to add
	 */
	public void addPoint(LocationHistoryPointView point) {
		mPointsLayout.addView(point);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangeListener != null) {
			if (l != oldl) {
				mOnScrollChangeListener.onScrollXChange(l);
			}
			if (t != oldt) {
				mOnScrollChangeListener.onScrollYChange(t);
			}
		}
	}
}
