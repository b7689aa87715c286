/*
 * Feeds JSON replies, parsed with the app's shared Gson, to a ResponseListener whose two callbacks
 * log into a list. This shows how the status code decides between the good and bad paths. Each
 * reply must produce exactly one callback, and that callback's record is returned for the
 * assertions.
 */
package com.ixrania.surfie.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.utils.cacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseListenerTest {

    /**
     * Records "good" for a good response, or the status object itself for a bad one. This lets a
     * null status be seen as a bad call.
     */
    private final List<Object> mCalls = new ArrayList<>();

    private final ResponseListener<BaseResponse> mListener = new ResponseListener<BaseResponse>() {
        @Override
        public void onGoodResponse(BaseResponse response) {
            mCalls.add("good");
        }

        @Override
        public void onBadResponse(StatusResponseEntity status) {
            mCalls.add(status);
        }
    };

    /**
     * Clears the log first, so each reply is judged only by its own single callback.
     */
    private Object reply(String json) {
        mCalls.clear();
        mListener.onResponse(cacheUtils.getGsonObject().fromJson(json, BaseResponse.class));
        assertEquals(1, mCalls.size());
        return mCalls.get(0);
    }

    @Test
    public void onlyStatusOkIsGood() {
        Context context = RuntimeEnvironment.getApplication();
        // Code 0 is the only good case shown.
        assertEquals("good", reply("{\"status\":{\"code\":0}}"));

        // Code 5 maps to INVALID_PASSWORD. getString returns localized text with a context and the
        // constant's name with null, and toString joins the name and the server message with a
        // colon.
        StatusResponseEntity status = (StatusResponseEntity) reply("{\"status\":{\"code\":5,\"message\":\"no match\"}}");
        assertSame(ErrorCodes.INVALID_PASSWORD, status.getStatus());
        assertEquals("The password is wrong.", status.getString(context));
        assertEquals("INVALID_PASSWORD", status.getString(null));
        assertEquals("INVALID_PASSWORD: no match", status.toString());

        // An unmapped code and a missing code both become UNKNOWN.
        assertSame(ErrorCodes.UNKNOWN, ((StatusResponseEntity) reply("{\"status\":{\"code\":77}}")).getStatus());
        assertSame(ErrorCodes.UNKNOWN, ((StatusResponseEntity) reply("{\"status\":{}}")).getStatus());
        // With no status object at all, the bad callback is still called, once, with a null
        // status.
        assertNull(reply("{}"));
    }
}
