/*
 * Decodes policy item type keys 0 to 3 into constants.
 */
package com.ixrania.surfie.comm.enums;

public enum PolicyItemsType
{
	LOCATION_TRACKING(0),
	CYBER_BULLING(1),
	TIME_SETTINGS(2),
	BLOCKED_CATEGORIES(3);

	private final int key;

	private PolicyItemsType(int key)
	{
		this.key = key;
	}

	public int getKey()
	{
		return key;
	}

	public static PolicyItemsType fromKey(int id)
	{
		PolicyItemsType[] types = PolicyItemsType.values();
		for (PolicyItemsType type : types)
		{
			if (type.getKey() == id)
			{
				return type;
			}
		}
		// There is no UNKNOWN constant, so an unmatched key such as 4 returns null, and callers
		// must check for it.
		return null;
	}
}
