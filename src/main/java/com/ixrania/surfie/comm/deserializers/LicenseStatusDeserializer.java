/*
 * Lets Gson map numeric JSON values to LicenseStatus constants once registered for that type.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.LicenseStatus;

import java.lang.reflect.Type;

/**
 * Reads a LicenseStatus from its numeric key through LicenseStatus.fromkey.
 */
public class LicenseStatusDeserializer implements JsonDeserializer<LicenseStatus> {

    @Override
    public LicenseStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The lookup is spelled fromkey, with a lowercase k. getAsInt throws on non-numeric input.
        return LicenseStatus.fromkey(json.getAsInt());
    }
}
