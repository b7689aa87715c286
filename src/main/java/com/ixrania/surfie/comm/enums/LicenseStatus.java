/*
 * Decodes license status keys 1 to 4 into constants; fromkey returns UNKNOWN for any other value,
 * including 0.
 */
package com.ixrania.surfie.comm.enums;

public enum LicenseStatus
{
	ACTIVE(1),
	NO_ACTIVE(2),
	SUSPEND(3),
	OUT_OF_LICENSE(4),
	UNKNOWN(-1);

	private final int key;

	private LicenseStatus(int key)
	{
		this.key = key;
	}

	public int getKey()
	{
		return key;
	}

	public static LicenseStatus fromkey(int id)
	{
		LicenseStatus objects[] = values();
		for (LicenseStatus object : objects)
			if (object.getKey() == id)
				return object;

		return UNKNOWN;
	}
}
