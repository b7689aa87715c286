/*
 * Shows the child's overview tab in a SummaryTabView. The hosting activity must implement
 * IOnDrawerDashboardTabClicked; onAttach captures it, and it is handed to the view as its
 * listener. As with the other tabs, cached data is shown first, then SummaryCommunicator fetches
 * fresh data and a good response replaces it.
 */
package com.ixrania.surfie.fragments.tab.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.SummaryCommunicator;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.responses.ChildOverviewActivityResponse;
import com.ixrania.surfie.interfaces.IOnDrawerDashboardTabClicked;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.SummaryTabView;

import java.io.IOException;

public class SummaryTabFragment extends BaseTabFragment {

	private SummaryTabView mView;
	private IOnDrawerDashboardTabClicked mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (IOnDrawerDashboardTabClicked) activity;
		} catch (ClassCastException e) {
			// The exception is rethrown with a clearer message, so attaching to an activity
			// without the interface fails at once.
			throw new ClassCastException(activity.toString() + " must implement IOnDrawerDashboardTabClicked");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		requestId = ixraniaRequestEnum.getChildOverviewActivity;
		mView = new SummaryTabView(getActivity());

		// onAttach runs before onCreateView, so mListener is already set here.
		mView.setOnDrawerDashboardTabClicked(mListener);
		setCachedData();
		getSummaryDataFromServer();

		return mView;
	}


	private void getSummaryDataFromServer() {
		// The activity is cast to BaseActivity for the communicator, so the host must extend it;
		// only the good-response path is handled here.
		SummaryCommunicator.request(mProfileId, new IOnGoodResponseListener<ChildOverviewActivityResponse>() {

			@Override
			public void onGoodResponse(ChildOverviewActivityResponse response) {
				mView.setData(response.getChildOverviewActivity());

			}
		}, (BaseActivity)getActivity());
	}

	@Override
	public void refreshData()  {
		setCachedData();
		getSummaryDataFromServer();
	}

	protected void setCachedData() {
		Gson g = cacheUtils.getGsonObject();

		Entry entry = null;
		try {
			// The cache key is getChildOverviewActivity plus the profile id; on a read failure the
			// view is set empty and parsing is skipped.
			entry = (Entry) InternalStorage.readObject(getActivity().getApplicationContext(), "getChildOverviewActivity" + mProfileId);
		} catch (IOException e) {
			Log.e("getChildOverviewActivityEGeneral", e.getMessage());
			mView.SetEmptyData();
			return;
		} catch (ClassNotFoundException e) {
			Log.e("getChildOverviewActivityENotfound", e.getMessage());
			mView.SetEmptyData();
			return;
		}

		ChildOverviewActivityResponse response = g.fromJson(entry.getName(), ChildOverviewActivityResponse.class);
		mView.setData(response.getChildOverviewActivity());

	}
}
