package com.ixrania.surfie.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.ChangeChildPushModeRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.GoogleAnalyticsUtils;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.segment.analytics.Analytics;
import com.ubikod.capptain.android.sdk.CapptainAgent;
import com.ubikod.capptain.android.sdk.CapptainAgentUtils;

/**
 * Base activity for all activities. Contains basic functionality.
 */
public abstract class BaseActivity extends Activity {
    /** transaction manager for this Activity */
    protected Communicator mCommunicator;
    /**
     * Listener for the app going into the Background {@link IxraNiaApplication#startActivityTransitionTimer}
     */
    public interface WentToBGListener {
        /** called when the app went to background */
        void wentToBG();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen view is sent on every onCreate, including recreation after a configuration
        // change.
        sendScreenViewToGoogleAnalytics();
        mCommunicator = Communicator.getInstance(getApplicationContext());
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Subclasses may return null here, as ChildFormActivity does.
            actionBar.setTitle(getActionBarTitle());
        }
    }

    /**
     * Sets the background of the window decor view
     *
     * @param decorView the decorView to set the background to
     * @param background the background to put in the decor view
     */
    protected void setDecorViewBackground(View decorView, Bitmap background) {
        // setBackground exists only from API 16, so older devices use the earlier
        // setBackgroundDrawable call with the same drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            decorView.setBackgroundDrawable(new BitmapDrawable(getResources(), background));
        } else {
            decorView.setBackground(new BitmapDrawable(getResources(), background));
        }
    }

    private void sendScreenViewToGoogleAnalytics() {
        Tracker tracker = this.getIxraNiaApplication().getTracker(GoogleAnalyticsUtils.TrackerName.APP_TRACKER);
        tracker.setScreenName(getScreenName());
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // reporting activity end to Capptain
        if (getApplicationContext().getResources().getBoolean(R.bool.enable_capptain)) {
            CapptainAgent.getInstance(BaseActivity.this).endActivity();
        }
        // canceling all requests
        if (mCommunicator != null) {
            // Only requests tagged with getVolleyTag() are cancelled. By default that is just this
            // activity's requests.
            mCommunicator.getRequestQueue().cancelAll(getVolleyTag());
        }
        // saving last seen time according to activity pause time
        SharedPreferences pref = getIxraNiaApplication().getIxraNiaSharedPrefrences();
        // Last-seen time is only written while signed in, and isTimeout reads it back on resume.
        if (pref.getBoolean("com.aldelor.ixrania.SIGNED_IN", false)) {
            pref //
                    .edit() //
                    .putLong("com.aldelor.ixrania.TIMEOUT_LAST_SEEN", System.currentTimeMillis()) //
                    .commit();
        }
        // starting timer to detect if the app is being brought to background
        getIxraNiaApplication().startActivityTransitionTimer(new WentToBGListener() {
            // Called by the application's transition timer after this pause, when the app went to
            // background rather than to another activity. It then reports offline push mode.
            @Override
            public void wentToBG() {
                String profileId = getProfileId();
                if (profileId == null) {
                    return;
                }
                changeChildPushMode(profileId, false);
            }
        });
    }

    /**
     * Fire-and-forget: every listener ignores the outcome, so a failed push-mode change is never
     * retried or reported.
     */
    private void changeChildPushMode(String profileId, boolean isOnline) {
        //noinspection unchecked
        Communicator
                .getInstance(BaseActivity.this)
                .addToRequestQueue(
                        new ChangeChildPushModeRequest.Builder<BaseResponse>(BaseResponse.class,
                                // response listener
                                new ResponseListener<BaseResponse>() {
                                    @Override
                                    public void onBadResponse(StatusResponseEntity response) {
                                        // no one to inform.
                                    }

                                    @Override
                                    public void onGoodResponse(BaseResponse response) {
                                        // no one to inform.
                                    }
                                },
                                // error listener
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // no one to inform
                                    }
                                }, BaseActivity.this, BaseRequest.UrlPrefix.DEV, isOnline) //
                                .accountId(IxraniaAccountManager.getInstance().getAccountId()) //
                                .deviceId(getIxraNiaApplication().getDeviceIdentifier()) //
                                .productId(getIxraNiaApplication().getProductId()) //
                                .profileId(profileId) //
                                .build() //
                                .getRequest());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reporting activity resume to Capptain
        if (getApplicationContext().getResources().getBoolean(R.bool.enable_capptain)) {
            String activityName = CapptainAgentUtils.buildCapptainActivityName(this.getClass());
            CapptainAgent.getInstance(BaseActivity.this).startActivity(this, activityName, null);
        }
        // reporting activity resume to Segment.io
        if (getApplicationContext().getResources().getBoolean(R.bool.enable_segment)) {
            // Segment tracking is skipped for screens that return a null name.
            String activityName = getScreenName();
            if (activityName != null) {
                Analytics.with(getApplicationContext()).track(activityName);
            }
        }
        // This runs before the transition timer is stopped, which is the call paired with the
        // start in onPause. It sends online push mode for the profile when returning from
        // background.
        if (getIxraNiaApplication().wasInBG()) {
            String profileId = getProfileId();
            changeChildPushMode(profileId, true);
        }
        // stopping timer to detect the app is being brought to background
		this.getIxraNiaApplication().stopActivityTransitionTimer();
        // re-login when the signed in session timed out
		if(IxraniaAccountManager.getInstance().useTimeoutThreshold() && isTimeout() && getApplicationContext().getString(R.string.skip_sign_in_id).equals("0")){
			// Re-login needs all three conditions: the threshold is enabled, the session timed
			// out, and skip_sign_in_id equals "0".
			this.getIxraNiaApplication().getAppFlowManager().reLogin(this);
		}
    }


    /**
     * Elapsed time since the last pause is compared strictly against the threshold. For example,
     * last seen 1,000,000, now 1,900,000 and threshold 600,000 give 900,000 > 600,000, which is a
     * timeout. If nothing was stored, the default is now, so the elapsed time is about 0 and no
     * timeout is reported. A clock moved backwards gives a negative value and also no timeout.
     */
    private boolean isTimeout() {
        SharedPreferences pref = this.getIxraNiaApplication().getIxraNiaSharedPrefrences();
        long lastSeen = pref.getLong("com.aldelor.ixrania.TIMEOUT_LAST_SEEN", System.currentTimeMillis());
		long threshold = this.getIxraNiaApplication().getTimeoutThresholdMilliSec();
		long timeout = (System.currentTimeMillis() - lastSeen);
		return timeout > threshold;
    }

    /**
     * Gets the action bar title for this activity.
     *
     * @return the action bar title for this activity
     */
    protected abstract String getActionBarTitle();

    /**
     * Gets the screen name of this activity. Used for Google analytics, Segment.io and more...
     *
     * @return the screen name of this activity.
     */
    protected abstract String getScreenName();

    /**
     * Gets the activity tag/key for volley. The getter will return this activity by default. You
     * can override this and place the tag you want. Requests with this tag are canceled when the
     * activity pauses.
     *
     * @return the volley tag/key
     */
    public Object getVolleyTag() {
        // The default tag is the activity instance itself, which keeps cancellation from touching
        // other activities' requests.
        return this;
    }

    /**
     * Gets the profile id of the current child, used for the child push mode.
     *
     * @return the profile id of the current child
     */
    private String getProfileId() {
        return "-1";
    }

    /**
     * provides utility to get the position on the screen of a menu item.
     *
     * @param menuRes the menu resource for locate
     * @param menuItemPosition the position of the menu item in the screen
     * @param menuItemPadding the padding of the menu item
     */
    protected void getMenuItemPosition(final int menuRes, final int[] menuItemPosition, final int[] menuItemPadding) {
        // Results arrive asynchronously after a layout pass, not when this returns.
        // menuItemPosition needs at least 2 slots and menuItemPadding at least 4. The listener
        // stays registered until the view is found.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View v = findViewById(menuRes);
                    if (v != null) {
                        v.getLocationInWindow(menuItemPosition);
                        menuItemPadding[0] = v.getPaddingLeft();
                        menuItemPadding[1] = v.getPaddingTop();
                        menuItemPadding[2] = v.getPaddingRight();
                        menuItemPadding[3] = v.getPaddingBottom();
                        // Removed after the first successful read so later layouts don't overwrite
                        // the values.
                        removeGlobalLayout(getWindow().getDecorView(), this);
                    }
                }
            }
        );
    }

    /**
     * Gets the pure sight application to which this activity belongs, cast to a
     * IxraNiaApplication.
     *
     * @return the IxraNia application java class for this application
     */
    public IxraNiaApplication getIxraNiaApplication() {
        // Fails with ClassCastException if the manifest's application class is not
        // IxraNiaApplication.
        return (IxraNiaApplication) getApplication();
    }

    @Override
    public void onTrimMemory(int level) {
        String levelDescription;
        switch(level) {
        // Known levels are logged by name, and any other level by its number, before the call is
        // passed on to super.
        case TRIM_MEMORY_BACKGROUND:
            levelDescription = "TRIM_MEMORY_BACKGROUND";
            break;
        case TRIM_MEMORY_COMPLETE:
            levelDescription = "TRIM_MEMORY_COMPLETE";
            break;
        case TRIM_MEMORY_MODERATE:
            levelDescription = "TRIM_MEMORY_MODERATE";
            break;
        case TRIM_MEMORY_RUNNING_CRITICAL:
            levelDescription = "TRIM_MEMORY_RUNNING_CRITICAL";
            break;
        case TRIM_MEMORY_RUNNING_LOW:
            levelDescription = "TRIM_MEMORY_RUNNING_LOW";
            break;
        case TRIM_MEMORY_RUNNING_MODERATE:
            levelDescription = "TRIM_MEMORY_RUNNING_MODERATE";
            break;
        case TRIM_MEMORY_UI_HIDDEN:
            levelDescription = "TRIM_MEMORY_UI_HIDDEN";
            break;
        default:
            levelDescription = String.valueOf(level);
            break;
        }
        Logger.w("IxraNia MemoryTrim", levelDescription);
        super.onTrimMemory(level);
    }

    /**
     * Removes a global layout listener in a form that works on old and new API levels.
     *
     * @param view the view to remove a global layout listener from
     * @param listener the global layout listener to remove
     */
    public static void removeGlobalLayout(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeOnGlobalLayoutListener exists only from API 16, so older devices use the earlier
        // method name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
