/*
 * Callback delivering a mention result as a single string.
 */
package com.zoho.zohopulse.callback;

public interface MentionSuccessCallBack {
    void mentionStringResult(String result);
}
