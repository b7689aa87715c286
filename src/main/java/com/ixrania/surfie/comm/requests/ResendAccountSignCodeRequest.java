package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks the server to send the sign-up code again. Values go through setData in the order of
 * getDataKeys.
 */
public class ResendAccountSignCodeRequest<T> extends BaseRequest<T> {

    public ResendAccountSignCodeRequest(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix urlPrefix) {
        super(clazz, listener, errorListener, app, urlPrefix);
        requestId = ixraniaRequestEnum.resendAccountSignCode;
    }

    @Override
    protected String getURLMethodName() {
        return "ResendAccountSignCode.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        return new ArrayList<>(Arrays.asList("productId", "account", "status"));
    }
}
