/*
 * Builds the JSON body for a SignUp.py call. The Builder collects user type, platform, device,
 * security question, account and password values, passing answer, custom question and password
 * through utfEncode. build() passes the builder to the private constructor, which copies the
 * values into jData. Unlike sign-in, the status sent comes from an ErrorCodes value set on the
 * builder, and no field has a default. All setters must be called before build(), because the body
 * is written once in the constructor.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpRequest<T> extends BaseRequest<T> {

	private static final String METHOD_STRING = "SignUp.py";
	
	public static class Builder<T> extends BaseRequestBuilder<T>{

		/**
		 * With no defaults, unset Strings stay null and are dropped from the body by
		 * JSONObject.put, while unset ints are sent as 0.
		 */
		private String productId;
		private int userType;
        private int platformId;
		private String deviceId;
        private int questionId;
        private String account;
        private String answer;
        private String password;
        private String customQuestion;
        private ErrorCodes status;

		public Builder(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix prefix) {
            super(clazz, listener, errorListener, app, prefix);
		}
		
		public SignUpRequest<T> build(){
			return new SignUpRequest<>(this);
		}

        public Builder<T> status(ErrorCodes status) {
            this.status = status;
            return this;
        }

        public Builder<T> userType(int userType){
            this.userType = userType;
            return this;
        }

        /**
         * The account is stored as given, without the encoding that answer, customQuestion and
         * password receive.
         */
        public Builder<T> account(String account) {
            this.account = account;
            return this;
        }

        public Builder<T> platformId(int platformId) {
            this.platformId = platformId;
            return this;
        }

        public Builder<T> answer(String answer){
			this.answer = utfEncode(answer);
			return this;
		}
		
		public Builder<T> customQuestion(String customQuestion){
			this.customQuestion = utfEncode(customQuestion);
			return this;
		}
		
		/**
		 * The password goes through utfEncode here, whereas the sign-in and account-settings
		 * builders use encodePassword.
		 */
		public Builder<T> password(String password){
            this.password = utfEncode(password);
			return this;
		}
		
		public Builder<T> deviceId(String deviceId){
			this.deviceId = deviceId;
			return this;
		}

        public Builder<T> questionId(int questionId) {
            this.questionId = questionId;
            return this;
        }

        public Builder<T> productId(String productId){
            this.productId = productId;
            return this;
        }
	}
	
	
	private SignUpRequest(Builder<T> builder){
		super(builder);
		requestId = ixraniaRequestEnum.signUp;
		jData = new JSONObject();
		try {
			// status must be set before build(). key() is called on it, and a null status throws
			// NullPointerException, which the JSONException handler does not catch.
			jData.put("status", builder.status.key());
			jData.put("productId",builder.productId);
            jData.put("userType",builder.userType);
            jData.put("platformId",builder.platformId);
            jData.put("deviceId",builder.deviceId);
			jData.put("questionId",builder.questionId);
			jData.put("account", builder.account);
			jData.put("answer", builder.answer);
			jData.put("password", builder.password);
			jData.put("customeQuestion", builder.customQuestion);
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
