/*
 * Request callback: JSON response on success, a message string on error.
 */
package com.zoho.zohopulse.callback;

import org.json.JSONObject;

public interface RestRequestCallback {

    void onSuccess(JSONObject response);

    void onError(String message);
}
