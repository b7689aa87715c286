/*
 * Gson uses this adapter, once registered for ChildInstallStatus, to turn numeric JSON values into
 * constants.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.ChildInstallStatus;

import java.lang.reflect.Type;

/**
 * Reads a ChildInstallStatus from its numeric key through ChildInstallStatus.fromKey.
 */
public class ChildInstallStatusDeserializer implements JsonDeserializer<ChildInstallStatus> {

    @Override
    public ChildInstallStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Digit strings are accepted as well, and any other value throws inside getAsInt, before
        // fromKey.
        return ChildInstallStatus.fromKey(json.getAsInt());
    }
}
