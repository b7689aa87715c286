package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Saves a named place (address and name as Base64) with its radius in metres. Values go through
 * setData in the order of getDataKeys.
 */
public class SetLocationNameRequest<T> extends BaseRequest<T> {

    public SetLocationNameRequest(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix urlPrefix) {
        super(clazz, listener, errorListener, app, urlPrefix);
        requestId = ixraniaRequestEnum.setLocationName;
    }

    @Override
    protected String getURLMethodName() {
        return "SetLocationName.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        return new ArrayList<>(Arrays.asList("productId", "accountId", "lat", "lon", "addr", "name", "radius", "status"));
    }
}
