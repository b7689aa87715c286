package com.ixrania.surfie.comm;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrania.surfie.utils.Logger;

/**
 * A transport error listener for requests sent with no screen to show a dialog on: it logs.
 */
public class GenericVolleyErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.e("GenericVolleyError", error.toString());
    }
}
