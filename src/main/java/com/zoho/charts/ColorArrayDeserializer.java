package com.zoho.charts;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a JSON array of colours, each a colour int or a colour string, into an int array.
 */
public class ColorArrayDeserializer implements JsonDeserializer<int[]> {

    @Override
    public int[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonArray array = json.getAsJsonArray();
        int[] colors = new int[array.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = ColorDeserializer.parseColor(array.get(i));
        }
        return colors;
    }
}
