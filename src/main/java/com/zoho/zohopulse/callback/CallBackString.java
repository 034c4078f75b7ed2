package com.zoho.zohopulse.callback;

/**
 * Interface to implement the call back method for the notifying the success response
 * Any listener who want string response should implement this and override the method.
 */
public interface CallBackString {
    /**
     * Receives the raw response as a string.
     */
    void getStringValue(String response);
}
