/*
 * Upload callback reporting progress per document, completion with status and URL, and errors;
 * onUploadStarted defaults to doing nothing.
 */
package com.zoho.zohopulse.callback;

public interface PhotoUploadCallback {
    default void onUploadStarted() {
    }

    void setCompleteStatus(String fullPath, int status, String url, int position);

    void setProgress(String fullName, int progress, int documentID);

    void onErrorUploadFile(String fullPath, Exception e, int position);

}
