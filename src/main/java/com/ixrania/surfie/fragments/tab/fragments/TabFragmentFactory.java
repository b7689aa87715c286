/*
 * Creates the dashboard tab fragment for a screen and gives it the child's profile id and name as
 * arguments, under the same keys BaseTabFragment.onCreate reads.
 */
package com.ixrania.surfie.fragments.tab.fragments;

import android.os.Bundle;

import com.ixrania.surfie.comm.enums.ChildContentScreen;

public class TabFragmentFactory {

	private final String mProfileId;
	private final String mChildName;

	public TabFragmentFactory(final String profileId, final String childName) {
		mProfileId = profileId;
		mChildName = childName;
	}

	public BaseTabFragment getTabFragment(ChildContentScreen screen) {
		BaseTabFragment fragment = null;

		// LOCATION maps to the placeholder fragment; a null screen makes the switch throw
		// NullPointerException.
		switch (screen) {
			case SUMMARY:
				fragment = new SummaryTabFragment();
				break;

			case MOBILE:
				fragment = new MobileTabFragment();
				break;

			case WEB:
				fragment = new WebTabFragment();
				break;

			case SOCIAL:
				fragment = new SocialTabFragment();
				break;

			case TIME:
				fragment = new TimeTabFragment();
				break;

			case LOCATION:
				fragment = new EmptyLocationFragment();
				break;
		}

		// Each call builds a new Bundle, so fragments never share an arguments object.
		Bundle bundle = new Bundle();
		bundle.putString("CHILD_DASHBOARD_KEY_PROFILE_ID", mProfileId);
		bundle.putString("CHILD_DASHBOARD_KEY_CHILD_NAME", mChildName);
		fragment.setArguments(bundle);

		return fragment;
	}
}
