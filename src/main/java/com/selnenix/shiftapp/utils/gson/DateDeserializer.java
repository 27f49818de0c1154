package com.selnenix.shiftapp.utils.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.selnenix.shiftapp.general.Common;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads server dates in the ServerDateFormat pattern. Fractions of a second and a zone suffix
 * after the seconds are ignored.
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        String text = json.getAsString();
        String pattern = Common.DateFormatKinds.ServerDateFormat.getValue();
        // The pattern's quotes take no room in the text, so it is two characters shorter.
        int length = pattern.length() - 2;
        try {
            return new SimpleDateFormat(pattern, Locale.US)
                    .parse(text.length() > length ? text.substring(0, length) : text);
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
