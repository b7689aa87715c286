/*
 * Requests the policy description for a product, filtered by age, gender and language. Its Builder
 * extends BaseRequestBuilder, so the shared inputs reach BaseRequest through its builder
 * constructor. The private constructor then writes the filters into jData, which getRequest
 * appends to the prefix and GetPolicyDesc.py.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * get product policy description request
 *
 * @param <T> the parse object
 */
public class GetPolicyDescriptionRequest<T> extends BaseRequest<T> {

    public static class Builder<T> extends BaseRequestBuilder<T> {
        private int age;
        private Gender gender;
        private String language;
        private ErrorCodes status;
        private String productId;

        /**
         * status starts at ErrorCodes.OK and gender at Gender.UNKNOWN, so the constructor can read
         * their key() values even if the setters are never called. age stays 0 unless set.
         */
        public Builder(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix prefix) {
            super(clazz, listener, errorListener, app, prefix);
            status = ErrorCodes.OK;
            gender = Gender.UNKNOWN;
        }

        public GetPolicyDescriptionRequest<T> build() {
            return new GetPolicyDescriptionRequest<T>(this);
        }

        public Builder<T> age(int age) {
            this.age = age;
            return this;
        }

        public Builder<T> language(String language) {
            this.language = language;
            return this;
        }

        public Builder<T> gender(Gender gender) {
            this.gender = gender;
            return this ;
        }

        public Builder<T> status(ErrorCodes status) {
            this.status = status;
            return this;
        }

        public Builder<T> productId(String productId) {
            this.productId = productId;
            return this;
        }
    }

    private static final String METHOD_STRING = "GetPolicyDesc.py";

    private GetPolicyDescriptionRequest(Builder<T> builder) {
        super(builder);
        this.requestId = ixraniaRequestEnum.getPolicyDescription;

        jData = new JSONObject();
        try {
            // status and gender are sent as their key() values. A null language or productId drops
            // that key from jData.
            jData.put("status", builder.status.key());
            jData.put("productId", builder.productId);
            jData.put("age", builder.age);
            jData.put("language", builder.language);
            jData.put("gender", builder.gender.key());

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
