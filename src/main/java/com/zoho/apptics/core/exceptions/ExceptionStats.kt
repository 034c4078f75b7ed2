package com.zoho.apptics.core.exceptions

/** One stored crash (or non-fatal) with its send bookkeeping. */
data class CrashStats(
    val deviceRowId: Int,
    val userRowId: Int,
    val data: String,
    val syncFailedCounter: Int = 0,
    val firstAttemptTimestamp: Long = 0,
    val lastAttemptTimestamp: Long = 0,
    val rowId: Int = 0
)

typealias NonFatalStats = CrashStats

/** Stored exceptions that go out in one request: same device, same user, first tried together. */
data class ExceptionGroups(
    val deviceRowId: Int,
    val userRowId: Int,
    val firstAttemptTimestamp: Long
)

/** Earlier send attempts of a batch of rows. */
data class RetryInfo(
    val retryCount: Int,
    val firstAttemptTimestamp: Long,
    val lastAttemptTimestamp: Long
)

interface ExceptionDao {
    suspend fun insert(stats: CrashStats): Long
    suspend fun getCrashes(rowIds: List<Int>): List<CrashStats>
    suspend fun getGroups(): List<ExceptionGroups>
    suspend fun updatePreviousSyncTime(rowIds: List<Int>, lastAttemptTime: Long)
    suspend fun deleteRows(rowIds: List<Int>)
    suspend fun updateSyncFailedCounter(rowIds: List<Int>)
    suspend fun deleteRowsAboveFailureLimit(limit: Int)
}

interface CrashDao : ExceptionDao {
    suspend fun getCrash(deviceRowId: Int, userRowId: Int, syncFailedCounter: Int, firstAttemptTimestamp: Long): CrashStats?
}

interface NonFatalDao : ExceptionDao {
    suspend fun getNonFatal(deviceRowId: Int, userRowId: Int, syncFailedCounter: Int, firstAttemptTimestamp: Long): NonFatalStats?
}
