/*
 * Decodes day-period keys into constants, returning UNKNOWN (0) for unmatched values.
 */
package com.ixrania.surfie.comm.enums;

public enum PeriodOfDay
{
	UNKNOWN(0),
	MORNING(1),
	NOON(2),
	EVENING(3),
	NIGHT(4);

	private final int key;

	private PeriodOfDay(int key)
	{
		this.key = key;
	}

	public int getKey()
	{
		return key;
	}

	public static PeriodOfDay fromKey(int id)
	{
		PeriodOfDay objects[] = values();
		for (PeriodOfDay object : objects)
			if (object.getKey() == id)
				return object;

		return UNKNOWN;
	}

	/**
	 * Returns the same number as getKey for every constant, with UNKNOWN reaching 0 through the
	 * default branch; for example, EVENING gives 3 either way.
	 */
	public int toInt()
	{
		switch (this)
		{
		case MORNING:
			return 1;
		case NOON:
			return 2;
		case EVENING:
			return 3;
		case NIGHT:
			return 4;
		default:
			return 0;
		}
	}
}
