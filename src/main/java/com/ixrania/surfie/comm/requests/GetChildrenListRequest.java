/*
 * Requests the list of children. Callers supply product, account, image size, language and status
 * to setData in that order, and BaseRequest sends them as JSON to GetChildrenList.py.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

/**
 * Request to get the list of children, this request contains all the parameters we need to do the
 * request.
 */
public class GetChildrenListRequest<T> extends BaseRequest<T> {

    public GetChildrenListRequest(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix urlPrefix) {
        super(clazz, listener, errorListener, app, urlPrefix);
        requestId = ixraniaRequestEnum.getChildrenList;
    }

    @Override
    protected String getURLMethodName() {
        return "GetChildrenList.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        ArrayList<String> keys = new ArrayList<String>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("imgSize");
        keys.add("language");
        keys.add("status");
        return keys;
    }

    @Override
    public void saveRequestResponse() {
        getRequest().getJsonResponse();
    }
}
