/*
 * Sends a request that switches a child's push mode on or off. The builder fixes the direction
 * when it is constructed and collects optional ids, each defaulting to "0". The private
 * constructor copies these into jData, and BaseRequest.getRequest later appends that JSON as the
 * data parameter after the prefix and either TurnOnChildPushMode.py or TurnOffChildPushMode.py.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeChildPushModeRequest<T> extends BaseRequest<T>{

    public static class Builder<T> extends BaseRequestBuilder<T> {

        /**
         * Final because the direction must be chosen in the Builder constructor; there is no
         * setter for it.
         */
        private final boolean isOn;
        
        private String deviceId = "0";
        private String productId = "0";
        private String accountId = "0";
        private String profileId = "0";

        public Builder(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix prefix, boolean isOn) {
            super(clazz, listener, errorListener, app, prefix);
            this.isOn = isOn;
        }

        public ChangeChildPushModeRequest<T> build() {
            return new ChangeChildPushModeRequest<T>(this);
        }
        
        public Builder<T> accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }
        
        public Builder<T> productId(String productId) {
            this.productId = productId;
            return this;
        }
        
        public Builder<T> deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder<T> profileId(String profile) {
            this.profileId = profile;
            return this;
        }
    }

    private static final String METHOD_STRING_ON = "TurnOnChildPushMode.py";
    private static final String METHOD_STRING_OFF = "TurnOffChildPushMode.py";
    private final boolean isOn;

    /**
     * Fills jData itself instead of going through setData, which is why getDataKeys returns null.
     * If setData is still called, its null key list leaves this jData in place.
     */
    private ChangeChildPushModeRequest(Builder<T> builder) {
        super(builder.clazz, builder.listener, builder.errorListener, builder.app, builder.prefix);
        this.requestId = ixraniaRequestEnum.changeChildPushMode;
        isOn = builder.isOn;

        jData = new JSONObject();
        try {
            jData.put("status", 0);
            jData.put("productId", builder.productId);
            jData.put("deviceId", builder.deviceId);
            jData.put("accountId", builder.accountId);
            // getRequest sees profId still at -1, reads this value back from jData and uses it as
            // the request's profile id. With the builder default, the profile id "0" is sent.
            jData.put("profileId", builder.profileId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getURLMethodName() {
        if (isOn) {
            return METHOD_STRING_ON;
        }
        return METHOD_STRING_OFF;
    }
    @Override
    protected ArrayList<String> getDataKeys() {
        return null;
    }
}
