/*
 * Decodes mascot color keys; an unmatched key such as 3 falls back to COLOR_NA, the same constant
 * that key 0 selects.
 */
package com.ixrania.surfie.comm.enums;

public enum MascotColor
{
	COLOR_NA(0),
	COLOR_GRAY(1),
	COLOR_GREEN(2);

	private final int key;

	private MascotColor(int key)
	{
		this.key = key;
	}

	public int getKey()
	{
		return key;
	}

	public static MascotColor fromKey(int id)
	{
		for (MascotColor obj : values())
			if (obj.getKey() == id)
				return obj;

		return COLOR_NA;
	}
}
