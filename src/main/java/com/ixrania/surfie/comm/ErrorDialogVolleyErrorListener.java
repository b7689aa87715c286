/*
 * Turns Volley transport errors into an error dialog on the activity that made the request. The
 * activity is held only through a WeakReference so that a pending request does not keep it alive,
 * while the application context is kept for string lookups. Repeated NoConnectionError reports are
 * collapsed through a flag in Logger: the first one shows a dialog, and later ones only stop the
 * progress bar of FamilyOverviewActivity. Two static helpers map an error type to a message
 * string, one detailed and one that reduces everything but NoConnectionError to a general error.
 */
package com.ixrania.surfie.comm;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Logger;

import java.lang.ref.WeakReference;

public class ErrorDialogVolleyErrorListener implements Response.ErrorListener {

    private WeakReference<Activity> mActivity;
    private Context mAppContext;

    public ErrorDialogVolleyErrorListener(Activity activity) {
        mActivity = new WeakReference<>(activity);
        mAppContext = activity.getApplicationContext();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.e("ErrorDialog", error.toString());
        // Nothing is shown once the activity has been collected.
        if (mActivity.get() == null) return;

        if (error instanceof NoConnectionError) {
            // The first NoConnectionError sets the flag and falls through to the dialog below;
            // while the flag stays set, later ones return here without a dialog.
            if (!Logger.getNoConnectionError()) {
                Logger.setNoConnectionError(true);
            } else {
                try {
                    // get() is read again here and may now be null, so setProgressBar can throw;
                    // the catch absorbs that.
                    if (mActivity.get() instanceof FamilyOverviewActivity)
                        ((FamilyOverviewActivity) mActivity.get()).setProgressBar(false);
                } catch (NullPointerException ignored){}
                return;
            }
        }
        DialogCreator.showErrorDialog(mActivity.get(), getUserFriendlyErrorMessage(error), null);
    }

    private String getUserFriendlyErrorMessage(VolleyError error) {
        return getUserFriendlyErrorMessage(mAppContext, error);
    }

    public static String getErrorMessage(Context context, VolleyError error) {

        Resources res = context.getResources();

        // Order matters: Volley's NoConnectionError is a subclass of NetworkError, so it must be
        // tested before NetworkError or it would get the network message.
        if (error instanceof TimeoutError) {
            return res.getString(R.string.error_message_timeout_error);
        } else if (error instanceof NoConnectionError) {
            return res.getString(R.string.error_message_no_connection_error);
        } else if (error instanceof AuthFailureError) {
            return res.getString(R.string.error_message_auth_failure_error);
        } else if (error instanceof ServerError) {
            return res.getString(R.string.error_message_server_error);
        } else if (error instanceof NetworkError) {
            return res.getString(R.string.error_message_network_error);
        } else if (error instanceof ParseError) {
            return res.getString(R.string.error_message_parse_error);
        }

        // unknown error;
        return res.getString(R.string.error_message_unknown_error);
    }

    public static String getUserFriendlyErrorMessage(Context context, VolleyError error) {

        Resources res = context.getResources();

        // Every branch except NoConnectionError returns the same general error string.
        if (error instanceof TimeoutError) {
            return res.getString(R.string.ErrorCodes_GENERAL_ERROR);
        } else if (error instanceof NoConnectionError) {
            return res.getString(R.string.error_message_no_connection_error);
        } else if (error instanceof AuthFailureError) {
            return res.getString(R.string.ErrorCodes_GENERAL_ERROR);
        } else if (error instanceof ServerError) {
            return res.getString(R.string.ErrorCodes_GENERAL_ERROR);
        } else if (error instanceof NetworkError) {
            return res.getString(R.string.ErrorCodes_GENERAL_ERROR);
        } else if (error instanceof ParseError) {
            return res.getString(R.string.ErrorCodes_GENERAL_ERROR);
        }

        // unknown error;
        return res.getString(R.string.ErrorCodes_GENERAL_ERROR);

    }

}
