/*
 * Splits Volley's single success callback into good and bad outcomes by the status carried in the
 * parsed response. Subclasses implement onGoodResponse and onBadResponse, and onResponse decides
 * which one runs.
 */
package com.ixrania.surfie.comm;

import com.android.volley.Response;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.utils.Logger;

public abstract class ResponseListener<T extends BaseResponse> implements Response.Listener<T> {

    public void setResponseJsonOutput(T response, String json) {
        response.setOutput(json);
    }

    @Override
    public void onResponse(T response) {

        // When isOk is false only onBadResponse runs, receiving the response's status entity.
        if (!response.isOk()) {
            Logger.e("BaseListener", "Response error: " + response.getStatusString(null));
            onBadResponse(response.getStatus());
            return;
        }

        onGoodResponse(response);
    }

    public abstract void onGoodResponse(T response);

    public abstract void onBadResponse(StatusResponseEntity errorDescription);
}
