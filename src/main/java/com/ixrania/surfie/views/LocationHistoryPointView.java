/*
 * One stop on a location-history strip: an hour label, a place label and a circular marker stacked
 * vertically, plus the stop's coordinates and accuracy. animateSelectedTrue and
 * animateSelectedFalse switch between the selected look, with a full-size marker and opaque texts,
 * and the unselected one. getCenterDotX gives the horizontal center that LocationHistoryView uses
 * to place its pointer. After construction a posted task widens the touch area on the parent.
 */
package com.ixrania.surfie.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.views.basic.FontedTextView;

public class LocationHistoryPointView extends LinearLayout {

	private FontedTextView	mPlaceTextView;
	private FontedTextView	mHourTextView;
	private ImageView		mCircleMarkerImageView;
	private LatLng			mLatLng;
	private Double			mAccuracy;

	private final int		ANIM_DURATION			= 500;
	private final float		TEXT_VIEWS_START_ALPHA;

	public LocationHistoryPointView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.location_history_point, this);

		setOrientation(VERTICAL);

		mHourTextView = (FontedTextView) findViewById(R.id.location_history_point_hour_TextView);
		mPlaceTextView = (FontedTextView) findViewById(R.id.location_history_point_place_TextView);
		mCircleMarkerImageView = (ImageView) findViewById(R.id.location_history_point_circle_transparent_marker_ImageView);

		// Alpha of the texts when the point is not selected, read as a raw float from a dimen
		// resource, so that resource must be a float item.
		TypedValue outValue = new TypedValue();
		getResources().getValue(R.dimen.location_history_point_text_views_start_alpha, outValue, true);

		TEXT_VIEWS_START_ALPHA = outValue.getFloat();
		
		// Posting defers the hit-rect read until the view is attached; in the constructor it has
		// no parent and no bounds yet.
		post(new Runnable() {
			
			@Override
			public void run() {
				// touch delegate area is the hit rect enlarged by 150 pixels on each side
				Rect from = new Rect();
				getHitRect(from);
				// The hit rect is in the parent's coordinates, so the parent holds the delegate. For
				// example, a hit rect of (0,0,100,80) becomes (-150,-150,250,230).
				from.top		-= 150;
				from.bottom		+= 150;
				from.right		+= 150;
				from.left		-= 150;
				
				// A point replaced before this runs has left its parent and needs no delegate.
				if (getParent() != null) {
					((View) getParent()).setTouchDelegate(new TouchDelegate(from, LocationHistoryPointView.this));
				}
			}
		});
		
		mAccuracy = 0.0;
	}

	/**
	 * Runs the marker scale and both text alphas together for 500 ms on a decelerate curve. Each
	 * animator names only its end value, so a call during a running deselect animation continues
	 * from the current scale and alpha.
	 */
	public void animateSelectedTrue() {

		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mCircleMarkerImageView, "scaleX", 1f);
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mCircleMarkerImageView, "scaleY", 1f);

		ObjectAnimator alphaAnim1 = ObjectAnimator.ofFloat(mHourTextView, "alpha", 1f);
		ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(mPlaceTextView, "alpha", 1f);

		AnimatorSet alphaChange = new AnimatorSet();
		alphaChange.setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator());

		alphaChange.play(alphaAnim2).with(alphaAnim1).with(scaleYAnim).with(scaleXAnim);

		alphaChange.start();
	}

	/**
	 * The marker shrinks to zero scale and the texts fade to TEXT_VIEWS_START_ALPHA, all within
	 * 500 ms.
	 */
	public void animateSelectedFalse() {

		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mCircleMarkerImageView, "scaleX", 0f);
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mCircleMarkerImageView, "scaleY", 0f);

		ObjectAnimator alphaAnim1 = ObjectAnimator.ofFloat(mHourTextView, "alpha", TEXT_VIEWS_START_ALPHA);
		ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(mPlaceTextView, "alpha", TEXT_VIEWS_START_ALPHA);

		AnimatorSet alphaChange = new AnimatorSet();
		alphaChange.setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator());

		alphaChange.play(alphaAnim2).with(alphaAnim1).with(scaleYAnim).with(scaleXAnim);

		alphaChange.start();

	}

	public LatLng getLatLng() {
		return mLatLng;
	}
	
	/**
	 * Accuracy never holds a negative value: anything not above zero becomes 0.0, so -5 and NaN
	 * both give 0.0 while 12.5 is kept.
	 */
	public void setAccuracy(double newAcc) {
		if (newAcc > 0)
			mAccuracy = newAcc;
		else
			mAccuracy = 0.0;
	}
	
	public double getAccuracy() {
		return mAccuracy;
	}

	/**
	 * Center in the parent's coordinates, e.g. left 300 and width 80 give 340. Before layout both
	 * are 0, which LocationHistoryView treats as no position.
	 */
	public int getCenterDotX() {
		return getLeft() + (getWidth()/2);
	}
	
	public void setLatLng(LatLng newLatLng) {
		mLatLng = newLatLng;
	}

	public void setPlaceName(String placeName) {
		mPlaceTextView.setText(placeName);
	}

	public void setHour(String hour) {
		mHourTextView.setText(hour);
	}
	
	/**
	 * Formats the timestamp as 24-hour hours and minutes through TimeUtil.
	 */
	public void setHour(long timestamp) {
		String formattedString = TimeUtil.getDateString(timestamp, "HH:mm");
		mHourTextView.setText(formattedString);
	}

}
