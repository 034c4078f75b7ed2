/*
 * Keeps a table of recently accessed components in ZCAccessedComponentsDb and reads it back joined
 * with component details from the records database. insertAccessedComponents adds or updates one
 * row per owner, app, environment and component link name. It then refreshes the recently visited
 * app shortcuts. getAccessedComponentList must first attach the records database under the name
 * zohocreator, then maps each joined row to AccessedComponents, newest first. Single quotes in
 * names are doubled on write and restored on read. Each public method catches its own exceptions
 * and prints them, so failures return quietly.
 */
package com.zoho.creator.a.localstorage.legacy.recents

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.util.Log

import com.zoho.creator.a.AccessedComponents
import com.zoho.creator.a.AppShortcutsUtil
import com.zoho.creator.framework.databases.closeSmoothly
import com.zoho.creator.framework.databases.getBoolean
import com.zoho.creator.framework.databases.getInt
import com.zoho.creator.framework.databases.getString
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ComponentTypeSpecificInfo
import com.zoho.creator.framework.model.components.FormComponentInfo
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object RecentsDatabaseDao {
    fun insertAccessedComponents(
            context: Context,
            appName: String,
            currentEnvironment: ZCEnvironment?,
            currentDemoUserId: String?,
            zcComponent: ZCComponent
    ) {
        val currentEnvironmentKey = ZCAccessedComponentsDb.getEnvironmentStringForDb(currentEnvironment)
        var cursor: Cursor? = null
        try {
            val appOwnerName = zcComponent.appOwner
            val appLinkName = zcComponent.appLinkName
            val componentLinkName = zcComponent.componentLinkName
            val type = zcComponent.type

            val recordsDb = ZCAccessedComponentsDb.getInstance(context).writableDatabase

            // The lookup and the update below both match on environment, so one component
            // accessed in two environments keeps a separate row for each.
            cursor = recordsDb.rawQuery(
                    "SELECT accessed_count FROM accessed_components WHERE app_owner_name=?" +
                            " AND app_link_name=? AND current_environment=? AND component_link_name=?;",
                    arrayOf(appOwnerName, appLinkName, currentEnvironmentKey, componentLinkName)
            )

            // For an existing row the counter goes up by one, and the time, type, environment and
            // demo user are overwritten. The stored app name and component name are left
            // unchanged.
            if (cursor.moveToFirst()) {
                val accessedCount = cursor.getInt(0)
                val contentValues = ContentValues()
                contentValues.put("last_accessed_time", getDateTime())
                contentValues.put("accessed_count", accessedCount + 1)
                contentValues.put("component_type", type.typeConstant)
                contentValues.put("current_environment", currentEnvironmentKey)
                contentValues.put("demo_user", currentDemoUserId)
                recordsDb.update(
                    "accessed_components",
                    contentValues,
                    "app_owner_name=? AND " +
                            "app_link_name=? AND " +
                            "current_environment=? AND " +
                            "component_link_name=?",
                    arrayOf(
                        appOwnerName,
                        appLinkName,
                        currentEnvironmentKey,
                        componentLinkName
                    )
                )
            } else {
                // A new row starts at accessed_count 0, so the count is the number of repeat
                // visits: the first access stores 0 and the second stores 1.
                val cv = ContentValues().apply {
                    put("app_name_zoho_creator", appName)
                    put("app_link_name", appLinkName)
                    put("component_name", appendEscapeCharacter(zcComponent.componentName))
                    put("component_link_name", componentLinkName)
                    put("app_owner_name", appOwnerName)
                    put("accessed_count", 0)
                    put("last_accessed_time", getDateTime())
                    put("component_type", type.typeConstant)
                    put("current_environment", currentEnvironmentKey)
                    put("demo_user", currentDemoUserId)
                }
                recordsDb.insert("accessed_components", null, cv)
            }

            // Reached only after the write succeeds; any exception above skips the shortcut
            // refresh.
            AppShortcutsUtil.reInitializeRecentlyVisitedAppShortcuts(context)

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.closeSmoothly()
        }
    }

    /**
     * Removes every row in the table, then closes the database taken from the shared instance.
     */
    fun deleteAccessedComponents(
            activity: Context
    ) {
        try {
            val db = ZCAccessedComponentsDb.getInstance(activity).writableDatabase
            db.delete("accessed_components", null, null)
            db.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The filter leaves out environment, so rows for this component are removed in every
     * environment.
     */
    fun deleteAccessedComponents(
            zcComponent: ZCComponent,
            context: Context
    ) {
        try {
            val db = ZCAccessedComponentsDb.getInstance(context).writableDatabase
            db.delete(
                "accessed_components", "app_owner_name=? AND app_link_name=? AND component_link_name=?",
                arrayOf(zcComponent.appOwner, zcComponent.appLinkName, zcComponent.componentLinkName)
            )
            db.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Attaches the records database file by its path under the name zohocreator, so the recents
     * query can read zohocreator.workspaces and zohocreator.zc_applications. If that name is
     * already attached it returns early, so repeated calls do not attach twice. Errors from ATTACH
     * are logged and swallowed.
     */
    private fun attachCreatorDB(context: Context) {
        val recordsDB = ZOHOCreator.getRecordDBHelper()!!
        val recordsDBPath = recordsDB.getWritableDatabase().path!!
        val zCAccessedCompDB = ZCAccessedComponentsDb.getInstance(context).writableDatabase
        try {
            //Check already attached
            val list = zCAccessedCompDB.attachedDbs
            // forEach is inline, so the return leaves attachCreatorDB itself and not just the
            // lambda.
            list.forEach {
                if (it.first == "zohocreator") {
                    Log.e("ZCAccessedComponentsDb", "Database is already attached")
                    return
                }
            }
            // Attach creator database
            zCAccessedCompDB.execSQL( "ATTACH DATABASE ? as zohocreator", arrayOf(recordsDBPath))
        } catch (e: SQLiteException) {
            Log.e("ZCAccessedComponentsDb", e.message!!)
        }
    }

    fun getAccessedComponentList(context: Context): List<AccessedComponents> {
        val accessedComponentsList = ArrayList<AccessedComponents>()
        var cursor: Cursor? = null
        try {
            attachCreatorDB(context)
            val accessedComponentsDB = ZCAccessedComponentsDb.getInstance(context).writableDatabase
            val accessedCompColumns = arrayOf(
                "id",
                "app_name_zoho_creator",
                "app_link_name",
                "component_name",
                "component_link_name",
                "app_owner_name",
                "accessed_count",
                "last_accessed_time",
                "component_type",
                "current_environment",
                "demo_user"
            )

            // Builds "recents.id, recents.app_name_zoho_creator, …" in array order. The positional
            // reads below rely on this order: 1 app name, 2 app link name, 4 component link name,
            // 5 owner, 7 time, 8 type, 9 environment, 10 demo user.
            val selectedColumnSB = StringBuilder()
            accessedCompColumns.forEach { columnName ->
                if (selectedColumnSB.isNotEmpty()) {
                    selectedColumnSB.append(", ")
                }
                selectedColumnSB.append("recents.").append(columnName)
            }

            // Each joined column gets an alias, such as comp_type or zc_component_id, so the
            // name-based reads below can find it. The inner joins drop any recent entry whose
            // workspace, app or component is no longer in the records database. The LEFT JOIN
            // keeps components with no form info, and their form_comp columns are null.
            val recentsQuery = "SELECT ${selectedColumnSB.append(", ").append("zc_comp.display_name")
                .append(", ").append("zc_comp.comp_id as zc_component_id")
                .append(", ").append("app.application_id")
                .append(", ").append("comp.type as comp_type")
                .append(", ").append("form_comp.*")
            }" +
                    " FROM accessed_components as recents" +
                    " INNER JOIN zohocreator.workspaces as ws" +
                    " ON ws.name=recents.app_owner_name" +
                    " INNER JOIN zohocreator.zc_applications as app" +
                    " ON (app.link_name=recents.app_link_name AND app.workspace_id=ws.id)" +
                    " INNER JOIN zc_components as comp" +
                    " ON comp.app_id=app.application_id" +
                    " INNER JOIN zc_creator_components as zc_comp" +
                    " ON comp.id=zc_comp.comp_id" +
                    " LEFT JOIN zc_form_component_info as form_comp" +
                    " ON zc_comp.comp_id=form_comp.comp_id" +
                    " WHERE zc_comp.link_name=recents.component_link_name" +
                    " ORDER BY last_accessed_time DESC"

            cursor = accessedComponentsDB.rawQuery(
               recentsQuery,
                null
            )
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // never runs.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                // An IllegalArgumentException, for example from Timestamp.valueOf on a badly
                // formatted time, skips only that row, and moveToNext still runs.
                try {
                    var typeSpecificInfo: ComponentTypeSpecificInfo? = null

                    // Type 11 carries form specific titles and stateless flag
                    if (cursor.getInt("comp_type") == 11) {
                        val addRecordTitle = cursor.getString("add_record_title")
                        val editRecordTitle = cursor.getString("edit_record_title")
                        val isStateless = cursor.getBoolean("is_stateless")

                        // Form info is built only when at least one title is non-empty; the
                        // stateless flag alone does not create it.
                        if (addRecordTitle.isNullOrEmpty().not() || editRecordTitle.isNullOrEmpty().not()) {
                            typeSpecificInfo = FormComponentInfo(addRecordTitle, editRecordTitle, isStateless)
                        }
                    }

                    val applicationId = cursor.getString("application_id")
                    val applicationName = cursor.getString(1)
                    val acApplicationLinkName = cursor.getString(2)

                    // The component identifier comes from zc_comp.comp_id, while the link name
                    // saved in recents is read separately at index 4.
                    val componentLinkName = cursor.getString("zc_component_id")
                    val componentName = cursor.getString("display_name")
                    val formattedName = componentName.removeEscapeCharacter()

                    val acComponentLinkName = cursor.getString(4)
                    val acAppOwnerName = cursor.getString(5)

                    val typeString = cursor.getString(8)
                    val componentType = ZCComponentType.getComponentType(typeString)

                    // Works because getDateTime writes "yyyy-MM-dd HH:mm:ss", the form
                    // Timestamp.valueOf expects.
                    val timestamp = Timestamp.valueOf(cursor.getString(7))
                    val environmentEnum = ZCAccessedComponentsDb.getEnvironmentEnum(cursor.getString(9))
                    val demoUser = cursor.getString(10)

                    val accessedComponents = AccessedComponents(
                            applicationId,
                            applicationName,
                            acApplicationLinkName,
                            componentLinkName,
                            formattedName,
                            acComponentLinkName,
                            acAppOwnerName,
                            componentType,
                            timestamp,
                            typeSpecificInfo,
                            environmentEnum,
                            demoUser
                    )
                    accessedComponentsList.add(accessedComponents) 
                } catch (exception: IllegalArgumentException) {
                    exception.printStackTrace()
                }
                cursor.moveToNext()
            }
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } finally {
            cursor.closeSmoothly()
        }
        // After a SQLiteException the rows mapped so far are still returned.
        return accessedComponentsList
    }

    /**
     * Uses local time and Locale.US so the digits are ASCII. Fixed-width year-first text sorts in
     * time order, which the ORDER BY last_accessed_time DESC above relies on.
     */
    private fun getDateTime(): String {
        val dateFormat = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.US
        )
        val date = Date()
        return dateFormat.format(date)
    }

    private fun appendEscapeCharacter(str: String): String {
        // In the replacement string, \' stands for a literal quote followed by a second quote, so
        // each ' becomes ''. For example, Bob's is stored as Bob''s.
        return str.replace("'".toRegex(), "\\''")
    }

    /**
     * Turns each '' back into '. It is applied to the display_name read from the records database,
     * not to the stored component_name.
     */
    private fun String?.removeEscapeCharacter(): String? {
        if (this == null) {
            return null
        }
        return this.replace("''".toRegex(), "'")
    }
}
