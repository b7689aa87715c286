/*
 * Decodes integer child-action keys into constants; fromKey returns UNKNOWN (-1) for any key that
 * matches no constant, such as 5.
 */
package com.ixrania.surfie.comm.enums;

public enum ChildAction
{
	OPEN_DASHBOARD(0),
	SEND_CHILD_LINK_AND_OPEN_DASHBOARD(1),
	SEND_SHARED_LINK_AND_OPEN_DASHBOARD(2),
	OPEN_CREATE(3),
	OPEN_UPDATE(4),
	UNKNOWN(-1);

	private final int key;

	private ChildAction(int key)
	{
		this.key = key;
	}

	public int key()
	{
		return key;
	}

	public static ChildAction fromKey(int id)
	{
		for (ChildAction object : values())
			if (object.key() == id)
				return object;
		return UNKNOWN;
	}
}
