package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * The web tab's data for one child; it sends the same data as the mobile tab's request.
 */
public class GetChildWebActivityRequest<T> extends GetChildMobileActivityRequest<T> {

	public GetChildWebActivityRequest(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix urlPrefix) {
		super(clazz, listener, errorListener, app, urlPrefix);
		requestId=ixraniaRequestEnum.getChildWebActivity;
	}

	@Override
	protected String getURLMethodName() {
		return "GetChildWebActivity.py";
	}
}
