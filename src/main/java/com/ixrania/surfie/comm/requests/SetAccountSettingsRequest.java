/*
 * Builds the JSON body for a SetAccountSettings.py call. The nested Builder collects account,
 * device, security question and password values, and encodes the free-text ones as they are set.
 * build() passes the builder to the private constructor, which copies every field into jData along
 * with a fixed status of 0. The body is fixed when the request is built, so later changes to the
 * builder do not reach it. getURLMethodName supplies the script the request is sent to.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAccountSettingsRequest<T> extends BaseRequest<T> {

    private static final String METHOD_STRING = "SetAccountSettings.py";

    public static class Builder<T> extends BaseRequestBuilder<T> {

        /**
         * productId and platformId default to "1". Only productId has a setter, so platformId is
         * always sent as "1".
         */
        private String productId = "1";
        private String platformId = "1";
        private String deviceId;
        /**
         * An unset questionId is sent as 0. Unset String fields stay null, and JSONObject.put with
         * a null value drops the key from the body.
         */
        private int questionId;
        private String accountId;
        private String answer;
        private String password;
        private String customQuestion;

        public Builder(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix prefix) {
            super(clazz, listener, errorListener, app, prefix);
        }

        public SetAccountSettingsRequest<T> build() {
            return new SetAccountSettingsRequest<>(this);
        }

        public Builder<T> answer(String answer) {
            this.answer = utfEncode(answer);
            return this;
        }

        public Builder<T> customQuestion(String customQuestion) {
            this.customQuestion = utfEncode(customQuestion);
            return this;
        }

        public Builder<T> password(String password) {
            // The password goes through encodePassword, while answer and customQuestion go through
            // utfEncode.
            this.password = encodePassword(password);
            return this;
        }

        public Builder<T> deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder<T> accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder<T> questionId(int questionId) {
            this.questionId = questionId;
            return this;
        }

        public Builder<T> productId(String productId) {
            this.productId = productId;
            return this;
        }
    }


    private SetAccountSettingsRequest(Builder<T> builder) {
        super(builder);
        requestId = ixraniaRequestEnum.setAccountSettings;
        jData = new JSONObject();
        try {
            jData.put("status", 0);
            jData.put("productId", builder.productId);
            jData.put("platformId", builder.platformId);
            jData.put("deviceId", builder.deviceId);
            jData.put("questionId", builder.questionId);
            jData.put("accountId", builder.accountId);
            jData.put("answer", builder.answer);
            jData.put("password", builder.password);
            jData.put("customQuestion", builder.customQuestion);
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
