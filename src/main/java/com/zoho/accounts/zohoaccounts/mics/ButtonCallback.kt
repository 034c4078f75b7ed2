package com.zoho.accounts.zohoaccounts.mics

/**
 * What the buttons of a MICS (in-app notice) banner do: close it, open a URL, or open a deep link.
 */
interface ButtonCallback {
    fun close()
    fun openUrl(url: String)
    fun openDeepLink(deepLink: String)
}
