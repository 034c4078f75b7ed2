/*
 * Sends one batch of stored exception stats, crashes or non-fatals according to exceptionType, to
 * the Apptics server for the given device and user rows. invoke picks one of two auth-protocol
 * entry points by withTimeOut and hands it a callback that receives the network client, bearer
 * token, device and optional user. The callback reads retry info for processedRows, builds the
 * request, sends it, then records the attempt time for those same rows. processedRows drives retry
 * bookkeeping, while crashStatsArray supplies the payload.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getCurrentTime
import com.zoho.apptics.core.getProjectId
import com.zoho.apptics.core.getZsoId
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsResponse
import org.json.JSONArray

/**
 * Lambda to execute exception reporting request to Apptics remote server
 */
internal class SendExceptionsLambda(
    private val withTimeOut: Boolean,
    private val impl: ExceptionManagerImpl,
    private val deviceRowId: Int,
    private val userRowId: Int,
    private val exceptionType: ExceptionManagerImpl.ExceptionType,
    private val processedRows: ArrayList<Int>,
    private val crashStatsArray: JSONArray,
) {
    suspend operator fun invoke(): AppticsResponse {
        // The result of whichever auth call runs is held in token and returned as the
        // AppticsResponse; withTimeOut true goes through the prefetched-values call, false through
        // the plain authenticated request.
        val token = if (withTimeOut) {
            DebugLogger.debug("AppticsCrashTracker - Called \"makeRequestWithAuthUsingPreFetchedValues\" method.")
            impl.appticsAuthProtocol.makeRequestWithAuthUsingPreFetchedValues(
                deviceRowId = deviceRowId,
                userRowId = userRowId
            ) { network, token, device, user ->
                val retryInfo = impl.getRetryInfo(exceptionType, processedRows)

                // Time is taken before the request is sent, so the stored attempt time marks when
                // this attempt started, not when the response came back.
                val currentTime = getCurrentTime()
                // Identity fields are exclusive: with a user, the device id, user id and a
                // non-blank org id are sent; without one, only the anonymous id, and the others
                // are null. Retry fields are all null when getRetryInfo returns null.
                val request = AppticsHttpService.sendExceptions(
                    AppticsModule.isDebugViewEnabled(),
                    exceptionType = exceptionType.value,
                    accessToken = "Bearer $token",
                    mapId = device.appticsMapId,
                    apptics_apid = device.appticsApid,
                    appPackageName = impl.context.packageName,
                    deviceUniqueId = if (user != null) device.deviceId else null,
                    anonymousUserId = if (user == null) device.anonymousId else null,
                    appticsOrgId = if (user != null && user.appticsOrgId.isNotBlank()) user.appticsOrgId else null,
                    userId = user?.appticsUserId,
                    exceptionStats = impl.buildExceptionPayloadString(crashStatsArray, device),
                    zsd_id = getZsoId(),
                    zohoProjectId = getProjectId(),
                    frameworkId = device.appticsFrameworkId,
                    appBuildId = device.appticsAppVersionId,
                    retryCount = retryInfo?.retryCount,
                    firstAttemptTimestamp = retryInfo?.firstAttemptTimestamp,
                    retryTimestamp = retryInfo?.lastAttemptTimestamp
                )
                val response = network.callWith(true, request)

                // Runs once callWith returns, without inspecting the response, so the attempt time
                // for processedRows is written whatever the server answered.
                impl.updatePreviousTimestampToDatabase(
                    processedRows = processedRows,
                    currentTime = currentTime,
                    exceptionType = exceptionType
                )
                // The last expression is the callback's value, which becomes the auth call's
                // result.
                response
            }
        } else {
            DebugLogger.debug("AppticsCrashTracker - Called \"makeNetworkRequestWithAuth\" method.")
            // Same flow as the branch above, except that callWith is given only the request
            // argument.
            impl.appticsAuthProtocol.makeNetworkRequestWithAuth(
                deviceRowId = deviceRowId,
                userRowId = userRowId
            ) { network, token, device, user ->
                val retryInfo = impl.getRetryInfo(exceptionType, processedRows)
                val currentTime = getCurrentTime()
                val request = AppticsHttpService.sendExceptions(
                    AppticsModule.isDebugViewEnabled(),
                    exceptionType = exceptionType.value,
                    accessToken = "Bearer $token",
                    mapId = device.appticsMapId,
                    apptics_apid = device.appticsApid,
                    appPackageName = impl.context.packageName,
                    deviceUniqueId = if (user != null) device.deviceId else null,
                    anonymousUserId = if (user == null) device.anonymousId else null,
                    appticsOrgId = if (user != null && user.appticsOrgId.isNotBlank()) user.appticsOrgId else null,
                    userId = user?.appticsUserId,
                    exceptionStats = impl.buildExceptionPayloadString(crashStatsArray, device),
                    zsd_id = getZsoId(),
                    zohoProjectId = getProjectId(),
                    frameworkId = device.appticsFrameworkId,
                    appBuildId = device.appticsAppVersionId,
                    retryCount = retryInfo?.retryCount,
                    firstAttemptTimestamp = retryInfo?.firstAttemptTimestamp,
                    retryTimestamp = retryInfo?.lastAttemptTimestamp
                )
                val response = network.callWith(
                    request = request
                )
                impl.updatePreviousTimestampToDatabase(
                    processedRows = processedRows,
                    currentTime = currentTime,
                    exceptionType = exceptionType
                )

                response
            }
        }
        // The auth protocol's response is passed straight back; no status is checked here.
        return token
    }

}
