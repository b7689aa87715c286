/*
 * Decodes server error codes into constants and turns them into localized messages read from
 * string resources named ErrorCodes_ plus the constant name. OK (0) is the only constant for which
 * isOk is true.
 */
package com.ixrania.surfie.comm.enums;

import android.content.Context;
import android.content.res.Resources;

import com.ixrania.surfie.utils.Logger;

public enum ErrorCodes
{
	OK(0),
	MISSING_PARAMETERS(1),
	EMAIL_OR_PHONE_ALREADY_EXIST(2),
	INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST(3),
	INVALID_ACCOUNT(4),
	INVALID_PASSWORD(5),
	INVALID_CODE(6),
	NAME_ALREADY_EXIST(7),
	INVALID_PROFILE(8),
	INVALID_ACTION(9),
	INACTIVE_ACCOUNT(10),
	GENERAL_ERROR(11),
	INVALID_INPUT_FORMAT(12),
	INVALID_DEVICE_ID(13),
	PASSWORD_ALREADY_EXIST(14),
	INVALID_NOTIFICATION_ID(15),
	INVALID_NOTIFICATION_SERIAL(16),
	INVALID_SECRET_QUESTION_ID(17),
	INVALID_PASSWORD_LENGTH(18),
	INVALID_PASSCODE(19),
	ACCOUNT_WAS_ALREADY_VERIFIED(20),
	ACCOUNT_DOES_NOT_SUPPORT_MOBILE(21),
	OUT_OF_REG(22),
	UNKNOWN(-1);

	private final int key;

	private ErrorCodes(int key)
	{
		this.key = key;
	}

	public int key()
	{
		return key;
	}

	/**
	 * An unmatched code such as 23 returns UNKNOWN, so callers never receive null from this
	 * lookup.
	 */
	public static ErrorCodes fromKey(int id)
	{
		for (ErrorCodes type : values())
			if (type.key() == id)
				return type;

		return UNKNOWN;
	}

	public String getString(Context context)
	{
		// Without a context no resources can be read, so the raw constant name, for example
		// INVALID_CODE, is returned.
		if (context == null)
			return name();

		String result = null;
		Resources resources = context.getResources();
		String name = "ErrorCodes_" + name();

		try
		{
			// A missing resource gives id 0 and makes getString throw; the failure is logged and
			// the name is returned below.
			int idx = resources.getIdentifier(name, "string", context.getPackageName());
			result = resources.getString(idx);
		}
		catch (Resources.NotFoundException e)
		{
			Logger.e("ErrorCodes", e.toString() + name);
		}

		if (result != null)
			return result;

		return name();
	}

	public boolean isOk()
	{
		return this == OK;
	}
}
