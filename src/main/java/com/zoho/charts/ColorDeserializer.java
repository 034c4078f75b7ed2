/*
 * Converts a JSON colour value to a colour int; ColorArrayDeserializer also uses parseColor for
 * each array element.
 */
package com.zoho.charts;

import android.graphics.Color;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * Reads a colour given in JSON either as a colour int or as a colour string such as "#FF0000".
 */
public class ColorDeserializer implements JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseColor(json);
    }

    static int parseColor(JsonElement json) {
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        // A number is taken as a packed ARGB int, and intValue drops any fraction.
        if (primitive.isNumber()) {
            return primitive.getAsNumber().intValue();
        }
        try {
            // Any string Android's parser rejects, such as "red-ish", becomes a JsonParseException
            // naming the text.
            return Color.parseColor(primitive.getAsString());
        } catch (IllegalArgumentException e) {
            throw new JsonParseException("not a colour: " + primitive.getAsString(), e);
        }
    }
}
