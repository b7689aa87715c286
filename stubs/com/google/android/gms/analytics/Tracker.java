// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker: keeps the hits it
// is sent and writes them to the log; nothing leaves the machine.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends hits for one tracking id, with the current screen name.
 */
public class Tracker {
    private static final String TAG = "Tracker";
    private final Map<String, String> mParams = new HashMap<String, String>();
    private final List<Map<String, String>> mSentHits = new ArrayList<Map<String, String>>();
    private final Logger mLogger;

    Tracker(String trackingId, Logger logger) {
        mParams.put("&tid", trackingId);
        mLogger = logger;
    }

    public void setScreenName(String screenName) {
        mParams.put("&cd", screenName);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        mParams.put("&ate", enabled ? "1" : "0");
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(mParams);
        sent.putAll(hit);
        mSentHits.add(sent);
        if (mLogger.getLogLevel() <= 1) {
            Log.i(TAG, "hit " + sent);
        }
    }

    /**
     * @return the hits sent so far, each with the tracker's parameters
     */
    public List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(mSentHits);
    }
}
