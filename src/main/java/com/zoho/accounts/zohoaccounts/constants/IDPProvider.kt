package com.zoho.accounts.zohoaccounts.constants

/**
 * Outside identity providers that a sign-in can go through.
 */
enum class IDPProvider {
    GOOGLE, APPLE, MICROSOFT, FACEBOOK, LINKEDIN, TWITTER
}
