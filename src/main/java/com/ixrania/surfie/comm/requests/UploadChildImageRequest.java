/*
 * Sends an UploadChildImage.py request as POST form parameters instead of a JSON body. setData
 * turns the caller's arguments into strings in the order given by getDataKeys. getRequest builds a
 * Volley request whose getParams pairs each key with the string at the same index in mData.
 * setData must therefore run before Volley reads the parameters, because mData is only filled
 * there.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UploadChildImageRequest<T> extends BaseRequest<T> {
    private static final String METHOD_STRING = "UploadChildImage.py";
    /**
     * Holds one string per data key, in key order, and stays null until setData runs.
     */
    private ArrayList<String> mData;

    public UploadChildImageRequest(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix prefix) {
        super(clazz, listener, errorListener, app, prefix);
        requestId = ixraniaRequestEnum.uploadChildImage;
    }

    @Override
    public BaseGsonRequest<T> getRequest() {
        // URL_PREFIX plus the script name gives the full endpoint that is logged and posted to.
        String url = URL_PREFIX + getURLMethodName();
        Logger.d(TAG, "Request: " + url);

        // Sent as form parameters instead of a JSON body
        BaseGsonRequest<T> r = new BaseGsonRequest<T>(Request.Method.POST, url, mClass, mListener, mErrorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                ArrayList<String> keys = UploadChildImageRequest.this.getDataKeys();
                // Index i of keys matches index i of mData, so productId, accountId, profileId and
                // fileData come from the first four setData arguments.
                for (int i = 0; i < keys.size(); i++) {
                    map.put(keys.get(i), UploadChildImageRequest.this.mData.get(i));
                }
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The value identity asks the server for an uncompressed response.
                headers.put("Accept-Encoding", "identity");
                return headers;
            }
        };

        if (mTag != null) r.setTag(mTag);
        // Allows at most one retry after the first attempt, starting from a timeout of
        // SOCKET_TIMEOUT_MS with a backoff multiplier of 1.
        r.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, 1, 1));
        // The built request is also kept in the request field.
        request = r;
        return r;
    }

    @Override
    public BaseRequest<T> setData(Object... params) {
        // Each argument is converted with toString(), so a null argument raises
        // NullPointerException and too few arguments raise ArrayIndexOutOfBoundsException. Either
        // case is logged with the key name at index i, and mData keeps only the values added
        // before it. Arguments beyond the fourth are ignored.
        ArrayList<String> keys = getDataKeys();
        if (keys != null) {
            int i = 0;
            try {
                mData = new ArrayList<>();
                for (; i < keys.size(); i++) {
                    mData.add(params[i].toString());
                }
            } catch (NullPointerException e) {
                Logger.e(TAG, "Unable to set data for request. Seems like a paremeter '" + keys.get(i) + "' is null");
            } catch (ArrayIndexOutOfBoundsException e) {
                Logger.e(TAG, "Unable to set data for request. Seems like a paremeter '" + keys.get(i) + "' is missing");
            }
        }
        return this;
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        // These four names, in this order, define both the form fields and the positions of the
        // setData arguments.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        keys.add("fileData");
        return keys;
    }

    @Override
    protected String getURLMethodName() {
        return METHOD_STRING;
    }
}
