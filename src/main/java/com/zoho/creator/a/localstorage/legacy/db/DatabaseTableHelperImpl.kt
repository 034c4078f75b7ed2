/*
 * Implements DatabaseTableHelper over the legacy records database: it decides whether a
 * component's stored details may be deleted, and it passes app and component deletions on to the
 * records helper. canDeleteComponentDetails runs up to four existence checks through
 * isRowAvailable. It stops at the first table that still refers to the component. The helper and
 * the writable database are fetched again through ZOHOCreator on every property read and are never
 * kept in a field.
 */
package com.zoho.creator.a.localstorage.legacy.db

import android.database.Cursor
import android.database.SQLException
import android.util.Log

import com.zoho.creator.a.RecordsDBHelper
import com.zoho.creator.a.localstorage.impl.db.externalhelper.DatabaseTableHelper
import com.zoho.creator.framework.databases.closeSmoothly
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.utils.ZOHOCreator

class DatabaseTableHelperImpl : DatabaseTableHelper {

    companion object {
        const val FORM_OFFLINE_TABLE_NAME = "table_names"
        const val REPORT_OFFLINE_TABLE_NAME = "view_details"
        const val OFFLINE_SETUP_TABLE_NAME = "offline_setup_table"
        const val APP_SHORTCUTS_TABLE_NAME = "app_shortcuts_id_map_tbl"
        const val LOG_TAG = "Db helper for Legacy db"
    }

    /**
     * The !! throws a NullPointerException if ZOHOCreator returns no records helper, so every
     * method here needs that helper to be registered first.
     */
    private val recordsDBHelper: ZCRecordsDBHelper
        get() = ZOHOCreator.getRecordDBHelper()!!

    private val database
        get() = recordsDBHelper.getWritableDatabase()

    /**
     * Returns false as soon as any of the four tables holds a matching row, so true means none of
     * them refers to the component. Only the shortcuts table is filtered by environment. The other
     * three match owner, app link name and component link name in any environment.
     */
    override fun canDeleteComponentDetails(appOwnerName: String, appLinkName: String, environment: ZCEnvironment, compLinkName: String): Boolean {
        val componentWhereArguments = arrayOf(appOwnerName, appLinkName, compLinkName)
        val shortcutWhereArguments = arrayOf(appOwnerName, appLinkName, RecordsDBHelper.DBConstants.convertEnvironmentToString(environment), compLinkName)
        val componentWhereConditions = "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?"
        if (isRowAvailable(FORM_OFFLINE_TABLE_NAME, componentWhereConditions, componentWhereArguments)) {
            return false
        }
        if (isRowAvailable(REPORT_OFFLINE_TABLE_NAME, componentWhereConditions, componentWhereArguments)) {
            return false
        }
        if (isRowAvailable(APP_SHORTCUTS_TABLE_NAME, "APP_OWNER=? AND APP_LINK_NAME=? AND ENVIRONMENT=? AND COMP_LINK_NAME=?", shortcutWhereArguments)) {
            return false
        }
        if (isRowAvailable(OFFLINE_SETUP_TABLE_NAME, componentWhereConditions, componentWhereArguments)) {
            return false
        }
        return true
    }

    /**
     * count(*) always returns one row when the query succeeds, so the answer comes from the count
     * itself. A SQLException is logged and reported as false, the same as finding no row.
     */
    private fun isRowAvailable(tableName: String, whereConditions: String, whereArguments: Array<out String?>): Boolean {
        val writableDatabase = database
        var cursor: Cursor? = null
        try {
            // The table name and the conditions are joined into the SQL text directly, and only
            // the values are bound through the ? placeholders. Callers should therefore pass the
            // table constants and fixed condition strings, not user input.
            cursor = writableDatabase.query("SELECT count(*) FROM " + tableName + " WHERE " + whereConditions + " LIMIT 1", whereArguments)
            if (cursor.moveToFirst()) {
                val rowCount = cursor.getInt(0)
                return rowCount > 0
            }
            return false
        } catch (e: SQLException) {
            Log.e(LOG_TAG, e.message ?: "")
            return false
        } finally {
            // closeSmoothly is called on the nullable cursor, so it also runs when query threw
            // before anything was assigned.
            cursor.closeSmoothly()
        }
    }

    /**
     * Both overloads pass the link name before the owner, the reverse of this method's own
     * parameter order.
     */
    override fun deleteApplication(appOwnerName: String, appLinkName: String) {
        recordsDBHelper.uninstallApplication(appLinkName, appOwnerName)
    }

    override fun deleteApplication(appOwnerName: String, appLinkName: String, environment: ZCEnvironment) {
        recordsDBHelper.uninstallApplication(appLinkName, appOwnerName, environment)
    }

    override fun deleteComponent(appOwnerName: String, appLinkName: String, environment: ZCEnvironment, compLinkName: String) {
        recordsDBHelper.removeComponent(appOwnerName, appLinkName, environment, compLinkName)
    }

}
