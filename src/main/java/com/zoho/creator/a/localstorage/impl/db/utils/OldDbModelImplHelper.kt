/*
 * Creates the tables of a local database schema with raw SQL on a SupportSQLiteDatabase instead of
 * through Room entity annotations. Each nested object pairs a table name and its column-name
 * constants with a createTable function that builds the CREATE statement from those constants, so
 * changing a constant changes the generated SQL and every query that uses it. Every statement uses
 * IF NOT EXISTS, so calling createTable on an existing table does nothing and never adds or
 * changes columns. Applications reference workspaces, and accessible environments reference
 * applications, through foreign keys.
 */
package com.zoho.creator.a.localstorage.impl.db.utils

import androidx.sqlite.db.SupportSQLiteDatabase

internal object OldDbModelImplHelper {

    /**
     * Stores one row per workspace, application and environment combination, tied to an
     * application row in ZCAppTable.
     */
    internal object AccessibleEnvironmentTable {
        const val TABLE_NAME = "accessible_app_environments"
        const val COLUMN_WORKSPACE_ID = "workspace_id"
        const val COLUMN_APP_ID = "app_id"
        const val COLUMN_ENVIRONMENT = "environment"
        const val COLUMN_SEQUENCE_NUMBER = "sequence_number"
        const val COLUMN_ROW_DATA_UPDATED_TIME = "row_data_updated_time"

        /**
         * The composite primary key allows one row per environment of an app. The foreign key
         * matches this table's app_id against ZCAppTable's application_id, and the cascades make
         * deleting or re-keying an app row delete or re-key its rows here. SQLite enforces these
         * rules only while foreign key checks are on. The '-1' default is stored as the integer -1
         * because of the column's integer affinity.
         */
        fun createTable(database: SupportSQLiteDatabase) {
            database.execSQL(
                """CREATE TABLE IF NOT EXISTS $TABLE_NAME(
                    $COLUMN_WORKSPACE_ID text NOT NULL,
                    $COLUMN_APP_ID text NOT NULL,
                    $COLUMN_ENVIRONMENT text NOT NULL,
                    $COLUMN_SEQUENCE_NUMBER text NOT NULL,
                    $COLUMN_ROW_DATA_UPDATED_TIME integer DEFAULT '-1',

                    PRIMARY KEY($COLUMN_WORKSPACE_ID, $COLUMN_APP_ID, $COLUMN_ENVIRONMENT),
                    FOREIGN KEY($COLUMN_WORKSPACE_ID, $COLUMN_APP_ID)
                        REFERENCES ${ZCAppTable.TABLE_NAME}(${ZCAppTable.COLUMN_WORKSPACE_ID}, ${ZCAppTable.COLUMN_APP_ID})
                        ON UPDATE CASCADE
                        ON DELETE CASCADE
                )"""
            )
        }
    }

    /**
     * Holds user profile rows keyed by email address.
     */
    internal object UserTable {
        const val TABLE_NAME = "users"
        const val COLUMN_ZUID = "zuid"
        const val COLUMN_EMAIL_ID = "email_id"
        const val COLUMN_FULL_NAME = "full_name"
        const val COLUMN_DISPLAY_NAME = "display_name"
        const val COLUMN_GENDER = "gender"
        const val COLUMN_COUNTRY = "country"
        const val COLUMN_LANGUAGE = "language"
        const val COLUMN_TIMEZONE = "timezone"
        const val COLUMN_DEFAULT_WORKSPACE_ID = "default_workspace_id"
        const val COLUMN_MY_WORKSPACE_ID = "my_workspace_id"
        const val COLUMN_IS_C6_ACCOUNT = "is_c6_account"
        const val COLUMN_ROW_DATA_UPDATED_TIME = "row_data_updated_time"
        const val COLUMN_WORKSPACE_LIST_CACHE_LAST_UPDATED_TIME = "workspace_list_cache_last_updated_time"

