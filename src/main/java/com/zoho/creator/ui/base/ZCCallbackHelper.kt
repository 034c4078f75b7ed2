package com.zoho.creator.ui.base

/**
 * Callbacks the app that embeds the UI SDK registers through ZCUISDKUtil.setZCCallbackHelper.
 */
interface ZCCallbackHelper {

    /**
     * Called when a request fails because the user's token is no longer valid; returns true when
     * the host handled it, false to let the SDK sign the user out.
     */
    fun onInvalidTokenErrorOccurred(): Boolean
}
