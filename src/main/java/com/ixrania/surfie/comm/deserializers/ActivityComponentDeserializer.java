/*
 * Gson calls this adapter, once it is registered for ActivityComponent, to turn each numeric JSON
 * value into a constant.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.ActivityComponent;

import java.lang.reflect.Type;

/**
 * Reads a ActivityComponent from its numeric key through ActivityComponent.fromKey.
 */
public class ActivityComponentDeserializer implements JsonDeserializer<ActivityComponent> {

    @Override
    public ActivityComponent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A string of digits such as "3" is parsed too, and anything else makes getAsInt throw.
        return ActivityComponent.fromKey(json.getAsInt());
    }
}
