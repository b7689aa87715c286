package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Checks the passcode of an account that was signed in on this device before. Values go through
 * setData in the order of getDataKeys.
 */
public class ValidateAccountPasscodeRequest<T> extends BaseRequest<T> {

    public ValidateAccountPasscodeRequest(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix urlPrefix) {
        super(clazz, listener, errorListener, app, urlPrefix);
        requestId = ixraniaRequestEnum.validateAccountPasscode;
    }

    @Override
    protected String getURLMethodName() {
        return "ValidateAccountPasscode.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        return new ArrayList<>(Arrays.asList("productId", "accountId", "passcode", "status"));
    }
}
