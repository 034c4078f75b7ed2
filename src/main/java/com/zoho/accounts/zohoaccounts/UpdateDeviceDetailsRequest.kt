/*
 * A deferred request that updates a user's device details through the accounts handler when
 * invoked. It returns null if no handler was given.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

internal class UpdateDeviceDetailsRequest  (
    private val accountsHandler: AccountsHandler?, private val context: Context,
    private val authToken: String,
    private val user: UserData
) :
    () -> IAMNetworkResponse? {
    override fun invoke(): IAMNetworkResponse? {
        return accountsHandler?.updateDeviceDetails(context, authToken, user)
    }
}
