/*
 * Fetches data for one notification. setData takes the notification serial, notification id and
 * status in that order, and because there is no profileId key, getRequest sends an empty profile
 * id.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

public class GetNotificationDataRequest<T> extends BaseRequest<T>{

    public GetNotificationDataRequest(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix urlPrefix) {
        super(clazz, listener, errorListener, app, urlPrefix);
        requestId = ixraniaRequestEnum.getNotificationData;
    }

    @Override
    protected String getURLMethodName() {
        return "GetNotificationData.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        // The key order is the contract with setData: if the third value is missing, setData
        // discards all the data.
        ArrayList<String> keys = new ArrayList<String>();
        keys.add("notificationSerial");
        keys.add("notificationId");
        keys.add("status");
        return keys;
    }
}
