/*
 * Upgrades the local database from schema 13 to 14 for the app menu: it runs the legacy helper's
 * upgrade, adds a flag column to zc_applications, creates the app-menu tables, copies legacy rows
 * into them, then drops the legacy tables. The copy steps run in a fixed order. Apps come first,
 * because components need zc_applications rows and the favourites query joins zc_applications,
 * zc_components and zc_creator_components. Components come second and favourites last.
 * environment_app_mapping_details and auto_cache_view_details are read during the copy, so they
 * are dropped only at the very end. Each copy step logs and rethrows an SQLiteException, so a
 * failed copy fails the whole migration.
 */
package com.zoho.creator.a.localstorage.impl.db.migration

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Log
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zoho.creator.a.RecordsDBHelper
import com.zoho.creator.a.RecordsDataBaseStorage
import com.zoho.creator.a.localstorage.impl.db.query
import com.zoho.creator.a.utils.RecordsDbHelperUtil
import com.zoho.creator.framework.databases.closeSmoothly
import com.zoho.creator.framework.databases.getString
import com.zoho.creator.framework.model.AppDetailsInSection
import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.AppInfoInSectionList
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.appmenu.constansts.ComponentConstants
import com.zoho.creator.framework.model.components.FormComponentInfo
import com.zoho.creator.framework.model.components.ZCComponentType

/**
 * Room migration step 13 → 14; oldDbObj is the legacy storage helper whose onUpgrade runs before
 * any of the table changes made here.
 */
class DBMigration13To14ForAppMenu(private val oldDbObj: RecordsDataBaseStorage) : Migration(13, 14) {

    companion object {
        private const val LOG_TAG = "Migration 13 to 14"
        /**
         * SQLite's ABORT resolution makes a constraint conflict fail the insert instead of
         * skipping the row, unlike the CONFLICT_IGNORE used for zc_applications, fonts and the
         * three component tables.
         */
        private const val CONFLICT_ALGORITHM = SQLiteDatabase.CONFLICT_ABORT
        /**
         * Written as cache_last_updated_time for every migrated favourites list, since the legacy
         * favourites table gives no cache time.
         */
        private const val LAST_CACHED_TIME_IF_NOT_AVAILABLE = 1
    }

