/*
 * Builds the Room Migration objects that carry the records database from version 1 up to 19. Every
 * step first hands the database to the legacy RecordsDataBaseStorage.onUpgrade with its own start
 * and end versions, and some steps then run extra SQL so the tables match the schema Room checks.
 * Where a column's type, key or nullability changes, the table is rebuilt: a `_temp` table is
 * created, the rows are copied into it, the old table is dropped and the temp table is renamed.
 * The 13→14 step is delegated to DBMigration13To14ForAppMenu, and the steps 1→7 run only the
 * legacy upgrade.
 */
package com.zoho.creator.a.localstorage.impl.db.utils

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zoho.creator.a.RecordsDataBaseStorage
import com.zoho.creator.a.localstorage.impl.db.migration.DBMigration13To14ForAppMenu
import com.zoho.creator.framework.databases.getBoolean
import com.zoho.creator.framework.databases.getInt
import com.zoho.creator.framework.databases.getLong
import com.zoho.creator.framework.databases.getString
import com.zoho.creator.framework.model.PresetThemeColors

/**
 * Stateless holder of migration factories; each factory gets the same legacy storage object and
 * captures it in the Migration it returns.
 */
object MigrationUtil {
    /**
     * Every migrate call logs its version pair under this tag at error level, so each step shows
     * up in the log whatever log filter is set.
     */
    const val LOG_TAG = "Migration Util"

    // The migration steps read old columns by name through the framework's cursor extensions.
    private fun getString(cursor: Cursor, columnName: String): String? = cursor.getString(columnName)
    private fun getInt(cursor: Cursor, columnName: String): Int = cursor.getInt(columnName)
    private fun getLong(cursor: Cursor, columnName: String): Long = cursor.getLong(columnName)
    /**
     * The migrations pass -1 here, the same value as the `DEFAULT -1` on the timestamp columns of
     * the rebuilt tables.
     */
    private fun getLong(cursor: Cursor, columnName: String, defaultValue: Long): Long = cursor.getLong(columnName, defaultValue)
    private fun getBoolean(cursor: Cursor, columnName: String): Boolean = cursor.getBoolean(columnName)

