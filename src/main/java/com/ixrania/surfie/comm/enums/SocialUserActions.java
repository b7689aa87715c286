/*
 * Decodes social user action keys and supplies, for each action, a sort rank, a text name and a
 * string resource id.
 */
package com.ixrania.surfie.comm.enums;

import com.aldelor.ixrania.R;

public enum SocialUserActions
{
	SHOW(0),
	HIDE(1),
	ASSOCIATE_TO_ANOTHER_PROFILE(2),
	APPROVE(3);

	private final int key;

	private SocialUserActions(int key)
	{
		this.key = key;
	}

	public int getKey()
	{
		return key;
	}

	public static SocialUserActions fromKey(int id)
	{
		SocialUserActions objects[] = values();
		for (SocialUserActions object : objects)
			if (object.getKey() == id)
				return object;

		// No UNKNOWN constant exists, so an unmatched key such as 4 returns null, and callers must
		// check for it.
		return null;
	}

	/**
	 * Ranks HIDE (0) before SHOW (1). ASSOCIATE_TO_ANOTHER_PROFILE and APPROVE share
	 * Integer.MAX_VALUE, so in ascending order they sort after both and tie with each other.
	 */
	public int getComparatorSocialUserActionValues()
	{
		switch (this)
		{
		case SHOW:
			return 1;
		case HIDE:
			return 0;
		case ASSOCIATE_TO_ANOTHER_PROFILE:
		case APPROVE:
		default:
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * Each listed case returns the same text that name() gives for that constant.
	 */
	@Override
	public String toString()
	{
		switch (this)
		{
		case SHOW:
			return "SHOW";
		case HIDE:
			return "HIDE";
		case ASSOCIATE_TO_ANOTHER_PROFILE:
			return "ASSOCIATE_TO_ANOTHER_PROFILE";
		case APPROVE:
			return "APPROVE";
		default:
			return "DEFUALT";
		}
	}

	public int getStringId()
	{
		switch (this)
		{
		case SHOW:
			return R.string.social_action_show;
		case HIDE:
			return R.string.social_action_hide;
		case ASSOCIATE_TO_ANOTHER_PROFILE:
			return R.string.social_action_associate;
		case APPROVE:
			return R.string.social_action_approve;
		default:
			return R.string.social_action_default;
		}
	}
}
