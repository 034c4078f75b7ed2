/*
 * Callback updating UI from a response string on success or an error string.
 */
package com.zoho.zohopulse.callback;

public interface UpdateUIOnResponse {
    void updateUIOnSuccess(String responseString);

    void updateUIOnFailure(String errorString);
}
