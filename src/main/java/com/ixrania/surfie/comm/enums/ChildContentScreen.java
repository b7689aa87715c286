/*
 * Identifies the dashboard content screens. Each one is mapped by a switch on the constant to a
 * preset drawable, a drawer tab index and a fragment tag. fromKey decodes stored keys and returns
 * UNKNOWN (0) for anything unmatched.
 */
package com.ixrania.surfie.comm.enums;

import com.aldelor.ixrania.R;

public enum ChildContentScreen
{
	UNKNOWN(0),
	LOCATION(1),
	SOCIAL(2),
	TIME(3),
	WEB(4),
	MOBILE(5),
	SUMMARY(6);

	private final int key;

	/**
	 * Each tag joins PACKAGE and the screen name with no separator, for example
	 * com.aldelor.ixraniaWEB.
	 */
	private static final String PACKAGE = "com.aldelor.ixrania";
	private static final String LOCATION_TAG = PACKAGE + "LOCATION";
	private static final String SUMMARY_TAG = PACKAGE + "SUMMARY";
	private static final String MOBILE_TAG = PACKAGE + "MOBILE";
	private static final String SOCIAL_TAG = PACKAGE + "SOCIAL";
	private static final String TIME_TAG = PACKAGE + "TIME";
	private static final String WEB_TAG = PACKAGE + "WEB";

	private ChildContentScreen(int key)
	{
		this.key = key;
	}

	public int key()
	{
		return key;
	}

	public static ChildContentScreen fromKey(int id)
	{
		for (ChildContentScreen type : values())
		{
			if (type.key() == id)
			{
				return type;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Only MOBILE, SOCIAL, TIME and WEB get their own drawable; SUMMARY and UNKNOWN share
	 * preset_location through the default branch.
	 */
	public int presetDrawableId()
	{
		switch (this)
		{
		case MOBILE:
			return R.drawable.preset_mobile;
		case SOCIAL:
			return R.drawable.preset_social;
		case TIME:
			return R.drawable.preset_time;
		case WEB:
			return R.drawable.preset_websites;
		case LOCATION:
		default:
			return R.drawable.preset_location;
		}
	}

	/**
	 * Tab order is SOCIAL 0, MOBILE 1, WEB 2, TIME 3 and LOCATION 4; SUMMARY, UNKNOWN and any
	 * other constant map to 5.
	 */
	public int tabIndexInDashboardDrawer()
	{
		switch (this)
		{
		case LOCATION:
			return 4;
		case MOBILE:
			return 1;
		case SOCIAL:
			return 0;
		case TIME:
			return 3;
		case WEB:
			return 2;
		case SUMMARY:
		case UNKNOWN:
		default:
			return 5;
		}
	}

	public String fragmentTag()
	{
		switch (this)
		{
		case LOCATION:
			return LOCATION_TAG;
		case SUMMARY:
			return SUMMARY_TAG;
		case MOBILE:
			return MOBILE_TAG;
		case SOCIAL:
			return SOCIAL_TAG;
		case TIME:
			return TIME_TAG;
		case WEB:
			return WEB_TAG;
		// UNKNOWN has no tag, so callers receive null and must check for it before using the
		// result as a fragment tag.
		case UNKNOWN:
		default:
			return null;
		}
	}
}
