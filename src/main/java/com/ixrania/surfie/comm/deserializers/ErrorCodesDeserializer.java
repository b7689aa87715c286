/*
 * Lets Gson read a numeric JSON code into an ErrorCodes constant once registered for that type.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.ErrorCodes;

import java.lang.reflect.Type;

/**
 * Reads a ErrorCodes from its numeric key through ErrorCodes.fromKey.
 */
public class ErrorCodesDeserializer implements JsonDeserializer<ErrorCodes> {

    @Override
    public ErrorCodes deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsInt also parses a digit string, and other input throws before fromKey.
        return ErrorCodes.fromKey(json.getAsInt());
    }
}
