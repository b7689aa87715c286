/*
 * Application subclass that builds app-wide state once in onCreate and hands it to activities
 * through getters. It sets up analytics clients, brand values read from resources, the device id,
 * the flow manager, and the account manager wired to the default shared preferences. It then warms
 * the typeface cache and reads the timeout threshold. A pair of timer methods tracks whether the
 * app went to the background: start schedules a task that sets mWasInBackground to true after 2000
 * ms, unless stop cancels it first and resets the flag to false. signOut clears sign-in state,
 * caches, stored push ids, both databases and the last-seen timeout key.
 */
package com.ixrania.surfie.utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.Tracker;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.enums.ImageSize;
import com.ixrania.surfie.flow.AppFlowManager;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.interfaces.IAppFlowMediator;
import com.segment.analytics.Analytics;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class IxraNiaApplication extends Application {
	private static final String TAG = "IxraNiaApplication";
	/**
	 * Grace period between one activity leaving and the next arriving; if
	 * stopActivityTransitionTimer is not called within it, the app counts as backgrounded.
	 */
	private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;
	private Analytics mAnalytics;
	
	private IAccountManager mAccountManager;

	private String mDeviceId;

	private int mPlatformId;
	private int mUserType;
	private String mProductId;
	private GoogleAnalyticsUtils mGoogleAnalyticsUtils;

	private ImageSize mImageSize;
	private IAppFlowMediator mAppFlowManager;
	/**
	 * Starts true, so a wasInBG check made at launch reports the app as coming from the
	 * background.
	 */
	private boolean mWasInBackground = true;
	private Timer mActivityTransitionTimer;
	private TimerTask mActivityTransitionTimerTask;
	private int mTimeoutThresholdInMinutes;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mGoogleAnalyticsUtils = new GoogleAnalyticsUtils(this);

		// Create the Analytics Client.
		if(getApplicationContext().getResources().getBoolean(R.bool.enable_segment)){
			mAnalytics = new Analytics.Builder(getApplicationContext(), getResources()
					.getString(R.string.analytics_write_key))
					.build();

			// Set the singleton so it can be used anywhere via Analytics#with
			Analytics.setSingletonInstance(mAnalytics);
		}
		
		setProductId();
		setUserType();
		setPlatformId();
		setDeviceId();
		setImageSize();
		mAppFlowManager = new AppFlowManager(this);
		mAccountManager = IxraniaAccountManager.getInstance();
		mAccountManager.setSharedPreferences(getIxraNiaSharedPrefrences());
		preFetchTypefaces();
		prefetchTimeoutThreshold();
	}
	
	public boolean wasInBG() {
		return mWasInBackground;
	}

	private void goingToBG(boolean wasInBackground) {
		mWasInBackground = wasInBackground;
	}

	/**
	 * Each call creates a new Timer and task and stores them in the fields. After 2000 ms the task
	 * runs on the timer's own thread, marks the app as backgrounded and calls bgListener.wentToBG
	 * on that thread, not on the main thread.
	 */
	public void startActivityTransitionTimer(final BaseActivity.WentToBGListener bgListener) {

		this.mActivityTransitionTimer = new Timer();
		this.mActivityTransitionTimerTask = new TimerTask() {
			public void run() {
				goingToBG(true);
				bgListener.wentToBG();
			}
		};

		this.mActivityTransitionTimer
				.schedule(mActivityTransitionTimerTask,
						MAX_ACTIVITY_TRANSITION_TIME_MS);
	}

	/**
	 * Cancels the pending task and its timer, then clears the background flag, so an activity that
	 * arrives within 2000 ms keeps the app in the foreground. The null checks let this run before
	 * any start call.
	 */
	public void stopActivityTransitionTimer() {
		if (this.mActivityTransitionTimerTask != null) {
			this.mActivityTransitionTimerTask.cancel();
		}

		if (this.mActivityTransitionTimer != null) {
			this.mActivityTransitionTimer.cancel();
		}

		goingToBG(false);
	}

	private void setUserType() {
		mUserType = getResources().getInteger(R.integer.brand_user_type);
	}

	/**
	 * The resource holds minutes; getTimeoutThresholdMilliSec converts them, e.g. 5 becomes
	 * 300000.
	 */
	private void prefetchTimeoutThreshold() {
		mTimeoutThresholdInMinutes = getResources().getInteger(R.integer.timeout_threshold);
		
	}

	private void preFetchTypefaces() {
		new preFetchTypefacesTask().execute();
	}
	
	/**
	 * Calls TypefaceCache.get once for each entry of the fonts array, with "fonts/" prefixed, on a
	 * background thread; the returned typefaces are not kept here.
	 */
	private class preFetchTypefacesTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			String[] typefaceFiles = getResources().getStringArray(R.array.fonts);
			for (String typefaceFile : typefaceFiles) {
				TypefaceCache.get(getAssets(), "fonts/" + typefaceFile);
			}
			return null;
		}

	}

	private void setProductId() {
		mProductId = getResources().getString(R.string.brand_product_id);
	}

	private void setPlatformId() {
		// The platform id is the constant 1, not read from resources.
		mPlatformId = 1;
	}

	private void setDeviceId() {
		mDeviceId = IxraniaAccountManager.getInstance().getDeviceId(getApplicationContext());
	}

	private void setImageSize() {
		mImageSize = ImageSize.SIZE_1;
	}

	/**
	 * Returns the int held by mImageSize, which setImageSize fixes at SIZE_1.
	 */
	public int getImageSize() {
		return mImageSize.getImageSize();
	}

	public String getProductId() {
		return mProductId;
	}

	public int getUserType() {
		return mUserType;
	}

	public int getPlatformId() {
		return mPlatformId;
	}

	public String getDeviceIdentifier() {
		return mDeviceId;
	}
	
	public IAppFlowMediator getAppFlowManager() {
		return mAppFlowManager;
	}

	public String getLanguage() {
		return getString(R.string.language_id);
	}

	public SharedPreferences getIxraNiaSharedPrefrences() {
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	}

	public long getTimeoutThresholdMilliSec() {
		return TimeUnit.MINUTES.toMillis(mTimeoutThresholdInMinutes);
	}

	/**
	 * The steps run in this order on the calling thread, except the cache clear. That clear runs
	 * on its own thread and may still be working after signOut returns.
	 */
	public void signOut() {
		mAccountManager.setIsSignedIn(false);
		clearCache();
		clearGcmRegid();
		deleteDataBases();
		clearTimeoutThreshold();
	}

	/**
	 * commit writes synchronously, so the key is gone from storage before this method returns.
	 */
	private void clearTimeoutThreshold() {
		getIxraNiaSharedPrefrences()
				.edit()
				.remove("com.aldelor.ixrania.TIMEOUT_LAST_SEEN")
				.commit();
	}

	public Tracker getTracker(GoogleAnalyticsUtils.TrackerName trackerId) {
		return mGoogleAnalyticsUtils.getTracker(trackerId);
	}
	
	private void clearCache() {		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Logger.d(TAG, "clearing cache");
				clearRAMCache();
				clearDiskCache();
			}
		}).start();
	}

	private void clearGcmRegid() {
		getIxraNiaSharedPrefrences()
						.edit()
						.remove("com.aldelor.ixrania.GCM_REG_ID")
						.remove("com.aldelor.ixrania.GCM_APP_VERSION")
						.commit();
	}
	
	private void clearRAMCache() {
		Communicator.getInstance(getApplicationContext()).clearRAMCache();
		Logger.d(TAG, "RAM cache cleared");
	}

	private void clearDiskCache() {
		Communicator.getInstance(getApplicationContext()).clearDiskCache();
		Logger.d(TAG, "Disk cache cleared");
	}

	/**
	 * Each helper's connections are closed before its database file is deleted. Any exception
	 * skips the remaining steps and is only printed, so a failure on the first database leaves the
	 * second in place.
	 */
	private void deleteDataBases() {
		try {
			ChildDataDbHelper.getInstance(getApplicationContext()).closeAll();
			this.deleteDatabase("ChildData.db");

			NotificationDbHelper.getInstance(getApplicationContext()).closeAll();
			this.deleteDatabase("Notifications.db");
			
			Logger.d(TAG, "Databases deleted");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Helper method that returns is the default device language is right to left
	 * @return true if the current language is right to left, false other wise
	 */
	public boolean isRTL(){
		return isRTL(Locale.getDefault());
	}

	/**
	 * Helper method that returns is the specific language is right to left
	 * @param locale
	 * @return true if the current language is right to left, false other wise
	 */
	private boolean isRTL(Locale locale) {
		// Checks the first character of the locale's display name, written in the default locale.
		// For a Hebrew default locale the name starts with a Hebrew letter, which is
		// RIGHT_TO_LEFT; Arabic letters give RIGHT_TO_LEFT_ARABIC.
		final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
		return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
	}
}
