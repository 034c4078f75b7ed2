package com.zoho.zohopulse.moderation;

/**
 * Reports the outcome of a moderation list request: the parsed items with the list's modified
 * time, or the reason the response could not be parsed. The request tag is the API's name.
 */
public interface ControllerModerationParserCallBack {
    void onJsonParsedSuccess(Object parsedResponse, String requestTag, String modifiedTime, boolean canCreate);

    void onJsonParseFailed(String failureReason, String requestTag);
}
