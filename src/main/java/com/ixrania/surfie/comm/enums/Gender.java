/*
 * Pairs each gender key with a second index, returned by stringArrayListIndex. BOY and UNKNOWN
 * share index 0, GIRL uses 1 and NA_AKA_IT uses 2, and fromKey returns UNKNOWN for unmatched keys.
 */
package com.ixrania.surfie.comm.enums;

public enum Gender
{
	NA_AKA_IT(0, 2),
	BOY(1, 0),
	GIRL(2, 1),
	UNKNOWN(-1, 0);

	private final int key;
	private final int stringArrayListIndex;

	private Gender(int key, int stringArrayListIndex)
	{
		this.key = key;
		this.stringArrayListIndex = stringArrayListIndex;
	}

	public int stringArrayListIndex()
	{
		return stringArrayListIndex;
	}

	public int key()
	{
		return key;
	}

	public static Gender fromKey(int id)
	{
		for (Gender type : values())
			if (type.key() == id)
				return type;

		return UNKNOWN;
	}
}
