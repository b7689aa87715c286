/*
 * Sends this device's push registration key, with the product, account and device ids, to
 * SetDeviceRegistrationKey.py. The constructor tags the request as setDeviceRegistrationKey.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

/**
 * Request that gives the server this device's push registration key.
 */
public class SetDeviceRegistrationKeyRequest<T> extends BaseRequest<T> {

    public SetDeviceRegistrationKeyRequest(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix urlPrefix) {
        super(clazz, listener, errorListener, app, urlPrefix);
        // Assigned after super returns, so this value replaces any requestId the base constructor
        // set.
        requestId = ixraniaRequestEnum.setDeviceRegistrationKey;
    }

    @Override
    protected String getURLMethodName() {
        return "SetDeviceRegistrationKey.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        // A fresh list of five keys on each call, with status last. setData must receive values in
        // this same order.
        ArrayList<String> keys = new ArrayList<String>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("deviceId");
        keys.add("registrationKey");
        keys.add("status");
        return keys;
    }
}
