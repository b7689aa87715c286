package com.ixrania.surfie.fragments;

import android.app.Activity;
import android.app.Fragment;

import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.utils.IxraNiaApplication;

/**
 * Base for the app's fragments. It gives them the request queue and tags their requests, so the
 * requests still in flight are cancelled when the fragment's view goes away.
 */
public abstract class BaseFragment extends Fragment {
	/** transaction manager for this fragment */
	protected Communicator mCommunicator;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCommunicator = Communicator.getInstance(activity.getApplicationContext());
	}

	@Override
	public void onDestroyView() {
		mCommunicator.getRequestQueue().cancelAll(getVolleyFragmentTag());
		super.onDestroyView();
	}

	/**
	 * @return the application of the hosting activity
	 */
	public IxraNiaApplication getIxraNiaApplication() {
		return (IxraNiaApplication) getActivity().getApplication();
	}

	/**
	 * @return the volley tag of this fragment's requests
	 */
	public Object getVolleyFragmentTag() {
		return this;
	}
}
