package com.zoho.accounts.zohoaccounts.listener

import com.zoho.accounts.zohoaccounts.IAMErrorCodes

/**
 * Result of a device verification check.
 */
interface DeviceVerificationStatusCallback {
    fun deviceVerified()
    fun deviceVerificationFailed(errorCode: IAMErrorCodes?)
}
