/*
 * Gson uses this adapter, once registered for ScreenDisplayAction, to map numeric JSON values to
 * constants.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.ScreenDisplayAction;

import java.lang.reflect.Type;

/**
 * Reads a ScreenDisplayAction from its numeric key through ScreenDisplayAction.fromKey.
 */
public class ScreenDisplayActionDeserializer implements JsonDeserializer<ScreenDisplayAction> {

    @Override
    public ScreenDisplayAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A quoted number such as "1" also works, and other input throws before fromKey is
        // reached.
        return ScreenDisplayAction.fromKey(json.getAsInt());
    }
}
