package com.ixrania.surfie.comm;

import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.requests.AddSharedDeviceRequest;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.AddProtectionResponse;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.fragments.FamilyDeviceFormFragment;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.Logger;

public abstract class AddSharedDeviceCommunicator {
	/**
	 * Adds a family device (tablet or PC). It joins the default shared profile when there is one,
	 * else the profile id is "-1" and the server makes a new one.
	 */
	public static void request(final BaseActivity activity, final FamilyDeviceFormFragment.FamilyDeviceFormData formData, final IOnGoodResponseListener<AddProtectionResponse> goodResponseListener) {

		ResponseListener<AddProtectionResponse> listener = new ResponseListener<AddProtectionResponse>() {

			@Override
			public void onGoodResponse(AddProtectionResponse response) {
				goodResponseListener.onGoodResponse(response);
			}

			@Override
			public void onBadResponse(StatusResponseEntity status) {
				Logger.e("COMM", "bad reponse! status: " + status.getStatus().getString(activity));
				DialogCreator.showErrorDialog(activity, status.getString(activity));
			}
		};

		final IxraNiaApplication app = activity.getIxraNiaApplication();
		String profileId = ChildDataDbHelper.getInstance(app).getIsDefaultChildProfileId();

		AddSharedDeviceRequest<AddProtectionResponse> r =
				new AddSharedDeviceRequest<>(AddProtectionResponse.class, listener, new ErrorDialogVolleyErrorListener(activity), app, BaseRequest.UrlPrefix.DEV)
						.setData(formData, app.getProductId(), IxraniaAccountManager.getInstance().getAccountId(), profileId == null ? "-1" : profileId);

		r.setTag(activity.getVolleyTag());

		Communicator.getInstance(activity).addToRequestQueue(r.getRequest());
	}
}
