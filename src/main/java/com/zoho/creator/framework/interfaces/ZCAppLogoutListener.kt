package com.zoho.creator.framework.interfaces

/**
 * Told when a sign-out started through the UI SDK has cleared the user's session and data.
 */
interface ZCAppLogoutListener {
    fun onLogoutSuccess()
}
