/*
 * Builds a request for a child's overview activity. Every input, including the class, listeners,
 * context and URL prefix, is set through chained setters on a standalone Builder. build hands the
 * Builder to the private constructor, which passes the base fields to BaseRequest, records the tag
 * and fills jData directly. getRequest then sends that JSON as the data parameter to
 * GetChildOverviewActivity.py.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChildOverviewActivityRequest<T> extends BaseRequest<T> {

    /**
     * Builder fields that are never set keep Java defaults. The three ints are sent as 0, and a
     * null id is dropped from jData, because JSONObject.put removes the key for a null value.
     */
    private GetChildOverviewActivityRequest(Builder<T> builder) {
        super(builder.clazz, builder.listener, builder.errorListener, builder.app, builder.prefix);
        this.requestId = ixraniaRequestEnum.getChildOverviewActivity;
        // The tag reaches getRequest, which puts it on the Volley request so that responses to
        // parallel calls of this type can be told apart.
        this.setTag(builder.tag);

        jData = new JSONObject();
        try {
            jData.put("status", 0);
            jData.put("productId", builder.productId);
            jData.put("accountId", builder.accountId);
            jData.put("hoursBack", builder.hoursBack);
            jData.put("limit", builder.limit);
            jData.put("imgSize", builder.imgSize);
            jData.put("profileId", builder.profileId);
            // Adds versionFlag 1 alongside the fields above. Any JSONException is caught, so a
            // failed put leaves jData partly filled.
            addMandatoryParams();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getURLMethodName() {
        return "GetChildOverviewActivity.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("productId");
        list.add("accountId");
        list.add("profileId");
        list.add("hoursBack");
        list.add("limit");
        list.add("imgSize");
        list.add("status");
        list.add("profileId");
        return list;
    }

    public static class Builder<T> {
        private Object tag;
        private Class<T> clazz;
        private Response.Listener<T> listener;
        private Response.ErrorListener errorListener;
        private Context app;
        private String accountId;
        private String productId;
        private String profileId;
        private int hoursBack;
        private int limit;
        private UrlPrefix prefix;
        private int imgSize;

        public Builder<T> setLimit(int _limit) {
            this.limit = _limit;
            return this;
        }
        public Builder<T> setImgSize(int _imgSize) {
            this.imgSize = _imgSize;
            return this;
        }
        public Builder<T> setHoursBack(int _hoursBack) {
            this.hoursBack = _hoursBack;
            return this;
        }        
        public Builder<T> setAccountId(String _accountId) {
            this.accountId = _accountId;
            return this;
        }
        public Builder<T> setProductId(String _productId) {
            this.productId = _productId;
            return this;
        }
        public Builder<T> setClazz(Class<T> _clazz) {
            this.clazz = _clazz;
            return this;
        }
        public Builder<T> setListener(Response.Listener<T> _listener) {
            this.listener = _listener;
            return this;
        }
        public Builder<T> setErrorListener(Response.ErrorListener _errorListener) {
            this.errorListener = _errorListener;
            return this;
        }
        /**
         * app must be set before build, because BaseRequest calls getApplicationContext on it.
         */
        public Builder<T> setApp(Context _app) {
            this.app = _app;
            return this;
        }
        public Builder<T> setPrefix(UrlPrefix _prefix) {
            this.prefix = _prefix;
            return this;
        }
        public Builder<T> setTag(Object tag) {
            this.tag = tag;
            return this;
        }
        public GetChildOverviewActivityRequest<T> build() {
            return new GetChildOverviewActivityRequest<T>(this);
        }
        public Builder<T> setProfileId(String _profileId) {
            this.profileId = _profileId;
            return this;
        }
    }
}
