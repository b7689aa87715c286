/*
 * Lets Gson turn a numeric JSON value into a MascotColor once registered for that type.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.MascotColor;

import java.lang.reflect.Type;

/**
 * Reads a MascotColor from its numeric key through MascotColor.fromKey.
 */
public class MascotColorDeserializer implements JsonDeserializer<MascotColor> {

    @Override
    public MascotColor deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A digit string also parses, and other values make getAsInt throw before fromKey.
        return MascotColor.fromKey(json.getAsInt());
    }
}
