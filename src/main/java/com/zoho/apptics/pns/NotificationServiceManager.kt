/*
 * Keeps the push registration token registered with the server, and stores per-notification status
 * events to upload them in batches. Token callbacks and tracking-state changes all lead into
 * checkAndRegister. It keeps an NFStatus as JSON in SharedPreferences, marks it dirty before the
 * network call and clears the flag only after a successful response. addStat writes status rows to
 * the database on the worker dispatcher. syncStats groups the stored rows by device row id and
 * anonymous flag, uploads up to three groups per run through sendStats, then deletes the sent rows
 * or records a failed attempt for them.
 */
package com.zoho.apptics.pns

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.device.AppticsDeviceTrackingState
import com.zoho.apptics.core.device.AppticsTrackingStateChangeListener
import com.zoho.apptics.core.gzippedString
import com.zoho.apptics.core.isConnected
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.projectId
import com.zoho.apptics.core.safeDbCall
import com.zoho.apptics.core.zsoId
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal class NotificationServiceManager(
    internal val context: Context,
    private val preferences: SharedPreferences,
    private val appticsDBWrapper: AppticsDBWrapper,
    private val appticsDeviceManager: AppticsDeviceManager,
    private val appticsDeviceTrackingState: AppticsDeviceTrackingState,
    private val appticsAuthProtocol: AppticsAuthProtocol,
    var workerDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ZANotificationIdReceiver, AppticsTrackingStateChangeListener {

    internal val maxStatsSyncFailureThreshold = 3
    /**
     * Caps how many (device row id, anonymous) groups one syncStats run uploads; rows in later
     * groups stay stored for a following run.
     */
    private val maxStatsSyncCallsPerSync = 3

    /**
     * Makes the read, compare and write of nfStatus in checkAndRegister one step, so overlapping
     * callbacks cannot both see a stale status and both register.
     */
    private val notifRegMutex = Mutex()
    private val syncMutex = Mutex()

    /**
     * Assigns this manager as the tracking state's single listener, so onStateChange runs whenever
     * tracking changes.
     */
    init{
        appticsDeviceTrackingState.stateChangeListener = this
    }

    /**
     * Stored as JSON under "nf_status". Reading gives null when the key is missing or cannot be
     * parsed. Assigning null is ignored, so this property never clears the stored value.
     */
    private var nfStatus : NFStatus?
    get() = NFStatus.from(preferences.getString("nf_status", null))
    set(status) {
        if(status != null)
            preferences.edit().putString("nf_status", status.toString()).apply()
    }

    /**
     * Re-runs registration with the last stored token. Does nothing if no token was ever stored.
     */
    override fun registerWithServer() {
        (nfStatus)?.let {
            CoroutineScope(Dispatchers.IO).launch {
                checkAndRegister(it.nfId)
            }
        }
    }

    /**
     * A failed token fetch retries with the stored token, which resends the registration if it is
     * still dirty or its type has changed.
     */
    override fun onTokenFetchFailed() {
        (nfStatus)?.let {
            CoroutineScope(Dispatchers.IO).launch {
                checkAndRegister(it.nfId)
            }
        }
    }

    /**
     * A fresh token always goes to checkAndRegister, which skips the request when the same token
     * is already registered cleanly with the same type.
     */
    override fun onNotificationId(notificationId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            checkAndRegister(notificationId)
        }
    }

    /**
     * A tracking change can switch between anonymous and identified, so the stored type stops
     * matching and registration is redone with the stored token.
     */
    override fun onStateChange() {
        (nfStatus)?.let {
            CoroutineScope(Dispatchers.IO).launch {
                checkAndRegister(it.nfId)
            }
        }
    }

    override fun addStat(appticsNotifId: Long, timeStamp: Long, status: PNStatus) {
        // Ids 0 and -1 count as no id, so those events are dropped.
        if (appticsNotifId == 0L || appticsNotifId == -1L)
            return

        CoroutineScope(workerDispatcher).launch {
            // The anonymous flag is taken when the event is recorded, so later tracking changes do
            // not move the row into another upload group.
            val isAnon = appticsDeviceTrackingState.isAnonymousEnabled
            var deviceRowId = appticsDeviceManager.currentDeviceRowId
            // A row id of -1 means none is cached. The code falls back to loading device info and
            // drops the stat if there is none.
            if (deviceRowId == -1){
                val deviceInfo = appticsDeviceManager.getCurrentDeviceInfo() ?: return@launch
                deviceRowId = deviceInfo.rowId
            }

            val pnStat = PNStats(
                deviceRowId = deviceRowId,
                notificationId = appticsNotifId,
                isAnon = isAnon,
                status = status.status,
                timeStamp = timeStamp,
            )

            appticsDBWrapper.safeDbCall {
                with(it.pnStatsDao) {
                    addStatDbCall(pnStat)
                }
            }
            DebugLogger.debug("Apptics Push: ${status.name} status added for notificaiton with id $appticsNotifId")
        }

    }

    override suspend fun syncStats() {
        withContext(workerDispatcher){
            // A run already in progress makes this call return at once rather than wait behind it.
            if(syncMutex.isLocked) {
                DebugLogger.debug("Apptics Push: Push stats sync is running already")
                return@withContext
            }

            syncMutex.withLock {
                // Builds a calendar seven days before now and hands it to the DAO along with this
                // manager before fetching rows.
                val cal = Calendar.getInstance()
                cal.add(Calendar.DAY_OF_MONTH, -7)
                appticsDBWrapper.safeDbCall {
                    with(it.pnStatsDao) {
                        syncStatsDbCall(cal, this@NotificationServiceManager)
                    }
                }

                val stats = appticsDBWrapper.safeDbCall { db ->
                    with(db.pnStatsDao) {
                        return@safeDbCall fetchStats(0)
                    }
                }

                if (stats.isNullOrEmpty())
                    return@withContext

                // Example: rows (5,false), (5,true), (5,false) give key (5,false) with two rows
                // and key (5,true) with one. That makes two requests, because each request carries
                // either a device id or an anonymous id.
                val map = mutableMapOf<Pair<Int, Boolean>, MutableList<PNStats>>()
                stats.forEach {
                    val pair = Pair(it.deviceRowId, it.isAnon)
                    val list = map.getOrPut(pair){ mutableListOf() }
                    list.add(it) 
                }
                var count = 0
                // mutableMapOf keeps insertion order. With five groups, the first three are sent
                // and the loop returns when count reaches 4.
                for(entry in map.entries) {
                    count++
                    if (count > maxStatsSyncCallsPerSync)
                        return@withContext

                    val jArray = JSONArray()
                    val rowIds = arrayListOf<Int>()
                    entry.value.forEach {
                        jArray.put(it.toJSON())
                        rowIds.add(it.rowId)
                    }

                    if (jArray.length() > 0) {
                        val jObject = JSONObject().also {
                            it.put("pnstats", jArray)
                        }
                        sendStats(rowIds, entry.key.first, entry.key.second, jObject)
                    }
                }
            }
        }

    }

    /**
     * When offline, this returns a failure before touching the database, so those rows get no
     * failure count.
     */
    private suspend fun sendStats(rowIds: List<Int>, deviceRowId: Int, isAnon: Boolean, statsJson: JSONObject): AppticsResponse {
        if (!context.isConnected())
            return AppticsResponse.apiFailureResponse()
        // Any exception inside the authenticated request becomes a failure response, so the rows
        // still get their failure counter updated below.
        val zResponse: AppticsResponse = try {
                appticsAuthProtocol.makeNetworkRequestWithAuth(deviceRowId) { network, token, deviceInfo, orgInfo ->
                    statsJson.put("meta", deviceInfo.asMetaJson()!!)
                    val gzipped = context.gzippedString(statsJson.toString())
                    val authVal = "Bearer $token"
                    // Exactly one of deviceId and anonymousId is set, chosen by the group's
                    // anonymous flag.
                    val deviceId = if (!isAnon) deviceInfo.deviceId else null
                    val anonymousId = if (isAnon) deviceInfo.anonymousId else null
                    val zsoid =
                        com.zoho.apptics.core.zsoId
                    val projectId =
                        com.zoho.apptics.core.projectId
                    val frameworkId =
                        deviceInfo.appticsFrameworkId
                    val appVersionId = deviceInfo.appticsAppVersionId


                    val request = AppticsHttpService.sendPushNotificationStats(
                        authToken = authVal,
                        mapId = deviceInfo.appticsMapId,
                        apid = deviceInfo.appticsApid,
                        pnStats = gzipped,
                        deviceId = deviceId,
                        anonId = anonymousId,
                        zsoid = zsoid,
                        projectId = projectId,
                        frameworkId = frameworkId,
                        appVersionId = appVersionId
                    )
                    return@makeNetworkRequestWithAuth network.callWith(request)
                }
            } catch (e: Throwable) {
                DebugLogger.error("Error while syncing push stats", e)
                AppticsResponse.apiFailureResponse()
            }
        // On success the uploaded rows are deleted. Otherwise each row id's sync-failure counter
        // is updated so the rows can be retried.
        appticsDBWrapper.safeDbCall {
            with(it.pnStatsDao) {
                if (zResponse.isSuccess)
                    deleteStats(rowIds)
                else
                    updateSyncFailedCounter(rowIds)
            }
        }
        return zResponse
    }

    /**
     * Only id, time and status go into each entry; the device and anonymity are sent as request
     * parameters instead.
     */
    private fun PNStats.toJSON(): JSONObject {
        return JSONObject().also {
            it.put("notificationid", notificationId)
            it.put("timestamp", timeStamp)
            it.put("status", status)
        }
    }

    private suspend fun checkAndRegister(registrationToken: String){
        withContext(workerDispatcher){
            notifRegMutex.withLock{
                val nfStatus = nfStatus
                // The type follows the current tracking mode, so an unchanged token still
                // re-registers after the user switches to or from anonymous.
                val nfType = if(appticsDeviceTrackingState.isAnonymousEnabled)
                    NFType.ANON
                else NFType.WITH_ID

                if (nfStatus != null && !nfStatus.isDirty &&
                    nfStatus.nfId == registrationToken &&
                    nfStatus.type == nfType
                ) {
                    return@withContext
                }

                // The status is saved as dirty before any network work. A failed request, missing
                // device info, lost connectivity or a killed process all leave it dirty, and the
                // next trigger retries.
                this@NotificationServiceManager.nfStatus = NFStatus(registrationToken, nfType, true)
                // Missing device info or no connection ends the attempt with the status still
                // dirty.
                val deviceInfo = appticsDeviceManager.getCurrentDeviceInfo() ?: return@withContext
                if (!context.isConnected())
                    return@withContext

                val zResponse = appticsAuthProtocol.makeNetworkRequestWithAuth(deviceInfo.rowId) { network, authToken, deviceInfo, orgInfo ->
                    val authVal = "Bearer $authToken"
                    val deviceId:String? = if (nfType == NFType.WITH_ID) deviceInfo.deviceId else null
                    val anonymousId:String? = if (nfType == NFType.ANON) deviceInfo.anonymousId else null
                    val request = AppticsHttpService.registerForNotification(
                        authVal,
                        deviceInfo.appticsMapId,
                        deviceInfo.appticsApid,
                        registrationToken,
                        deviceId,
                        anonymousId,
                        zsoId,
                        projectId,
                        deviceInfo.appticsFrameworkId,
                        deviceInfo.appticsAppVersionId
                    )
                    return@makeNetworkRequestWithAuth network.callWith(request)
                }
                // Only a successful response stores the status as clean. A failed response keeps
                // it dirty for the next trigger.
                if(zResponse.isSuccess){
                    this@NotificationServiceManager.nfStatus = NFStatus(registrationToken, nfType, false)
                }
            }
        }
    }

    enum class NFType() {
        WITH_ID, ANON
    }

    /**
     * Persisted form of the registration. toString writes a JSON object with type, isDirty and
     * nfId keys, which from reads back.
     */
    data class NFStatus(val nfId: String, val type: NFType, val isDirty: Boolean){

        override fun toString(): String {
            return JSONObject().also {
                it.put("type", type.name)
                it.put("isDirty", isDirty)
                it.put("nfId", nfId)
            }.toString()
        }

        companion object {
            /**
             * Returns null for null input or any parse error, such as a missing key or an unknown
             * type name. The getter then treats registration as never done.
             */
            fun from(jsonString: String?): NFStatus? {
                if (jsonString == null)
                    return null
                return try {
                    val json = JSONObject(jsonString)
                    NFStatus(json.getString("nfId"), NFType.valueOf(json.getString("type")), json.getBoolean("isDirty"))
                } catch(e: Exception){
                    null
                }
            }
        }
    }
}
