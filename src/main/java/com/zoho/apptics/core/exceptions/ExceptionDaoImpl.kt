/*
 * Backs both crash and non-fatal storage with one class, chosen by table name. Rows are read in
 * rowid order as CrashStats and grouped by device, user and first attempt time. When a send is
 * attempted they are stamped with the attempt time, a failure raises their count, and they are
 * swept once they reach a failure limit.
 */
package com.zoho.apptics.core.exceptions

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import com.zoho.apptics.core.int
import com.zoho.apptics.core.long
import com.zoho.apptics.core.mapRows
import com.zoho.apptics.core.placeholders
import com.zoho.apptics.core.string

/**
 * The CrashStats and NonFatalStats tables share one layout, so one class serves both.
 */
internal class ExceptionDaoImpl(private val helper: SQLiteOpenHelper, private val table: String) : CrashDao, NonFatalDao {

    /**
     * Every read maps the full row, so both tables must have all the columns named here.
     */
    private fun read(selection: String?, args: Array<String>?, limit: String? = null): List<CrashStats> =
        helper.readableDatabase.query(table, null, selection, args, null, null, "rowid", limit).mapRows {
            CrashStats(
                deviceRowId = it.int("device_row_id"),
                userRowId = it.int("user_row_id"),
                data = it.string("data").orEmpty(),
                syncFailedCounter = it.int("sync_failed_counter"),
                firstAttemptTimestamp = it.long("first_attempt_timestamp"),
                lastAttemptTimestamp = it.long("last_attempt_timestamp"),
                rowId = it.int("rowid")
            )
        }

    /**
     * Only the ids and the data are written; the counter and the timestamps are not set here.
     */
    override suspend fun insert(stats: CrashStats): Long = helper.writableDatabase.insert(table, null, ContentValues().apply {
        put("device_row_id", stats.deviceRowId)
        put("user_row_id", stats.userRowId)
        put("data", stats.data)
    })

    override suspend fun getCrashes(rowIds: List<Int>): List<CrashStats> =
        read("rowid IN (${placeholders(rowIds.size)})", rowIds.map { it.toString() }.toTypedArray())

    /**
     * With a limit of 1 and rowid order, this is the oldest row of the group that has failed at
     * least syncFailedCounter times.
     */
    override suspend fun getCrash(deviceRowId: Int, userRowId: Int, syncFailedCounter: Int, firstAttemptTimestamp: Long): CrashStats? =
        read(
            "device_row_id = ? AND user_row_id = ? AND sync_failed_counter >= ? AND first_attempt_timestamp = ?",
            arrayOf(deviceRowId.toString(), userRowId.toString(), syncFailedCounter.toString(), firstAttemptTimestamp.toString()),
            "1"
        ).firstOrNull()

    /**
     * The same query runs on this object's table, whichever type is asked for.
     */
    override suspend fun getNonFatal(deviceRowId: Int, userRowId: Int, syncFailedCounter: Int, firstAttemptTimestamp: Long): NonFatalStats? =
        getCrash(deviceRowId, userRowId, syncFailedCounter, firstAttemptTimestamp)

    /**
     * first_attempt_timestamp is part of the key, so rows never tried (0) and rows first tried at
     * different times form separate groups.
     */
    override suspend fun getGroups(): List<ExceptionGroups> =
        helper.readableDatabase.rawQuery(
            "SELECT DISTINCT device_row_id, user_row_id, first_attempt_timestamp FROM $table", null
        ).mapRows { ExceptionGroups(it.int("device_row_id"), it.int("user_row_id"), it.long("first_attempt_timestamp")) }

    override suspend fun updatePreviousSyncTime(rowIds: List<Int>, lastAttemptTime: Long) {
        // Bound in order: the two time values for SET and CASE, then one per id.
        val args = (listOf<Any>(lastAttemptTime, lastAttemptTime) + rowIds).toTypedArray()
        // The first attempt time is set only while it is 0. For example, rows at 0 and 500 updated
        // at 900 end with first times 900 and 500, and both get a last time of 900.
        helper.writableDatabase.execSQL(
            "UPDATE $table SET last_attempt_timestamp = ?, first_attempt_timestamp = CASE WHEN " +
                    "first_attempt_timestamp = 0 THEN ? ELSE first_attempt_timestamp END WHERE rowid IN (${placeholders(rowIds.size)})",
            args
        )
    }

    override suspend fun deleteRows(rowIds: List<Int>) {
        helper.writableDatabase.delete(table, "rowid IN (${placeholders(rowIds.size)})", rowIds.map { it.toString() }.toTypedArray())
    }

    /**
     * Unlike in EngagementDao, counting and sweeping are separate calls here.
     */
    override suspend fun updateSyncFailedCounter(rowIds: List<Int>) {
        helper.writableDatabase.execSQL(
            "UPDATE $table SET sync_failed_counter = sync_failed_counter + 1 WHERE rowid IN (${placeholders(rowIds.size)})",
            rowIds.map { it as Any }.toTypedArray()
        )
    }

    override suspend fun deleteRowsAboveFailureLimit(limit: Int) {
        helper.writableDatabase.delete(table, "sync_failed_counter >= ?", arrayOf(limit.toString()))
    }
}
