package com.zoho.zohopulse.callback;

/**
 * Interface should be invoked to maintain actions across the classes for IAM privacy policy update.
 */
public interface IAMPrivacyPolicyCallback {

    /**
     * Same two outcomes as IAMPrivacyCallback, kept as a separate type.
     */
    void onAccepted();

    void onRejected();

}
