/*
 * Listener that is handed one SDKApiErrorData for each reported API error.
 */
package com.zoho.zohopulse.commonUtils.sdk;

public interface SDKApiErrorCallback {
    void onApiError(SDKApiErrorData errorData);
}
