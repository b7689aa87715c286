/*
 * Sends a new shared family device to the AddSharedDevice.py method; the constructor only tags the
 * request kind, and setData must then fill the JSON body from the form data and the product,
 * account and profile ids.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.fragments.FamilyDeviceFormFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSharedDeviceRequest<T> extends BaseRequest<T> {

  public AddSharedDeviceRequest(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix) {
    super(clazz, listener, errorListener, context, urlPrefix);
    requestId = ixraniaRequestEnum.addSharedDevice;
  }

  @Override
  protected ArrayList<String> getDataKeys() {
    // Lists six body keys; status, which setData also writes, is not among them.
    ArrayList<String> dataKeys = new ArrayList<>();
    dataKeys.add("productId");
    dataKeys.add("accountId");
    dataKeys.add("profileId");
    dataKeys.add("type");
    dataKeys.add("name");
    dataKeys.add("minimalAge");
    return dataKeys;
  }

  public AddSharedDeviceRequest<T> setData(FamilyDeviceFormFragment.FamilyDeviceFormData data, String productId, String accountId, String profileId) {
    jData = new JSONObject();
    try {
      jData.put("status", 0);
      jData.put("productId", productId);
      jData.put("accountId", accountId);
      jData.put("profileId", profileId);
      try {
        // URL-encodes the name, so "Living Room" is sent as "Living+Room"; if UTF-8 were reported
        // unsupported, the raw name is put instead.
        jData.put("name", URLEncoder.encode(data.name, "utf-8"));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        jData.put("name", data.name);
      }
      jData.put("minimalAge", data.minimumAge);
      jData.put("type", data.type.getKey());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Returns this so the call can be chained straight after construction.
    return this;
  }

  @Override
  protected String getURLMethodName() {
    return "AddSharedDevice.py";
  }
}
