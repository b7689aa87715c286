/*
 * Formats an epoch-millisecond time with a caller-given pattern, always in UTC but with
 * default-locale names, e.g. 0 with "yyyy-MM-dd" gives 1970-01-01.
 */
package com.ixrania.surfie.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
	public static String getDateString(long time, String format) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format,
				Locale.getDefault());
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = new Date(time);
		return simpleDateFormat.format(date);
	}
}
