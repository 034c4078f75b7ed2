package com.zoho.zohopulse.callback;

public interface UploadStatusListener {
    /**
     * Only the success path must be implemented; failure defaults to a no-op.
     */
    void onUploadStatusChecked(String str, String progress);

    default void onUploadStatusCheckFailed(String str, String message) {
    }
}
