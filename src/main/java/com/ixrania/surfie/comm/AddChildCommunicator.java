/*
 * Sends a request to add a child profile and routes the reply back to the caller. The request
 * combines the child form fields with the account id and signed password held by
 * IxraniaAccountManager and the product id from the application. It is queued on the shared
 * Communicator. Good replies reach goodResponseListener, bad statuses are logged and shown as an
 * error dialog, and transport failures go to ErrorDialogVolleyErrorListener.
 */
package com.ixrania.surfie.comm;

import com.android.volley.Response;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.AddChildRequest;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.AddProtectionResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.fragments.ChildFormFragment;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;

public abstract class AddChildCommunicator {
	/**
	 * Returns at once; the listeners run later, when Volley delivers the reply. psDeviceId is
	 * passed through to the request unchanged.
	 */
	public static void request(final BaseActivity activity, final ChildFormFragment.ChildFormData childFormData, final IOnGoodResponseListener<AddProtectionResponse> goodResponseListener, int psDeviceId) {

		ResponseListener<AddProtectionResponse> listener = new ResponseListener<AddProtectionResponse>() {

			@Override
			public void onGoodResponse(AddProtectionResponse response) {
				// A null reply is dropped silently, so goodResponseListener is never called with
				// null.
				if (response == null)
					return;

				goodResponseListener.onGoodResponse(response);
			}

			@Override
			public void onBadResponse(StatusResponseEntity status) {
				Logger.e("COMM", "bad reponse! status: " + status.getStatus().getString(activity));
				DialogCreator.showErrorDialog(activity, status.getString(activity));
			}
		};

		Response.ErrorListener error = new ErrorDialogVolleyErrorListener(activity);

		final IxraNiaApplication app = activity.getIxraNiaApplication();

		AddChildRequest r =
				new AddChildRequest.Builder<>(AddProtectionResponse.class, listener, error, app, BaseRequest.UrlPrefix.DEV)
						.accountId(IxraniaAccountManager.getInstance().getAccountId())
						.birthday(childFormData.birthday)
						.gender(childFormData.gender)
						.name(childFormData.name)
						.password(IxraniaAccountManager.getInstance().getSignedPassword())
						.productId(app.getProductId())
						.status(ErrorCodes.OK)
						.psDeviceId(psDeviceId)
						.build();


		r.setTag(activity.getVolleyTag());

		Communicator.getInstance(activity).addToRequestQueue(r.getRequest());

	}
}
