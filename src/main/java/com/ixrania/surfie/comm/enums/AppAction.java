package com.ixrania.surfie.comm.enums;

/**
 * An action the parent applies to one of the child's apps. Keys follow MobileWebAction (1 block).
 */
public enum AppAction
{
	UNKNOWN(0),
	BLOCK(1);

	private final int key;

	private AppAction(int key)
	{
		this.key = key;
	}

	public int key()
	{
		return key;
	}
}
