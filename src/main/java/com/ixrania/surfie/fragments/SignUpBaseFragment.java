package com.ixrania.surfie.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Base of the sign-up steps shown by SignUpActivity. A step may name a text for an action-bar
 * option; 0 means the step shows none.
 */
public abstract class SignUpBaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(getMenuOptionStringResource() != 0);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, getMenuOptionStringResource())
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * @return the string resource of this step's action-bar option, or 0 for none
	 */
	protected abstract int getMenuOptionStringResource();

	/**
	 * @return the tag this step logs under
	 */
	protected String getLoggerTag() {
		return getClass().getSimpleName();
	}
}
