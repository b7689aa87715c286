/*
 * Builds the request that adds a child profile: a Builder collects the fields, and the private
 * constructor copies them into the inherited jData JSON object sent to the AddChild.py method.
 * Names and passwords pass through utfEncode when set, and the birthday is converted to seconds,
 * so the JSON holds transformed values, not the raw arguments.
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

public class AddChildRequest<T> extends BaseRequest<T> {

  final static private String METHOD_STRING = "AddChild.py";

  private AddChildRequest(Builder<T> builder) {
    super(builder);
    requestId = ixraniaRequestEnum.addChild;
    jData = new JSONObject();
    try {
      // status and gender are dereferenced for their keys, so both must be set on the Builder
      // before build(), or construction throws NullPointerException.
      jData.put("status", builder.status.key());
      // Unset String fields are null, and org.json's put drops the key for a null value, so they
      // are simply left out of the body.
      jData.put("productId", builder.productId);
      jData.put("psDeviceId", builder.psDeviceId);
      jData.put("accountId", builder.accountId);
      jData.put("password", builder.password);
      jData.put("name", builder.name);
      jData.put("gender", builder.gender.key());
      jData.put("birthday", builder.birthday);
    } catch (JSONException e) {
      // Errors are only printed; construction still succeeds with whatever fields were put so far.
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

  public static class Builder<T> extends BaseRequestBuilder<T> {

    /**
     * Sent as 0 unless psDeviceId() is called; birthday likewise defaults to 0.
     */
    private int psDeviceId = 0;
    private String accountId;
    private String password;
    private String name;
    private Gender gender;
    private long birthday;
    private ErrorCodes status;
    private String productId;

    public Builder(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix) {
      super(clazz, listener, errorListener, context, urlPrefix);
    }

    public AddChildRequest<T> build() {
      return new AddChildRequest<>(this);
    }

    public AddChildRequest.Builder<T> psDeviceId(int deviceId) {
      psDeviceId = deviceId;
      return this;
    }

    public AddChildRequest.Builder<T> accountId(String accountId) {
      this.accountId = accountId;
      return this;
    }

    public AddChildRequest.Builder<T> name(String name) {
      this.name = utfEncode(name);
      return this;
    }

    public AddChildRequest.Builder<T> gender(Gender gender) {
      this.gender = gender;
      return this;
    }

    public AddChildRequest.Builder<T> birthday(long birthday) {
      // Takes epoch milliseconds and keeps whole seconds: 86400999 becomes 86400.
      this.birthday = TimeUnit.MILLISECONDS.toSeconds(birthday);
      return this;
    }

    public AddChildRequest.Builder<T> status(ErrorCodes status) {
      this.status = status;
      return this;
    }

    public AddChildRequest.Builder<T> password(String password) {
      this.password = utfEncode(password);
      return this;
    }

    public AddChildRequest.Builder<T> productId(String productId) {
      this.productId = productId;
      return this;
    }

  }

}
