/*
 * Builds the JSON body for a ValidateAccount.py call from a product id, an account and a device
 * id. Its Builder does not extend BaseRequestBuilder; it stores the five constructor arguments
 * itself in final fields. The private constructor passes those arguments to the BaseRequest
 * constructor, then writes status 0 and the three values into jData.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateAccountRequest<T> extends BaseRequest<T> {

	private static final String METHOD_STRING = "ValidateAccount.py";

    public static class Builder<T> {

        private final Response.Listener<T> listener;
        private final BaseRequest.UrlPrefix prefix;
        private final Class<T> clazz;
        private final Context app;
        private final Response.ErrorListener errorListener;
        /**
         * These non-null defaults keep all three keys in the body unless a setter is given null.
         * The account is stored as given, unlike the URL-encoded account in the sign-in builder.
         */
        private String productId = "1";
        private String account = "";
        private String deviceId = "";

        public Builder(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, BaseRequest.UrlPrefix prefix) {

            this.app = app;
            this.clazz = clazz;
            this.listener = listener;
            this.errorListener = errorListener;
            this.prefix = prefix;
        }

        public ValidateAccountRequest<T> build() {
            return new ValidateAccountRequest<>(this);
        }

        public Builder<T> account(String account) {
            this.account = account;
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
    }

	private ValidateAccountRequest(Builder<T> builder){
		super(builder.clazz, builder.listener, builder.errorListener, builder.app, builder.prefix);
		requestId = ixraniaRequestEnum.validateAccount;
		jData = new JSONObject();
		try {
            jData.put("status", 0);
			jData.put("productId", builder.productId);
			jData.put("account", builder.account);
            jData.put("deviceId", builder.deviceId);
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
