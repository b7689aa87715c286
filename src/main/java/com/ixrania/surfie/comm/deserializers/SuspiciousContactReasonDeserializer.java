/*
 * Gson uses this adapter, once registered for SuspiciousContactReason, to map numeric JSON values
 * to constants.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.SuspiciousContactReason;

import java.lang.reflect.Type;

/**
 * Reads a SuspiciousContactReason from its numeric key through SuspiciousContactReason.fromKey.
 */
public class SuspiciousContactReasonDeserializer implements JsonDeserializer<SuspiciousContactReason> {

    @Override
    public SuspiciousContactReason deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A digit string such as "4" also parses, and other input throws inside getAsInt.
        return SuspiciousContactReason.fromKey(json.getAsInt());
    }
}
