/*
 * Decodes screen display action keys 0 to 2 into OK_DISPLAY, HIDE and DISABLED; any other key, for
 * example 3, returns UNKNOWN.
 */
package com.ixrania.surfie.comm.enums;

public enum ScreenDisplayAction
{
	UNKNOWN(-1),
	OK_DISPLAY(0),
	HIDE(1),
	DISABLED(2);

	private final int key;

	private ScreenDisplayAction(int key)
	{
		this.key = key;
	}

	public int getKey()
	{
		return key;
	}

	public static ScreenDisplayAction fromKey(int id)
	{
		ScreenDisplayAction[] enums = ScreenDisplayAction.values();
		for (ScreenDisplayAction type : enums)
		{
			if (type.getKey() == id)
			{
				return type;
			}
		}
		return UNKNOWN;
	}
}
