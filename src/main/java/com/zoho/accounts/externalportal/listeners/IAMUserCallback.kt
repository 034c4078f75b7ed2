/*
 * Receives the result of a user-info fetch: a UserData on success, or an IAMErrorCodes value on
 * failure.
 */
package com.zoho.accounts.externalportal.listeners

import com.zoho.accounts.externalportal.IAMErrorCodes
import com.zoho.accounts.externalportal.database.UserData

interface IAMUserCallback {
    fun onFetchSuccessful(userInfo: UserData)
    fun onFetchFailed(error: IAMErrorCodes)
}
