/*
 * Requests a policy summary for a given child age and gender and hands the reply to the caller.
 * Product id and language come from the application object. The request is tagged with the
 * activity's Volley tag and queued on the shared Communicator. Null good replies are dropped, bad
 * statuses are logged and shown as an error dialog, and transport errors go to
 * ErrorDialogVolleyErrorListener.
 */
package com.ixrania.surfie.comm;

import com.android.volley.Response;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetPolicyDescriptionRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.PolicySummaryResponse;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;

public abstract class PolicyCommunicator {

	/**
	 * Returns immediately; goodResponseListener runs only after a reply that is not null and whose
	 * status is OK.
	 */
	public static void request(final int age, final Gender gender, final IOnGoodResponseListener<PolicySummaryResponse> goodResponseListener, final BaseActivity activity) {

		ResponseListener<PolicySummaryResponse> listener = new ResponseListener<PolicySummaryResponse>() {

			@Override
			public void onGoodResponse(PolicySummaryResponse response) {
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

		GetPolicyDescriptionRequest r =
				new GetPolicyDescriptionRequest.Builder<>(PolicySummaryResponse.class, listener, error, app, BaseRequest.UrlPrefix.DEV)
						.age(age)
						.productId(app.getProductId())
						.gender(gender)
						.language(app.getLanguage())
						.status(ErrorCodes.OK)
						.build();

		r.setTag(activity.getVolleyTag());

		Communicator.getInstance(activity).addToRequestQueue(r.getRequest());

	}

}
