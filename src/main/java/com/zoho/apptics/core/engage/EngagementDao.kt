/*
 * Keeps pending engagements in the EngagementStats table with the device and user row they belong
 * to. It reads them back in insert order and removes them after a send or once they have failed
 * too often.
 */
package com.zoho.apptics.core.engage

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import com.zoho.apptics.core.int
import com.zoho.apptics.core.mapRows
import com.zoho.apptics.core.placeholders
import com.zoho.apptics.core.string

/** A stored engagement waiting to be sent. */
data class EngagementStats(
    val deviceRowId: Int,
    val userRowId: Int,
    val type: String,
    val data: String,
    val syncFailedCounter: Int = 0,
    val rowId: Int = 0
)

/** The EngagementStats table. */
class EngagementDao(private val helper: SQLiteOpenHelper) {

    suspend fun insert(stats: EngagementStats): Long = helper.writableDatabase.insert("EngagementStats", null, ContentValues().apply {
        put("device_row_id", stats.deviceRowId)
        put("user_row_id", stats.userRowId)
        put("type", stats.type)
        put("data", stats.data)
    })

    /**
     * Ordered by rowid, so the oldest engagement comes first.
     */
    suspend fun getAll(): List<EngagementStats> =
        helper.readableDatabase.query("EngagementStats", null, null, null, null, null, "rowid").mapRows {
            EngagementStats(
                it.int("device_row_id"), it.int("user_row_id"), it.string("type").orEmpty(),
                it.string("data").orEmpty(), it.int("sync_failed_counter"), it.int("rowid")
            )
        }

    suspend fun delete(rowIds: List<Int>) {
        // One ? per id keeps the ids as bound arguments.
        helper.writableDatabase.delete("EngagementStats", "rowid IN (${placeholders(rowIds.size)})", rowIds.map { it.toString() }.toTypedArray())
    }

    /** Counts a failed send; rows that failed [limit] times are dropped. */
    suspend fun updateSyncFailedCounter(rowIds: List<Int>, limit: Int) {
        // The delete below sweeps every row at or over the limit, not only the given ones. With a
        // limit of 3, a row at 2 failures goes to 3 here and is removed at once.
        val db = helper.writableDatabase
        db.execSQL(
            "UPDATE EngagementStats SET sync_failed_counter = sync_failed_counter + 1 WHERE rowid IN (${placeholders(rowIds.size)})",
            rowIds.map { it as Any }.toTypedArray()
        )
        db.delete("EngagementStats", "sync_failed_counter >= ?", arrayOf(limit.toString()))
    }
}
