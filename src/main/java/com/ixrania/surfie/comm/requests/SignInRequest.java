/*
 * Builds the JSON body for a SignIn.py call. The Builder holds a non-null default for every field
 * and URL-encodes the account and password as they are set. build() passes the builder to the
 * private constructor, which writes the fields into jData with status 0. Because of the defaults,
 * every key reaches the body even if a setter is never called, unless a setter is given null.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInRequest<T> extends BaseRequest<T> {

    private static final String METHOD_STRING = "SignIn.py";

    public static class Builder<T> extends BaseRequestBuilder<T> {

        private String productId = "1";
        private String account = "";
        private String deviceId = "0";
        private String password = "";
        private int platformId = 1;

        public Builder(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix prefix) {
            super(clazz, listener, errorListener, app, prefix);
        }

        public SignInRequest<T> build() {
            return new SignInRequest<>(this);
        }

        /**
         * UTF-8 URL encoding turns "a b@x" into "a+b%40x". If the charset is rejected, the
         * previous value (initially empty) is kept.
         */
        public Builder<T> account(String account) {
            try {
                this.account = URLEncoder.encode(account, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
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

        /**
         * After encodePassword, any '+' and '/' left in the result are percent-escaped, so
         * "ab+c/d" becomes "ab%2Bc%2Fd".
         */
        public Builder<T> password(String password) {
            this.password = encodePassword(password);
            this.password = this.password.replaceAll("[+]", "%2B");
            this.password = this.password.replaceAll("[/]", "%2F");

            return this;
        }

        public Builder<T> platformId(int platformId) {
            this.platformId = platformId;
            return this;
        }
    }


    /**
     * Hands the builder's stored class, listeners, context and prefix to the plain BaseRequest
     * constructor instead of passing the builder itself.
     */
    private SignInRequest(Builder<T> builder) {
        super(builder.clazz, builder.listener, builder.errorListener, builder.app, builder.prefix);
        requestId = ixraniaRequestEnum.signIn;
        jData = new JSONObject();
        try {
            jData.put("status", 0);
            jData.put("productId", builder.productId);
            jData.put("deviceId", builder.deviceId);
            jData.put("platformId", builder.platformId);
            jData.put("account", builder.account);
            jData.put("password", builder.password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        return null;
    }

    @Override
    protected String getURLMethodName() {
        return METHOD_STRING;
    }
}
