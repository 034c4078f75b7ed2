/*
 * Runs authorised requests for a stored device and an optional user. The bearer token lives in
 * shared preferences, and token() hands out the saved one or fetches a new one under a mutex, so
 * concurrent callers share a single fetch. makeNetworkRequestWithAuth looks up the device and user
 * and runs the block. On an expired-token status it clears the token and runs the block once more
 * with a fresh one. The crash path fetches nothing.
 */
package com.zoho.apptics.core.network

import android.content.SharedPreferences
import com.zoho.apptics.core.AppticsDB
import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.jwt.FreshTokenGenerator
import com.zoho.apptics.core.user.AppticsUserInfo
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal typealias AuthorizedRequest =
        suspend (network: AppticsNetwork, token: String, device: AppticsDeviceInfo, user: AppticsUserInfo?) -> AppticsResponse

/**
 * Hands a request block the bearer token and the device and user records that the request is
 * made for. A token the server calls expired is dropped and fetched again once.
 */
internal class AppticsAuthProtocol(
    private val db: AppticsDB,
    private val network: AppticsNetwork,
    private val preferences: SharedPreferences,
    private val deviceManager: AppticsDeviceManager,
    private val tokenGenerator: FreshTokenGenerator
) {

    private val tokenMutex = Mutex()

    private var cachedToken: String?
        get() = preferences.getString("apptics_bearer_token", null)
        set(value) = preferences.edit().putString("apptics_bearer_token", value).apply()

    private suspend fun token(forceRefresh: Boolean): String? = tokenMutex.withLock {
        // Clearing first means that if the new fetch fails, the expired token is not offered to
        // later calls.
        if (forceRefresh) cachedToken = null
        // A null or blank fetched token is not saved and gives null, which the callers turn into a
        // failure response.
        cachedToken ?: tokenGenerator.fetchToken()?.takeIf { it.isNotBlank() }?.also { cachedToken = it }
    }

    private fun isTokenExpired(response: AppticsResponse) =
        response.statusCode == AppticsResponse.StatusCodes.SESSION_TOKEN_EXPIRED ||
                response.statusCode == AppticsResponse.StatusCodes.REFRESH_TOKEN_EXPIRED

    suspend fun makeNetworkRequestWithAuth(
        deviceRowId: Int,
        userRowId: Int = -1,
        block: AuthorizedRequest
    ): AppticsResponse {
        val device = db.deviceDao.getDevice(deviceRowId) ?: return AppticsResponse.apiFailureResponse()
        // -1, the default, means the request is made without a user.
        val user = if (userRowId == -1) null else db.userDao.getUserWithRowId(userRowId)
        val token = token(false) ?: return AppticsResponse.apiFailureResponse()
        val response = block(network, token, device, user)
        if (!isTokenExpired(response)) return response
        // If no fresh token can be had, the expired response itself is returned. The second
        // attempt's response is returned whatever its status, so there is at most one retry.
        val freshToken = token(true) ?: return response
        return block(network, freshToken, device, user)
    }

    /**
     * For use while the app is crashing: only the token and device already at hand are used, and
     * nothing is fetched first.
     */
    suspend fun makeRequestWithAuthUsingPreFetchedValues(
        deviceRowId: Int,
        userRowId: Int = -1,
        block: AuthorizedRequest
    ): AppticsResponse {
        val token = cachedToken ?: return AppticsResponse.apiFailureResponse()
        // The device must be the one already held in memory and must have the requested row id.
        // For example, a request for row 3 while the current device is row 5 gets a failure
        // response.
        val device = deviceManager.currentDevice?.takeIf { it.rowId == deviceRowId }
            ?: return AppticsResponse.apiFailureResponse()
        val user = if (userRowId == -1) null else db.userDao.getUserWithRowId(userRowId)
        return block(network, token, device, user)
    }
}
