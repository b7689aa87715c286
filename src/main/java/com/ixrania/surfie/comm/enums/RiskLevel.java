/*
 * Decodes risk level keys and supplies a severity rank for sorting. It also gives localized names
 * read from RiskLevel_ string resources, logging the miss and returning the constant name when a
 * resource is absent.
 */
package com.ixrania.surfie.comm.enums;

import android.content.Context;
import android.content.res.Resources;

import com.ixrania.surfie.utils.Logger;

public enum RiskLevel
{
	MEDIUM_RISK(0),
	HIGH_RISK(1),
	LOW_RISK(2),
	UNKNOWN(-1);

	private final int key;

	private RiskLevel(int key)
	{
		this.key = key;
	}

	public int getKey()
	{
		return key;
	}

	public static RiskLevel fromKey(int id)
	{
		RiskLevel objects[] = values();
		for (RiskLevel object : objects)
			if (object.getKey() == id)
				return object;

		return UNKNOWN;
	}

	/**
	 * Keys are not ordered by severity (HIGH_RISK is 1, LOW_RISK is 2), so this rank is used
	 * instead: LOW_RISK 1, MEDIUM_RISK 2 and HIGH_RISK 3, while UNKNOWN's 0 sorts below all of
	 * them.
	 */
	public int getComparatorRiskValues()
	{
		switch (this)
		{
		case HIGH_RISK:
			return 3;
		case LOW_RISK:
			return 1;
		case MEDIUM_RISK:
			return 2;
		case UNKNOWN:
		default:
			return 0;
		}
	}

	public String getString(Context context)
	{
		String result = null;
		Resources res = context.getResources();
		String name = "RiskLevel_" + name();

		try
		{
			int idx = res.getIdentifier(name, "string", context.getPackageName());
			result = res.getString(idx);
		}
		catch (Resources.NotFoundException e)
		{
			Logger.e("RiskLevel", e.toString() + name);
		}
		if (result != null)
			return result;
		else
			return name();

	}
}
