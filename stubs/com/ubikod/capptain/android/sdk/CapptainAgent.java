// Stand-in for the Capptain analytics agent (com.ubikod.capptain.android.sdk.CapptainAgent):
// keeps the activity being reported on this machine and writes it to the log.
package com.ubikod.capptain.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Reports which activity the user is in, one agent per process.
 */
public final class CapptainAgent {
    private static final String TAG = "CapptainAgent";
    private static CapptainAgent sInstance;
    private String mCurrentActivityName;

    private CapptainAgent() {
    }

    public static synchronized CapptainAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CapptainAgent();
        }
        return sInstance;
    }

    /**
     * Starts reporting the activity under the given name.
     */
    public void startActivity(Activity activity, String activityName, Bundle extras) {
        mCurrentActivityName = activityName;
        Log.d(TAG, "start " + activityName + (extras == null ? "" : " " + extras));
    }

    /**
     * Ends reporting the current activity.
     */
    public void endActivity() {
        Log.d(TAG, "end " + mCurrentActivityName);
        mCurrentActivityName = null;
    }

    /**
     * @return the name of the activity being reported, null between activities
     */
    public String getCurrentActivityName() {
        return mCurrentActivityName;
    }
}
