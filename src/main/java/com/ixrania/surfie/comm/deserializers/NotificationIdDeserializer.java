/*
 * Reads NotificationId, from com.ixrania.surfie.enums and not comm.enums, out of numeric JSON
 * values once registered with Gson.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.enums.NotificationId;

import java.lang.reflect.Type;

/**
 * Reads a NotificationId from its numeric key through NotificationId.fromKey.
 */
public class NotificationIdDeserializer implements JsonDeserializer<NotificationId> {

    @Override
    public NotificationId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A digit string is parsed too, and non-numeric input throws.
        return NotificationId.fromKey(json.getAsInt());
    }
}
