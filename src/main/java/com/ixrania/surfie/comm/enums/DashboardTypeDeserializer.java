/*
 * Sits in the same package as DashboardType, so it needs no import, and Gson uses it once
 * registered.
 */
package com.ixrania.surfie.comm.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reads a DashboardType from its numeric key through DashboardType.fromKey.
 */
public class DashboardTypeDeserializer implements JsonDeserializer<DashboardType> {

    @Override
    public DashboardType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A digit string is parsed too, and non-numeric input throws.
        return DashboardType.fromKey(json.getAsInt());
    }
}
