/*
 * Lets Gson read a numeric JSON value into a Gender once registered for that type.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.Gender;

import java.lang.reflect.Type;

/**
 * Reads a Gender from its numeric key through Gender.fromKey.
 */
public class GenderDeserializer implements JsonDeserializer<Gender> {

    @Override
    public Gender deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A digit string is parsed too, and anything non-numeric throws in getAsInt.
        return Gender.fromKey(json.getAsInt());
    }
}
