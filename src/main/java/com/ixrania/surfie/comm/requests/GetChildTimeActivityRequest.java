package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

public class GetChildTimeActivityRequest<T> extends BaseRequest<T>{

	public GetChildTimeActivityRequest(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix urlPrefix) {
		super(clazz, listener, errorListener, app, urlPrefix);
		requestId=ixraniaRequestEnum.getChildTimeActivity;

	}

	@Override
	protected String getURLMethodName() {
		return "GetChildTimeActivity.py";
	}

	@Override
	protected ArrayList<String> getDataKeys() {
		ArrayList<String> keys = new ArrayList<String>();
		keys.add("productId");
		keys.add("accountId");
		keys.add("profileId");
		keys.add("hoursBack");
		keys.add("limit");
		keys.add("imgSize");
		keys.add("status");
		return keys;
	}
	
	
}
