/*
 * Reports how a named API call ended: success, or failure with an error string.
 */
package com.zoho.zohopulse.files.callback;

public interface ApiCallStatusCallBack {
    void onApiCallSuccess(String apiName);

    void onApiCallError(String apiName, String error);
}
