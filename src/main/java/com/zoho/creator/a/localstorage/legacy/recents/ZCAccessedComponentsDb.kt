/*
 * Keeps a SQLite table of accessed app components. Each row holds app and component names, the
 * owner, an access count, the last access time, the component type, an environment and a demo user
 * value. The class is a singleton obtained through getInstance. SQLiteOpenHelper runs onCreate or
 * onUpgrade against version 3 when a database handle is first requested. Environments are stored
 * as the strings DEVELOPMENT, STAGE or PRODUCTION, and the two companion converters map them to
 * and from ZCEnvironment.
 */
package com.zoho.creator.a.localstorage.legacy.recents

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zoho.creator.framework.model.ZCEnvironment

class ZCAccessedComponentsDb private constructor(context: Context) : SQLiteOpenHelper(context, dataBaseName, null, dataBaseVersion) {

    /**
     * Schema for fresh installs; a row inserted without an environment gets PRODUCTION, the same
     * value the upgrade path gives older rows.
     */
    private val createTable = "create table " + TABLE_NAME +
            "(" +
            COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_APP_NAME + " text, " +
            COLUMN_APP_LINK_NAME + " text, " +
            COLUMN_COMPONENT_NAME + " text, " +
            COLUMN_COMPONENT_LINK_NAME + " text, " +
            COLUMN_APP_OWNER + " text, " +
            COLUMN_ACCESSED_COUNT + " int, " +
            COLUMN_LAST_ACCESSED_TIME + " DATETIME, " +
            COLUMN_COMPONENT_TYPE + " text, " +
            COLUMN_CURRENT_ENVIRONMENT + " text default '" + ENV_PRODUCTION + "', " +
            COLUMN_DEMO_USER + " text " +
            ");"

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTable)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The branches are exclusive. A version 1 database gets the two new columns, and existing
        // rows take PRODUCTION from the column default. A version 2 database instead has its null
        // or empty environments rewritten to PRODUCTION.
        if (newVersion >= 2 && oldVersion == 1) {
            db.execSQL("alter table $TABLE_NAME add column $COLUMN_CURRENT_ENVIRONMENT text default '$ENV_PRODUCTION'")
            db.execSQL("alter table $TABLE_NAME add column $COLUMN_DEMO_USER text")
        } else if (newVersion >= 3 && oldVersion == 2) {
            db.execSQL("update $TABLE_NAME set $COLUMN_CURRENT_ENVIRONMENT='$ENV_PRODUCTION' where $COLUMN_CURRENT_ENVIRONMENT IS NULL or $COLUMN_CURRENT_ENVIRONMENT = ''")
        }
    }

    /**
     * Simple Cursor close with checking for Database Exception
     *
     * @param cursor Cursor
     */
    fun closeCursor(cursor: Cursor?) {
        // A null cursor is ignored, and a SQLException thrown by close is printed and not
        // rethrown.
        try {
            if (cursor != null) cursor.close()
        } catch (exception: SQLException) {
            exception.printStackTrace()
        }
    }

    companion object {
        const val TABLE_NAME = "accessed_components"
        const val COLUMN_ID = "id"
        const val COLUMN_APP_NAME = "app_name_zoho_creator"
        const val COLUMN_APP_LINK_NAME = "app_link_name"
        const val COLUMN_COMPONENT_NAME = "component_name"
        const val COLUMN_COMPONENT_LINK_NAME = "component_link_name"
        const val COLUMN_APP_OWNER = "app_owner_name"
        const val COLUMN_ACCESSED_COUNT = "accessed_count"
        const val COLUMN_LAST_ACCESSED_TIME = "last_accessed_time"
        const val COLUMN_COMPONENT_TYPE = "component_type"
        const val COLUMN_CURRENT_ENVIRONMENT = "current_environment"
        const val COLUMN_DEMO_USER = "demo_user"

        const val ENV_DEVELOPMENT = "DEVELOPMENT"
        const val ENV_STAGE = "STAGE"
        const val ENV_PRODUCTION = "PRODUCTION"

        private val dataBaseName = "easyaccess.db"
        private val dataBaseVersion = 3
        private var zcAccessedComponentsDbInstance: ZCAccessedComponentsDb? = null

        /**
         * Creation is double-checked under the companion lock; the context from the first call
         * builds the instance, and contexts passed later are ignored.
         */
        fun getInstance(context: Context): ZCAccessedComponentsDb {
            if (zcAccessedComponentsDbInstance == null) {
                synchronized(this) {
                    if (zcAccessedComponentsDbInstance == null) {
                        zcAccessedComponentsDbInstance = ZCAccessedComponentsDb(context)
                    }
                }
            }
            return zcAccessedComponentsDbInstance!!
        }

        /**
         * Inverse of getEnvironmentStringForDb; null or any unrecognised string yields null.
         */
        fun getEnvironmentEnum(environmentString: String?): ZCEnvironment? {
            when (environmentString) {
                ENV_DEVELOPMENT -> return ZCEnvironment.DEVELOPMENT
                ENV_STAGE -> return ZCEnvironment.STAGE
                ENV_PRODUCTION -> return ZCEnvironment.PRODUCTION
                else -> return null
            }
        }

        fun getEnvironmentStringForDb(environment: ZCEnvironment?): String? {
            when (environment) {
                ZCEnvironment.DEVELOPMENT -> return ENV_DEVELOPMENT
                ZCEnvironment.STAGE -> return ENV_STAGE
                ZCEnvironment.PRODUCTION -> return ENV_PRODUCTION
                else -> return null
            }
        }
    }
}
