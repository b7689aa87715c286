package com.ixrania.surfie.fragments;

import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;

/**
 * Base of the fragments of the location history screen. The activity sets the listener before the
 * fragment is attached, and the fragment hands it to its view in onCreateView.
 */
public abstract class LocationBaseFragment extends BaseFragment {

	/** Receives the location actions (save, save changes, abort) of this fragment's view. */
	protected IOnLocationFragmentSelected mOnLocationFragmentSelected;

	/**
	 * Stores the listener that this fragment's view reports location actions to.
	 * @param listener the listener, usually the hosting activity
	 */
	public void setOnLocationFragmentSelectedListener(IOnLocationFragmentSelected listener) {
		mOnLocationFragmentSelected = listener;
	}
}
