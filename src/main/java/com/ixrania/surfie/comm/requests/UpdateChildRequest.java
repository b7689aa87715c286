/*
 * Builds the JSON body for an UpdateChild.py call that sends a child profile's name, gender and
 * birthday with account and product ids. The Builder stores the values, passing the name through
 * utfEncode and converting the birthday from milliseconds to seconds. The private constructor then
 * copies the values into jData. status and gender are enums whose key() value goes into the body,
 * so both must be set before build().
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChildRequest<T> extends BaseRequest<T> {

    private static final String METHOD_STRING = "UpdateChild.py";

    public static class Builder<T> extends BaseRequestBuilder<T> {

        private ErrorCodes status;
        private String productId;
        private String accountId;
        private String profileId;
        private String name;
        private Gender gender;
        /**
         * The birthday is held in whole seconds, not the milliseconds passed to birthday(). An
         * unset birthday is sent as 0.
         */
        private long birthday;


        public Builder(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix prefix) {
            super(clazz, listener, errorListener, app, prefix);
        }

        public UpdateChildRequest<T> build() {
            return new UpdateChildRequest<>(this);
        }

        public Builder<T> accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder<T> name(String name) {
            this.name = utfEncode(name);
            return this;
        }

        public Builder<T> gender(Gender gender) {
            this.gender = gender;
            return this;
        }

        /**
         * Epoch milliseconds become seconds with the remainder dropped, so 86_400_999 becomes
         * 86400.
         */
        public Builder<T> birthday(long birthday) {
            this.birthday = (TimeUnit.MILLISECONDS.toSeconds(birthday));
            return this;
        }

        public Builder<T> status(ErrorCodes status) {
            this.status = status;
            return this;
        }

        public Builder<T> productId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder<T> profileId(String profileId) {
            this.profileId = profileId;
            return this;
        }
    }


    private UpdateChildRequest(Builder<T> builder) {
        super(builder);
        requestId = ixraniaRequestEnum.updateChild;
        jData = new JSONObject();
        try {
            // A null status or gender makes key() throw NullPointerException out of the
            // constructor, since only JSONException is caught.
            jData.put("status", builder.status.key());
            jData.put("productId", builder.productId);
            jData.put("accountId", builder.accountId);
            jData.put("name", builder.name);
            jData.put("gender", builder.gender.key());
            jData.put("birthday", builder.birthday);
            jData.put("profileId", builder.profileId);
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
