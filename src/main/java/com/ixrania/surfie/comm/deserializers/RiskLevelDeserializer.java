/*
 * Lets Gson read a numeric JSON value into a RiskLevel once registered for that type.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.RiskLevel;

import java.lang.reflect.Type;

/**
 * Reads a RiskLevel from its numeric key through RiskLevel.fromKey.
 */
public class RiskLevelDeserializer implements JsonDeserializer<RiskLevel> {

    @Override
    public RiskLevel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Digit strings parse as well, and non-numeric input throws in getAsInt.
        return RiskLevel.fromKey(json.getAsInt());
    }
}
