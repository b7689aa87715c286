/*
 * Maps numeric category codes to constants and to localized names. Web content categories run from
 * 0 to 55, app-store categories from 1001 to 1022, and TOTAL is -1. A lookup that misses its
 * string resource is logged, and the constant name is returned instead. TOTAL, like every other
 * constant, is reachable through fromKey.
 */
package com.ixrania.surfie.comm.enums;

import android.content.Context;
import android.content.res.Resources;

import com.ixrania.surfie.utils.Logger;

public enum Category
{
	UNKNOWN(0),
	SEX(1),
	GAMBLING(2),
	SPORT(3),
	JOBS(4),
	SHOPPING(5),
	STOCKS(6),
	NONE(7),
	VIOLENCE(8),
	WEB_MAIL(9),
	WEAPONS(10),
	HATE(11),
	DRUGS(12),
	GAMES(13),
	NEWS(14),
	SOFTWARE_DOWNLOAD(15),
	TRAVEL(16),
	CHILDREN_SITES(17),
	WAREZ(18),
	FILTER_BYPASS(19),
	DATING(20),
	CHAT(21),
	HEALTH(22),
	FORUM(23),
	WHITE_LIST(24),
	GOVERMENT(25),
	OLD_SHOPPING(26),
	FINANCE_BANKING(27),
	CHILD_PORN(28),
	SOCIAL_NETWORKING(29),
	BLOGS(30),
	BLACK_LIST(31),
	CORE_SOCIAL_NETWORK(32),
	ALCOHOL_AND_TOBACCO(33),
	BALL_GAMES(34),
	MATERIAL_ARTS(35),
	WINTER_SPORTS(36),
	WATER_SPORTS(37),
	KIDS_PORTAL(38),
	KIDS_GAMES(39),
	KIDS_HOBBY_CRAFT(40),
	KIDS_LEARNING_SITES(41),
	KIDS_STORIES(42),
	KIDS_SEARCH_ENGINES(43),
	OVERRIDE(44),
	MUST_EXAMPLES(45),
	USER_LIST(46),
	NCMEC_BLACK_LIST(47),
	NCMEC_WHITE_LIST(48),
	SEARCH_ENGINE(49),
	BPJM_BLACK_LIST(50),
	BPJM_WHITE_LIST(51),
	VIOLENT_GAMES(52),
	CULTS(53),
	VIDEOS(54),
	SOCIAL_NO_VIDEOS(55),

	// Google Play Store
	G_BOOKS_REFERENCE(1001),
	G_BUSINESS(1002),
	G_COMICS(1003),
	G_EDUCATION(1004),
	G_ENTERTAINMENT(1005),
	G_FINANCE(1006),
	G_HEALTH_FITNESS(1007),
	G_LIBRARIES_DEMO(1008),
	G_LIFESTYLE(1009),
	G_LIVE_WALLPAPER(1010),
	G_MEDIA_VIDEO(1011),
	G_MEDICAL(1012),
	G_MUSIC_AUDIO(1013),
	G_NEWS_MAGAZINES(1014),
	G_PERSONALIZATION(1015),
	G_PHOTOGRAPHY(1016),
	G_PRODUCTIVITY(1017),
	G_TOOLS(1018),
	G_TRANSPORTATION(1019),
	G_TRAVEL_LOCAL(1020),
	G_WEATHER(1021),
	G_WIDGETS(1022),

	TOTAL(-1);

	private final int key;

	private Category(int key)
	{
		this.key = key;
	}

	public int getKey()
	{
		return key;
	}

	/**
	 * Matches by exact key. fromKey(0) returns UNKNOWN through its own key, and an unlisted value
	 * such as 56 or 1023 also returns UNKNOWN, so the two cases look the same to the caller.
	 */
	public static Category fromKey(int id)
	{
		Category objects[] = values();
		for (Category object : objects)
			if (object.getKey() == id)
				return object;

		return UNKNOWN;
	}

	public int toInt()
	{
		return key;
	}

	public String getString(Context context)
	{
		String result = null;
		Resources res = context.getResources();
		String name = "Category_" + name();

		try
		{
			// A missing resource name gives 0 here, so the following getString throws and is
			// caught below.
			int idx = res.getIdentifier(name, "string", context.getPackageName());
			result = res.getString(idx);
		}
		catch (Resources.NotFoundException e)
		{
			// Appends the looked-up resource name, for example Category_GAMES, to the logged
			// message so the missing entry can be identified.
			Logger.e("Category", e.toString() + name);
		}
		if (result != null)
			return result;
		else
			return name();
	}
}
