/*
 * Decodes mobile web action keys: 1 is BLOCK, 2 is ALLOW, and 0 or any unmatched key yields
 * UNKNOWN.
 */
package com.ixrania.surfie.comm.enums;

public enum MobileWebAction
{
	UNKNOWN(0),
	BLOCK(1),
	ALLOW(2),
	;

	private final int key;

	MobileWebAction(int key)
	{
		this.key = key;
	}

	public int getKey()
	{
		return key;
	}

	public static MobileWebAction fromKey(int id)
	{
		MobileWebAction objects[] = values();
		for (MobileWebAction object : objects)
			if (object.getKey() == id)
				return object;

		return UNKNOWN;
	}
}
