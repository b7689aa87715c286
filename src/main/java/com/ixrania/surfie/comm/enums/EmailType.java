/*
 * Decodes email type keys; only 0 maps to INSTALL_SHARED_DEVICE, and every other value, including
 * -1, yields UNKNOWN.
 */
package com.ixrania.surfie.comm.enums;

public enum EmailType
{
	UNKNOWN(-1),
	INSTALL_SHARED_DEVICE(0),
	;
	private final int key;

	private EmailType(int key)
	{
		this.key = key;
	}

	public int getKey()
	{
		return key;
	}

	public static EmailType fromKey(int id)
	{
		EmailType objects[] = values();
		for (EmailType object : objects)
			if (object.getKey() == id)
				return object;

		return UNKNOWN;
	}
}
