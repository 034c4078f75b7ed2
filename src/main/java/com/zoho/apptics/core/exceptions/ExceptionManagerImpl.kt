/*
 * Implements ExceptionManager over the crash and non-fatal tables. Non-fatals and ANRs are queued
 * on a single-thread dispatcher, crashes are written before the call returns, and sync sends
 * crashes and then non-fatals one row at a time through SendExceptionsLambda. The last crash text,
 * the tracked flag and the last ANR time are kept in preferences.
 */
package com.zoho.apptics.core.exceptions

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB
import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.device.AppticsDeviceTrackingState
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.user.AppticsUserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal class ExceptionManagerImpl(
    val context: Context,
    private val db: AppticsDB,
    private val preferences: SharedPreferences,
    private val deviceManager: AppticsDeviceManager,
    private val userManager: AppticsUserManager,
    private val trackingState: AppticsDeviceTrackingState,
    val appticsAuthProtocol: AppticsAuthProtocol
) : ExceptionManager {

    enum class ExceptionType(val value: String) {
        CRASH("crash"),
        NONFATAL("nonfatal")
    }

    private val maxSyncFailures = 3

    /**
     * This one-at-a-time dispatcher is shared by the queued stores, addCrash and sync, so they
     * never run concurrently.
     */
    @Suppress("OPT_IN_USAGE")
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    override val lastCrashInfo: String?
        get() = preferences.getString("last_crash_info", null)

    /**
     * Defaults to true, so before any crash nothing is pending.
     */
    override var isLastCrashTracked: Boolean
        get() = preferences.getBoolean("is_last_crash_tracked", true)
        set(value) = preferences.edit().putBoolean("is_last_crash_tracked", value).apply()

    private suspend fun store(type: ExceptionType, exception: JSONObject) {
        // Without a device record the exception is not stored.
        val device = deviceManager.getCurrentDeviceInfo() ?: return
        val stats = CrashStats(device.rowId, userManager.getCurrentUserRowId(), exception.toString())
        if (type == ExceptionType.CRASH) db.crashDao.insert(stats) else db.nonFatalDao.insert(stats)
    }

    override fun addNonFatal(exception: JSONObject) {
        if (!trackingState.isCrashTrackingEnabled) {
            DebugLogger.debug("AppticsCrashTracker - Crash tracking is off, non-fatal dropped.")
            return
        }
        scope.launch { store(ExceptionType.NONFATAL, exception) }
    }

    override fun addCrash(exception: JSONObject) {
        if (!trackingState.isCrashTrackingEnabled) return
        // runBlocking waits for the insert, queued behind any earlier stores, because the process
        // is about to end and a launched coroutine might never run.
        runBlocking(dispatcher) { store(ExceptionType.CRASH, exception) }
        // commit writes to disk before returning, unlike apply, for the same reason.
        preferences.edit()
            .putString("last_crash_info", exception.toString())
            .putBoolean("is_last_crash_tracked", false)
            .commit()
    }

    override fun recordANR(anr: JSONObject, timestamp: Long) {
        if (!trackingState.isCrashTrackingEnabled) return
        // An ANR at or before the saved timestamp was already stored. With 1000 saved, an ANR at
        // 1000 is skipped and one at 1200 is stored.
        if (timestamp <= preferences.getLong("last_anr_timestamp", 0)) return
        preferences.edit().putLong("last_anr_timestamp", timestamp).apply()
        // ANRs go into the crash table.
        scope.launch { store(ExceptionType.CRASH, anr) }
    }

    override suspend fun sync() = withContext(dispatcher) {
        syncType(ExceptionType.CRASH)
        syncType(ExceptionType.NONFATAL)
    }

    /** Sends the stored rows one by one; a failed group waits for the next sync. */
    private suspend fun syncType(type: ExceptionType) {
        val dao: ExceptionDao = if (type == ExceptionType.CRASH) db.crashDao else db.nonFatalDao
        // Rows that reached the limit in earlier syncs are removed before sending.
        dao.deleteRowsAboveFailureLimit(maxSyncFailures)
        for (group in dao.getGroups()) {
            while (true) {
                // The loop runs until the lambda returns null or a send fails; a row that was sent
                // is deleted before the next pass.
                val next = if (type == ExceptionType.CRASH) NextCrashLambda(group)(db) else NextNonFatalLambda(group)(db)
                next ?: break
                val rows = arrayListOf(next.rowId)
                // Each request carries a one-element array with the row's data.
                val response = SendExceptionsLambda(
                    false, this, group.deviceRowId, group.userRowId, type, rows, JSONArray().put(JSONObject(next.data))
                )()
                if (response.isSuccess) {
                    dao.deleteRows(rows)
                } else {
                    // One failure stops this group for this sync; the raised counter is checked at
                    // the start of the next sync.
                    dao.updateSyncFailedCounter(rows)
                    break
                }
            }
        }
    }

    /** Earlier attempts of the rows, or null when none of them was tried before. */
    suspend fun getRetryInfo(exceptionType: ExceptionType, processedRows: ArrayList<Int>): RetryInfo? {
        val stats = if (exceptionType == ExceptionType.CRASH) getCrashesByRowIds(db, processedRows)
        else db.nonFatalDao.getCrashes(processedRows)
        // Rows with a first time of 0 were never sent and are left out. Counters 1 and 2, first
        // times 400 and 300, and last times 500 and 600 give 2, 300 and 600.
        val attempted = stats.filter { it.firstAttemptTimestamp > 0 }
        if (attempted.isEmpty()) return null
        return RetryInfo(
            attempted.maxOf { it.syncFailedCounter },
            attempted.minOf { it.firstAttemptTimestamp },
            attempted.maxOf { it.lastAttemptTimestamp }
        )
    }

    /**
     * The body is {"exceptions": [...], "meta": {...}}.
     */
    fun buildExceptionPayloadString(crashStatsArray: JSONArray, device: AppticsDeviceInfo): String =
        JSONObject().put("exceptions", crashStatsArray).put("meta", device.asMetaJson()).toString()

    suspend fun updatePreviousTimestampToDatabase(
        processedRows: ArrayList<Int>,
        currentTime: Long,
        exceptionType: ExceptionType
    ) {
        // The call is qualified so it reaches the package-level function, not this member of the
        // same name.
        com.zoho.apptics.core.exceptions.updatePreviousTimestampToDatabase(db, exceptionType, processedRows, currentTime)
    }
}
