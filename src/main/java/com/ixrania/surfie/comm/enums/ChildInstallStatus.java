/*
 * Decodes install-status keys and reports whether a status counts as installed.
 */
package com.ixrania.surfie.comm.enums;

public enum ChildInstallStatus
{
	UNKNOWN(-1),
	NOT_INSTALLED(0),
	INSTALLED_BOTH(1),
	INSTALLED_SHARED_DEVICE(2),
	INSTALLED_MOBILE(3);

	private final int key;

	private ChildInstallStatus(int key)
	{
		this.key = key;
	}

	public int getKey()
	{
		return key;
	}

	public static ChildInstallStatus fromKey(int id)
	{
		ChildInstallStatus objects[] = values();
		for (ChildInstallStatus object : objects)
			if (object.getKey() == id)
				return object;

		return UNKNOWN;

	}

	/**
	 * True for the three INSTALLED_ constants. NOT_INSTALLED gives false, and so does UNKNOWN,
	 * which fromKey returns for unmatched keys such as 4.
	 */
	public boolean isInstalled()
	{
		switch (this)
		{
		case INSTALLED_BOTH:
		case INSTALLED_MOBILE:
		case INSTALLED_SHARED_DEVICE:
			return true;
		case UNKNOWN:
		case NOT_INSTALLED:
		default:
			return false;
		}

	}
}
