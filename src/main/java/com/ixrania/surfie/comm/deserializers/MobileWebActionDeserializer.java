/*
 * Lets Gson map numeric JSON values to MobileWebAction constants once registered for that type.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.MobileWebAction;

import java.lang.reflect.Type;

/**
 * Reads a MobileWebAction from its numeric key through MobileWebAction.fromKey.
 */
public class MobileWebActionDeserializer implements JsonDeserializer<MobileWebAction> {

    @Override
    public MobileWebAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsInt accepts a digit string as well, and it throws on anything non-numeric.
        return MobileWebAction.fromKey(json.getAsInt());
    }
}
