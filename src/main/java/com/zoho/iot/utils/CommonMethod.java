/*
 * Checks whether the first entry of the "groupings" array is a JSONObject.
 */
package com.zoho.iot.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonMethod {
    public  boolean containsGrouping(JSONObject jsonObject) throws JSONException {
        // Throws JSONException when groupings is missing, not an array, or empty.
        if (jsonObject.getJSONArray("groupings").get(0).getClass().equals(JSONObject.class)) {
            return true;
        } else
            return false;
    }
}
