/*
 * Gives BaseRequest the script name SendEmail.py and the six keys whose values are sent. The
 * constructor tags the request as sendEmail.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks the server to e-mail an install link. Values go through setData in the order of
 * getDataKeys.
 */
public class SendEmailRequest<T> extends BaseRequest<T> {

    public SendEmailRequest(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix urlPrefix) {
        super(clazz, listener, errorListener, app, urlPrefix);
        requestId = ixraniaRequestEnum.sendEmail;
    }

    @Override
    protected String getURLMethodName() {
        return "SendEmail.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        // A new list is built on each call. Here status is fourth, not last, so values passed to
        // setData must follow this exact order.
        return new ArrayList<>(Arrays.asList("productId", "email", "emailType", "status", "language", "accountId"));
    }
}
