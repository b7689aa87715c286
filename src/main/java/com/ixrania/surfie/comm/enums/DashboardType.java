/*
 * Decodes dashboard type keys: 0 is SHARED, 1 is CHILD, and any other value, for example 2,
 * returns UNKNOWN.
 */
package com.ixrania.surfie.comm.enums;

public enum DashboardType
{
	SHARED(0),
	CHILD(1),
	UNKNOWN(-1);

	private int key;

	DashboardType(int key)
	{
		this.key = key;
	}

	public int getKey()
	{
		return key;
	}

	public static DashboardType fromKey(int id)
	{
		DashboardType objects[] = values();
		for (DashboardType object : objects)
			if (object.getKey() == id)
				return object;

		return UNKNOWN;
	}
}
