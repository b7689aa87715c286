/*
 * Once registered with Gson for BlockedReason, this adapter maps each numeric JSON value to a
 * constant.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.BlockedReason;

import java.lang.reflect.Type;

/**
 * Reads a BlockedReason from its numeric key through BlockedReason.fromKey.
 */
public class BlockedReasonDeserializer implements JsonDeserializer<BlockedReason> {

    @Override
    public BlockedReason deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsInt also accepts a digit string, and it throws on an object or array.
        return BlockedReason.fromKey(json.getAsInt());
    }
}
