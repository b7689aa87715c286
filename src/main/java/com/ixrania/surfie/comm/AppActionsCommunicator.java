package com.ixrania.surfie.comm;

import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.enums.AppAction;
import com.ixrania.surfie.comm.requests.AppActionsRequest;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.AppActionsResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.Logger;

public abstract class AppActionsCommunicator {
	/**
	 * Applies the action to the child shown by the activity, which holds the child's data.
	 */
	public static void request(final BaseActivity activity, AppAction action, final IOnGoodResponseListener<AppActionsResponse> goodResponseListener) {

		ResponseListener<AppActionsResponse> listener = new ResponseListener<AppActionsResponse>() {

			@Override
			public void onGoodResponse(AppActionsResponse response) {
				goodResponseListener.onGoodResponse(response);
			}

			@Override
			public void onBadResponse(StatusResponseEntity status) {
				Logger.e("COMM", "bad reponse! status: " + status.getStatus().getString(activity));
				DialogCreator.showErrorDialog(activity, status.getString(activity));
			}
		};

		final IxraNiaApplication app = activity.getIxraNiaApplication();

		AppActionsRequest<AppActionsResponse> r =
				new AppActionsRequest.Builder<>(AppActionsResponse.class, listener, new ErrorDialogVolleyErrorListener(activity), app, BaseRequest.UrlPrefix.DEV)
						.accountId(IxraniaAccountManager.getInstance().getAccountId())
						.productId(app.getProductId())
						.profileId(((IChildDataHolder) activity).getChildProfileId())
						.action(action)
						.build();

		r.setTag(activity.getVolleyTag());

		Communicator.getInstance(activity).addToRequestQueue(r.getRequest());
	}
}
