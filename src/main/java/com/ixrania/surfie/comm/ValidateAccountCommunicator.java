/*
 * Checks whether an account exists for an email and device id, showing a progress bar while the
 * request is in flight. Callers configure it with chained setters and then call request. The
 * progress bar is hidden again on each outcome: good reply, bad status or transport error. A good
 * reply goes to the status-OK listener, and an account-not-found status goes to the
 * account-not-exists listener; when the matching listener is missing, an error dialog is shown
 * instead.
 */
package com.ixrania.surfie.comm;

import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.ValidateAccountRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ValidateAccountResponse;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;

public class ValidateAccountCommunicator {

    private ProgressBar mProgressBar;
    private IOnGoodResponseListener<ValidateAccountResponse> mStatusOkListener;
    private IOnGoodResponseListener<Void> mAccountNotExistsListener;
    private Object mTag;

    public ValidateAccountCommunicator(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    /**
     * Applied at request time only when non-null; unlike the other setters, it does not return
     * this.
     */
    public void setTag(Object tag) {
        mTag = tag;
    }

    public ValidateAccountCommunicator setStatusOkListener(IOnGoodResponseListener<ValidateAccountResponse> statusOkListener) {
        mStatusOkListener = statusOkListener;
        return this;
    }

    public ValidateAccountCommunicator setAccountNotExistsListener(IOnGoodResponseListener<Void> listener) {
        mAccountNotExistsListener = listener;
        return this;
    }

    public void request(final BaseActivity activity, String mail, String deviceId) {

        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);

        ResponseListener<ValidateAccountResponse> responseListener = new ResponseListener<ValidateAccountResponse>() {

            @Override
            public void onGoodResponse(ValidateAccountResponse response) {
                // Hidden before the null check, so the bar disappears even when the reply is
                // dropped.
                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);

                if (response == null)
                    return;

                if (mStatusOkListener != null)
                    mStatusOkListener.onGoodResponse(response);
                else {
                    Logger.e("COMM", "bad reponse! status OK");
                    DialogCreator.showErrorDialog(activity, activity.getResources().getString(R.string.sign_up_account_already_exists));
                }
            }

            @Override
            public void onBadResponse(StatusResponseEntity status) {

                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);

                // Only INVALID_ACCOUNT and INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST count as not
                // found; the listener is typed Void, so it receives null.
                if (mAccountNotExistsListener != null && (status.getStatus() == ErrorCodes.INVALID_ACCOUNT || status.getStatus() == ErrorCodes.INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST)) {
                    mAccountNotExistsListener.onGoodResponse(null);
                } else {
                    Logger.e("COMM", "bad reponse! status: " + status.getStatus().getString(activity));
                    DialogCreator.showErrorDialog(activity, status.getString(activity));
                }
            }
        };

        // Gets the application by cast rather than through getIxraNiaApplication, so
        // activity.getApplication() must be an IxraNiaApplication or this throws
        // ClassCastException.
        IxraNiaApplication app = (IxraNiaApplication) activity.getApplication();

        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                // super runs first, so the dialog logic is unchanged; the bar is then hidden even
                // when super returned early.
                super.onErrorResponse(error);
                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
            }
        };

        ValidateAccountRequest r =
                new ValidateAccountRequest.Builder<>(ValidateAccountResponse.class, responseListener, errorListener, app, BaseRequest.UrlPrefix.DEV)
                        .account(mail)
                        .deviceId(deviceId)
                        .productId(app.getProductId())
                        .build();

        if (mTag != null)
            r.setTag(mTag);

        Communicator.getInstance(activity).addToRequestQueue(r.getRequest());
    }
}
