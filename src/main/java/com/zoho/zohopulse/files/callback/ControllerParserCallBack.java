/*
 * Receives a parse result: the parsed object with a success code, file count and pull-to-refresh
 * flag, or an error code and message.
 */
package com.zoho.zohopulse.files.callback;

public interface ControllerParserCallBack {
    void onJsonParsedSuccess(Object object, String successCode, int fileCount, boolean isPullRef);
    void onJsonParseFailed(String errorCode, String errorMsg);
}
