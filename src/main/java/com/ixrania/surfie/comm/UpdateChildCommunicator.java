/*
 * Builds one update request for a child profile and puts it on the shared Volley queue through
 * Communicator. A good reply goes straight to the caller's listener. A bad status is logged and
 * shown in an error dialog on the activity. A transport failure goes to an
 * ErrorDialogVolleyErrorListener bound to the same activity.
 */
package com.ixrania.surfie.comm;

import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.UpdateChildRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.fragments.ChildFormFragment;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.Logger;

/**
 * The class is abstract and its only member is static, so it is used without instances.
 */
public abstract class UpdateChildCommunicator {
	/**
	 * Sends the edited name, gender and birthday of the child with the given profile id.
	 */
	public static void request(final BaseActivity activity, final ChildFormFragment.ChildFormData childFormData, final IOnGoodResponseListener<BaseResponse> goodResponseListener, String profileId) {

		ResponseListener<BaseResponse> listener = new ResponseListener<BaseResponse>() {

			@Override
			public void onGoodResponse(BaseResponse response) {
				goodResponseListener.onGoodResponse(response);
			}

			@Override
			public void onBadResponse(StatusResponseEntity status) {
				Logger.e("COMM", "bad reponse! status: " + status.getStatus().getString(activity));
				DialogCreator.showErrorDialog(activity, status.getString(activity));
			}
		};

		final IxraNiaApplication app = activity.getIxraNiaApplication();

		// The account id comes from the IxraniaAccountManager singleton and the product id from
		// the application. The status is always sent as ErrorCodes.OK.
		UpdateChildRequest<BaseResponse> r =
				new UpdateChildRequest.Builder<>(BaseResponse.class, listener, new ErrorDialogVolleyErrorListener(activity), app, BaseRequest.UrlPrefix.DEV)
						.accountId(IxraniaAccountManager.getInstance().getAccountId())
						.productId(app.getProductId())
						.profileId(profileId)
						.name(childFormData.name)
						.gender(childFormData.gender)
						.birthday(childFormData.birthday)
						.status(ErrorCodes.OK)
						.build();

		r.setTag(activity.getVolleyTag());

		// What is queued is the request returned by getRequest(), not the object r itself.
		Communicator.getInstance(activity).addToRequestQueue(r.getRequest());
	}
}
