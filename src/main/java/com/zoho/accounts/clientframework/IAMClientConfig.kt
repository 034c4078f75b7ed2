package com.zoho.accounts.clientframework

/**
 * Switches of the portal sign-in flow that URLUtil and ChromeTabUtil read: whether the scope
 * parameter is left out of the sign-in URLs, and whether the flow opens in the in-app web view
 * instead of a custom tab.
 */
class IAMClientConfig private constructor() {

    var isSkipSendingScopes: Boolean = false
        internal set

    var forceWebView: Boolean = false

    companion object {
        private val INSTANCE = IAMClientConfig()

        fun getNewInstance(): IAMClientConfig = INSTANCE

        fun setSkipSendingScopes(skip: Boolean) {
            INSTANCE.isSkipSendingScopes = skip
        }
    }
}
