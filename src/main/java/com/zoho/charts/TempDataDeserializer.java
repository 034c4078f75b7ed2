/*
 * Gson adapter: deserialize walks a JSON array and toValue maps each element. Nested arrays
 * recurse through deserialize, and JSON objects go back to Gson's context as Object.
 */
package com.zoho.charts;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Rebuilds an entry's object data from JSON as plain Java values: numbers as Double, strings,
 * booleans, nulls, and nested arrays as lists.
 */
public class TempDataDeserializer implements JsonDeserializer<ArrayList<Object>> {

    @Override
    public ArrayList<Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ArrayList<Object> values = new ArrayList<>();
        // A non-array input makes getAsJsonArray throw.
        JsonArray array = json.getAsJsonArray();
        for (JsonElement element : array) {
            values.add(toValue(element, context));
        }
        return values;
    }

    private Object toValue(JsonElement element, JsonDeserializationContext context) {
        // A JSON null keeps its place in the list as a Java null.
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonArray()) {
            // Nested arrays come back as lists: [1, [true, null]] gives [1.0, [true, null]].
            return deserialize(element, null, context);
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                // Every number becomes a Double, so 3 comes back as 3.0.
                return primitive.getAsDouble();
            }
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            return primitive.getAsString();
        }
        return context.deserialize(element, Object.class);
    }
}
