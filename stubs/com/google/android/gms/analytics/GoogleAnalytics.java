// Stand-in for Google Play services' com.google.android.gms.analytics.GoogleAnalytics: makes
// trackers that keep their hits on this machine.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * The analytics entry point, one per process.
 */
public final class GoogleAnalytics {
    private static GoogleAnalytics sInstance;
    private final Context mContext;
    private final Logger mLogger = new Logger();

    private GoogleAnalytics(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics(context);
        }
        return sInstance;
    }

    public Logger getLogger() {
        return mLogger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId, mLogger);
    }

    /**
     * Makes a tracker from a tracker configuration in res/xml, whose
     * {@code <string name="ga_trackingId">} gives the tracking id.
     */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        XmlResourceParser parser = mContext.getResources().getXml(configResId);
        try {
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad tracker configuration " + configResId, e);
        } finally {
            parser.close();
        }
        return new Tracker(trackingId, mLogger);
    }
}
