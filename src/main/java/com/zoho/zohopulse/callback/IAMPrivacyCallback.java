package com.zoho.zohopulse.callback;

/**
 * Interface should be invoked to maintain actions across the classes for IAM privacy policy update.
 */
public interface IAMPrivacyCallback {

    /**
     * Outcome of the user's privacy policy prompt.
     */
    void onAccepted();

    void onRejected();

}
