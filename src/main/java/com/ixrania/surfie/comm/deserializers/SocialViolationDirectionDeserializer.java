/*
 * Despite its name, this adapter yields ViolationDirection, so it must be registered with Gson for
 * that type.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.ViolationDirection;

import java.lang.reflect.Type;

/**
 * Reads a ViolationDirection from its numeric key through ViolationDirection.fromKey.
 */
public class SocialViolationDirectionDeserializer implements JsonDeserializer<ViolationDirection> {

    @Override
    public ViolationDirection deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A digit string is parsed as well, and non-numeric input throws in getAsInt before
        // fromKey runs.
        return ViolationDirection.fromKey(json.getAsInt());
    }
}
