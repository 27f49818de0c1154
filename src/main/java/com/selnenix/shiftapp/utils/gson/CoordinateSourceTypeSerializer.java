/*
 * Gson serializer that writes a CoordinateSourceType as the JSON the context produces for its
 * getValue() result, not as Gson's default form for the type.
 */
package com.selnenix.shiftapp.utils.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.selnenix.shiftapp.modules.monitoring.model.CoordinateSourceType;

import java.lang.reflect.Type;

public class CoordinateSourceTypeSerializer implements JsonSerializer<CoordinateSourceType>  {

    @Override
    public JsonElement serialize(CoordinateSourceType type, Type type1, JsonSerializationContext jsonSerializationContext) {
        // Delegating to the context lets Gson pick the JSON kind from the runtime type of
        // getValue().
        return jsonSerializationContext.serialize(type.getValue());
    }
}
