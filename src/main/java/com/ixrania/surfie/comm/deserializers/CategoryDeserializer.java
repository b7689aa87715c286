/*
 * Lets Gson map a numeric JSON value to a Category once registered for that type.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ixrania.surfie.comm.enums.Category;

import java.lang.reflect.Type;

/**
 * Reads a Category from its numeric key through Category.fromKey.
 */
public class CategoryDeserializer implements JsonDeserializer<Category> {

    @Override
    public Category deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A digit string such as "2" works too, and non-numeric input makes getAsInt throw.
        return Category.fromKey(json.getAsInt());
    }
}