        /**
         * email_id is the primary key, and zuid is UNIQUE but nullable, so many rows may leave
         * zuid NULL while no two may share a value. Unlike the other tables, row_data_updated_time
         * is declared text here, and the workspace list timestamp defaults to the text '-1'.
         */
        fun createTable(database: SupportSQLiteDatabase) {
            database.execSQL(
                """CREATE TABLE IF NOT EXISTS $TABLE_NAME(
                $COLUMN_ZUID INTEGER UNIQUE,
                $COLUMN_EMAIL_ID text PRIMARY KEY,
                $COLUMN_FULL_NAME text,
                $COLUMN_DISPLAY_NAME text,
                $COLUMN_GENDER integer,
                $COLUMN_COUNTRY text,
                $COLUMN_LANGUAGE text,
                $COLUMN_TIMEZONE text,
                $COLUMN_DEFAULT_WORKSPACE_ID text,
                $COLUMN_MY_WORKSPACE_ID text,
                $COLUMN_IS_C6_ACCOUNT text,
                $COLUMN_ROW_DATA_UPDATED_TIME text,
                $COLUMN_WORKSPACE_LIST_CACHE_LAST_UPDATED_TIME text default '-1')"""
            )
        }
    }

    /**
     * Holds workspace rows, which ZCAppTable rows reference by id.
     */
    internal object WorkSpaceTable {
        const val TABLE_NAME = "workspaces"
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_IS_INSTALL_APP = "is_install_app"
        const val COLUMN_SEQUENCE_NUMBER = "sequence_number"
        const val COLUMN_IS_C6_WORKSPACE = "is_c6_workspace"
        const val COLUMN_ROW_DATA_UPDATED_TIME = "row_data_updated_time"
        const val COLUMN_APP_LIST_CACHE_LAST_UPDATED_TIME = "app_list_cache_last_updated_time"

        /**
         * name is NOT NULL and UNIQUE, so inserting a second workspace with an existing name fails
         * even when its id differs. Both timestamps default to -1 when a row omits them.
         */
        fun createTable(database: SupportSQLiteDatabase) {
            database.execSQL(
                """CREATE TABLE IF NOT EXISTS $TABLE_NAME(
                                $COLUMN_ID text NOT NULL PRIMARY KEY,
                                $COLUMN_NAME text NOT NULL UNIQUE,
                                $COLUMN_IS_INSTALL_APP integer,
                                $COLUMN_IS_C6_WORKSPACE integer,
                                $COLUMN_SEQUENCE_NUMBER integer,
                                $COLUMN_ROW_DATA_UPDATED_TIME integer DEFAULT '-1',
                                $COLUMN_APP_LIST_CACHE_LAST_UPDATED_TIME integer DEFAULT '-1'
                                )"""
            )
        }
    }

    /**
     * Holds application rows scoped to a workspace. Its key columns are the foreign key target of
     * AccessibleEnvironmentTable.
     */
    internal object ZCAppTable {
        const val TABLE_NAME = "zc_applications"
        const val COLUMN_WORKSPACE_ID = "workspace_id"
        const val COLUMN_APP_ID = "application_id"
        const val COLUMN_LINK_NAME = "link_name"
        const val COLUMN_DISPLAY_NAME = "display_name"
        const val COLUMN_APP_TYPE = "app_type"
        const val COLUMN_CATEGORY = "category"
        const val COLUMN_IS_EDITABLE = "is_editable"
        const val COLUMN_IS_OWNER = "is_owner"
        const val COLUMN_CREATED_BY = "created_by"
        const val COLUMN_ICON_THEME = "icon_theme"
        const val COLUMN_ICON_TYPE = "icon_type"
        const val COLUMN_ICON_TEXT = "icon_text"
        const val COLUMN_CREATION_DATE = "creation_date"
        const val COLUMN_SHARED_GROUP_NAME = "shared_group_name"
        const val COLUMN_DATE_FORMAT = "date_format"
        const val COLUMN_TIMEZONE = "timezone"
        const val COLUMN_CURRENT_ENVIRONMENT = "current_environment"
        const val COLUMN_SEQUENCE_NUMBER = "sequence_number"
        const val COLUMN_ROW_DATA_UPDATED_TIME = "row_data_updated_time"
        const val COLUMN_ZC_MOBILE_APP_TYPE = "zc_mobile_app_type"
        const val COLUMN_ZC_MOBILE_APP_STATUS = "zc_mobile_app_status"

