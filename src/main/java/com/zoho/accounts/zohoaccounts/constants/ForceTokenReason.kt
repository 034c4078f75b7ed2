package com.zoho.accounts.zohoaccounts.constants

/**
 * Why a token is fetched again before it expires; AccountsHandler.shouldFetchToken allows one
 * forced fetch per reason and user an hour.
 */
enum class ForceTokenReason {
    SCOPE_ENHANCEMENT, PROFILE_UPDATE, PHOTO_UPDATE, DEVICE_VERIFICATION, APP_UPDATE
}
