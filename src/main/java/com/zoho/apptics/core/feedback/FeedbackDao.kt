/*
 * Stores queued feedback in the FeedbackStats table and reads it back as FeedbackEntity values. A
 * row is added by insert and looked up by rowid through read. After a send it is either deleted,
 * on success, or has its failure counter raised, so a row stays until a send succeeds.
 */
package com.zoho.apptics.core.feedback

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import com.zoho.apptics.core.int
import com.zoho.apptics.core.mapRows
import com.zoho.apptics.core.string

/** A queued feedback. */
data class FeedbackEntity(
    val deviceRowId: Int,
    val userId: String?,
    val orgId: String?,
    val guestMam: String?,
    val feedInfo: String,
    val logs: String?,
    val diagnostics: String?,
    val attachments: String,
    val syncFailedCounter: Int = 0,
    val rowId: Int = 0
)

/** The FeedbackStats table. */
class FeedbackDao(private val helper: SQLiteOpenHelper) {

    /**
     * sync_failed_counter and the row id are not written, so the table supplies them.
     * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
     */
    suspend fun insert(entity: FeedbackEntity): Long = helper.writableDatabase.insert("FeedbackStats", null, ContentValues().apply {
        put("device_row_id", entity.deviceRowId)
        put("user_id", entity.userId)
        put("org_id", entity.orgId)
        put("guest_mam", entity.guestMam)
        put("feed_info", entity.feedInfo)
        put("logs", entity.logs)
        put("diagnostics", entity.diagnostics)
        put("attachments", entity.attachments)
    })

    /**
     * Rows come back in rowid order, and a null feed_info or attachments is read as an empty
     * string.
     */
    private fun read(selection: String?, args: Array<String>?): List<FeedbackEntity> =
        helper.readableDatabase.query("FeedbackStats", null, selection, args, null, null, "rowid").mapRows {
            FeedbackEntity(
                it.int("device_row_id"), it.string("user_id"), it.string("org_id"), it.string("guest_mam"),
                it.string("feed_info").orEmpty(), it.string("logs"), it.string("diagnostics"),
                it.string("attachments").orEmpty(), it.int("sync_failed_counter"), it.int("rowid")
            )
        }

    fun getAll(): List<FeedbackEntity> = read(null, null)

    suspend fun get(rowId: Int): FeedbackEntity? = read("rowid = ?", arrayOf(rowId.toString())).firstOrNull()

    suspend fun delete(rowId: Int) {
        helper.writableDatabase.delete("FeedbackStats", "rowid = ?", arrayOf(rowId.toString()))
    }

    /**
     * The counter is raised inside SQL, so the old value never has to be read first; a counter of
     * 2 becomes 3.
     */
    suspend fun updateSyncFailedCounter(rowId: Int) {
        helper.writableDatabase.execSQL(
            "UPDATE FeedbackStats SET sync_failed_counter = sync_failed_counter + 1 WHERE rowid = ?", arrayOf<Any>(rowId)
        )
    }
}
