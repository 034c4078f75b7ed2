/*
 * Forwards API errors from the networking layers to the callback registered in SDKConfig. Callers
 * pass one of the SOURCE_ tags with the request details; the reporter stamps the current time,
 * wraps everything in SDKApiErrorData and invokes the callback. Reporting never throws an
 * Exception back to the caller.
 */
package com.zoho.zohopulse.commonUtils.sdk;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;

public final class SDKApiErrorReporter {
    public static final String SOURCE_VOLLEY = "volley";
    public static final String SOURCE_AUTH = "auth";
    public static final String SOURCE_RETROFIT = "retrofit";
    public static final String SOURCE_API_HANDLER = "api_handler";

    /**
     * Private constructor: the class offers only static members.
     */
    private SDKApiErrorReporter() {
    }

    public static void report(String source,
                              String requestTag,
                              String url,
                              String httpMethod,
                              Integer httpStatusCode,
                              String errorCode,
                              String reason,
                              String rawError) {
        try {
            SDKApiErrorCallback callback = SDKConfig.getRegisteredApiErrorCallback();
            // With no registered callback, reporting does nothing and no data object is built.
            if (callback == null) {
                return;
            }

            callback.onApiError(new SDKApiErrorData(
                    source,
                    requestTag,
                    url,
                    httpMethod,
                    httpStatusCode,
                    errorCode,
                    reason,
                    rawError,
                    System.currentTimeMillis()
            ));
        } catch (Exception e) {
            // An Exception from the callback lookup or from the listener itself is printed here
            // and not rethrown, so the failing request path continues unaffected.
            PrintStackTrack.printStackTrack(e);
        }
    }
}
