/*
 * Lets Gson map a numeric JSON value to a PeriodOfDay once registered for that type.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.PeriodOfDay;

import java.lang.reflect.Type;

/**
 * Reads a PeriodOfDay from its numeric key through PeriodOfDay.fromKey.
 */
public class PeriodOfDayDeserializer implements JsonDeserializer<PeriodOfDay> {

    @Override
    public PeriodOfDay deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A digit string is parsed as well, and other input makes getAsInt throw.
        return PeriodOfDay.fromKey(json.getAsInt());
    }
}