    /**
     * The Migration returned here only forwards to the legacy onUpgrade with the captured
     * versions, so Room's versioning covers these steps while the legacy code does all of the
     * schema work.
     */
    private fun getGenericOldMigration(startVersion: Int, endVersion: Int, oldDbObj: RecordsDataBaseStorage): Migration {
        return object : Migration(startVersion, endVersion) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Log.e(LOG_TAG, "Migrating from $startVersion to $endVersion")
                oldDbObj.onUpgrade(db, startVersion, endVersion)
            }
        }
    }

    /**
     * Six adjacent single-step migrations, 1→2 through 6→7. Room chains them, so a version-3
     * database runs 3→4, 4→5, 5→6 and then 6→7. A gap in this list would leave Room with no path
     * across it.
     */
    fun getGenericOldMigrationList(oldDbObj: RecordsDataBaseStorage): Array<Migration> {
        return ArrayList<Migration>().apply {
            add(getGenericOldMigration(1, 2, oldDbObj))
            add(getGenericOldMigration(2, 3, oldDbObj))
            add(getGenericOldMigration(3, 4, oldDbObj))
            add(getGenericOldMigration(4, 5, oldDbObj))
            add(getGenericOldMigration(5, 6, oldDbObj))
            add(getGenericOldMigration(6, 7, oldDbObj))
        }.toTypedArray()
    }

    /**
     * Rebuilds users, workspaces, zc_applications and accessible_app_environments into the exact
     * shape Room validates. The order is: legacy upgrade, create the four temp tables and their
     * indexes, copy the rows over, drop the old tables, then rename the temp tables.
     */
    fun getMigration7To8(oldDbObj: RecordsDataBaseStorage): Migration {
        return object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Log.e(LOG_TAG, "Migrating from $startVersion to $endVersion")

                // The legacy upgrade runs before the copy, so the rows copied into the temp tables
                // already include whatever it changed.
                oldDbObj.onUpgrade(db, startVersion, endVersion)
                // users_temp has email_id as its primary key and a unique index on zuid. SQLite
                // keeps an index attached to its table through a rename, so `index_users_zuid`
                // ends up on `users`.
                db.execSQL("CREATE TABLE `users_temp` (`default_workspace_id` TEXT, `my_workspace_id` TEXT, " +
                        "`is_c6_account` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, " +
                        "`workspace_list_cache_last_updated_time` INTEGER NOT NULL DEFAULT -1, `email_id` TEXT NOT NULL, " +
                        "`zuid` TEXT NOT NULL, `full_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, " +
                        "`gender` INTEGER NOT NULL DEFAULT 0, `country` TEXT, `language` TEXT, `timezone` TEXT, PRIMARY KEY(`email_id`))")
                db.execSQL("CREATE UNIQUE INDEX `index_users_zuid` ON `users_temp` (`zuid`)")
                db.execSQL("CREATE TABLE `workspaces_temp` (`is_install_app` INTEGER NOT NULL DEFAULT 0, " +
                        "`is_c6_workspace` INTEGER NOT NULL DEFAULT 0, `sequence_number` INTEGER NOT NULL DEFAULT -1, " +
                        "`row_data_updated_time` INTEGER NOT NULL DEFAULT -1, `app_list_cache_last_updated_time` INTEGER NOT NULL DEFAULT -1, " +
                        "`id` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL("CREATE UNIQUE INDEX `index_workspaces_name` ON `workspaces_temp` (`name`)")
                // The foreign key names the final table `workspaces`, not workspaces_temp. SQLite
                // resolves foreign keys by table name, so the reference points at the rebuilt
                // table once workspaces_temp is renamed.
                db.execSQL("CREATE TABLE `zc_applications_temp` (`app_type` INTEGER, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, " +
                        "`zc_mobile_app_type` INTEGER NOT NULL DEFAULT 0, `zc_mobile_app_status` INTEGER NOT NULL DEFAULT 1, " +
                        "`application_id` TEXT NOT NULL, `workspace_id` TEXT NOT NULL, `link_name` TEXT NOT NULL," +
                        " `display_name` TEXT NOT NULL, `category` INTEGER NOT NULL, `is_editable` INTEGER NOT NULL, " +
                        "`is_owner` INTEGER NOT NULL, `icon_theme` INTEGER NOT NULL, `icon_type` INTEGER NOT NULL, " +
                        "`icon_text` TEXT, `creation_date` INTEGER, `shared_group_name` TEXT, `date_format` TEXT, " +
                        "`timezone` TEXT, `created_by` TEXT, `current_environment` TEXT NOT NULL, `sequence_number` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`application_id`), FOREIGN KEY(`workspace_id`) " +
                        "REFERENCES `workspaces`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
                db.execSQL("CREATE UNIQUE INDEX `index_zc_applications_workspace_id_link_name` ON `zc_applications_temp` (`workspace_id`, `link_name`)")
                // The composite primary key (environment, app_id) lets one app have several
                // environments but each environment only once per app.
                db.execSQL("CREATE TABLE `accessible_app_environments_temp` (`row_data_updated_time` INTEGER NOT NULL DEFAULT -1, " +
                        "`environment` TEXT NOT NULL, `app_id` TEXT NOT NULL, `sequence_number` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`environment`, `app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )")
                db.execSQL("CREATE INDEX `index_accessible_app_environments_app_id` ON `accessible_app_environments_temp` (`app_id`)")

                // Each helper SELECTs exactly this column list and then reads the columns by name,
                // so every column a helper puts must also be named in its list.
                insertUsers(db,"default_workspace_id, my_workspace_id, is_c6_account, row_data_updated_time, workspace_list_cache_last_updated_time, email_id, zuid, full_name, display_name, gender, country, language, timezone")
                insertWorkSpaces(db,"is_install_app, is_c6_workspace, sequence_number, row_data_updated_time, app_list_cache_last_updated_time, id, name")
                insertZCAppDetails(db,"app_type, row_data_updated_time, zc_mobile_app_type, zc_mobile_app_status," +
                " application_id, workspace_id, link_name, display_name, category, is_editable, is_owner, icon_theme, " +
                "icon_type, icon_text, creation_date, shared_group_name, date_format, timezone, created_by, current_environment, " +
                "sequence_number")
                insertAccessibleEnv(db,"row_data_updated_time, environment, app_id, sequence_number")

                // The old tables are dropped only after all four copies are done, and they must be
                // gone before the renames because the final names would collide.
                db.execSQL("DROP TABLE users")
                db.execSQL("DROP TABLE workspaces")
                db.execSQL("DROP TABLE zc_applications")
                db.execSQL("DROP TABLE accessible_app_environments")
                db.execSQL("ALTER TABLE users_temp RENAME TO users")
                db.execSQL("ALTER TABLE workspaces_temp RENAME TO workspaces")
                db.execSQL("ALTER TABLE zc_applications_temp RENAME TO zc_applications")
                db.execSQL("ALTER TABLE accessible_app_environments_temp RENAME TO accessible_app_environments")
            }

            /**
             * Buffers every old users row as ContentValues and then inserts the whole list into
             * users_temp in one call. CONFLICT_IGNORE is the SQLite policy that skips a row
             * breaking a key or unique constraint instead of failing the statement. Here that
             * means a second row with the same email_id or zuid would be skipped.
             */
            private fun insertUsers(db: SupportSQLiteDatabase,usersCol: String) {
                val cursor = db.query("SELECT $usersCol FROM users")
                val userValuesList: MutableList<ContentValues> = mutableListOf()
                while(cursor.moveToNext()) {
                    val cv = ContentValues()
                    cv.put("email_id", getString(cursor,"email_id"))
                    cv.put("zuid", getString(cursor,"zuid"))
                    cv.put("full_name", getString(cursor,"full_name"))
                    cv.put("display_name", getString(cursor,"display_name"))
                    // gender is read as a string but lands in an INTEGER column. Under SQLite's
                    // type affinity, numeric text such as "1" is stored as the integer 1.
                    cv.put("gender", getString(cursor,"gender"))
                    cv.put("country", getString(cursor,"country"))
                    cv.put("language", getString(cursor,"language"))
                    cv.put("timezone", getString(cursor,"timezone"))
                    cv.put("default_workspace_id", getString(cursor,"default_workspace_id"))
                    cv.put("my_workspace_id", getString(cursor,"my_workspace_id"))
                    cv.put("is_c6_account", getBoolean(cursor,"is_c6_account"))
                    // A missing or null timestamp falls back to -1, the same default the new
                    // column declares.
                    cv.put("row_data_updated_time", getLong(cursor,"row_data_updated_time", -1))
                    cv.put("workspace_list_cache_last_updated_time", getLong(cursor,"workspace_list_cache_last_updated_time", -1))
                    userValuesList.add(cv)
                }
                // The cursor is closed before the insert, so the reading and writing of rows never
                // interleave.
                cursor.close()
                RecordsDataBaseStorage.insertValuesIntoTable(db, "users_temp", userValuesList, SQLiteDatabase.CONFLICT_IGNORE)
            }

            /**
             * The copy mirrors insertUsers. The unique index on name means that, with
             * CONFLICT_IGNORE, only the first of two workspaces sharing a name would be kept.
             */
            private fun insertWorkSpaces(db: SupportSQLiteDatabase,workSpaceCol: String) {
                val cursor = db.query("SELECT $workSpaceCol FROM workspaces")
                val userValuesList: MutableList<ContentValues> = mutableListOf()
                while(cursor.moveToNext()) {
                    val cv = ContentValues()
                    cv.put("id", getString(cursor,"id"))
                    cv.put("name", getString(cursor,"name"))
                    cv.put("is_install_app", getBoolean(cursor,"is_install_app"))
                    cv.put("is_c6_workspace", getBoolean(cursor,"is_c6_workspace"))
                    cv.put("sequence_number", getInt(cursor,"sequence_number"))
                    cv.put("row_data_updated_time", getLong(cursor,"row_data_updated_time", -1))
                    cv.put("app_list_cache_last_updated_time", getLong(cursor,"app_list_cache_last_updated_time", -1))
                    userValuesList.add(cv)
                }
                cursor.close()
                RecordsDataBaseStorage.insertValuesIntoTable(db, "workspaces_temp", userValuesList, SQLiteDatabase.CONFLICT_IGNORE)
            }

            /**
             * Copies zc_applications into the temp table. The unique index on (workspace_id,
             * link_name) means that, under CONFLICT_IGNORE, only one row per link name within a
             * workspace would be kept.
             */
            private fun insertZCAppDetails(db: SupportSQLiteDatabase,zcAppCols: String) {
                val cursor = db.query("SELECT $zcAppCols FROM zc_applications")
                val userValuesList: MutableList<ContentValues> = mutableListOf()
                while(cursor.moveToNext()) {
                    val cv = ContentValues()
                    cv.put("application_id", getString(cursor,"application_id"))
                    cv.put("workspace_id", getString(cursor,"workspace_id"))
                    cv.put("link_name", getString(cursor,"link_name"))
                    cv.put("display_name", getString(cursor,"display_name"))
                    cv.put("category", getInt(cursor,"category"))
                    cv.put("is_editable", getBoolean(cursor,"is_editable"))
                    cv.put("is_owner", getBoolean(cursor,"is_owner"))
                    cv.put("icon_theme", getInt(cursor,"icon_theme"))
                    cv.put("icon_type", getInt(cursor,"icon_type"))
                    cv.put("icon_text", getString(cursor,"icon_text"))
                    // creation_date is read as a string into an INTEGER column; INTEGER affinity
                    // turns numeric text back into an integer.
                    cv.put("creation_date", getString(cursor,"creation_date"))
                    cv.put("shared_group_name", getString(cursor,"shared_group_name"))
                    cv.put("date_format", getString(cursor,"date_format"))
                    cv.put("timezone", getString(cursor,"timezone"))
                    cv.put("created_by", getString(cursor,"created_by"))
                    cv.put("current_environment", getString(cursor,"current_environment"))
                    cv.put("sequence_number", getInt(cursor,"sequence_number"))
                    cv.put("app_type", getInt(cursor,"app_type"))
                    cv.put("row_data_updated_time", getLong(cursor,"row_data_updated_time", -1))
                    cv.put("zc_mobile_app_type", getInt(cursor,"zc_mobile_app_type"))
                    cv.put("zc_mobile_app_status", getInt(cursor,"zc_mobile_app_status"))
                    userValuesList.add(cv)
                }
                cursor.close()
                RecordsDataBaseStorage.insertValuesIntoTable(db, "zc_applications_temp", userValuesList, SQLiteDatabase.CONFLICT_IGNORE)
            }

            /**
             * Copies the environment rows. Here sequence_number is read with getLong, while the
             * other helpers read it with getInt.
             */
            private fun insertAccessibleEnv(db: SupportSQLiteDatabase,accessibleEnvCols: String) {
                val cursor = db.query("SELECT $accessibleEnvCols FROM accessible_app_environments")
                val userValuesList: MutableList<ContentValues> = mutableListOf()
                while(cursor.moveToNext()) {
                    val cv = ContentValues()
                    cv.put("app_id", getString(cursor,"app_id"))
                    cv.put("environment", getString(cursor,"environment"))
                    cv.put("sequence_number", getLong(cursor,"sequence_number"))
                    cv.put("row_data_updated_time", getLong(cursor,"row_data_updated_time", -1))
                    userValuesList.add(cv)
                }
                cursor.close()
                RecordsDataBaseStorage.insertValuesIntoTable(db, "accessible_app_environments_temp", userValuesList, SQLiteDatabase.CONFLICT_IGNORE)
            }
        }
    }

    /**
     * Adds the logo and colour columns and fills the colours from icon_theme. It then rebuilds
     * zc_applications without icon_theme, and finally creates the company-logo and font tables.
     * The colour UPDATEs must run before the rebuild, because the rebuild drops the icon_theme
     * column they read.
     */
    fun getMigration8To9(oldDbObj: RecordsDataBaseStorage): Migration {
        return object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Log.e(LOG_TAG, "Migrating from $startVersion to $endVersion")

                oldDbObj.onUpgrade(db, startVersion, endVersion)
                // The default is written as the text '1', but the column has INTEGER affinity, so
                // existing rows store the integer 1.
                db.execSQL("ALTER TABLE zc_applications ADD COLUMN logo_preference INTEGER NOT NULL DEFAULT '1'")
                db.execSQL("ALTER TABLE zc_applications ADD COLUMN icon_background_color TEXT")
                db.execSQL("ALTER TABLE zc_applications ADD COLUMN icon_foreground_color TEXT")
                // With no WHERE clause, this gives every existing app a white foreground colour.
                db.execSQL("UPDATE `zc_applications` SET `icon_foreground_color`=?", arrayOf("#FFFFFF"))
                // One UPDATE per theme from 1 to 9. For example, a row with icon_theme 4 gets
                // getColorCodeForTheme(4, false) as its background. A row whose icon_theme is
                // outside 1..9 keeps a NULL background.
                for (i in 1..9) {
                    db.execSQL(
                        "UPDATE `zc_applications` SET `icon_background_color`=? WHERE `icon_theme`=?",
                        arrayOf(PresetThemeColors.getColorCodeForTheme(i, false), i)
                    )
                }

                // The temp table lists every zc_applications column except icon_theme, which is
                // how that column gets removed.
                db.execSQL("CREATE TABLE IF NOT EXISTS `zc_applications_temp` (`application_id` TEXT NOT NULL, `workspace_id` TEXT NOT NULL, `link_name` TEXT NOT NULL, "+
                "`display_name` TEXT NOT NULL, `category` INTEGER NOT NULL, `is_editable` INTEGER NOT NULL, `is_owner` INTEGER NOT NULL, "+
                "`icon_type` INTEGER NOT NULL, `icon_text` TEXT, `logo_preference` INTEGER NOT NULL DEFAULT 1, `icon_foreground_color` TEXT, `icon_background_color` TEXT, "+
                "`creation_date` INTEGER, `shared_group_name` TEXT, `date_format` TEXT, `timezone` TEXT, `created_by` TEXT, `current_environment` TEXT NOT NULL, "+
                "`sequence_number` INTEGER NOT NULL, `app_type` INTEGER, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, `zc_mobile_app_type` INTEGER NOT NULL DEFAULT 0, `zc_mobile_app_status` INTEGER NOT NULL DEFAULT 1, "+
                "PRIMARY KEY(`application_id`), FOREIGN KEY(`workspace_id`) REFERENCES `workspaces`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )"
                )
                // The column list is the same in the INSERT and the SELECT halves, so each value
                // lands in its matching column by position.
                db.execSQL("INSERT INTO zc_applications_temp(`application_id`, `workspace_id`, `link_name`, "+
                    "`display_name`, `category`, `is_editable`, `is_owner`, `icon_type`, `icon_text`, `logo_preference`, "+
                    "`icon_foreground_color`, `icon_background_color`, `creation_date`, `shared_group_name`, `date_format`, `timezone`, "+
                    "`created_by`, `current_environment`, `sequence_number`, `app_type`, `row_data_updated_time`, `zc_mobile_app_type`, `zc_mobile_app_status`)"+
                    " SELECT `application_id`, `workspace_id`, `link_name`, "+
                    "`display_name`, `category`, `is_editable`, `is_owner`, `icon_type`, `icon_text`, `logo_preference`, "+
                    "`icon_foreground_color`, `icon_background_color`, `creation_date`, `shared_group_name`, `date_format`, `timezone`, "+
                    "`created_by`, `current_environment`, `sequence_number`, `app_type`, `row_data_updated_time`, `zc_mobile_app_type`, `zc_mobile_app_status` FROM zc_applications")

                db.execSQL("DROP TABLE zc_applications")
                db.execSQL("ALTER TABLE  zc_applications_temp RENAME TO zc_applications")

                // The old unique index was dropped together with the old table, so it is recreated
                // on the renamed table under the same name.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_zc_applications_workspace_id_link_name` ON `zc_applications` (`workspace_id`, `link_name`)")

                // Holds one logo file per workspace; deleting or re-keying a workspace cascades to
                // its logo row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `company_logos` (`workspace_id` TEXT NOT NULL, `file_name` TEXT NOT NULL, "+
                "PRIMARY KEY(`workspace_id`), FOREIGN KEY(`workspace_id`) REFERENCES `workspaces`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )"
                )
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_company_logos_workspace_id` ON `company_logos` (`workspace_id`)")

                // The font tables are created empty; this step puts no rows into them.
                db.execSQL("CREATE TABLE IF NOT EXISTS `fonts` (`font_name` TEXT NOT NULL, "+
                "`font_version` TEXT NOT NULL, `is_custom_font` INTEGER NOT NULL,"+
                " PRIMARY KEY(`font_name`))")

                db.execSQL("CREATE TABLE IF NOT EXISTS `font_styles` (`font_name` TEXT NOT NULL, "+
                "`style` TEXT NOT NULL, `download_url` TEXT NOT NULL, PRIMARY KEY(`font_name`, `style`))")


            }
        }
    }

    /**
     * Only the legacy upgrade runs here; no extra SQL is needed to match Room's schema.
     */
    fun getMigration9To10(oldDbObj: RecordsDataBaseStorage): Migration {
        return object : Migration(9, 10) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Log.e(LOG_TAG, "Migrating from $startVersion to $endVersion")

                oldDbObj.onUpgrade(db, startVersion, endVersion)
            }
        }
    }

    /**
     * Only the legacy upgrade runs for this step.
     */
    fun getMigration10To11(oldDbObj: RecordsDataBaseStorage): Migration {
        return object : Migration(10, 11) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Log.e(LOG_TAG, "Migrating from $startVersion to $endVersion")

                oldDbObj.onUpgrade(db, startVersion, endVersion)
            }
        }
    }

    /**
     * Makes zuid the primary key of users, lets email_id be null and adds a mobile_number column
     * with a unique index.
     */
    fun getMigration11To12(oldDbObj: RecordsDataBaseStorage): Migration {
        return object : Migration(11, 12) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Log.e(LOG_TAG, "Migrating from $startVersion to $endVersion")

                oldDbObj.onUpgrade(db, startVersion, endVersion)
                // The column is added to the old table first so that the INSERT…SELECT below can
                // name it; every existing row gets NULL there.
                db.execSQL("ALTER TABLE users ADD COLUMN mobile_number text")
                db.execSQL("CREATE TABLE IF NOT EXISTS `users_temp` (`zuid` TEXT NOT NULL, `email_id` TEXT, `mobile_number` TEXT, "+
                "`full_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `gender` INTEGER NOT NULL DEFAULT 0, `country` TEXT, "+
                "`language` TEXT, `timezone` TEXT, `default_workspace_id` TEXT, `my_workspace_id` TEXT, "+
                "`is_c6_account` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, "+
                "`workspace_list_cache_last_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`zuid`))")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_users_email_id` ON `users_temp` (`email_id`)")
                // SQLite treats NULLs as distinct in a unique index, so the many rows that have a
                // NULL mobile_number or email_id do not clash.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_users_mobile_number` ON `users_temp` (`mobile_number`)")
                // Unlike the 7→8 helpers, this is a plain INSERT, so two old rows with the same
                // zuid would make the statement fail rather than skip one of them.
                db.execSQL("INSERT INTO users_temp(`zuid`, `email_id`, `mobile_number`, "+
                "`full_name`, `display_name`, `gender`, `country`, "+
                "`language`, `timezone`, `default_workspace_id`, `my_workspace_id`, "+
                "`is_c6_account`, `row_data_updated_time`, "+
                "`workspace_list_cache_last_updated_time`) SELECT `zuid`, `email_id`, `mobile_number`, "+
                "`full_name`, `display_name`, `gender`, `country`, "+
                "`language`, `timezone`, `default_workspace_id`, `my_workspace_id`, "+
                "`is_c6_account`, `row_data_updated_time`, "+
                "`workspace_list_cache_last_updated_time` FROM users")

                db.execSQL("DROP TABLE users")
                db.execSQL("ALTER TABLE users_temp RENAME TO users")
            }
        }
    }

    /**
     * Only the legacy upgrade runs for this step.
     */
    fun getMigration12To13(oldDbObj: RecordsDataBaseStorage): Migration {
        return object : Migration(12, 13) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Log.e(LOG_TAG, "Migrating from $startVersion to $endVersion")

                oldDbObj.onUpgrade(db, startVersion, endVersion)
            }
        }
    }

    /**
     * Returns a dedicated Migration subclass instead of an anonymous one; it gets the same legacy
     * storage object.
     */
    fun getMigration13To14(oldDbObj: RecordsDataBaseStorage): DBMigration13To14ForAppMenu {
        return DBMigration13To14ForAppMenu(oldDbObj)
    }

    fun getMigration14To15(oldDbObj: RecordsDataBaseStorage): Migration {
        return object : Migration(14, 15) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Log.e(LOG_TAG, "Migrating from $startVersion to $endVersion")

                oldDbObj.onUpgrade(db, startVersion, endVersion)
                // Deletes every row of the section state cache but keeps the table itself.
                db.execSQL("DELETE FROM `zc_sections_state_cache`");
            }
        }
    }

    fun getMigration15To16(oldDbObj: RecordsDataBaseStorage): Migration {
        return object : Migration(15, 16) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Log.e(LOG_TAG, "Migrating from $startVersion to $endVersion")
                oldDbObj.onUpgrade(db, startVersion, endVersion)
                // Holds one logo file per app, keyed by app_id; deleting or re-keying the app
                // cascades to its logo row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `zc_application_logos` (`app_id` TEXT NOT NULL, `file_name` TEXT NOT NULL, PRIMARY KEY(`app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
            }
        }
    }

    /**
     * Adds download_url and row_data_updated_time to the app logos, then sets each logo's
     * download_url to its app's icon_text. The INNER JOIN means a logo row with no matching app
     * keeps the '' default.
     */
    fun getMigration16To17(oldDbObj: RecordsDataBaseStorage): Migration {
        return object : Migration(16, 17) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Log.e(LOG_TAG, "Migrating from $startVersion to $endVersion")
                oldDbObj.onUpgrade(db, startVersion, endVersion)
                db.execSQL("ALTER TABLE zc_application_logos ADD COLUMN download_url TEXT NOT NULL DEFAULT ''")
                // The default is the text '-1', but INTEGER affinity stores it as the integer -1.
                db.execSQL("ALTER TABLE zc_application_logos ADD COLUMN row_data_updated_time INTEGER NOT NULL DEFAULT '-1'")

                val cursor = db.query("SELECT app.icon_text, app.application_id FROM zc_applications as app INNER JOIN zc_application_logos as logo ON app.application_id = logo.app_id")
                // The UPDATE statement is compiled once and re-bound for each row. For example,
                // app "a1" with icon_text "x.png" sets download_url "x.png" on the logo row whose
                // app_id is "a1".
                val statement = db.compileStatement("UPDATE zc_application_logos SET download_url=? WHERE app_id=?")
                while(cursor.moveToNext()) {
                    // bindString takes no null, so a row whose icon_text is NULL is bound as the
                    // empty string.
                    statement.bindString(1, cursor.getString(0) ?: "")
                    // application_id is the NOT NULL primary key of zc_applications, so the value
                    // bound here is never null.
                    statement.bindString(2, cursor.getString(1))
                    statement.executeUpdateDelete()
                }
                // Both the cursor and the compiled statement are released once the loop has
                // finished.
                cursor.close()
                statement.close()
            }
        }
    }

    /**
     * Adds two workspace flags, both defaulting to 0, and a table of AI app-creation entries. That
     * table uses an autoincrement id and cascades deletes from workspaces, but declares NO ACTION
     * on updates, unlike the CASCADE used by the other tables.
     */
    fun getMigration17To18(oldDbObj: RecordsDataBaseStorage): Migration {
        return object : Migration(17, 18) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Log.e(LOG_TAG, "Migrating from $startVersion to $endVersion")
                oldDbObj.onUpgrade(db, startVersion, endVersion)
                db.execSQL("ALTER TABLE workspaces ADD COLUMN is_ai_app_creation_enabled INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE workspaces ADD COLUMN is_multi_modal_supported INTEGER NOT NULL DEFAULT 0")
                db.execSQL("CREATE TABLE IF NOT EXISTS `ai_app_creation_details` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT NOT NULL, `display_name` TEXT NOT NULL, `app_link_name` TEXT NOT NULL, `bg_color` TEXT, `status` INTEGER NOT NULL DEFAULT -1, `app_creation_initiated_time` INTEGER NOT NULL DEFAULT -1, FOREIGN KEY(`workspace_id`) REFERENCES `workspaces`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            }
        }
    }

    fun getMigration18to19(oldDbObj: RecordsDataBaseStorage): Migration {
        return object : Migration(18, 19) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Log.e(LOG_TAG, "Migrating from $startVersion to $endVersion")
                oldDbObj.onUpgrade(db, startVersion, endVersion)
                // NOT NULL DEFAULT 0 lets the column be added to a table that already has rows;
                // each of those rows reads 0.
                db.execSQL("ALTER TABLE zc_app_details ADD COLUMN is_connection_deprecated INTEGER NOT NULL DEFAULT 0")
            }
        }
    }

}
