// Stand-in for PRDownloader (com.mindorks.android:prdownloader, the maker's fork; not served):
// why a download failed.
package com.downloader;

public class Error {

    private final boolean isServerError;
    private final boolean isConnectionError;
    private final int responseCode;

    public Error(boolean isServerError, boolean isConnectionError, int responseCode) {
        this.isServerError = isServerError;
        this.isConnectionError = isConnectionError;
        this.responseCode = responseCode;
    }

    public boolean isServerError() {
        return isServerError;
    }

    public boolean isConnectionError() {
        return isConnectionError;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
