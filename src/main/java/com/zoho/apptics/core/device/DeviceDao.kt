/*
 * Maps device records to and from rows of the AppticsDeviceInfo table by hand. insert writes every
 * field except rowId, and getDevice reads one row back.
 */
package com.zoho.apptics.core.device

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import com.zoho.apptics.core.int
import com.zoho.apptics.core.mapRows
import com.zoho.apptics.core.string

/** The AppticsDeviceInfo table. */
class DeviceDao(private val helper: SQLiteOpenHelper) {

    /**
     * rowId is left to SQLite. The returned value is the new rowid, or -1 when the insert fails.
     */
    suspend fun insert(info: AppticsDeviceInfo): Long = helper.writableDatabase.insert(
        "AppticsDeviceInfo", null, ContentValues().apply {
            put("device_id", info.deviceId)
            put("anonymous_id", info.anonymousId)
            put("map_id", info.appticsMapId)
            put("apid", info.appticsApid)
            put("framework_id", info.appticsFrameworkId)
            put("app_version_id", info.appticsAppVersionId)
            put("app_version", info.appVersion)
            put("os_version", info.osVersion)
            put("model", info.model)
        })

    suspend fun getDevice(rowId: Int?): AppticsDeviceInfo? {
        // A null rowId means no filter, so with rowid DESC and a limit of 1 the newest row is
        // returned; getDevice(5) selects only rowid 5.
        val selection = if (rowId == null) null else "rowid = ?"
        val args = if (rowId == null) null else arrayOf(rowId.toString())
        return helper.readableDatabase.query("AppticsDeviceInfo", null, selection, args, null, null, "rowid DESC", "1")
            .mapRows {
                // NULL text columns become empty strings. When no row matches, firstOrNull gives
                // null.
                AppticsDeviceInfo(
                    deviceId = it.string("device_id").orEmpty(),
                    anonymousId = it.string("anonymous_id").orEmpty(),
                    appticsMapId = it.string("map_id").orEmpty(),
                    appticsApid = it.string("apid").orEmpty(),
                    appticsFrameworkId = it.string("framework_id").orEmpty(),
                    appticsAppVersionId = it.string("app_version_id").orEmpty(),
                    appVersion = it.string("app_version").orEmpty(),
                    osVersion = it.string("os_version").orEmpty(),
                    model = it.string("model").orEmpty(),
                    rowId = it.int("rowid")
                )
            }.firstOrNull()
    }
}
