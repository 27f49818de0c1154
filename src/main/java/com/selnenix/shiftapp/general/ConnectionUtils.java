/*
 * Converts objects to and from JSON using the same Gson setup both ways: adapters for Date, date4j
 * DateTime and CoordinateSourceType plus the server date pattern. It also flattens a throwable's
 * stack trace into a single string.
 */
package com.selnenix.shiftapp.general;

import com.google.gson.GsonBuilder;
import com.selnenix.shiftapp.modules.monitoring.model.CoordinateSourceType;
import com.selnenix.shiftapp.utils.gson.CoordinateSourceTypeSerializer;
import com.selnenix.shiftapp.utils.gson.DateDeserializer;
import com.selnenix.shiftapp.utils.gson.DateTimeSerializer;

import hirondelle.date4j.DateTime;

import java.lang.reflect.Type;
import java.util.Date;

public class ConnectionUtils {

    public static String objectToJson(Object object) {
       // Builds a fresh Gson on each call; HTML escaping is turned off only here, so characters
       // like < and & are written literally.
       return new GsonBuilder()
                .disableHtmlEscaping()
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .registerTypeAdapter(DateTime.class, new DateTimeSerializer())
                .registerTypeAdapter(CoordinateSourceType.class, new CoordinateSourceTypeSerializer())
                .setDateFormat(Common.DateFormatKinds.ServerDateFormat.getValue())
                .create()
                .toJson(object);
    }

    public static <T> T dataFromString(String body, Type type) {
        try {
            T object = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateDeserializer())
                    .registerTypeAdapter(DateTime.class, new DateTimeSerializer())
                    .registerTypeAdapter(CoordinateSourceType.class, new CoordinateSourceTypeSerializer())
                    .setDateFormat(Common.DateFormatKinds.ServerDateFormat.getValue())
                    .create()
                    .fromJson(body, type);
            return object;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    public static String getStackTraceOfError(Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : throwable.getStackTrace()) {
            // No line break goes between frames, so every frame follows its own "     at " on one
            // line.
            builder.append("     at ").append(element);
        }
        return builder.toString();
    }
}
