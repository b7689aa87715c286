/*
 * Builds a request to the SetAppSettings.py method carrying one app action for a profile, with an
 * optional usage limit. Unlike AddChildRequest, its Builder stands alone and passes its five
 * stored constructor arguments straight to BaseRequest's plain constructor.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.AppAction;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppActionsRequest<T> extends BaseRequest<T> {

  final static private String METHOD_STRING = "SetAppSettings.py";

  private AppActionsRequest(Builder<T> builder) {
    super(builder.clazz, builder.listener, builder.errorListener, builder.app, builder.prefix);
    requestId = ixraniaRequestEnum.appAction;
    jData = new JSONObject();
    try {
      jData.put("status", 0);
      jData.put("productId", builder.productId);
      jData.put("accountId", builder.accountId);
      jData.put("profileId", builder.profileId);
      // action defaults to AppAction.UNKNOWN, so a Builder without action() still produces a
      // complete body.
      jData.put("action", builder.action.key());
      // The -1 sentinel keeps the key out of the body: usageLimit(30) adds "usageLimit":30, while
      // never calling usageLimit, or passing -1, sends no limit at all.
      if (builder.usageLimit != Builder.USAGE_LIMIT_NOT_SET) {
        jData.put("usageLimit", builder.usageLimit);
      }
    } catch (JSONException e) {
      // Only printed; the request is still built with the fields put before the failure.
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

  public static class Builder<T> {

    /**
     * Marks usageLimit as never set, which also means a real limit of -1 cannot be sent.
     */
    final private static int USAGE_LIMIT_NOT_SET = -1;

    /**
     * These ids are sent as they stand unless the matching setter replaces them.
     */
    private String accountId = "123";
    private String profileId = "1";
    private String productId = "1";
    private AppAction action = AppAction.UNKNOWN;
    private int usageLimit = USAGE_LIMIT_NOT_SET;
    final private Context app;
    final private Class<T> clazz;
    final private Response.Listener<T> listener;
    final private Response.ErrorListener errorListener;
    final private UrlPrefix prefix;

    public Builder(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix prefix) {
      this.app = app;
      this.clazz = clazz;
      this.listener = listener;
      this.errorListener = errorListener;
      this.prefix = prefix;
    }

    public AppActionsRequest<T> build() {
      return new AppActionsRequest<>(this);
    }

    public AppActionsRequest.Builder<T> accountId(String accountId) {
      this.accountId = accountId;
      return this;
    }

    public AppActionsRequest.Builder<T> profileId(String profileId) {
      this.profileId = profileId;
      return this;
    }

    public AppActionsRequest.Builder<T> productId(String productId) {
      this.productId = productId;
      return this;
    }

    public AppActionsRequest.Builder<T> action(AppAction action) {
      this.action = action;
      return this;
    }

    public AppActionsRequest.Builder<T> usageLimit(int usageLimit) {
      this.usageLimit = usageLimit;
      return this;
    }

  }
}
