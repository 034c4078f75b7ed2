package com.zoho.zohopulse.callback;

import android.os.Bundle;

/**
 * Interface should be invoked to maintain action across the classes
 */
public interface IAMSupportCallback {

    /**
     * Token fetch lifecycle: initiated, then exactly one of completed or failed.
     */
    void onTokenFetchInitiated();

    void onTokenFetchCompleted(Bundle bundle);

    /**
     * Failure carries the error code and the portal the fetch was for.
     */
    void onTokenFetchFailed(Exception ex, String errorCode, String portal);
}
