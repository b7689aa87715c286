/*
 * Gson uses this adapter, once registered for ViolationDomainType, to turn numeric JSON values
 * into constants.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.ViolationDomainType;

import java.lang.reflect.Type;

/**
 * Reads a ViolationDomainType from its numeric key through ViolationDomainType.fromKey.
 */
public class ViolationDomainTypeDeserializer implements JsonDeserializer<ViolationDomainType> {

    @Override
    public ViolationDomainType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Digit strings are parsed too, and objects, arrays or text make getAsInt throw before
        // fromKey.
        return ViolationDomainType.fromKey(json.getAsInt());
    }
}
