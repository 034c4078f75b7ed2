package com.zoho.zohopulse.callback;

import org.json.JSONObject;

/**
 * Interface to implement the call back method for the notifying the success response
 */
public interface CallBackJSONArray {
    /**
     * Receives a JSON object despite the array name; implementors read any array out of it.
     */
    void getJSONArrayValue(JSONObject response);
}
