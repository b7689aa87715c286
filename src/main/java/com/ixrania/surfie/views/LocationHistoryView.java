/*
 * Location-history panel with a date line, an address line, a horizontally scrolling strip of
 * LocationHistoryPointView items, a triangle pointing at the selected item, and two save texts.
 * Selecting a point, directly or through initFirstPoint once the first point is laid out, computes
 * the triangle position from the point's center and animates the triangle there. Horizontal
 * scrolling then shifts it by the scroll offset so it stays over the same point. Date and address
 * changes fade the old text out and the new one in, and either save text reports SAVE_LOCATION to
 * the registered listener.
 */
package com.ixrania.surfie.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.enums.LocationActionTypes;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;
import com.ixrania.surfie.interfaces.IOnLocationPointSelected;
import com.ixrania.surfie.interfaces.IOnScrollChange;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.views.basic.FontedTextView;

public class LocationHistoryView extends RelativeLayout implements View.OnClickListener, IOnLocationPointSelected,
		IOnScrollChange {

	private FontedTextView			mDatetextView;
	private FontedTextView			mLocationTextView;
	private LocationScrollView		mPointsScrollView;
	private ImageView				mTriangle;
	private FontedTextView			mSaveTextView;
	private FontedTextView			mSavePlusTextView;
	private IOnLocationFragmentSelected	mLocationFragmentSelectedListener;
	/**
	 * Triangle's left offset before scrolling, in the same coordinates as getCenterDotX; the
	 * on-screen translation is this value minus mScrollXPosition.
	 */
	private int 					mCurrentTrianglePosition;
	/**
	 * Last horizontal scroll offset reported by the points scroll view.
	 */
	private int						mScrollXPosition;

	private final int				DURATION	= 250;

	public LocationHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.location_history_view, this);

		mPointsScrollView = (LocationScrollView) findViewById(R.id.location_history_points_scrollView);
		mPointsScrollView.setOnScrollChangeListener(this);
		mDatetextView = (FontedTextView) findViewById(R.id.location_scrolls_date_textView);
		mLocationTextView = (FontedTextView) findViewById(R.id.location_scrolls_address_TextView);
		mSaveTextView = (FontedTextView) findViewById(R.id.location_scrolls_save_TextView);
		mSavePlusTextView = (FontedTextView) findViewById(R.id.location_scrolls_save_plus_TextView);
		mSavePlusTextView.setOnClickListener(this);
		mSaveTextView.setOnClickListener(this);

		mTriangle = (ImageView) findViewById(R.id.location_scrolls_triangle);
		// The triangle stays invisible until a point is first selected.
		mTriangle.setAlpha(0f);

		TextView from = (TextView) findViewById(R.id.textView1);
		// The header is a gender-specific format string from CustomString with the child's name
		// filled in.
		from.setText(String.format(CustomString.byGender(R.array.location_history_locations_from, getChildGender(), getContext()), getChildName()));

	}

	/**
	 * The context must implement IChildDataHolder; otherwise the ClassCastException is logged and
	 * UNKNOWN is returned. getChildName follows the same rule and falls back to the default child
	 * name for UNKNOWN.
	 */
	private Gender getChildGender() {
		IChildDataHolder holder = null;
		try {
			holder = (IChildDataHolder) getContext();
		} catch (ClassCastException cce) {
			Logger.e(getClass().getSimpleName(), getContext().getClass().getSimpleName() + "must implement IChildDataHolder");
		}

		if (holder != null) {
			return holder.getChildGender();
		}

		return Gender.UNKNOWN;
	}

	private String getChildName() {
		IChildDataHolder holder = null;
		try {
			holder = (IChildDataHolder) getContext();
		} catch (ClassCastException cce) {
			Logger.e(getClass().getSimpleName(), getContext().getClass().getSimpleName() + "must implement IChildDataHolder");
		}

		if (holder != null) {
			return holder.getChildName();
		}

		return CustomString.byGender(R.array.default_child_name, Gender.UNKNOWN, getContext().getApplicationContext());

	}

	public void removePoints() {
		mPointsScrollView.removePoints();
	}

	public void addPoint(LocationHistoryPointView pointView) {
		mPointsScrollView.addPoint(pointView);
	}

	public void setNoLocations() {
		mLocationTextView.setText(String.format(CustomString.byGender(R.array.location_no_locations, getChildGender(), getContext()), getChildName()));
	}

	/**
	 * Selection waits for the point's next global layout, since before layout getCenterDotX
	 * returns 0 and onLocationPointSelected would skip the point.
	 */
	public void initFirstPoint(final LocationHistoryPointView pointView) {

		ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				BaseActivity.removeGlobalLayout(pointView, this);
				onLocationPointSelected(pointView);
			}
		};

		pointView.getViewTreeObserver().addOnGlobalLayoutListener(listener);

	}

	@Override
	// called when a save view is clicked
	public void onClick(View v) {

		if (v == mSaveTextView || v == mSavePlusTextView) {
			save();
		}
	}

	private void save() {
		// With no listener registered a save click does nothing.
		if (mLocationFragmentSelectedListener != null) {
			mLocationFragmentSelectedListener.onLocationFragmentSelected(LocationActionTypes.SAVE_LOCATION);
		}
	}

	public void setAddressString(String address) {
		setFontedTextViewString(mLocationTextView, address);
	}

	public void setDateString(String date) {
		setFontedTextViewString(mDatetextView, date);
	}

	public void setDateString(long timestamp) {
		String formattedTxt = TimeUtil.getDateString(timestamp, "dd/M/yyyy");
		setFontedTextViewString(mDatetextView, formattedTxt);
	}

	/**
	 * Fades the view to 0 over 250 ms, swaps the text when that fade ends, then fades back to 1
	 * over another 250 ms; setDuration on the set applies to both animators, so the change takes
	 * 500 ms.
	 */
	private void setFontedTextViewString(final FontedTextView textView, final String text) {
		ObjectAnimator alphaAnim1 = ObjectAnimator.ofFloat(textView, "alpha", 0f);
		alphaAnim1.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				textView.setText(text);
			}
		});
		ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(textView, "alpha", 1f);

		AnimatorSet alphaChange = new AnimatorSet();
		alphaChange.setDuration(DURATION).setInterpolator(new DecelerateInterpolator());
		alphaChange.play(alphaAnim1).before(alphaAnim2);
		alphaChange.start();
	}

	public void setOnLocationFragmentSelectedListener(IOnLocationFragmentSelected listener) {
		mLocationFragmentSelectedListener = listener;
	}

	public void setLocationSaveEnabled(boolean isEnabled) {
		mSaveTextView.setEnabled(isEnabled);
		mSavePlusTextView.setEnabled(isEnabled);
	}

	// called when a Point in the points scroll is selected 
	@Override
	public void onLocationPointSelected(LocationHistoryPointView pointView) {
		// A pointX of 0 means the point has no layout yet, so the triangle stays where it is.
		// Otherwise the triangle is centered on the point: center 340 with a triangle 30 wide
		// gives 325.
		int pointX = pointView.getCenterDotX();
		Logger.d("LocationHistoryView - x point", Integer.toString(pointX));
		if( pointX != 0 ) {
			mCurrentTrianglePosition = pointX - (mTriangle.getWidth()/2);
			animateTriangleOnPoint(mCurrentTrianglePosition);
		}
	}

	@Override	// called when the points scroll view is scrolled horizontally
	public void onScrollXChange(int x) {
		mScrollXPosition = x;
		// Follows the scroll at once, without animation: position 325 and scroll 100 give a
		// translation of 225.
		mTriangle.setTranslationX(mCurrentTrianglePosition - x);
	}

	/**
	 * Vertical scrolling does not move the triangle.
	 */
	@Override	// called when the points scroll view is scrolled vertically
	public void onScrollYChange(int y) {
		
	}
	
	/**
	 * Fades out, moves while invisible, then fades in. The move reads mScrollXPosition when the
	 * fade-out ends, so a scroll during the fade is taken into account.
	 */
	private void animateTriangleOnPoint(final float x) {

		ObjectAnimator alphaAnim1 = ObjectAnimator.ofFloat(mTriangle, "alpha", 0f);
		ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(mTriangle, "alpha", 1f);
		alphaAnim1.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mTriangle.setTranslationX(x - mScrollXPosition);
			}
		});

		AnimatorSet alphaChange = new AnimatorSet();
		alphaChange.setDuration(DURATION).setInterpolator(new DecelerateInterpolator());
		alphaChange.play(alphaAnim2).after(alphaAnim1);
		alphaChange.start();

	}

	public void setOnLocationPointSelectedListener(IOnLocationPointSelected listener) {
	}

}
