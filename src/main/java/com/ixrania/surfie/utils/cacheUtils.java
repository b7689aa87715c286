package com.ixrania.surfie.utils;

import com.google.gson.Gson;
import com.ixrania.surfie.comm.requests.BaseGsonRequest;

/**
 * Reads back the replies BaseGsonRequest cached.
 */
public final class cacheUtils {

    private cacheUtils() {
    }

    /**
     * A Gson with the same deserializers as the one that parsed the replies from the server.
     */
    public static Gson getGsonObject() {
        return BaseGsonRequest.initGson();
    }
}
