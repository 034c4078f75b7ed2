/*
 * Two outcomes: onSuccess gets a path plus the docs flag, onFailed gets nothing.
 */
package com.zoho.zohopulse.files.viewallfiles;

public interface FileDownloadedStatusCallBack {
    void onSuccess(String path,boolean isFromDocs);
    void onFailed();
}
