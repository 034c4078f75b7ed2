package com.zoho.accounts.externalportal.listeners;

import com.zoho.accounts.externalportal.IAMErrorCodes;

/**
 * Delivers either the repo URL as a string or an error code.
 */
public interface IAMUrlCallback {
    // Called when the repo url is fetched successfully
    void onUrlFetchComplete(String repoUrl);

    // Called when url fetching is failed
    void onUrlFetchFailed(IAMErrorCodes iamErrorCodes);
}
