/*
 * Shows the child's mobile activity tab in a MobileView. On view creation it first fills the view
 * from the locally cached copy of the last response, keyed by profile id, and then queues a fresh
 * request whose good response replaces that data; refreshData repeats the same two steps. A bad
 * response logs the status and shows an error dialog, and network errors go to a listener that
 * shows an error dialog.
 */
package com.ixrania.surfie.fragments.tab.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildMobileActivityRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ChildMobileActivityResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.mobile.MobileView;

import java.io.IOException;

public class MobileTabFragment extends BaseTabFragment	 {

	private MobileView mMobileView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		requestId = ixraniaRequestEnum.getChildMobileActivity;
		mMobileView = new MobileView(getActivity());

		// Cached data is shown first so the tab has content while the server request is in flight;
		// a later good response overwrites it.
		setCachedData();
		getChildMobileActivityFromServer();

		return mMobileView;
	}

	private void getChildMobileActivityFromServer() {
		Class<ChildMobileActivityResponse> klass = ChildMobileActivityResponse.class;

		ResponseListener<ChildMobileActivityResponse> responseListener = new ResponseListener<ChildMobileActivityResponse>() {
			@Override
			public void onGoodResponse(ChildMobileActivityResponse response) {

				// A null response leaves the cached or empty view unchanged.
				if (response == null)
					return;
				mMobileView.setData(response.getChildMobileActivity());
			}

			@Override
			public void onBadResponse(StatusResponseEntity errorResponse) {
				Logger.e("COMM", "got bad reponse; status: " + errorResponse.getStatus().getString(getActivity()));
				DialogCreator.showErrorDialog(getActivity(), errorResponse.getString(getActivity()));
			}
		};
		ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(getActivity());
		GetChildMobileActivityRequest request = new GetChildMobileActivityRequest<>(klass, responseListener,
				errorListener, getActivity().getApplicationContext(), BaseRequest.UrlPrefix.DEV);
		IxraNiaApplication app = getIxraNiaApplication();
		// Arguments follow the order setData takes: product id, account id, profile id, hours
		// back, item limit, image size, then the OK error-code key; the request is tagged with
		// getVolleyFragmentTag() before it is queued.
		request.setData(app.getProductId(), IxraniaAccountManager.getInstance().getAccountId(), mProfileId, this.getHoursBack(), this.getLimitItem(),
				app.getImageSize(), ErrorCodes.OK.key()).setTag(getVolleyFragmentTag());
		mCommunicator.addToRequestQueue(request.getRequest());
	}

	@Override
	public void refreshData() {
		setCachedData();
		getChildMobileActivityFromServer();
	}

	protected void setCachedData() {
		Gson g = cacheUtils.getGsonObject();

		Entry entry = null;
		try {
			// The cache key is the request name plus the profile id; for example, profile 42 reads
			// getChildMobileActivity42. The Entry's name holds the response JSON.
			entry = (Entry) InternalStorage.readObject(getActivity().getApplicationContext(), "getChildMobileActivity" + mProfileId);
		} catch (IOException e) {
			// A failed read or an unknown class shows the empty view and returns, so no parsing is
			// attempted.
			Log.e("getChildMobileActivityEGeneral", e.getMessage());
			mMobileView.setEmptyView();
			return;
		} catch (ClassNotFoundException e) {
			Log.e("getChildMobileActivityENotfound", e.getMessage());
			mMobileView.setEmptyView();
			return;
		}

		try {

			ChildMobileActivityResponse response = g.fromJson(entry.getName(), ChildMobileActivityResponse.class);
			mMobileView.setData(response.getChildMobileActivity());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
