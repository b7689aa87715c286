/*
 * Lets Gson turn each numeric JSON value into a ChildAction once registered for that type.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.ChildAction;

import java.lang.reflect.Type;

/**
 * Reads a ChildAction from its numeric key through ChildAction.fromKey.
 */
public class ChildActionDeserializer implements JsonDeserializer<ChildAction> {

    @Override
    public ChildAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsInt parses digit strings as well, and other input throws before fromKey runs.
        return ChildAction.fromKey(json.getAsInt());
    }
}
