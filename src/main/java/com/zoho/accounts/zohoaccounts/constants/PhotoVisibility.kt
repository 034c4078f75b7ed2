package com.zoho.accounts.zohoaccounts.constants

/**
 * Who may see a profile photo uploaded through the SDK.
 */
enum class PhotoVisibility {
    NONE, ORG_USERS, MUTUAL_CONTACTS, ZOHO_USERS, EVERYONE
}
