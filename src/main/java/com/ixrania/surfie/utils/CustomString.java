package com.ixrania.surfie.utils;

import android.content.Context;
import android.content.res.Resources;

import com.ixrania.surfie.comm.enums.Gender;

public final class CustomString {
	
	private static final class Keys {
		private static final String CHILD_NAME = "%pn"; // %pn - place for the child name
	}

	public static String insertChildName(String text, String childName) {
		// Replaces every occurrence of %pn, not just the first.
		return text.replace(Keys.CHILD_NAME, childName);
	}
	

	/**
	 * Customizes a string by finding references to other string resources and
	 * replacing them with their 'customized' version.<br>
	 * Example:<br>
	 *    <string name="first_string">1 + 2 = [@string/second_string]</string><br>
	 *    <string name="second_string">3</string><br>
	 *  The reference will be referred to as [@string/second_string]<br>
	 */
	public static String customize(String text, Context context) {
		context = context.getApplicationContext();

		Resources res = context.getResources();
		StringBuilder builder = new StringBuilder(text);
		String packageName = context.getPackageName();

		// Each pass searches from the start again. Inserted text is already fully expanded by the
		// recursive call, so each pass removes exactly one reference.
		while (builder.indexOf("[@string/") != -1) {
			int resIdStart = builder.indexOf("[@string/");
			// A reference with no closing "]" leaves resIdEnd at -1, and substring then throws.
			int resIdEnd = builder.indexOf("]",resIdStart);
			// For "1 + 2 = [@string/second_string]", resIdStart is 8 and resName is
			// "string/second_string". getIdentifier accepts this type/name form when its type
			// argument is null.
			String resName = builder.substring(resIdStart + "[@".length(), resIdEnd);

			// Identify the corresponding resource id
			int resId = res.getIdentifier(resName, null, packageName);
			if (resId == 0) {
				throw new IllegalArgumentException("Failed to resolve link to @"+ resName);
			}
			// Replace the reference with the string itself
			builder.replace(resIdStart, resIdEnd + 1,
					customize(res.getString(resId), context));
		}
		return builder.toString();
	}

    // Returns value at index [0] if there is only one string in the array
    // or if gender is null or gender index is too large
	public static String byGender(int textId, Gender gender, Context context) {
		Resources res = context.getApplicationContext().getResources();
		
		String[] arr;
		try {
			arr = res.getStringArray(textId);
			// An empty array gives null. So does a missing resource, which is logged here instead
			// of thrown.
			if (arr == null || arr.length == 0) {
				return null;
			}
			if(arr.length == 1 || gender == null || gender.stringArrayListIndex() > arr.length-1){
				return arr[0];
			}
			return arr[gender.stringArrayListIndex()];
		} catch (Resources.NotFoundException e) {
			Logger.e("CustomString", e.toString());
		}
		
		return null;
	}
}
