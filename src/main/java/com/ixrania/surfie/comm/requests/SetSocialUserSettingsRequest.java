/*
 * Declares a SetSocialUserSettings.py request that has no builder. The constructor only sets the
 * request id, and getDataKeys names the eight fields of its data in a fixed order.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

public class SetSocialUserSettingsRequest<T> extends BaseRequest<T> {

    private static final String METHOD_STRING = "SetSocialUserSettings.py";

    public SetSocialUserSettingsRequest(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix prefix) {
        super(clazz, listener, errorListener, app, prefix);
        requestId = ixraniaRequestEnum.setSocialUserSettings;
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        // A new list is returned on every call. Its order fixes which data position each name
        // belongs to, and here status comes last rather than first.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("socialUserId");
        keys.add("profileId");
        keys.add("dstProfileId");
        keys.add("action");
        keys.add("friendSocialUserId");
        keys.add("status");
        return keys;
    }

    @Override
    protected String getURLMethodName() {
        return METHOD_STRING;
    }
}
