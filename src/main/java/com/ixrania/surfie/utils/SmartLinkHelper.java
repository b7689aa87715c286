/*
 * Static helpers for sending a child's install link and moving on to the almost-done screen.
 * sendComputerLink asks the server, through the shared Communicator queue, to email an install
 * link, and on a good response goes to displayAlmostDone. sendTabletLink instead builds a
 * plain-text share intent and lets the user pick an app. displayAlmostDone captures the current
 * window and blurs it in the background. It stores the result in a static field of
 * AlmostDoneActivity and then passes the child details to the flow manager.
 */
package com.ixrania.surfie.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.activities.AlmostDoneActivity;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.EmailType;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.SendEmailRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.interfaces.IAppFlowMediator;

public class SmartLinkHelper {

	/**
	 * Request code the share chooser is started with; the calling activity's onActivityResult
	 * receives it when the chooser returns.
	 */
	public static final int REQUEST_CODE_SEND_LINK_TABLET = 111;
	
	/**
	 * The activity must be a BaseActivity whose Application is IxraNiaApplication, or the casts
	 * below throw ClassCastException.
	 */
	public static void sendComputerLink(final Activity activity,
			final String email, final String childName) {
		Class<BaseResponse> classT = BaseResponse.class;
		ErrorDialogVolleyErrorListener errorListener;
		ResponseListener<BaseResponse> responseListener;
		SendEmailRequest<BaseResponse> sendEmailRequest;

		errorListener = new ErrorDialogVolleyErrorListener(activity);
		responseListener = new ResponseListener<BaseResponse>() {
			@Override
			public void onGoodResponse(BaseResponse response) {
				// No profile id or gender is known on this path, so null and UNKNOWN are passed
				// on.
				displayAlmostDone(activity, email, childName, null, Gender.UNKNOWN);
			}

			@Override
			public void onBadResponse(StatusResponseEntity statusEntity) {
				// A server-side failure shows the status entity's text; transport errors go to the
				// error-dialog listener instead.
				DialogCreator.showErrorDialog(activity, statusEntity.toString());
			}
		};

		BaseRequest.UrlPrefix urlPrefix = BaseRequest.UrlPrefix.DEV;
		sendEmailRequest = new SendEmailRequest<BaseResponse>(classT,
				responseListener, errorListener, activity.getApplicationContext(),
				urlPrefix);
		
		IxraNiaApplication app = (IxraNiaApplication) activity.getApplication();
		String productId = app.getProductId();
		String language = app.getLanguage();
		IAccountManager accountManager = IxraniaAccountManager.getInstance();
		String accountId = accountManager.getAccount();
		Object tag = ((BaseActivity)activity).getVolleyTag();

		// Sends the shared-device install email type and the OK error code key, together with the
		// product, language and account.
		sendEmailRequest.setData(productId, email,
						EmailType.INSTALL_SHARED_DEVICE.getKey(),
						ErrorCodes.OK.key(), language, accountId).setTag(tag);

		Communicator.getInstance(activity.getApplicationContext()).addToRequestQueue(
				sendEmailRequest.getRequest());
	}
	
	public static void sendTabletLink(final Activity activity, String email,
			String childName, Gender childGender) {
		Resources resources = activity.getApplicationContext().getResources();
		IAccountManager accountManager = IxraniaAccountManager.getInstance();
		// The account string and the child name are passed, in that order, as format arguments of
		// link_send_to_child.
		String custumMessage = resources.getString(R.string.link_send_to_child,
				accountManager.getAccount(),
				childName);
		// The gender-specific template chosen by CustomString.byGender is filled with the email
		// first and the custom message second.
		String emailContent = String.format(CustomString.byGender(R.array.
				send_to_child_message_text, childGender, activity),
				email,custumMessage);
		String subject = resources.getString(R.string.send_to_child_email_subject,
				resources.getString(R.string.brand_product_name));
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, emailContent);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		String chooserTitle = CustomString.customize(resources.getString(R.string.send_to_child_app_chooser_title)
				, activity.getApplicationContext());
		// If no app can take the share intent, a short toast is shown and no result comes back.
		try {
			activity.startActivityForResult(Intent.createChooser(intent,
							chooserTitle), REQUEST_CODE_SEND_LINK_TABLET);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.error_message_no_activity_to_support_sharing, Toast.LENGTH_SHORT).show();
		}
	}

	public static void displayAlmostDone(final Activity activity, final String email, 
			final String childName, final String childProfileId,
			final Gender childGender) {
		final View view = activity.getWindow().getDecorView();
		// With the drawing cache on, getDrawingCache returns a bitmap of the current window, or
		// null when none could be made.
		view.setDrawingCacheEnabled(true);
		final Bitmap screenShot = view.getDrawingCache();
		
		//Blur Bitmap (We do that so the background of the AlmostDone activity
		//will look the same as the background of the current activity)
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// A null capture skips the blur, so onPostExecute stores the null capture as the
				// backdrop.
				if (screenShot != null) {
					return BitmapUtils.blurBitmap(screenShot, activity.getApplicationContext());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// If blurring gives null, the unblurred capture is used as the backdrop instead.
				if (result != null) {
					AlmostDoneActivity.screenShot = result;
				} else {
					AlmostDoneActivity.screenShot = screenShot;
				}
				// The static backdrop is set before the flow manager is asked to move on to the
				// almost-done step.
				IxraNiaApplication app = ((IxraNiaApplication) activity
						.getApplication());
				IAppFlowMediator appFlowMediator = app.getAppFlowManager();
				appFlowMediator.almostDone(activity, email, childName,
						childProfileId, childGender);
			}
		}.execute(); 
	}
}
