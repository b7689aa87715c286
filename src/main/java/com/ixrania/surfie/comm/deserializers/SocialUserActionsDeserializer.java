/*
 * Gson uses this adapter, once registered for SocialUserActions, to turn numeric JSON values into
 * constants.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.SocialUserActions;

import java.lang.reflect.Type;

/**
 * Reads a SocialUserActions from its numeric key through SocialUserActions.fromKey.
 */
public class SocialUserActionsDeserializer implements JsonDeserializer<SocialUserActions> {

    @Override
    public SocialUserActions deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Digit strings are accepted too, and anything non-numeric makes getAsInt throw.
        return SocialUserActions.fromKey(json.getAsInt());
    }
}
