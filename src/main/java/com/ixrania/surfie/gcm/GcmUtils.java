/*
 * Registers the device for push messages and passes the key to the server in two asynchronous
 * steps. initGCM checks the build flag and the stored preferences, then runs the GCM register call
 * on a background thread. Back on the main thread, it hands a non-null key to
 * sendRegistrationIdToServer. That method queues a Volley request whose success listener alone
 * writes the key and app version into the shared preferences that initGCM reads, which closes the
 * loop.
 */
package com.ixrania.surfie.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.SetDeviceRegistrationKeyRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.Keys;
import com.ixrania.surfie.utils.Logger;

import java.io.IOException;

/**
 * Registers the device with GCM and gives the registration key to the server.
 */
public class GcmUtils {
    private static final String TAG = "GcmUtils";

    /**
     * Registers in the background when no key is stored for this app version. The key is stored
     * only after the server has accepted it, so a failed attempt is repeated on the next call.
     */
    public void initGCM(Context context) {
        final IxraNiaApplication app = (IxraNiaApplication) context.getApplicationContext();
        if (!app.getResources().getBoolean(R.bool.enable_gcm_push)) {
            return;
        }
        final int appVersion = getAppVersion(app);
        SharedPreferences prefs = app.getIxraNiaSharedPrefrences();
        // A stored key counts only for the app version it was obtained with. After an update the
        // stored version differs, and it reads -1 when never stored, so registration runs again.
        if (!prefs.getString(Keys.GCM_REG_ID, "").isEmpty() && prefs.getInt(Keys.GCM_APP_VERSION, -1) == appVersion) {
            return;
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // The register call blocks, so it runs in doInBackground off the main thread.
                    // An IOException yields null, so nothing is sent to the server.
                    return GoogleCloudMessaging.getInstance(app).register(app.getString(R.string.gcm_sender_id));
                } catch (IOException e) {
                    Logger.e(TAG, "GCM registration failed: " + e.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String regId) {
                if (regId != null) {
                    sendRegistrationIdToServer(app, regId, appVersion);
                }
            }
        }.execute();
    }

    private void sendRegistrationIdToServer(final IxraNiaApplication app, final String regId, final int appVersion) {
        ResponseListener<BaseResponse> listener = new ResponseListener<BaseResponse>() {
            @Override
            public void onGoodResponse(BaseResponse response) {
                // Both values are written in one commit, so the check in initGCM always sees a
                // matching key and version pair.
                app.getIxraNiaSharedPrefrences().edit()
                        .putString(Keys.GCM_REG_ID, regId)
                        .putInt(Keys.GCM_APP_VERSION, appVersion)
                        .commit();
            }

            @Override
            public void onBadResponse(StatusResponseEntity status) {
                Logger.e(TAG, "Registration key refused");
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "Registration key not sent: " + error);
            }
        };
        SetDeviceRegistrationKeyRequest<BaseResponse> request = new SetDeviceRegistrationKeyRequest<BaseResponse>(
                BaseResponse.class, listener, errorListener, app, BaseRequest.UrlPrefix.DEV);
        // The account id is read from the account manager when the key arrives, not when initGCM
        // was called.
        request.setData(app.getProductId(), IxraniaAccountManager.getInstance().getAccountId(), app.getDeviceIdentifier(),
                regId, ErrorCodes.OK.key());
        Communicator.getInstance(app).addToRequestQueue(request.getRequest());
    }

    private static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives version 0, which still differs from the -1 default of a
            // never-stored version.
            return 0;
        }
    }
}
