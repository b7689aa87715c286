/*
 * Shared base for the child dashboard tabs: on creation it reads the child's profile id and name
 * from the fragment arguments and loads the hours-back and item-limit values from integer
 * resources, which subclasses pass to their server requests as strings. Subclasses set requestId
 * and implement refreshData to reload their tab.
 */
package com.ixrania.surfie.fragments.tab.fragments;

import android.content.res.Resources;
import android.os.Bundle;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.fragments.BaseFragment;

public abstract class BaseTabFragment extends BaseFragment {

	protected String mProfileId;
	protected String mChildName;
	private int mHoursBack;
	private int mLimitItem;
	private static final String EMPTY_STRING = "";

	protected ixraniaRequestEnum requestId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before onCreate, as TabFragmentFactory does; a missing key gives
		// the empty string.
		Bundle extras = getArguments();
		mProfileId = extras.getString("CHILD_DASHBOARD_KEY_PROFILE_ID", EMPTY_STRING);
		mChildName = extras.getString("CHILD_DASHBOARD_KEY_CHILD_NAME", EMPTY_STRING);

		Resources resources = getResources();
		mHoursBack = resources.getInteger(R.integer.hours_back);
		mLimitItem = resources.getInteger(R.integer.limit);
	}

	protected String getHoursBack() {
		return String.valueOf(mHoursBack);
	}

	protected String getLimitItem() {
		return String.valueOf(mLimitItem);
	}



	public abstract void refreshData();
}
