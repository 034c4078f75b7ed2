/*
 * Callback for upload status checks by file id; the failure hook defaults to doing nothing.
 */
package com.zoho.zohopulse.callback;

public interface UploadStatusListener {
    void onUploadStatusChecked(String status, String fileId);

    default void onUploadStatusCheckFailed(String status, String fileId) {
    }
}
