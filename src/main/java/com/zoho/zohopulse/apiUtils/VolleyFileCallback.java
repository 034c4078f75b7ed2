/*
 * Callback that receives either raw response bytes or an error message string.
 */
package com.zoho.zohopulse.apiUtils;

public interface VolleyFileCallback {
    void onSuccess(byte[] bytes);
    void onError(String error);
}
