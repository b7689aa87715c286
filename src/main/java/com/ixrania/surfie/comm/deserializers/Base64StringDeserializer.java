package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.responseentities.Base64String;

import java.lang.reflect.Type;

/**
 * Reads a Base64 JSON string into a Base64String, which holds the decoded text.
 */
public class Base64StringDeserializer implements JsonDeserializer<Base64String> {

    @Override
    public Base64String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return new Base64String(json.getAsString());
    }
}
