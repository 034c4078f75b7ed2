/*
 * Callback for operations that report only success or failure and carry no data.
 */
package com.zoho.zohopulse.apiUtils;

public interface EmptyCallback {
    void onSuccess();
    void onError();
}
