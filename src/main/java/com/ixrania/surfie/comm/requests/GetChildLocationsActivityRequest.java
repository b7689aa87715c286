package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Gets a child's recent locations. The reply is cached under getChildLocations plus the profile
 * id. Values go through setData in the order of getDataKeys.
 */
public class GetChildLocationsActivityRequest<T> extends BaseRequest<T> {

    public GetChildLocationsActivityRequest(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix urlPrefix) {
        super(clazz, listener, errorListener, app, urlPrefix);
        requestId = ixraniaRequestEnum.getChildLocations;
    }

    @Override
    protected String getURLMethodName() {
        return "GetChildLocations.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        return new ArrayList<>(Arrays.asList("productId", "accountId", "profileId", "deviceId", "psDeviceId", "imgSize", "hoursBack", "limit", "status"));
    }
}
