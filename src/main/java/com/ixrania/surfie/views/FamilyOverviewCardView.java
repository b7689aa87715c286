/*
 * Card showing one child in the family overview: name, status line, photo, a gender figure or
 * device icons, a marker image and an unread-alerts icon. setChildData fills it in this order:
 * name, default images from gender and install status, photo request, unread-notification check,
 * stored profile id for the alert click, marker by color, and status. When the photo loads, the
 * default figure and device icons are hidden. A green marker is an animation that
 * CucumberAnimHandler starts after a random delay below three seconds.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.ChildInstallStatus;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.db.NotificationDataContract;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.utils.CucumberFactory;
import com.ixrania.surfie.views.basic.FontedTextView;
import com.ixrania.surfie.views.basic.ObserverNetworkImageView;

import java.lang.ref.WeakReference;
import java.util.Random;

public class FamilyOverviewCardView extends RelativeLayout {

	/**
	 * Starts the marker animation when its delayed message arrives. The context and drawable are
	 * only weakly held, so a pending message does not keep either reachable, and if either has
	 * been collected by then nothing starts. The no-argument Handler binds to the looper of the
	 * thread that creates it, here the one running setCucumberDrawable.
	 */
	private static class CucumberAnimHandler extends Handler {
		WeakReference<Context> contextRef;
		WeakReference<AnimationDrawable> animationRef;

		public CucumberAnimHandler(Context context, AnimationDrawable animation) {
			super();
			contextRef = new WeakReference<>(context);
			animationRef = new WeakReference<>(animation);
		}

		@Override
		public void handleMessage(Message msg) {

			Context context = contextRef.get();
			AnimationDrawable animation = animationRef.get();

			if (context != null) {
				if (animation != null) {
					animation.start();
				}
			}
		}
	}

	private FontedTextView	mNameTextView;
	private FontedTextView	mStatusTextView;
	private ImageView mMarkerImageView;
	private ImageView mChildSexImageView;
	private ImageView mSharedDeviceCompImageView;
	private ImageView mShareDeviceTabletImageView;
	private ImageView mHasAlertsImageView;
	private ObserverNetworkImageView mPhotoImageView;

	/**
	 * Profile id sent when the alert icon is clicked; it stays "1" until setChildData stores the
	 * real id.
	 */
	private String		mProfileId	= "1";

	private final String TAG = FamilyOverviewCardView.class.getSimpleName();

	public FamilyOverviewCardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.family_overview_card, this);

		setBackgroundResource(R.drawable.card);

		mNameTextView = (FontedTextView) findViewById(R.id.family_overview_card_name);
		mStatusTextView = (FontedTextView) findViewById(R.id.family_overview_card_status);
		mMarkerImageView = (ImageView) findViewById(R.id.family_overview_card_marker);
		mChildSexImageView	= (ImageView) findViewById(R.id.family_overview_card_child_sex_ImageView);
		mPhotoImageView = (ObserverNetworkImageView) findViewById(R.id.family_overview_card_photo);
		mSharedDeviceCompImageView = (ImageView) findViewById(R.id.family_overview_card_device_comp_ImageView);
		mShareDeviceTabletImageView = (ImageView) findViewById(R.id.family_overview_card_device_tablet_ImageView);
		mHasAlertsImageView = (ImageView) findViewById(R.id.family_overview_card_alerts_ImageView);
		
		mHasAlertsImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( v.equals(mHasAlertsImageView) ) {
					// The context is expected to be a FamilyOverviewActivity; if the cast or the
					// call throws, the exception is caught and the click does nothing.
					try {
						((FamilyOverviewActivity) v.getContext()).startChildNotificationActivity(mProfileId);
					} catch (Exception e) {
						
					}
				}
				
			}
		});

		// extract the attributes from the xml layout
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FamilyOverviewCardView);
		// The array is recycled only after both reads.
		if (a != null) {
			setName(a.getString(R.styleable.FamilyOverviewCardView_cardName));
			setStatus(a.getString(R.styleable.FamilyOverviewCardView_cardStatus));
			a.recycle();
		}
	}
	
	/**
	 * Shows the alert icon when at least one notification row of the profile has is-read equal to
	 * 0, and hides it when there is none. A null id is bound as the text "null" by String.valueOf.
	 * On SQLiteException the trace is printed and the icon keeps its previous visibility; the
	 * cursor is closed in every case.
	 */
	public void setAlarms(String fk_profileId) {
		// count the unread notifications of the profile
		SQLiteDatabase	db		= NotificationDbHelper.getInstance(getContext().getApplicationContext()).getDatabase();
		Cursor			cursor;

		cursor = null;
		try {
		    cursor = db.rawQuery("SELECT * FROM notifications WHERE " + NotificationDataContract.NotificationEntry.COLUMN_PROFILE_ID + "=? AND " + NotificationDataContract.NotificationEntry.COLUMN_NAME_IS_READ + "=0 ", new String[]{String.valueOf(fk_profileId)});
		    if (cursor.getCount() > 0) {
		    	// view should be visible
		    	mHasAlertsImageView.setVisibility(View.VISIBLE);
		    } else {
		    	// view should be gone
		    	mHasAlertsImageView.setVisibility(View.GONE);
		    }
		} catch (SQLiteException e) {
		    e.printStackTrace();
		} finally {
			if (cursor != null) {
		        cursor.close();
		    }
		}

	}

	/**
	 * Defaults are set before the photo request, so the observer's onSuccess can hide them
	 * afterwards, and the observer is attached before setImageUrl starts the load.
	 */
	public void setChildData(ChildDataResponseEntity childData) {
		setName(childData.getName());
		initDefaultImages(childData.getGender(), childData.getInstallStatus());

		// On success the photo replaces the figure and device icons, so they are hidden; on error
		// they stay over the error image chosen in setDefaultBackground.
		mPhotoImageView.setResponseObserver(new ObserverNetworkImageView.ResponseObserver() {

			@Override
			public void onError() {
				
					
			}

			@Override
			public void onSuccess() {
				
				mChildSexImageView.setVisibility(View.GONE);
				mSharedDeviceCompImageView.setVisibility(View.GONE);
				mShareDeviceTabletImageView.setVisibility(View.GONE);
				
			}
		});

		mPhotoImageView.setImageUrl(childData.getPicUrl(),
				Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());

		setAlarms(childData.getProfileId());
		mProfileId = childData.getProfileId();
		setCucumberDrawable(childData);
		setChildActivity(childData.getChildActivityDescription());
	}

	private void initDefaultImages(Gender gender, ChildInstallStatus childInstallStatus) {
		setDefaultBackground(gender);

		setDefaultImages(gender, childInstallStatus);
	}

	/**
	 * Boy and girl get their own backgrounds and any other gender gets device_back; the same
	 * resource serves as the placeholder while loading and as the image after a failed load.
	 * gender must not be null, as a switch on a null enum throws NullPointerException.
	 */
	private void setDefaultBackground(Gender gender) {
		int resId;

		resId = R.drawable.device_back;
		switch (gender) {
			case BOY:
				resId = R.drawable.boy_back;
				break;
			case GIRL:
				resId = R.drawable.girl_back;
				break;
          default:
          	break;
		}

		mPhotoImageView.setVisibility(View.VISIBLE);
		mPhotoImageView.setDefaultImageResId(resId);
		mPhotoImageView.setErrorImageResId(resId);
	}

	/**
	 * All three overlays are made visible first, then each branch hides what it does not need: boy
	 * and girl show only their figure, and every other gender hides the figure and lets the
	 * install status decide the device icons.
	 */
	private void setDefaultImages(Gender gender, ChildInstallStatus childInstallStatus) {
		mChildSexImageView.setVisibility(View.VISIBLE);
		mSharedDeviceCompImageView.setVisibility(View.VISIBLE);
		mShareDeviceTabletImageView.setVisibility(View.VISIBLE);

		switch (gender) {
			case BOY:
				mChildSexImageView.setImageResource(R.drawable.boy_fig);
				
				mSharedDeviceCompImageView.setVisibility(View.GONE);
				mShareDeviceTabletImageView.setVisibility(View.GONE);
				break;
			case GIRL:
				mChildSexImageView.setImageResource(R.drawable.girl_fig);
				
				mSharedDeviceCompImageView.setVisibility(View.GONE);
				mShareDeviceTabletImageView.setVisibility(View.GONE);
				break;
			case NA_AKA_IT:
				mChildSexImageView.setVisibility(View.GONE);
				showSharedDeviceImages(childInstallStatus);
				break;
			case UNKNOWN:
				mChildSexImageView.setVisibility(View.GONE);
				showSharedDeviceImages(childInstallStatus);
				break;
			default:
				mChildSexImageView.setVisibility(View.GONE);
				showSharedDeviceImages(childInstallStatus);
				break;
		}
	}

	private void setChildActivity(String description) {
		setStatus(description);
	}

	public void setName(String name) {
		mNameTextView.setText(name);
	}

	public void setStatus(String status) {
		mStatusTextView.setText(status);
	}

	public void setMarkerImageResource(int resId) {
		mMarkerImageView.setImageResource(resId);
	}
	
	/**
	 * INSTALLED_MOBILE shows only the tablet icon, INSTALLED_SHARED_DEVICE only the computer icon,
	 * and NOT_INSTALLED, UNKNOWN and INSTALLED_BOTH show both. A null or any other status hides
	 * both.
	 */
	private void showSharedDeviceImages(ChildInstallStatus installStatus) {
		boolean showCompImg = false;
		boolean showTabImg = false;
		
		if (installStatus != null) {
			switch (installStatus) {
			
				case INSTALLED_MOBILE:
					showTabImg = true;
					break;
				case INSTALLED_SHARED_DEVICE:
					showCompImg = true;
					break;
				case NOT_INSTALLED:
					showTabImg = true;
					showCompImg = true;
					break;
				case UNKNOWN:
					showTabImg = true;
					showCompImg = true;
					break;
				case INSTALLED_BOTH:
					showTabImg = true;
					showCompImg = true;
					break;
				default:
					break;
			}
		}
		
		if (showCompImg) {
			mSharedDeviceCompImageView.setVisibility(View.VISIBLE);
		} else {
			mSharedDeviceCompImageView.setVisibility(View.GONE);
		}
		
		if (showTabImg) {
			mShareDeviceTabletImageView.setVisibility(View.VISIBLE);
		} else {
			mShareDeviceTabletImageView.setVisibility(View.GONE);
		}
	}
	
	private void setCucumberDrawable(ChildDataResponseEntity childData) {
		// remove the previous picture from the view
		removeOldCucumberPicture();
		
		mMarkerImageView.setVisibility(View.VISIBLE);
		
		int resId;
		
		// getMarkerColor must not be null. Only COLOR_GREEN loads an animated drawable; every
		// other color sets a static gray resource from CucumberFactory.
		switch (childData.getMarkerColor()) {
			case COLOR_GRAY:
				resId = CucumberFactory.getGrayCucumber(childData);
				mMarkerImageView.setImageResource(resId);
				break;
			case COLOR_GREEN:
				resId = CucumberFactory.getCucumberResourceWithAnim(childData);
				mMarkerImageView.setImageDrawable(getResources().getDrawable(resId));
				
				// The cast requires the green resource to be an animation-list, or a
				// ClassCastException is thrown. The animation is not started here but by the
				// handler after getRandomDelay milliseconds.
				AnimationDrawable animDrawable = (AnimationDrawable) mMarkerImageView.getDrawable();
				if (animDrawable != null) {
					CucumberAnimHandler handler = new CucumberAnimHandler(getContext(), animDrawable);
					handler.sendEmptyMessageDelayed(0, getRandomDelay());				
				}
				break;
			case COLOR_NA:
				resId = CucumberFactory.getGrayCucumber(childData);
				mMarkerImageView.setImageResource(resId);
				break;
			default:
				resId = CucumberFactory.getGrayCucumber(childData);
				mMarkerImageView.setImageResource(resId);
				break;
		}
	
	}
	
	private void removeOldCucumberPicture() {
		mMarkerImageView.setImageResource(0);
		mMarkerImageView.setBackgroundResource(0);
	}
	
	/**
	 * Returns 0 to 2999 inclusive, so each card starts its animation at its own offset, for
	 * example 1840 ms for one card and 420 ms for the next.
	 */
	private int getRandomDelay() {
		Random random = new Random();
		return random.nextInt(3000);
	}

}