    /**
     * Steps run strictly in sequence: legacy upgrade, column addition, table creation, data copy,
     * cached-table cleanup, then dropping the legacy tables whose data has just been read.
     */
    override fun migrate(database: SupportSQLiteDatabase) {

        Log.e("Migration Util", "Migrating from $startVersion to $endVersion")
        // Called with the same start and end versions as this migration, so the legacy helper
        // finishes its own upgrade work before the schema is reshaped below.
        oldDbObj.onUpgrade(database, startVersion, endVersion)

        // Modifying existing zc_applications table
        modifyZCAppsTable(database)

        // Creating new tables
        database.execSQL("CREATE TABLE IF NOT EXISTS `zc_app_details` (`app_id` TEXT NOT NULL, `app_display_name` TEXT NOT NULL, `layout_type` INTEGER NOT NULL, `is_custom_color_enabled` INTEGER NOT NULL, `theme_color` INTEGER NOT NULL, `is_connection_referenced` INTEGER NOT NULL, `font_name` TEXT, `is_offline_supported` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, `section_list_cache_last_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        // Both app_id and production_app_id point at zc_applications, so a mapping row must name
        // two application rows; the index on production_app_id serves lookups and cascades from
        // the production side.
        database.execSQL("CREATE TABLE IF NOT EXISTS `zc_app_production_app_mapping` (`app_id` TEXT NOT NULL, `environment` TEXT NOT NULL, `production_app_id` TEXT NOT NULL, PRIMARY KEY(`app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`production_app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_zc_app_production_app_mapping_production_app_id` ON `zc_app_production_app_mapping` (`production_app_id`)")
        database.execSQL("CREATE TABLE IF NOT EXISTS `zc_app_menu_config` (`app_id` TEXT NOT NULL, `show_space_icons` INTEGER NOT NULL, `show_section_icons` INTEGER NOT NULL, `show_component_icons` INTEGER NOT NULL, `icon_type` TEXT, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, `default_space_id` TEXT, PRIMARY KEY(`app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        database.execSQL("CREATE TABLE IF NOT EXISTS `zc_app_spaces` (`app_id` TEXT NOT NULL, `id` TEXT NOT NULL, `link_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `icon_class` TEXT, `sequence_number` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`id`, `app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_zc_app_spaces_app_id_id` ON `zc_app_spaces` (`app_id`, `id`)")
        database.execSQL("CREATE TABLE IF NOT EXISTS `zc_sections` (`id` TEXT NOT NULL, `app_id` TEXT NOT NULL, `link_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `type` INTEGER NOT NULL, `is_hidden` INTEGER NOT NULL, `icon_type` INTEGER NOT NULL, `icon_class` TEXT, `icon_unicode_value` TEXT, `space_id` TEXT, `sequence_number` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_zc_sections_app_id_id` ON `zc_sections` (`app_id`, `id`)")
        // Unlike most new tables, deleting an application is RESTRICTed while components reference
        // it, and deleting a section only sets section_id to NULL rather than removing the
        // component.
        database.execSQL("CREATE TABLE IF NOT EXISTS `zc_components` (`id` TEXT NOT NULL, `app_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `section_id` TEXT, `sequence_number` INTEGER NOT NULL DEFAULT -1, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`section_id`) REFERENCES `zc_sections`(`id`) ON UPDATE CASCADE ON DELETE SET NULL )")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_zc_components_app_id_id` ON `zc_components` (`app_id`, `id`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_zc_components_app_id_section_id` ON `zc_components` (`app_id`, `section_id`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_zc_components_section_id` ON `zc_components` (`section_id`)")
        database.execSQL("CREATE TABLE IF NOT EXISTS `zc_creator_components` (`comp_id` TEXT NOT NULL, `link_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `type` INTEGER NOT NULL, `sub_type` INTEGER, `is_hidden` INTEGER NOT NULL, `icon_type` INTEGER NOT NULL, `icon_class` TEXT, `icon_unicode_value` TEXT, PRIMARY KEY(`comp_id`), FOREIGN KEY(`comp_id`) REFERENCES `zc_components`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        database.execSQL("CREATE TABLE IF NOT EXISTS `zc_design_component_info` (`comp_id` TEXT NOT NULL, `text` TEXT, PRIMARY KEY(`comp_id`), FOREIGN KEY(`comp_id`) REFERENCES `zc_components`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        database.execSQL("CREATE TABLE IF NOT EXISTS `zc_form_component_info` (`comp_id` TEXT NOT NULL, `add_record_title` TEXT, `edit_record_title` TEXT, `is_stateless` INTEGER NOT NULL, PRIMARY KEY(`comp_id`), FOREIGN KEY(`comp_id`) REFERENCES `zc_components`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        database.execSQL("CREATE TABLE IF NOT EXISTS `zc_app_theme_info` (`app_id` TEXT NOT NULL, `mode` INTEGER NOT NULL, `theme_color_code` INTEGER NOT NULL, `text_color_on_theme` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`app_id`, `mode`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        database.execSQL("CREATE TABLE IF NOT EXISTS `zc_app_translation_info` (`app_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `default_language` TEXT NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        database.execSQL("CREATE TABLE IF NOT EXISTS `zc_app_translation_languages` (`app_id` TEXT NOT NULL, `language_code` TEXT NOT NULL, `is_rtl_allowed` INTEGER NOT NULL, `sequence_number` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`app_id`, `language_code`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        database.execSQL("CREATE TABLE IF NOT EXISTS `zc_app_portal_info` (`app_id` TEXT NOT NULL, `from_email` TEXT, PRIMARY KEY(`app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        // The foreign key to zc_app_favourites_list_info names a table created on the next
        // statement; SQLite resolves parent tables when rows are written, not at CREATE time, so
        // this order is accepted.
        database.execSQL("CREATE TABLE IF NOT EXISTS `zc_app_favourites_components` (`comp_id` TEXT NOT NULL, `app_id` TEXT NOT NULL, `sequence_number` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`comp_id`), FOREIGN KEY(`comp_id`) REFERENCES `zc_components`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`app_id`) REFERENCES `zc_app_favourites_list_info`(`app_id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_zc_app_favourites_components_app_id_comp_id` ON `zc_app_favourites_components` (`app_id`, `comp_id`)")
        database.execSQL("CREATE TABLE IF NOT EXISTS `zc_app_favourites_list_info` (`app_id` TEXT NOT NULL, `last_sequence_number` INTEGER NOT NULL, `cache_last_updated_time` INTEGER NOT NULL, `sync_type` INTEGER NOT NULL, PRIMARY KEY(`app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE RESTRICT )")
        database.execSQL("CREATE TABLE IF NOT EXISTS `zc_sections_state_cache` (`section_id` TEXT NOT NULL, `is_expanded` INTEGER, PRIMARY KEY(`section_id`), FOREIGN KEY(`section_id`) REFERENCES `zc_sections`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")


        // Copying data from old tables
        copyOldAppsList(database)
        // Must follow copyOldAppsList, because zc_components rows reference zc_applications with
        // ON DELETE RESTRICT.
        copyOldComponentsList(database)
        // Runs last among the copies because its query joins the zc_applications, zc_components
        // and zc_creator_components rows inserted by the two steps above.
        copyOldFavouriteComponentList(database)

        // Deleting related tables which are auto cached
        deleteRelatedTablesFromAutoCacheViewDetails(database)

        // Dropping old tables
        database.execSQL("DROP TABLE zc_app_table")
        database.execSQL("DROP TABLE components_table")
        database.execSQL("DROP TABLE app_theme_settings")
        database.execSQL("DROP TABLE zoho_box")
        database.execSQL("DROP TABLE auto_cache_view_details")
        database.execSQL("DROP TABLE user_favorite_components")
        database.execSQL("DROP TABLE environment_app_mapping_details")
    }

    private fun modifyZCAppsTable(database: SupportSQLiteDatabase) {
        // SQLite only allows adding a NOT NULL column when it has a default, so every existing
        // application row starts with 0 (menu disabled).
        database.execSQL("ALTER TABLE zc_applications ADD COLUMN is_app_menu_enabled INTEGER NOT NULL DEFAULT 0")
    }

    /**
     * Each row of auto_cache_view_details names one cached table. An empty table drops nothing,
     * and a name whose table is already gone is skipped by IF EXISTS. No exception is caught here,
     * so a failing query or drop aborts the migration.
     */
    private fun deleteRelatedTablesFromAutoCacheViewDetails(database: SupportSQLiteDatabase) {
        // Drops every cached table whose name is stored in auto_cache_view_details
        var cursor: Cursor? = null
        try {
            cursor = database.query("SELECT TABLE_NAME FROM [auto_cache_view_details]")
            while (cursor.moveToNext()) {
                val tableName = cursor.getString(0)
                // Square brackets quote the stored name, so names containing spaces or SQL
                // keywords still form a valid DROP statement.
                database.execSQL("DROP TABLE IF EXISTS [$tableName]")
            }
        } finally {
            cursor.closeSmoothly()
        }
    }

    /**
     * Walks every legacy app row and skips any that cannot be resolved to a workspace id, a usable
     * app id and parsed details. For each remaining app it collects rows for seven target tables,
     * and all inserts happen only after the cursor is exhausted. Only SQLiteException is logged
     * here; other exceptions, such as from the non-null assertions, propagate unlogged.
     */
    private fun copyOldAppsList(database: SupportSQLiteDatabase) {
        var cursor: Cursor? = null
        try {
            cursor = database.query(
                "zc_app_table",
                arrayOf("APPLICATION_ID", "APP_OWNER", "APP_LINK_NAME", "APP_DISP_NAME", "SECTIONS_COMMON_INFO"),
                null,
                null
            )

            val appContentValues = ArrayList<ContentValues>()
            val appDetailsContentValues = ArrayList<ContentValues>()
            val prodAppMappingContentValues = ArrayList<ContentValues>()
            val themeContentValues = ArrayList<ContentValues>()
            val fontContentValues = ArrayList<ContentValues>()
            val translationContentValues = ArrayList<ContentValues>()
            val translationLanguagesValues = ArrayList<ContentValues>()

            while(cursor.moveToNext()) {
                // The !! asserts that APP_OWNER is non-null; a null value throws a
                // NullPointerException, which the SQLiteException handler below does not catch.
                val workspaceName = cursor.getString("APP_OWNER")!!
                // A legacy owner name with no matching row in workspaces yields null, and the app
                // is skipped entirely rather than migrated without a workspace.
                val workspaceId = getWorkspaceIdFromTable(database, workspaceName) ?: continue
                val appLinkName = cursor.getString("APP_LINK_NAME")!!
                val appId = cursor.getString("APPLICATION_ID")

                // "-1" is treated like a missing value, so a row is skipped when either the
                // workspace id or the app id is "-1", or the app id is null or empty.
                if (workspaceId == "-1" || appId.isNullOrEmpty() || appId == "-1") {
                    continue
                }

                // A null display name falls back to the link name.
                val appDisplayName = cursor.getString("APP_DISP_NAME") ?: appLinkName
                val sectionsJSON = cursor.getString("SECTIONS_COMMON_INFO")

                // The legacy SECTIONS_COMMON_INFO JSON is parsed together with the identifying
                // fields; if parsing yields null the app is skipped, as it also is when the result
                // carries no appInfo.
                val appDetails = RecordsDbHelperUtil.getAppDetailsFromJson(workspaceId, workspaceName, appId, appLinkName, appDisplayName, sectionsJSON)
                    ?: continue

                val appInfoInSectionList = appDetails.appInfo ?: continue

                val appInfoInSection = appInfoInSectionList.appDetails
                // From here on, every target row is keyed by the id taken from the parsed details,
                // not by the cursor's APPLICATION_ID value.
                val appDisplayId = appInfoInSection.appId
                val appContentValue = getAppTable(appInfoInSection)

                // Only applications not already in zc_applications are queued. The check sees only
                // rows committed before this loop, so a repeat within this same batch is left to
                // the CONFLICT_IGNORE insert below.
                val hasAlreadyData = isRowAvailable(database, "zc_applications", "application_id", arrayOf(appContentValue.getAsString("application_id")))

                if (!hasAlreadyData) {
                    appContentValues.add(appContentValue)
                }

                // Detail, mapping, theme, font and translation rows are collected even when the
                // application row already existed; each helper returns null when its source data
                // is absent, and that row is then omitted.
                getAppDetailsTable(appDisplayId, appDetails)?.let(appDetailsContentValues::add)
                val appProductionAppContentValue = getAppProductionAppTable(database, appDisplayId, appInfoInSectionList)
                if (appProductionAppContentValue != null) {
                    prodAppMappingContentValues.add(appProductionAppContentValue)
                }
                appInfoInSectionList.getAppThemeTable(appDisplayId)?.let(themeContentValues::addAll)
                appInfoInSectionList.getAppFontConfigTable()?.let(fontContentValues::add)
                appInfoInSectionList.getAppTranslationTable(appDisplayId)?.let(translationContentValues::add)
                appInfoInSectionList.getAppTranslationLanguagesTable(appDisplayId)?.let(translationLanguagesValues::addAll)
            }

            // zc_applications is filled first because every other app table here holds a foreign
            // key to it. The fonts insert uses IGNORE, so a font row that conflicts with an
            // existing one is skipped rather than aborting the batch.
            RecordsDataBaseStorage.insertValuesIntoTable(database, "zc_applications", appContentValues, SQLiteDatabase.CONFLICT_IGNORE)
            RecordsDataBaseStorage.insertValuesIntoTable(database, "zc_app_details", appDetailsContentValues, CONFLICT_ALGORITHM)
            RecordsDataBaseStorage.insertValuesIntoTable(database, "zc_app_production_app_mapping", prodAppMappingContentValues, CONFLICT_ALGORITHM)
            RecordsDataBaseStorage.insertValuesIntoTable(database, "zc_app_theme_info", themeContentValues, CONFLICT_ALGORITHM)
            RecordsDataBaseStorage.insertValuesIntoTable(database, "zc_app_translation_info", translationContentValues, CONFLICT_ALGORITHM)
            RecordsDataBaseStorage.insertValuesIntoTable(database, "zc_app_translation_languages", translationLanguagesValues, CONFLICT_ALGORITHM)
            RecordsDataBaseStorage.insertValuesIntoTable(database, "fonts", fontContentValues, SQLiteDatabase.CONFLICT_IGNORE)

        } catch (e: SQLiteException) {
            Log.e(LOG_TAG, "Migration Failed for old apps list ::: ${e.message}")
            throw e
        }
        finally {
            cursor.closeSmoothly()
        }
    }

    /**
     * Uses count(*), which always returns exactly one row, so the result is true when count > 0.
     * An SQLiteException is logged and reported as false, which makes the caller queue an insert
     * that CONFLICT_IGNORE then tolerates.
     */
    private fun isRowAvailable(database: SupportSQLiteDatabase, tableName: String, column: String, valueArray: Array<String>): Boolean {
        var cursor: Cursor? = null
        return try {
            cursor = database.query(
                "SELECT count(*) FROM `$tableName` WHERE $column=? " + "LIMIT 1", valueArray
            )
            if (cursor.moveToFirst()) {
                // This early return still runs the finally block, so the cursor is closed on every
                // path.
                return cursor.getInt(0) > 0
            }
            false
        } catch (e: SQLiteException) {
            Log.e(LOG_TAG, "Exception while checking whether data available ::: ${e.message}")
            false
        } finally {
            cursor.closeSmoothly()
        }
    }

    /**
     * Builds a zc_applications row from the parsed identity fields only. The columns the legacy
     * data cannot supply are filled with fixed values or NULL, the environment is set to
     * production, and the menu flag is false. sequence_number -1 and row_data_updated_time 1 are
     * the markers this migration also writes elsewhere.
     */
    private fun getAppTable(appDetails: AppDetailsInSection): ContentValues {
        val contentValues = ContentValues()
        val appOwner = appDetails.workspaceId
        val appId = appDetails.appId

        contentValues.put("application_id", appId)
        contentValues.put("workspace_id", appOwner)
        contentValues.put("link_name", appDetails.appLinkName)
        contentValues.put("display_name", appDetails.displayName)
        contentValues.put("category", 1)
        contentValues.put("is_editable", false)
        contentValues.put("is_owner", false)
        contentValues.put("icon_type", 3)
        contentValues.put("icon_text", "")
        contentValues.put("logo_preference", 1)
        contentValues.putNull("icon_foreground_color")
        contentValues.putNull("icon_background_color")
        contentValues.putNull("creation_date")
        contentValues.putNull("shared_group_name")
        contentValues.putNull("date_format")
        contentValues.putNull("timezone")
        contentValues.putNull("created_by")
        contentValues.put("current_environment", RecordsDBHelper.DBConstants.convertEnvironmentToString(ZCEnvironment.PRODUCTION))
        contentValues.put("sequence_number", -1)
        contentValues.put("is_app_menu_enabled", false)
        contentValues.putNull("app_type")
        contentValues.put("row_data_updated_time", 1)
        contentValues.put("zc_mobile_app_type", 0)
        contentValues.put("zc_mobile_app_status", 1)

        return contentValues
    }

    /**
     * Returns null when the details carry no appInfo. is_custom_color_enabled is true exactly when
     * a theme config is present, and is_offline_supported defaults to false when appFeatures is
     * null. A section list cache time of -1 matches the column default.
     */
    private fun getAppDetailsTable(
        appDisplayId: String,
        appDetailsWithoutSections: AppDetailsWithoutSections
    ): ContentValues? {
        val appInfoInSectionList = appDetailsWithoutSections.appInfo ?: return null
        val appFeatures = appDetailsWithoutSections.appFeatures

        val appInfo = appInfoInSectionList.appDetails
        val themeConfig = appInfoInSectionList.themeConfig
        val fontConfig = themeConfig?.fontConfig

        val contentValues = ContentValues()
        contentValues.put("app_id", appDisplayId)
        contentValues.put("app_display_name", appInfo.displayName)
        contentValues.put("layout_type", appInfoInSectionList.layoutType)
        contentValues.put("is_custom_color_enabled", appInfoInSectionList.themeConfig != null)
        contentValues.put("theme_color", appInfoInSectionList.themeColor)
        contentValues.put("is_connection_referenced", appInfoInSectionList.isConnectionReferenced)
        contentValues.put("font_name", fontConfig?.fontName)
        contentValues.put("is_offline_supported", appFeatures?.isOfflineSupported ?: false)
        contentValues.put("row_data_updated_time", 1)
        contentValues.put("section_list_cache_last_updated_time", -1)

        return contentValues
    }

    /**
     * Produces a mapping row only when the parsed app names a production app and the legacy
     * environment_app_mapping_details table has a row for this app id; the first matching row
     * supplies the environment. An SQLiteException is not caught here and reaches
     * copyOldAppsList's handler.
     */
    private fun getAppProductionAppTable(database: SupportSQLiteDatabase, appDisplayId: String, appInfoInSectionList: AppInfoInSectionList): ContentValues? {
        val prodAppDetails = appInfoInSectionList.prodAppDetails
            ?: return null

        var cursor: Cursor? = null
        try {
            cursor = database.query("SELECT ENVIRONMENT FROM environment_app_mapping_details WHERE APPLICATION_ID=?", arrayOf(appDisplayId))

            return if (cursor.moveToFirst()) {
                ContentValues().apply {
                    put("app_id", appDisplayId)
                    put("environment", cursor.getString(0))
                    put("production_app_id", prodAppDetails.appId)
                }
            } else null
        }
        finally {
            cursor.closeSmoothly()
        }
    }

    /**
     * Yields two rows sharing one app_id, mode 1 from the light theme and mode 2 from the dark
     * theme, matching the table's (app_id, mode) primary key. It returns null when either the
     * theme config or its UI-mode config is missing.
     */
    private fun AppInfoInSectionList.getAppThemeTable(appDisplayId: String): List<ContentValues>? {
        val themeConfig = themeConfig ?: return null
        val uiModeConfig = themeConfig.uiModeConfig ?: return null

        val list = ArrayList<ContentValues>()

        list.add(ContentValues().apply {
            put("app_id", appDisplayId)
            put("mode", 1)
            put("theme_color_code", uiModeConfig.lightTheme.themeColorCode)
            put("text_color_on_theme", uiModeConfig.lightTheme.textColorOnTheme)
            put("row_data_updated_time", 1)
        })

        list.add( ContentValues().apply {
            put("app_id", appDisplayId)
            put("mode", 2)
            put("theme_color_code", uiModeConfig.darkTheme.themeColorCode)
            put("text_color_on_theme", uiModeConfig.darkTheme.textColorOnTheme)
            put("row_data_updated_time", 1)
        })

        return list
    }

    /**
     * Targets the existing fonts table, whose columns are camelCase and which has no app_id. Apps
     * using the same font therefore produce rows with identical values, which are inserted with
     * CONFLICT_IGNORE.
     */
    private fun AppInfoInSectionList.getAppFontConfigTable(): ContentValues? {
        val fontConfig = themeConfig?.fontConfig ?: return null

        val contentValues = ContentValues().apply {
            put("fontName", fontConfig.fontName)
            put("isCustomFont", fontConfig.isCustomFont)
            put("fontVersion", fontConfig.fontVersion)
        }

        return contentValues
    }

    /**
     * Returns null when the app has no translation data; the translation type is stored as its
     * integer form.
     */
    private fun AppInfoInSectionList.getAppTranslationTable(appDisplayId: String): ContentValues? {
        val translationObj = translation
            ?: return null

        val contentValues = ContentValues().apply {
            put("app_id", appDisplayId)
            put("type", translationObj.translationType.toInt())
            put("default_language", translationObj.defaultLanguage)
            put("row_data_updated_time", 1)
        }

        return contentValues
    }

    /**
     * Sequence numbers are 1-based in list order; for example, languages [en, ar] get 1 and 2. A
     * translation with no languages returns an empty list rather than null, so nothing is added.
     */
    private fun AppInfoInSectionList.getAppTranslationLanguagesTable(appDisplayId: String): List<ContentValues>? {
        val translationObj = this.translation ?: return null
        val list = ArrayList<ContentValues>()

        var sequenceNumber = 0
        translationObj.languages.forEach {
            sequenceNumber += 1

            list.add(ContentValues().apply {
                put("app_id", appDisplayId)
                put("language_code", it.languageCode)
                put("is_rtl_allowed", it.isRTLAllowed)
                put("sequence_number", sequenceNumber)
                put("row_data_updated_time", 1)
            })
        }

        return list
    }

    /**
     * Copies every legacy component whose ids are not "-1" into three tables. Each component gets
     * a zc_components row with no section and sequence -1, plus a zc_creator_components row; form
     * components also get a zc_form_component_info row. Rows are collected first and inserted
     * after the loop.
     */
    private fun copyOldComponentsList(database: SupportSQLiteDatabase) {

        val projections = arrayOf(
                "COMPONENT_ID", "COMPONENT_LINK_NAME", "COMPONENT_NAME", "COMPONENT_TYPE", "IS_HIDDEN",
                "APPLICATION_ID", "APP_OWNER", "APP_LINK_NAME", "COMPONENT_SPECIFIC_PROPERTIES"
        )

        val componentTableContentValues = ArrayList<ContentValues>()
        val creatorComponentTableContentValues = ArrayList<ContentValues>()
        val formComponentInfoTableContentValues = ArrayList<ContentValues>()

        var cursor: Cursor? = null
        try {
            cursor = database.query("components_table", projections, null, null)

            while (cursor.moveToNext()) {

                // Cursor indexes follow the projections array: 0 is COMPONENT_ID and 5 is
                // APPLICATION_ID.
                val componentId = cursor.getString(0)
                val appId = cursor.getString(5)

                // Skipping the row if component or app id is the default "-1"
                if (componentId == "-1" || appId == "-1") {
                    continue
                }

                val componentLinkName = cursor.getString(1)
                val componentDisplayName = cursor.getString(2)
                // A null legacy type string is looked up as an empty string instead of being
                // passed as null.
                val componentTypeString = cursor.getString(3) ?: ""
                val isHidden = cursor.getString(4)
                @Suppress("UNUSED_EXPRESSION")
                cursor.getString(6)
                @Suppress("UNUSED_EXPRESSION")
                cursor.getString(7)
                val componentPropertiesJson = cursor.getString(8)

                // The type is derived in a chain: the legacy string maps to a ZCComponentType,
                // which gives the stored type and subtype. The type's base type is what goes into
                // zc_components, while zc_creator_components keeps the full type and subtype.
                val componentType = ZCComponentType.getComponentType(componentTypeString)

                val type = ComponentConstants.getTypeForComponentType(componentType)
                val baseType = ComponentConstants.getComponentBaseType(type)
                val subType = ComponentConstants.getSubTypeForComponentType(componentType)

                // A null result leaves icon_class NULL and produces no form-info row for this
                // component.
                val componentBaseInfo = RecordsDbHelperUtil.parseComponentProperties(
                    componentType, componentPropertiesJson
                )

                val componentValues = ContentValues()
                componentValues.put("id", componentId)
                componentValues.put("app_id", appId)
                componentValues.put("type", baseType)
                // The legacy tables carry no section placement, so components start outside any
                // section with sequence -1.
                componentValues.putNull("section_id")
                componentValues.put( "sequence_number", -1)
                componentValues.put("row_data_updated_time", 1)

                componentTableContentValues.add(componentValues)

                val creatorComponentValues = ContentValues()
                creatorComponentValues.put("comp_id", componentId)
                creatorComponentValues.put("link_name", componentLinkName)
                creatorComponentValues.put("display_name", componentDisplayName)
                creatorComponentValues.put("type", type)
                creatorComponentValues.put("sub_type", subType)
                creatorComponentValues.put("is_hidden", isHidden)
                creatorComponentValues.put("icon_type", 2)
                creatorComponentValues.put("icon_class", componentBaseInfo?.iconClassName)
                creatorComponentValues.putNull("icon_unicode_value")

                creatorComponentTableContentValues.add(creatorComponentValues)

                val componentInfo = componentBaseInfo?.componentInfo

                // Only components whose parsed info is a FormComponentInfo get a
                // zc_form_component_info row; every other type gets rows in the other two tables
                // only.
                if (componentInfo is FormComponentInfo) {
                    val formValues = ContentValues()
                    formValues.put("comp_id", componentId)
                    formValues.put("add_record_title", componentInfo.addRecordTitle)
                    formValues.put("edit_record_title", componentInfo.editRecordTitle)
                    formValues.put("is_stateless", componentInfo.isStatelessForm)

                    formComponentInfoTableContentValues.add(formValues)
                }
            }

            // zc_components is inserted first because the other two tables reference it by
            // comp_id. IGNORE lets ids already present be skipped rather than failing the
            // migration.
            RecordsDataBaseStorage.insertValuesIntoTable(database, "zc_components", componentTableContentValues, SQLiteDatabase.CONFLICT_IGNORE)
            RecordsDataBaseStorage.insertValuesIntoTable(database, "zc_creator_components", creatorComponentTableContentValues, SQLiteDatabase.CONFLICT_IGNORE)
            RecordsDataBaseStorage.insertValuesIntoTable(database, "zc_form_component_info", formComponentInfoTableContentValues, SQLiteDatabase.CONFLICT_IGNORE)
        } catch (e: SQLiteException) {
            Log.e(LOG_TAG, "Exception while migrating components ::: ${e.message}")
            throw e
        } finally {
            cursor.closeSmoothly()
        }
    }

    /**
     * Resolves each legacy favourite to new ids. It goes through the owner name to a workspace,
     * then the app link name and workspace to an application, and finally the component link name
     * to a component of that app. Favourites that fail any of these joins are dropped. For each
     * app it then writes numbered favourite rows and one list-info row.
     */
    private fun copyOldFavouriteComponentList(database: SupportSQLiteDatabase) {

        val query = "SELECT app.application_id, comp.id as comp_id FROM user_favorite_components as fav INNER JOIN workspaces as ws ON ws.name=fav.APP_OWNER INNER JOIN zc_applications as app ON (app.link_name=fav.APP_LINK_NAME AND app.workspace_id=ws.id) INNER JOIN zc_components as comp ON comp.app_id=app.application_id INNER JOIN zc_creator_components as zccomp ON (zccomp.comp_id=comp.id AND zccomp.link_name=fav.COMP_LINK_NAME) ORDER BY app.application_id"

        var cursor: Cursor? = null
        try {
            cursor = database.query(query)

            // The query orders rows by application id, and the LinkedHashMap keeps that first-seen
            // order while grouping component ids under each app.
            val componentsForApp = LinkedHashMap<String, MutableList<String>>()
            while (cursor.moveToNext()) {
                val appId = cursor.getString(0)
                val componentId = cursor.getString(1)

                var componentsList = componentsForApp[appId]
                if (componentsList == null) {
                    componentsList = ArrayList()
                    componentsForApp[appId] = componentsList
                }

                // The !! asserts that a joined component id is never null; a null would throw a
                // NullPointerException that escapes the SQLiteException handler.
                componentsList.add(componentId!!)
            }

            // Within an app, sequence numbers count from 1 in cursor order, and the final count
            // becomes last_sequence_number. For example, app A with favourites c1 and c2 gets
            // sequence numbers 1 and 2 and a list row with last_sequence_number 2.
            componentsForApp.forEach { (appId, components) ->
                val componentValues = ArrayList<ContentValues>()
                var componentSequenceNumber = 0
                components.forEach { componentId ->
                    componentSequenceNumber += 1

                    componentValues.add(
                        ContentValues().apply {
                            put("comp_id", componentId)
                            put("app_id", appId)
                            put("sequence_number", componentSequenceNumber)
                            put("row_data_updated_time", 1)
                        }
                    )
                }

                val favouriteInfoContentValue = ContentValues().apply {
                    put("app_id", appId)
                    put("last_sequence_number", componentSequenceNumber)
                    put("cache_last_updated_time", LAST_CACHED_TIME_IF_NOT_AVAILABLE)
                    put("sync_type", 2)
                }

                // Each app's favourite rows are inserted with ABORT, and the app's list-info row
                // is written right after them.
                RecordsDataBaseStorage.insertValuesIntoTable(database, "zc_app_favourites_components", componentValues, CONFLICT_ALGORITHM)

                database.insert("zc_app_favourites_list_info", CONFLICT_ALGORITHM, favouriteInfoContentValue)
            }
        } catch (e: SQLiteException) {
            Log.e(LOG_TAG, "Exception while migrating favourite components ::: ${e.message}")
            throw e
        } finally {
            cursor.closeSmoothly()
        }
    }

    /**
     * Returns the id of the first workspaces row whose name matches, or null when none does.
     * SQLiteException is logged and rethrown. It is called once per legacy app row while the
     * caller's cursor over zc_app_table is still open.
     */
    private fun getWorkspaceIdFromTable(database: SupportSQLiteDatabase, workspaceName: String): String? {

        var workspaceId: String? = null
        var cursor: Cursor? = null
        try {
            cursor = database.query("SELECT id from workspaces WHERE name=?", arrayOf(workspaceName))

            if (cursor.moveToFirst()) {
                workspaceId = cursor.getString(0)
            }
        } catch (e: SQLiteException) {
            Log.e(LOG_TAG, "Exception while getting workspace id ::: ${e.message}")
            throw e
        } finally {
            cursor.closeSmoothly()
        }

        return workspaceId
    }
}
