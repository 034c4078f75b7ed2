package com.zoho.iot.authentication

/**
 * Check state of the portal URL field on the customer portal sign-in screen.
 */
sealed class PortalUrlState {
    data object Idle : PortalUrlState()

    data object Empty : PortalUrlState()

    data class Error(val message: String) : PortalUrlState()

    data object Valid : PortalUrlState()
}
