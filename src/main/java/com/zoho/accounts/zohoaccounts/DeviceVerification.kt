/*
 * Turns the outcome of a device-verification check into a call on the status callback. The first
 * function reads the server's JSON answer and either asks once more, in a coroutine launched on
 * accountsHandler, or reports failure. The second reports a failed network response. In both cases
 * the error code passed to deviceVerificationFailed carries a trace of what went wrong.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context

import com.zoho.accounts.zohoaccounts.listener.DeviceVerificationStatusCallback
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * A verification answer other than success: a device still pending verification is asked once
 * more; any other answer (or the second pending one) fails with the server's error.
 */
internal fun checkDeviceVerificationStatusOnMain(
    jsonObject: JSONObject,
    callback: DeviceVerificationStatusCallback,
    isRetry: Boolean,
    context: Context,
    user: UserData,
    accountsHandler: AccountsHandler,
    authToken: String,
    fcmToken: String
) {
    val error = jsonObject.optString("error")
    // The second request passes isRetry true, so a second pending answer skips this branch and
    // fails below instead of asking yet again.
    if (!isRetry && jsonObject.optString("status") == "pending") {
        accountsHandler.launch {
            accountsHandler.checkDeviceVerificationStatus(user, authToken, context, fcmToken, callback, true)
        }
        return
    }
    // An answer with no error string gets the generic device_verification_failed; otherwise the
    // string is mapped through Util.getErrorCode.
    val errorCode = if (error.isNullOrEmpty()) IAMErrorCodes.device_verification_failed else Util.getErrorCode(error)
    // The whole JSON answer becomes the trace's message, so the callback can see what the server
    // said.
    errorCode.trace = Throwable(jsonObject.toString())
    callback.deviceVerificationFailed(errorCode)
}

internal fun notifyDeviceVerificationFailed(
    callback: DeviceVerificationStatusCallback,
    response: IAMNetworkResponse?
) {
    // A null response, or one without an error code, falls back to device_verification_failed; the
    // trace is then the response's exception, or null with no response.
    val errorCode = response?.iamErrorCodes ?: IAMErrorCodes.device_verification_failed
    errorCode.trace = response?.exception
    callback.deviceVerificationFailed(errorCode)
}
