/*
 * Maps integer keys to report components and dispatches each constant to one callback on one of
 * three container interfaces. A caller decodes a key with fromKey and then calls execute with
 * whichever container it renders. Each execute overload handles its own subset of constants, and
 * UNKNOWN or any constant outside that subset falls through without a call. Some keys share a
 * callback, and LOCATION reaches no callback in any overload.
 */
package com.ixrania.surfie.comm.enums;

import com.ixrania.surfie.interfaces.IActivityComponentContainer;
import com.ixrania.surfie.interfaces.IActivityComponentSocialContainer;

public enum ActivityComponent
{
	UNKNOWN(-1),
	TIME(1),
	COMPARISON(2),
	TOP_USED_WEBSITE(10),
	TOP_BLOCKED_WEBSITES(11),
	WEBSITES_VIOLATIONS(12),
	TOP_USED_APP(20),
	TOP_BLOCKED_APP(21),
	APP_VIOLATIONS(22),
	TOP_BULLIES_IN(30),
	PREDATORS(31),
	NEW_FRIENDS(32),
	SOCIAL_VIOLATIONS(33),
	POPULAR(34),
	TOP_BULLIES_OUT(35),
	LOCATION(40);

	private int key;

	private ActivityComponent(int key)
	{
		this.key = key;
	}

	public int getKey()
	{
		return key;
	}

	/**
	 * Scans values() in declaration order and returns the first constant whose key equals id; a
	 * key that is not listed, such as 3, yields UNKNOWN.
	 */
	public static ActivityComponent fromKey(int id)
	{
		ActivityComponent objects[] = values();
		for (ActivityComponent object : objects)
			if (object.getKey() == id)
				return object;

		return UNKNOWN;
	}

	public void execute(IActivityComponentContainer container)
	{
		switch (this)
		{
		case UNKNOWN:
			break;
		case COMPARISON:
			container.comparison();
			break;
		// The website and app variants share one no-argument callback, so the call alone does not
		// tell the container which of the two triggered it.
		case TOP_USED_WEBSITE:
		case TOP_USED_APP:
			container.topUsed();
			break;
		case TOP_BLOCKED_APP:
		case TOP_BLOCKED_WEBSITES:
			container.blocked();
			break;
		case WEBSITES_VIOLATIONS:
		case APP_VIOLATIONS:
			container.violations();
			break;
		case TIME:
			container.time();
			break;
		default:
			break;
		}
	}

	public void execute(IActivityComponentSocialContainer container)
	{
		switch (this)
		{
		case TOP_BULLIES_IN:
			container.bullies_in();
			break;
		case TOP_BULLIES_OUT:
			container.bullies_out();
			break;
		case UNKNOWN:
			break;
		case PREDATORS:
			container.predators();
			break;
		case POPULAR:
			container.popular();
			break;
		case NEW_FRIENDS:
			container.newFriends();
			break;
		case TIME:
			container.time();
			break;
		default:
			break;
		}
	}

	public void execute(IActivityComponentSummaryContainer container)
	{
		switch (this)
		{
		case UNKNOWN:
			break;
		case TIME:
			container.time();
			break;
		case WEBSITES_VIOLATIONS:
			container.violations();
			break;
		case TOP_USED_APP:
			container.app();
			break;
		case TOP_USED_WEBSITE:
			container.website();
			break;
		case SOCIAL_VIOLATIONS:
			container.socialViolations();
			break;
		default:
			break;
		}
	}

	public interface IActivityComponentSummaryContainer
	{
		void time();

		void website();

		void app();

		void violations();

		void socialViolations();
	}
}
