// Stand-in for PRDownloader (com.mindorks.android:prdownloader, the maker's fork; not served):
// the state of a download request.
package com.downloader;

public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED, ERROR, UNKNOWN
}
