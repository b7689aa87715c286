/*
 * Lets Gson turn numeric JSON values into PolicyItemsType constants once registered for that type.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.PolicyItemsType;

import java.lang.reflect.Type;

/**
 * Reads a PolicyItemsType from its numeric key through PolicyItemsType.fromKey.
 */
public class PolicyItemsTypeDeserializer implements JsonDeserializer<PolicyItemsType> {

    @Override
    public PolicyItemsType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsInt also parses digit strings, and it throws on objects, arrays or text.
        return PolicyItemsType.fromKey(json.getAsInt());
    }
}
