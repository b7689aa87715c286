/*
 * Reads NotificationActions, which lives in com.ixrania.surfie.enums rather than comm.enums, from
 * numeric JSON values once registered with Gson.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.enums.NotificationActions;

import java.lang.reflect.Type;

/**
 * Reads a NotificationActions from its numeric key through NotificationActions.fromKey.
 */
public class NotificationActionsDeserializer implements JsonDeserializer<NotificationActions> {

    @Override
    public NotificationActions deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A digit string is parsed too, and non-numeric input throws.
        return NotificationActions.fromKey(json.getAsInt());
    }
}
