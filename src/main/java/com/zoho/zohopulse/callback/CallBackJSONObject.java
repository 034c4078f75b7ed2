package com.zoho.zohopulse.callback;

import org.json.JSONObject;

/**
 * Interface to implement the call back method for the notifying the success response
 */
public interface CallBackJSONObject {
    /**
     * Named like the string callback but delivers a parsed JSON object.
     */
    void getStringValue(JSONObject response);
}
