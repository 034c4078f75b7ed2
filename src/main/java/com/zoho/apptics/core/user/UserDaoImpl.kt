/*
 * Maps AppticsUserInfo to rows of the AppticsUserInfo table and back. Every lookup goes through
 * query, which returns at most the first match by rowid, and every write builds its columns
 * through values.
 */
package com.zoho.apptics.core.user

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zoho.apptics.core.int
import com.zoho.apptics.core.mapRows
import com.zoho.apptics.core.string

/**
 * [UserDao] over the AppticsUserInfo table.
 */
internal class UserDaoImpl(private val helper: SQLiteOpenHelper) : UserDao {

    /**
     * The row id is not among the values, so insert lets the table assign it and update finds the
     * row by rowid. isCurrent is stored as 1 or 0.
     */
    private fun values(userInfo: AppticsUserInfo) = ContentValues().apply {
        put("user_id", userInfo.userId)
        put("org_id", userInfo.orgId)
        put("apptics_id", userInfo.appticsUserId)
        put("apptics_org_id", userInfo.appticsOrgId)
        put("is_current_user", if (userInfo.isCurrent) 1 else 0)
        put("properties", userInfo.properties)
    }

    /**
     * The query is limited to one row ordered by rowid, so when several rows match, such as two
     * rows flagged current, the one with the lowest rowid is returned. Null text columns come back
     * as empty strings.
     */
    private fun query(selection: String?, args: Array<String>?): AppticsUserInfo? =
        helper.readableDatabase.query("AppticsUserInfo", null, selection, args, null, null, "rowid", "1")
            .mapRows {
                AppticsUserInfo(
                    userId = it.string("user_id").orEmpty(),
                    orgId = it.string("org_id").orEmpty(),
                    appticsUserId = it.string("apptics_id").orEmpty(),
                    appticsOrgId = it.string("apptics_org_id").orEmpty(),
                    isCurrent = it.int("is_current_user") == 1,
                    properties = it.string("properties"),
                    rowId = it.int("rowid")
                )
            }.firstOrNull()

    /**
     * With CONFLICT_REPLACE, an insert that breaks a table constraint replaces the clashing row
     * instead of failing.
     */
    override suspend fun insert(userInfo: AppticsUserInfo): Long =
        helper.writableDatabase.insertWithOnConflict(
            "AppticsUserInfo", null, values(userInfo), SQLiteDatabase.CONFLICT_REPLACE
        )

    override suspend fun update(userInfo: AppticsUserInfo) {
        helper.writableDatabase.updateWithOnConflict(
            "AppticsUserInfo", values(userInfo), "rowid = ?", arrayOf(userInfo.rowId.toString()),
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    override suspend fun getCurrentUser(): AppticsUserInfo? = query("is_current_user = 1", null)

    override suspend fun getUserWithId(id: String, orgId: String): AppticsUserInfo? =
        query("user_id = ? and org_id = ?", arrayOf(id, orgId))

    override suspend fun getUserWithRowId(id: Int): AppticsUserInfo? =
        query("rowid = ?", arrayOf(id.toString()))

    /**
     * The flag is cleared on every row, so afterwards getCurrentUser returns null.
     */
    override suspend fun updateIsCurrentToFalse() {
        helper.writableDatabase.execSQL("UPDATE AppticsUserInfo SET is_current_user = 0")
    }

    override suspend fun getUserWithAppticsId(appticsId: String): AppticsUserInfo? =
        query("apptics_id = ?", arrayOf(appticsId))

    override suspend fun resetUsers() {
        helper.writableDatabase.execSQL("DELETE FROM AppticsUserInfo")
    }
}
