/*
 * Gson uses this adapter, once registered for ChildContentScreen, to map numeric JSON values to
 * constants.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.ChildContentScreen;

import java.lang.reflect.Type;

/**
 * Reads a ChildContentScreen from its numeric key through ChildContentScreen.fromKey.
 */
public class ChildContentScreenDeserializer implements JsonDeserializer<ChildContentScreen> {

    @Override
    public ChildContentScreen deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A quoted number is parsed as well, and a non-numeric value makes getAsInt throw first.
        return ChildContentScreen.fromKey(json.getAsInt());
    }
}
