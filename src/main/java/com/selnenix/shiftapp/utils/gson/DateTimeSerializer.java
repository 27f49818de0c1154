/*
 * Gson adapter that round-trips date4j DateTime values as plain JSON strings. serialize writes
 * toString(), and deserialize passes the string to the DateTime string constructor.
 */
package com.selnenix.shiftapp.utils.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import hirondelle.date4j.DateTime;

import java.lang.reflect.Type;

public class DateTimeSerializer implements JsonDeserializer<DateTime>, JsonSerializer<DateTime> {
    @Override
    public synchronized DateTime deserialize(JsonElement json, Type typeOfT,
                                             JsonDeserializationContext context)  {
        // getAsString throws for JSON objects and arrays, so only a primitive value can be read
        // back. A number is turned into its text before it reaches the constructor.
        return new DateTime(json.getAsString());

    }

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }
}
