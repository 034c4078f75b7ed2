/*
 * Both paths run on a single-thread view of the IO dispatcher. processEngagement checks consent
 * and builds the JSON on the caller's thread, then queues the insert. flush reads every stored
 * row, groups the rows by device and user, builds one body per group with an array per engagement
 * type plus the device meta, and sends it through the auth protocol. A group that is sent is
 * deleted; a group that fails has its failure count raised.
 */
package com.zoho.apptics.core.engage

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.device.AppticsDeviceTrackingState
import com.zoho.apptics.core.getProjectId
import com.zoho.apptics.core.getZsoId
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.user.AppticsUserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stores engagements as they happen and sends the stored ones on flush, one request per device
 * and user. Storing and sending run one at a time, in the order they were asked for.
 */
class EngagementManager internal constructor(
    private val db: AppticsDB,
    private val deviceManager: AppticsDeviceManager,
    private val userManager: AppticsUserManager,
    private val trackingState: AppticsDeviceTrackingState,
    private val authProtocol: AppticsAuthProtocol
) {
    private val maxSyncFailures = 3

    /**
     * limitedParallelism(1) runs at most one task at a time, so an insert never overlaps a flush.
     */
    @Suppress("OPT_IN_USAGE")
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    /** Stores the engagement unless the user has turned usage tracking off. */
    fun processEngagement(engagement: AppticsEngagement) {
        if (!trackingState.isUsageTrackingEnabled) {
            DebugLogger.debug("AppticsEngagement - Usage tracking is off, ${engagement.type} dropped.")
            return
        }
        // The JSON text is built before launch, so later changes to the engagement object do not
        // reach the stored row.
        val data = engagement.asJSON().toString()
        scope.launch {
            // Without a device record the engagement is dropped.
            val device = deviceManager.getCurrentDeviceInfo() ?: return@launch
            db.engagementDao.insert(EngagementStats(device.rowId, userManager.getCurrentUserRowId(), engagement.type, data))
        }
    }

    /** Sends the stored engagements; sent rows are deleted, failed ones are kept for a retry. */
    suspend fun flush() = withContext(dispatcher) {
        val pending = db.engagementDao.getAll()
        // Rows stored for different users of the same device go in separate requests.
        pending.groupBy { it.deviceRowId to it.userRowId }.forEach { (key, rows) ->
            val body = JSONObject()
            rows.forEach { row ->
                val array = body.optJSONArray(row.type) ?: JSONArray().also { body.put(row.type, it) }
                array.put(JSONObject(row.data))
            }
            val rowIds = rows.map { it.rowId }
            val response = authProtocol.makeNetworkRequestWithAuth(key.first, key.second) { network, token, device, user ->
                body.put("meta", device.asMetaJson())
                // With a user, the device id is sent; without one, only the anonymous id is sent.
                // A blank org id is sent as null.
                network.callWith(
                    request = AppticsHttpService.sendEngagements(
                        accessToken = "Bearer $token",
                        mapId = device.appticsMapId,
                        apid = device.appticsApid,
                        deviceId = if (user != null) device.deviceId else null,
                        anonymousId = if (user == null) device.anonymousId else null,
                        userId = user?.appticsUserId,
                        orgId = user?.appticsOrgId?.takeIf { it.isNotBlank() },
                        engagements = body.toString(),
                        zsoId = getZsoId(),
                        projectId = getProjectId(),
                        frameworkId = device.appticsFrameworkId,
                        appVersionId = device.appticsAppVersionId
                    )
                )
            }
            if (response.isSuccess) {
                db.engagementDao.delete(rowIds)
            } else {
                // The counter update drops rows that reach maxSyncFailures, so a group that fails
                // three flushes is lost.
                db.engagementDao.updateSyncFailedCounter(rowIds, maxSyncFailures)
            }
        }
    }
}
