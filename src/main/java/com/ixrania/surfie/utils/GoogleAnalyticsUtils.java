/*
 * Creates Google Analytics trackers on first request and caches them per TrackerName for the life
 * of this object, using the context passed to the constructor.
 */
package com.ixrania.surfie.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.aldelor.ixrania.R;

import java.util.HashMap;

public class GoogleAnalyticsUtils
{
	public static int GENERAL_TRACKER = 0;

	private static final String PROPERTY_ID = "UA-00000000-0";

	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	private Context appContext;

	public GoogleAnalyticsUtils(Context appContext)
	{
		this.appContext = appContext;
	}

	public enum TrackerName
	{
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER
	}

	/**
	 * Synchronized so that two first calls for one name cannot both create a tracker. APP_TRACKER
	 * is built from the property id, the other two names from XML tracker configs, and each new
	 * tracker has advertising-id collection turned on.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId)
	{
		if (!mTrackers.containsKey(trackerId))
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(appContext);
			analytics.getLogger().setLogLevel(0);

			Tracker t;
			if(trackerId == TrackerName.APP_TRACKER)
			{

				t = analytics.newTracker(PROPERTY_ID);
			}
			else if(trackerId == TrackerName.GLOBAL_TRACKER)
			{
				t = analytics.newTracker(R.xml.global_tracker);
			}
			else
			{
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			t.enableAdvertisingIdCollection(true);

			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}

}
