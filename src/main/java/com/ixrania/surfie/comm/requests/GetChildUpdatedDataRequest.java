/*
 * Builds the request for a child's updated data. The standalone Builder takes the Volley
 * callbacks, context and prefix up front and lets the ids and language be overridden. The private
 * constructor writes these into jData, and getRequest appends that JSON to the URL prefix and
 * GetChildUpdatedData.py.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChildUpdatedDataRequest<T> extends BaseRequest<T>{

    public static class Builder<T> {

        private final Class<T> clazz;
        private final Response.Listener<T> listener;
        private final Response.ErrorListener errorListener;
        private final Context app;
        private String accountId="123";
        private String profileId="1";
        private String productId="1";
        private final UrlPrefix prefix;
        /**
         * Has no default. Unless language is called, the null value makes JSONObject.put drop the
         * key, so the request carries no language.
         */
        private String language;

        public Builder(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix prefix) {
            this.app = app;
            this.clazz = clazz;
            this.listener = listener;
            this.errorListener = errorListener;
            // The prefix chooses the server only when BaseRequest's static prefix override is
            // turned off; by default the production prefix is used.
            this.prefix = prefix;
        }

        public GetChildUpdatedDataRequest <T> build() {
            return new GetChildUpdatedDataRequest <T>(this);
        }

        public Builder<T> accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }
        public Builder<T> profileId(String profile) {
            this.profileId = profile;
            return this;
        }

        public Builder<T> productId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder<T> language(String myLanguage) {
            this.language= myLanguage;
            return this;
        }
    }

    private static final String METHOD_STRING = "GetChildUpdatedData.py";

    /**
     * jData is filled here rather than through setData, which is why getDataKeys returns null.
     */
    private GetChildUpdatedDataRequest(Builder<T> builder) {
        super(builder.clazz, builder.listener, builder.errorListener, builder.app, builder.prefix);
        this.requestId = ixraniaRequestEnum.getChildUpdatedData;

        jData = new JSONObject();
        try {
            jData.put("status", 0);
            jData.put("productId", builder.productId);
            jData.put("accountId", builder.accountId);
            // getRequest reads this value back as the profile id, so the default "1" is used when
            // profileId is never called.
            jData.put("profileId", builder.profileId);
            jData.put("language", builder.language);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    @Override
    protected String getURLMethodName() {
        return METHOD_STRING;
    }
    @Override
    protected ArrayList<String> getDataKeys() {
        return null;
    }

}
