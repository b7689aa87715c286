/*
 * Translates blocking-reason codes to constants and to localized text, looking up resources named
 * after each constant. Both text methods first try a plain string resource; if it is absent, they
 * pass a string array and the gender to CustomString and fall back to the constant's name.
 */
package com.ixrania.surfie.comm.enums;

import android.content.Context;
import android.content.res.Resources;

import com.ixrania.surfie.utils.CustomString;

public enum BlockedReason
{
	NOT_BLOCKED(-1),
	UNKNOWN(-2),
	CATEGORY(7),
	BLOCK_LIST(1),
	BLOCK_ALL_EXCEPT(2), // Allow only specific sites
	TIME_BLOCK(3),
	OUT_OF_SURFING_QUATA(4),
	APP_POLICY(12), // Blocked by policy
	BLOCK_ALL(6),
	BYPASS(11);

	private int key;

	private BlockedReason(int key)
	{
		this.key = key;
	}

	public int getKey()
	{
		return key;
	}

	/**
	 * Linear scan in declaration order, which does not follow key order; an unlisted key such as 5
	 * maps to UNKNOWN (-2), not to NOT_BLOCKED (-1).
	 */
	public static BlockedReason fromKey(int id)
	{
		BlockedReason objects[] = values();
		for (BlockedReason object : objects)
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
		return getString(context, Gender.UNKNOWN);
	}

	public String getString(Context context, Gender gender)
	{
		Resources res = context.getResources();
		String name = "BlockedReason_" + name();
		String BlockedResStr = null;

		try
		{
			// getIdentifier returns 0 when no string with a name such as BlockedReason_TIME_BLOCK
			// exists, and getString(0) throws NotFoundException, which sends control to the array
			// lookup.
			BlockedResStr = res.getString(res.getIdentifier(name, "string", context.getPackageName()));
		}

		catch (Resources.NotFoundException e)
		{
			BlockedResStr = CustomString.byGender(res.getIdentifier(name, "array", context.getPackageName()), gender, context);
		}

		if (BlockedResStr != null)
			return BlockedResStr;
		else
			return name();
	}

	public String getDetailString(Context context)
	{
		return getDetailString(context, Gender.UNKNOWN);
	}

	public String getDetailString(Context context, Gender gender)
	{
		Resources res = context.getResources();
		String name = "BlockedReason_detail_" + name();

		String BlockedResStr = null;

		try
		{
			BlockedResStr = res.getString(res.getIdentifier(name, "string", context.getPackageName()));
		}
		catch (Resources.NotFoundException e)
		{
			BlockedResStr = CustomString.byGender(res.getIdentifier(name, "array", context.getPackageName()), gender, context);
		}

		if (BlockedResStr != null)
			return BlockedResStr;
		else
			return name();
	}

	@Override
	public String toString()
	{
		return name();
	}
}
