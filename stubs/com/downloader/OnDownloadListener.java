// Stand-in for PRDownloader (com.mindorks.android:prdownloader, the maker's fork; not served):
// told when a download ends.
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    default void onFileNameFromResponseObtained(String fileName) {
    }

    void onError(Error error);
}
