/*
 * Builds a WebsitesView in onCreateView, fills it from the cached reply, then asks the server for
 * fresh data; refreshData repeats the same two steps. The request is tagged with this fragment, so
 * BaseFragment cancels it when the view is destroyed. A good reply replaces the view's data, a bad
 * status is logged and shown in a dialog, and a transport error goes to the shared error dialog
 * listener.
 */
package com.ixrania.surfie.fragments.tab.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildWebActivityRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ChildWebActivityResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.web.WebsitesView;

import java.io.IOException;

/**
 * Web activity tab. It shows cached data, then replaces it with the server response.
 */
public class WebTabFragment extends BaseTabFragment {

	private WebsitesView mWebsitesView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		requestId = ixraniaRequestEnum.getChildWebActivity;
		mWebsitesView = new WebsitesView(getActivity());
		// The cache is read first so the view has content while the request is in flight.
		setCachedData();
		getChildWebActivityFromServer();
		return mWebsitesView;
	}

	private void getChildWebActivityFromServer() {
		ResponseListener<ChildWebActivityResponse> responseListener = new ResponseListener<ChildWebActivityResponse>() {
			@Override
			public void onGoodResponse(ChildWebActivityResponse response) {
				// A null reply is ignored, keeping whatever the cache showed.
				if (response != null) {
					mWebsitesView.setData(response.getChildWebActivity());
				}
			}

			@Override
			public void onBadResponse(StatusResponseEntity errorResponse) {
				Logger.e("COMM", "got bad response; status: " + errorResponse.getStatus().getString(getActivity()));
				DialogCreator.showErrorDialog(getActivity(), errorResponse.getString(getActivity()));
			}
		};
		GetChildWebActivityRequest<ChildWebActivityResponse> request = new GetChildWebActivityRequest<>(
				ChildWebActivityResponse.class, responseListener, new ErrorDialogVolleyErrorListener(getActivity()),
				getActivity().getApplicationContext(), BaseRequest.UrlPrefix.DEV);
		IxraNiaApplication app = getIxraNiaApplication();
		// The tag ties the request to this fragment, so it is cancelled in
		// BaseFragment.onDestroyView.
		request.setData(app.getProductId(), IxraniaAccountManager.getInstance().getAccountId(), mProfileId,
				getHoursBack(), getLimitItem(), app.getImageSize(), ErrorCodes.OK.key()).setTag(getVolleyFragmentTag());
		mCommunicator.addToRequestQueue(request.getRequest());
	}

	@Override
	public void refreshData() {
		setCachedData();
		getChildWebActivityFromServer();
	}

	protected void setCachedData() {
		Entry entry;
		try {
			// The cache key is the request name followed by the profile id; for profile "42" it
			// reads "getChildWebActivity42".
			entry = (Entry) InternalStorage.readObject(getActivity().getApplicationContext(), "getChildWebActivity" + mProfileId);
		} catch (IOException | ClassNotFoundException e) {
			Logger.e("getChildWebActivity", String.valueOf(e.getMessage()));
			// A missing or unreadable file shows the empty view instead of cached data.
			mWebsitesView.setEmptyView();
			return;
		}
		// The Entry's name holds the reply as JSON text, parsed here with the shared Gson
		// instance.
		ChildWebActivityResponse response = cacheUtils.getGsonObject().fromJson(entry.getName(), ChildWebActivityResponse.class);
		mWebsitesView.setData(response.getChildWebActivity());
	}
}
