package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Checks the code sent to a new account at sign-up. Values go through setData in the order of
 * getDataKeys.
 */
public class ValidateSignCodeRequest<T> extends BaseRequest<T> {

    public ValidateSignCodeRequest(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix urlPrefix) {
        super(clazz, listener, errorListener, app, urlPrefix);
        requestId = ixraniaRequestEnum.validateSignCode;
    }

    @Override
    protected String getURLMethodName() {
        return "ValidateSignCode.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        return new ArrayList<>(Arrays.asList("productId", "account", "code", "status"));
    }
}
