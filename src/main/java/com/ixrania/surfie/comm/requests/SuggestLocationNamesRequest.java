package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Gets place names suggested for a point (address as Base64). Values go through setData in the
 * order of getDataKeys.
 */
public class SuggestLocationNamesRequest<T> extends BaseRequest<T> {

    public SuggestLocationNamesRequest(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix urlPrefix) {
        super(clazz, listener, errorListener, app, urlPrefix);
        requestId = ixraniaRequestEnum.suggestLocationNames;
    }

    @Override
    protected String getURLMethodName() {
        return "SuggestLocationNames.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        return new ArrayList<>(Arrays.asList("productId", "accountId", "lat", "lon", "addr", "status"));
    }
}