        /**
         * The primary key is the pair of workspace and app id, and link_name must be unique within
         * a workspace, while two workspaces may reuse it. The workspace foreign key has no
         * cascade, so with checks on, deleting a workspace that still has app rows is refused.
         * Rows that omit the mobile app columns get the defaults 0 and 1.
         */
        fun createTable(database: SupportSQLiteDatabase) {
            database.execSQL(
                """CREATE TABLE IF NOT EXISTS $TABLE_NAME(
                            $COLUMN_WORKSPACE_ID text NOT NULL,
                            $COLUMN_APP_ID text NOT NULL,

                            $COLUMN_LINK_NAME text NOT NULL,
                            $COLUMN_DISPLAY_NAME text,
                            $COLUMN_APP_TYPE integer,
                            $COLUMN_CATEGORY integer,
                            $COLUMN_IS_EDITABLE integer,
                            $COLUMN_IS_OWNER integer,
                            $COLUMN_CREATED_BY text,
                            $COLUMN_ICON_THEME integer,
                            $COLUMN_ICON_TYPE integer,
                            $COLUMN_ICON_TEXT text,
                            $COLUMN_CREATION_DATE text,
                            $COLUMN_SHARED_GROUP_NAME text,
                            $COLUMN_DATE_FORMAT text,
                            $COLUMN_TIMEZONE text,
                            $COLUMN_CURRENT_ENVIRONMENT text,
                            $COLUMN_SEQUENCE_NUMBER integer,
                            $COLUMN_ROW_DATA_UPDATED_TIME integer DEFAULT '-1',
                            $COLUMN_ZC_MOBILE_APP_TYPE integer DEFAULT '0',
                            $COLUMN_ZC_MOBILE_APP_STATUS integer DEFAULT '1',

                            PRIMARY KEY($COLUMN_WORKSPACE_ID, $COLUMN_APP_ID),
                            FOREIGN KEY($COLUMN_WORKSPACE_ID) REFERENCES ${WorkSpaceTable.TABLE_NAME}(${WorkSpaceTable.COLUMN_ID}),
                            UNIQUE($COLUMN_WORKSPACE_ID, $COLUMN_LINK_NAME)
                            )"""
            )
        }

        /**
         * Comma-separated column names for building SQL such as INSERT ... SELECT when copying
         * rows. The order must match the column list on the other side of the statement.
         * current_environment is not included.
         */
        fun getColumnList(): String {
            // Lists 20 of the table's 21 columns in the same order as createTable declares them.
            // When a copy names these columns, current_environment gets its default, which is NULL
            // because that column declares none.
            return "$COLUMN_WORKSPACE_ID, $COLUMN_APP_ID, $COLUMN_LINK_NAME, $COLUMN_DISPLAY_NAME, $COLUMN_APP_TYPE, " +
                "$COLUMN_CATEGORY, $COLUMN_IS_EDITABLE, $COLUMN_IS_OWNER, $COLUMN_CREATED_BY, " +
                "$COLUMN_ICON_THEME, $COLUMN_ICON_TYPE, $COLUMN_ICON_TEXT, $COLUMN_CREATION_DATE, " +
                "$COLUMN_SHARED_GROUP_NAME, $COLUMN_DATE_FORMAT, $COLUMN_TIMEZONE, $COLUMN_SEQUENCE_NUMBER, " +
                "$COLUMN_ROW_DATA_UPDATED_TIME, $COLUMN_ZC_MOBILE_APP_TYPE, $COLUMN_ZC_MOBILE_APP_STATUS"
        }
    }
}
