/*
 * Fetches the activity overview for one child profile and passes it to the caller's listener. The
 * account id comes from IxraniaAccountManager, and the product id and image size come from the
 * application. Fixed values of 8 for hoursBack and 5 for limit are sent with it. Unlike the other
 * communicators, this one sets the Volley tag through the builder before build. Null good replies
 * are dropped, bad statuses are logged and shown in a dialog, and transport errors go to
 * ErrorDialogVolleyErrorListener.
 */
package com.ixrania.surfie.comm;

import com.android.volley.Response;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildOverviewActivityRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ChildOverviewActivityResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;

public abstract class SummaryCommunicator {
	/**
	 * profileId selects which child's overview is requested; the call returns before any reply
	 * arrives.
	 */
	public static void request(final String profileId, final IOnGoodResponseListener<ChildOverviewActivityResponse> listener, final BaseActivity activity) {
		ResponseListener<ChildOverviewActivityResponse> responseListener = new ResponseListener<ChildOverviewActivityResponse>() {

			@Override
			public void onGoodResponse(ChildOverviewActivityResponse response) {
				if (response == null)
					return;

				listener.onGoodResponse(response);
			}

			@Override
			public void onBadResponse(StatusResponseEntity status) {
				Logger.e("COMM", "bad reponse! status: " + status.getStatus().getString(activity));
				DialogCreator.showErrorDialog(activity, status.getString(activity));
			}
		};

		Response.ErrorListener errorListener = new ErrorDialogVolleyErrorListener(activity);

		final IxraNiaApplication app = activity.getIxraNiaApplication();

		GetChildOverviewActivityRequest r =
				new GetChildOverviewActivityRequest.Builder<ChildOverviewActivityResponse>()
						.setClazz(ChildOverviewActivityResponse.class)
						.setListener(responseListener)
						.setErrorListener(errorListener)
						.setApp(app)
						.setPrefix(BaseRequest.UrlPrefix.DEV)
						.setAccountId(IxraniaAccountManager.getInstance().getAccountId())
						.setProductId(app.getProductId())
						.setHoursBack(8)
						.setProfileId(profileId)
						.setLimit(5)
						.setImgSize(app.getImageSize())
						.setTag(activity.getVolleyTag())
						.build();

		Communicator.getInstance(activity).addToRequestQueue(r.getRequest());
	}
}
