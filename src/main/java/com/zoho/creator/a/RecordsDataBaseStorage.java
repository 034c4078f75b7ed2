/*
 * Builds and upgrades the legacy SQLite schema of the app's local record cache, and offers bulk
 * insert and delete helpers over a SupportSQLiteDatabase. onCreate creates twelve fixed tables.
 * onUpgrade runs a series of independent version-gated blocks in order, and most steps first probe
 * the schema with isColumnAvailable or isTableAvailable. The upgrade from version 1 or 2 also
 * reshapes stored views: renameOrDeleteViewTable renames or drops each per-view table together
 * with its companion column tables and its .xml file, and parseSearchCriterias reformats criteria
 * before they go into search_filter_history. insertValuesIntoTable and deleteValuesFromTable each
 * build one prepared statement, run it once per ContentValues entry and wrap all rows in a single
 * transaction.
 */
package com.zoho.creator.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.ZCDatabase;
import com.zoho.creator.a.localstorage.impl.db.ZCDatabaseKt;
import com.zoho.creator.a.localstorage.impl.db.utils.OldDbModelImplHelper;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.ui.base.StorageUtil;
import com.zoho.creator.ui.base.ZCBaseUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * One instance holds the Context that onUpgrade uses for file-directory cleanup and that
 * getWritableDatabase uses to open the database. The schema methods act only on the database
 * handle passed to them.
 */
public class RecordsDataBaseStorage {

    public static final String DATABASE_NAME = "zohocreator";

    /**
     * The last gated block in onUpgrade handles the step from 18 to this value. Raising this
     * number needs a matching block at the end of onUpgrade, or the new version adds nothing.
     */
    public static final int DATABASE_VERSION = 19;

    private static final String TAG = "DBLayer";

    /**
     * Holds the same twelve table names that onCreate creates, in the same order. isLegacyTable
     * checks membership with an exact, case-sensitive match. The double-brace initializer creates
     * an anonymous ArrayList subclass for each instance.
     */
    private List<String> dbTableList = new ArrayList<String>() {{
        add("records_lastFetchTime");
        add("offline_action");
        add("table_names");
        add("view_details");
        add("lookup_synced_details");
        add("app_tables_list");
        add("search_filter_history");
        add("notification_rfid_list");
        add("app_shortcuts_id_map_tbl");
        add("gallery_app_installation_info");
        add("offline_setup_table");
        add("accessed_server_url_list");
    }};

    private String tableName = null;


    /**
     * Read by onUpgrade for StorageUtil.deleteOldFileDirectories and by getWritableDatabase. It is
     * never reassigned after construction.
     */
    private Context context;

    public RecordsDataBaseStorage(Context context) {
        this.context = context;
    }

    /**
     * Every statement uses CREATE TABLE IF NOT EXISTS, so calling this on a database that already
     * has these tables leaves them and their rows untouched. Counts and times are declared as text
     * columns, which is why onUpgrade parses TIME_STAMP and DOWNLOADED_COUNT with Long.parseLong
     * and Integer.parseInt.
     */
    public void onCreate(SupportSQLiteDatabase dataBase) {

        String query = "CREATE TABLE IF NOT EXISTS records_lastFetchTime(VIEW_LINK_NAME text PRIMARY KEY,LAST_FETCH_TIME text,VIEW_DISP_NAME text, VIEW_LINK_ID text, APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text)";

        dataBase.execSQL(query);

        // offline_action has no primary key or unique constraint, so the same record action can be
        // stored more than once.
        query = "CREATE TABLE IF NOT EXISTS offline_action(COMP_LINK_NAME text,REC_ID text , ACTION text, COMP_DISP_NAME text, SYNC_STATUS text, APP_OWNER text, RELATED_VIEW_LINK_NAME text, APP_LINK_NAME text, COMP_ID text, APP_DISPLAY_NAME text)";

        dataBase.execSQL(query);

        // One row per (APP_LINK_NAME, APP_OWNER, COMP_LINK_NAME). LAST_SYNCED_TIME defaults to
        // '-1', the same default that checkAndVerifyColumnsInOldTables gives when it adds the
        // column on upgrade.
        query = "CREATE TABLE IF NOT EXISTS table_names(APP_LINK_NAME text,APP_OWNER text,COMP_LINK_NAME text, TABLE_NAME text, APP_DISPLAY_NAME text, COMP_DISP_NAME text,COMP_ID text, LAST_META_FETCH_TIME text,IS_STORED_OFFLINE text, VIEW_LINK_NAME text, LAST_SYNCED_TIME text DEFAULT '-1', PRIMARY KEY (APP_LINK_NAME, APP_OWNER, COMP_LINK_NAME))";

        dataBase.execSQL(query);

        // TABLE_NAME is both the key of this row and the name of the per-view data table.
        // renameOrDeleteViewTable keeps the two in step when it renames or drops that table.
        query = "CREATE TABLE IF NOT EXISTS view_details(TABLE_NAME text PRIMARY KEY,VIEW_DISP_NAME text, VIEW_LINK_ID text, APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text, APP_DISP_NAME text, DATE_FORMAT text, TIME_ZONE text, STATUS text, CUSTOM_FILTER_ID text, CUSTOM_FILTER_NAME text,START_INDEX text, TOTAL_RECORDS_COUNT text, DOWNLOADED_COUNT text, TIME_STAMP text, SEARCH_CRITERIA text, FILTER_CRITERIA text, GROUP_BY_COLUMNS text, IS_COMPLETION_VIEWED_BY_USER text, IS_USER_VIEWING_OFFLINE_VIEW text, ONE_DOWNLOAD_REQUEST_TIME text, FILES_DOWNLOAD_STATUS text, NO_OF_FILES_DOWNLOADED text, LAST_SYNCED_TIME text DEFAULT '-1', IS_CARDVIEW text DEFAULT 'false', NEXT_RECORD_SET_CURSOR text, CRITERIA text, IS_OFFLINE_SUPPORTED text)";

        dataBase.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS lookup_synced_details(APP_LINK_NAME text, APP_OWNER text, TABLE_NAME text, LAST_META_MODIFIED_TIME text,LAST_DATA_SYNCED_TIME text, PRIMARY KEY(TABLE_NAME))";

        dataBase.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS app_tables_list(APP_LINK_NAME text, APP_OWNER text, TABLE_NAME text,PRIMARY KEY(APP_LINK_NAME, APP_OWNER, TABLE_NAME))";

        dataBase.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS search_filter_history(APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text, TIME_ZONE text, SEARCH_CRITERIA text, FILTER_CRITERIA text, TIME_STAMP text)";

        dataBase.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS notification_rfid_list(RFID text, PRIMARY KEY(RFID))";

        dataBase.execSQL(query);

        // ENVIRONMENT defaults to 'production', the same default the version-6 block adds to older
        // installs.
        query = "CREATE TABLE IF NOT EXISTS app_shortcuts_id_map_tbl(SHORTCUT_ID text, APP_OWNER text, APP_LINK_NAME text, ENVIRONMENT text DEFAULT 'production', COMP_LINK_NAME text, COMP_DISP_NAME text, PRIMARY KEY(SHORTCUT_ID))";

        dataBase.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS gallery_app_installation_info(TASK_ID text, APP_OWNER text, APP_INSTALLATION_LINK_NAME text, APP_DISP_NAME text, APP_THEME_COLOR text, APP_ICON_TEXT text, PRIMARY KEY(TASK_ID))";

        dataBase.execSQL(query);

        // The UNIQUE constraint allows one row per app and component. TYPE, STATUS and
        // IS_INITIATED_BY_USER are integers that start at 0.
        query = "CREATE TABLE IF NOT EXISTS offline_setup_table(APP_OWNER text, APP_LINK_NAME text, COMP_LINK_NAME text, COMP_TYPE text, TYPE INTEGER DEFAULT 0, STATUS INTEGER DEFAULT 0, IS_INITIATED_BY_USER INTEGER NOT NULL DEFAULT 0, UNIQUE(APP_OWNER, APP_LINK_NAME, COMP_LINK_NAME))";

        dataBase.execSQL(query);

        // No key on this table, so the same server URL can appear in several rows.
        query = "CREATE TABLE IF NOT EXISTS accessed_server_url_list(SERVER_URL text)";

        dataBase.execSQL(query);


    }

    /**
     * The blocks are not chained with else, so one call can run several of them in sequence. Some
     * test a range and others an exact oldVersion. For example, going from 1 to 19 runs the blocks
     * for 1/2, for 3 or below, for below 5 and for 5 or below. The ones requiring exactly 6, 9,
     * 10, 12 or 18 are skipped. Most blocks catch and log their own exceptions so later blocks
     * still run. The table-creation block for version 6 has no try, so an exception there leaves
     * onUpgrade.
     */
    public void onUpgrade(SupportSQLiteDatabase dataBase, int oldVersion, int newVersion) {
        String query;

        // Runs only when starting from version 1 or 2. Each missing table_names column is added
        // with a default, so existing rows get '-1' or 'false' instead of NULL.
        if (newVersion > 2 && (oldVersion == 1 || oldVersion == 2)) {
            try {
                if(!isColumnAvailable(dataBase,"table_names","COMP_ID")){
                    query = "ALTER TABLE table_names ADD COLUMN COMP_ID text DEFAULT '-1'";

                    dataBase.execSQL(query);
                }

                if(!isColumnAvailable(dataBase,"table_names","LAST_META_FETCH_TIME")){
                    query = "ALTER TABLE table_names ADD COLUMN LAST_META_FETCH_TIME text DEFAULT '-1'";

                    dataBase.execSQL(query);
                }

                if(!isColumnAvailable(dataBase,"table_names","IS_STORED_OFFLINE")){
                    query = "ALTER TABLE table_names ADD COLUMN IS_STORED_OFFLINE text DEFAULT 'false'";

                    dataBase.execSQL(query);
                }

                // app_tables_list must exist before addTablesToAppTablesList inserts into it. IF
                // NOT EXISTS keeps this harmless when the table is already there.
                query = "CREATE TABLE IF NOT EXISTS app_tables_list(APP_LINK_NAME text, APP_OWNER text, TABLE_NAME text,PRIMARY KEY(APP_LINK_NAME, APP_OWNER, TABLE_NAME))";
                dataBase.execSQL(query);

                // Fills app_tables_list from the names of existing zc_ and zclookup_ tables found
                // in sqlite_master.
                addTablesToAppTablesList(dataBase);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (newVersion > 2 && (oldVersion == 1 || oldVersion == 2)) {
            try {
                if(!isColumnAvailable(dataBase,"view_details","IS_COMPLETION_VIEWED_BY_USER")){
                    query = "ALTER TABLE view_details ADD COLUMN IS_COMPLETION_VIEWED_BY_USER text DEFAULT 'false'";

                    dataBase.execSQL(query);
                }
                if(!isColumnAvailable(dataBase,"view_details","IS_USER_VIEWING_OFFLINE_VIEW")){
                    query = "ALTER TABLE view_details ADD COLUMN IS_USER_VIEWING_OFFLINE_VIEW text DEFAULT 'false'";

                    dataBase.execSQL(query);
                }
                if(!isColumnAvailable(dataBase,"view_details","ONE_DOWNLOAD_REQUEST_TIME")){
                    query = "ALTER TABLE view_details ADD COLUMN ONE_DOWNLOAD_REQUEST_TIME text DEFAULT '-1'";

                    dataBase.execSQL(query);
                }
                // auto_cache_view_details is not created by onCreate. If it is absent, the probe
                // returns false and the ALTER throws. The catch below then skips only the
                // remaining auto-cache steps, because the view_details columns above were added
                // first.
                if(!isColumnAvailable(dataBase,"auto_cache_view_details","IS_COMPLETION_VIEWED_BY_USER")){
                    query = "ALTER TABLE auto_cache_view_details ADD COLUMN IS_COMPLETION_VIEWED_BY_USER text DEFAULT 'false'";

                    dataBase.execSQL(query);
                }
                if(!isColumnAvailable(dataBase,"auto_cache_view_details","IS_USER_VIEWING_OFFLINE_VIEW")){
                    query = "ALTER TABLE auto_cache_view_details ADD COLUMN IS_USER_VIEWING_OFFLINE_VIEW text DEFAULT 'false'";

                    dataBase.execSQL(query);
                }
                if(!isColumnAvailable(dataBase,"auto_cache_view_details","ONE_DOWNLOAD_REQUEST_TIME")){
                    query = "ALTER TABLE auto_cache_view_details ADD COLUMN ONE_DOWNLOAD_REQUEST_TIME text DEFAULT '-1'";

                    dataBase.execSQL(query);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These variables are declared once and overwritten for each view_details row in the
            // loop below.
            boolean withSearchFilter = false;

            String tableName;
            String ownerName;
            String appLinkName;
            String compLinkName;
            String timeZone;
            String searchCriteria;
            String filterCriteria;
            String updatedSearchCriteria;
            long timeStamp;
            int downloadedCount;

            Cursor cursor = null;

            try {

                cursor = ZCDatabaseKt.query(dataBase, "view_details",
                        null, null,
                        null, null,
                        null, null);

                // Keep one offline copy per component; views already covered by another copy are dropped
                while (cursor.moveToNext()) {
                    // Reset for each row because the flag is declared outside the loop.
                    withSearchFilter = false;

                    tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
                    ownerName = cursor.getString(cursor.getColumnIndex("APP_OWNER"));
                    appLinkName = cursor.getString(cursor.getColumnIndex("APP_LINK_NAME"));
                    compLinkName = cursor.getString(cursor.getColumnIndex("COMP_LINK_NAME"));
                    timeZone = cursor.getString(cursor.getColumnIndex("TIME_ZONE"));
                    searchCriteria = cursor.getString(cursor.getColumnIndex("SEARCH_CRITERIA"));
                    filterCriteria = cursor.getString(cursor.getColumnIndex("FILTER_CRITERIA"));
                    // parseSearchCriterias splits its argument without a null check. A null
                    // SEARCH_CRITERIA is therefore passed on as null without parsing.
                    updatedSearchCriteria = searchCriteria != null ? parseSearchCriterias(searchCriteria) : null;
                    // Both values are parsed from text. A null or non-numeric TIME_STAMP or
                    // DOWNLOADED_COUNT throws, and the outer catch then ends the whole loop,
                    // including the auto_cache_view_details cleanup further down.
                    timeStamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("TIME_STAMP")));
                    downloadedCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("DOWNLOADED_COUNT")));

                    // An empty string counts the same as null, so only non-empty search or filter
                    // text makes the row a filtered view.
                    if (searchCriteria != null && searchCriteria.length() > 0) {
                        withSearchFilter = true;
                    } else if (filterCriteria != null && filterCriteria.length() > 0) {
                        withSearchFilter = true;
                    }

                    boolean hasAlreadyOfflineView = false;

                    // The name an unfiltered view's table takes when it becomes the component's
                    // offline copy. For example, owner "o", app "a" and component "c" give
                    // "zcViewOffline_o_a_c".
                    String offlineViewName = "zcViewOffline_" + ownerName + "_" + appLinkName + "_" + compLinkName;

                    // Selects every view of the same app and component, including the current row,
                    // which the loop skips by table name.
                    Cursor offlineViewCursor = ZCDatabaseKt.query(dataBase, "view_details",
                            null, "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?",
                            new String[]{ownerName, appLinkName, compLinkName},
                            null, null, null);

                    try {
                    while (offlineViewCursor.moveToNext()) {

                        // The current row is in this result too, and it must not be compared with
                        // itself.
                        String alterTableName = offlineViewCursor.getString(offlineViewCursor.getColumnIndex("TABLE_NAME"));
                        if (alterTableName.equals(tableName)) {
                            continue;
                        }

                        long offlineViewTimeStamp = Long.parseLong(offlineViewCursor.getString(offlineViewCursor.getColumnIndex("TIME_STAMP")));

                        int offlineViewDownloadedCount = Integer.parseInt(offlineViewCursor.getString(offlineViewCursor.getColumnIndex("DOWNLOADED_COUNT")));

                        String searchCriterias = offlineViewCursor.getString(offlineViewCursor.getColumnIndex("SEARCH_CRITERIA"));
                        String filterCriterias = offlineViewCursor.getString(offlineViewCursor.getColumnIndex("FILTER_CRITERIA"));

                        // Only an unfiltered sibling with fewer than 2000 downloaded records can
                        // cover the current view. Filtered siblings and large ones are skipped.
                        if (searchCriterias != null && searchCriterias.length() > 0) {
                            continue;
                        } else if (filterCriterias != null && filterCriterias.length() > 0) {
                            continue;
                        } else if (offlineViewDownloadedCount >= 2000) {
                            continue;
                        } else if ((!withSearchFilter && timeStamp <= offlineViewTimeStamp) || withSearchFilter) {
                            hasAlreadyOfflineView = true;
                            break;
                        } else {
                            continue;
                        }
                    }

                    } finally {
                        // This inner cursor is closed here, even when the inner loop throws.
                        offlineViewCursor.close();
                    }

                    // An unfiltered view that no sibling covers and that has under 2000 records
                    // becomes the component's offline copy. It is marked complete, its
                    // TOTAL_RECORDS_COUNT is set to what was downloaded, and then it is renamed to
                    // offlineViewName.
                    if (!withSearchFilter) {

                        if (!hasAlreadyOfflineView && downloadedCount < 2000) {
                            ContentValues values = new ContentValues();
                            values.put("TOTAL_RECORDS_COUNT", downloadedCount);
                            values.put("IS_COMPLETION_VIEWED_BY_USER", "true");
                            // The same conflict algorithm is used for every insert and update in
                            // this class.
                            dataBase.update("view_details",
                                    SQLiteDatabase.CONFLICT_ABORT, values, "TABLE_NAME=?",
                                    new String[]{tableName});

                            // Renames the data table, each companion column table and the .xml
                            // file, then points the view_details row at the new TABLE_NAME.
                            renameOrDeleteViewTable(dataBase, "view_details", tableName, offlineViewName, false);
                        }

                    } else {

                        // Every filtered view's criteria are kept in search_filter_history,
                        // whether or not the view itself survives. Search criteria are stored in
                        // their reformatted form and filter criteria as read.
                        insertSearchFilterHistoryInTable(dataBase, appLinkName, ownerName, compLinkName, updatedSearchCriteria, filterCriteria, timeZone);

                        // A filtered view that survives keeps its own table name; only unfiltered
                        // views are renamed to the offline name.
                        if (!hasAlreadyOfflineView) {
                            ContentValues values = new ContentValues();
                            values.put("TOTAL_RECORDS_COUNT", downloadedCount);
                            values.put("IS_COMPLETION_VIEWED_BY_USER", "true");
                            dataBase.update("view_details",
                                    SQLiteDatabase.CONFLICT_ABORT, values, "TABLE_NAME=?",
                                    new String[]{tableName});
                        }

                    }

                    // A covered view is removed completely: its companion tables, its data table,
                    // its .xml file and its view_details row.
                    if (hasAlreadyOfflineView) {
                        renameOrDeleteViewTable(dataBase, "view_details", tableName, null, true);
                    }
                }

                // The first cursor is closed before the variable is reused; the finally block
                // closes the second.
                closeCursor(cursor);
                cursor = ZCDatabaseKt.query(dataBase, "auto_cache_view_details",
                        null, null,
                        null, null,
                        null, null);

                // Every auto-cache view is deleted outright along with its companion tables, file
                // and parent row. Nothing from that table is kept across this upgrade.
                while (cursor.moveToNext()) {
                    tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
                    renameOrDeleteViewTable(dataBase, "auto_cache_view_details", tableName, null, true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        }

        // The test is oldVersion <= 3, so this also runs for upgrades that start at 1 or 2. The
        // probe keeps it from failing when the column is already there.
        if (newVersion > 3 && oldVersion <= 3) {
            try {
                if (!isColumnAvailable(dataBase, "table_names", "VIEW_LINK_NAME")) {
                    query = "ALTER TABLE table_names ADD COLUMN VIEW_LINK_NAME text";
                    dataBase.execSQL(query);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Starts with file cleanup. A failure there is logged and reported as a non-fatal
        // exception, but it does not stop the schema changes that follow.
        if (newVersion > 4 && oldVersion < 5) {

            try {
                StorageUtil.INSTANCE.deleteOldFileDirectories(context);
            } catch (Exception e) {
                e.printStackTrace();
                MobileUtil.addJAnalyticsNonFatalException("DB upgrade 5", e);
            }

            try {
                if (isTableAvailable(dataBase, "view_details")) {
                    if (!isColumnAvailable(dataBase, "view_details",
                            "FILES_DOWNLOAD_STATUS")) {
                        // The brackets quote the column name as an identifier in the SQL.
                        query = "ALTER TABLE view_details ADD COLUMN [FILES_DOWNLOAD_STATUS] text DEFAULT '-1'";

                        dataBase.execSQL(query);
                    }
                    if (!isColumnAvailable(dataBase, "view_details",
                            "NO_OF_FILES_DOWNLOADED")) {
                        query = "ALTER TABLE view_details ADD COLUMN [NO_OF_FILES_DOWNLOADED] text DEFAULT '-1'";

                        dataBase.execSQL(query);
                    }
                }

                // This step shares a try with the view_details step above, so an exception there
                // also skips adding COMPONENT_SPECIFIC_PROPERTIES.
                if (isTableAvailable(dataBase, "components_table")) {

                    if (!isColumnAvailable(dataBase, "components_table", "COMPONENT_SPECIFIC_PROPERTIES")) {
                        query = "ALTER TABLE components_table ADD COLUMN COMPONENT_SPECIFIC_PROPERTIES text";

                        dataBase.execSQL(query);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Rebuild components_table with a unique key on application id and component id
                if (isTableAvailable(dataBase, "components_table")) {
                    // Adding a UNIQUE constraint to an existing SQLite table needs this rename,
                    // recreate, copy and drop sequence. SELECT * copies by column position, so the
                    // renamed table must have the same seven columns in this order.
                    query = "ALTER TABLE components_table RENAME TO components_table_temp";
                    dataBase.execSQL(query);

                    query = "CREATE TABLE IF NOT EXISTS components_table(COMPONENT_ID text, COMPONENT_LINK_NAME text, COMPONENT_NAME text, COMPONENT_TYPE text, APP_CATEGORY text, APPLICATION_ID text, COMPONENT_SPECIFIC_PROPERTIES text, UNIQUE(APPLICATION_ID, COMPONENT_ID))";
                    dataBase.execSQL(query);

                    // OR REPLACE resolves old rows that share APPLICATION_ID and COMPONENT_ID: a
                    // later copied row replaces an earlier one instead of stopping the copy.
                    query = "INSERT OR REPLACE INTO components_table SELECT * FROM components_table_temp";
                    dataBase.execSQL(query);

                    query = "DROP TABLE components_table_temp";
                    dataBase.execSQL(query);
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                MobileUtil.addJAnalyticsNonFatalException("DB upgrade 5", e);
            }

        }

        if (newVersion >= 6 && oldVersion <= 5) {
            // Creates the user, workspace, app and environment tables through the helper objects.
            // These must exist before the next two blocks alter users, workspaces and
            // zc_applications.
            OldDbModelImplHelper.UserTable.INSTANCE.createTable(dataBase);
            OldDbModelImplHelper.WorkSpaceTable.INSTANCE.createTable(dataBase);
            OldDbModelImplHelper.ZCAppTable.INSTANCE.createTable(dataBase);
            OldDbModelImplHelper.AccessibleEnvironmentTable.INSTANCE.createTable(dataBase);
        }

        if (newVersion >= 6 && oldVersion <= 5) {
            try {
                // Existing components and shortcuts receive 'production' through the column
                // default, matching the default in onCreate's shortcut table.
                if (!isColumnAvailable(dataBase, "components_table", "ENVIRONMENT")) {

                    String table = "components_table";
                    String column = "ENVIRONMENT";

                    query = "ALTER TABLE " + table + " ADD COLUMN "
                            + column + " text DEFAULT 'production'";
                    dataBase.execSQL(query);
                }

                if (!isColumnAvailable(dataBase, "app_shortcuts_id_map_tbl", "ENVIRONMENT")) {

                    String table = "app_shortcuts_id_map_tbl";
                    String column = "ENVIRONMENT";

                    query = "ALTER TABLE " + table + " ADD COLUMN "
                            + column + " text DEFAULT 'production'";
                    dataBase.execSQL(query);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        if (newVersion >= 6 && oldVersion <= 5) {
            try {
                // Everything up to setTransactionSuccessful is one transaction. A SQLiteException
                // skips that call, so endTransaction rolls back every statement in this block,
                // including the column additions.
                dataBase.beginTransaction();

                if (!isColumnAvailable(dataBase, "users", "is_c6_account")) {

                    query = "ALTER TABLE users ADD COLUMN is_c6_account integer DEFAULT '0'";
                    dataBase.execSQL(query);

                }

                if (!isColumnAvailable(dataBase, "workspaces", "is_c6_workspace")) {
                    query = "ALTER TABLE workspaces ADD COLUMN is_c6_workspace integer DEFAULT '0'";
                    dataBase.execSQL(query);
                }

                // Rebuilds zc_applications from the helper's current definition. Only the columns
                // in getColumnList are copied, so any column outside that list takes its default.
                query = "ALTER TABLE zc_applications RENAME TO applist_temp";
                dataBase.execSQL(query);

                OldDbModelImplHelper.ZCAppTable.INSTANCE.createTable(dataBase);

                String columnList = OldDbModelImplHelper.ZCAppTable.INSTANCE.getColumnList();
                query = "INSERT INTO zc_applications(" + columnList + ")" + " select " + columnList + " from applist_temp";
                dataBase.execSQL(query);

                // Every copied app is set to 'production', whatever value it had before.
                query = "UPDATE zc_applications SET current_environment = 'production'";
                dataBase.execSQL(query);

                query = "DROP TABLE IF EXISTS applist_temp";
                dataBase.execSQL(query);

                query = "DROP TABLE IF EXISTS section_app_info";
                dataBase.execSQL(query);

                dataBase.setTransactionSuccessful();
            } catch (SQLiteException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                dataBase.endTransaction();
            }
        }

        if (newVersion >= 7 && oldVersion == 6) {
            try {
                // Normalizes uppercase values to the lowercase 'production' used as the column
                // default. It runs only when the upgrade starts at exactly 6.
                query = "UPDATE components_table SET ENVIRONMENT='production' WHERE ENVIRONMENT='PRODUCTION'";
                dataBase.execSQL(query);

                query = "UPDATE app_shortcuts_id_map_tbl SET ENVIRONMENT='production' WHERE ENVIRONMENT='PRODUCTION'";
                dataBase.execSQL(query);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        // Runs only when upgrading from exactly 9. All steps share one transaction, so a
        // SQLiteException from any of them, including checkAndVerifyColumnsInOldTables, rolls back
        // the whole block.
        if (newVersion >= 10 && oldVersion == 9) {
            try {
                dataBase.beginTransaction();

                query = "CREATE TABLE IF NOT EXISTS environment_app_mapping_details(APPLICATION_ID text, ENVIRONMENT text, PRODUCTION_APP_ID text, PRIMARY KEY(APPLICATION_ID))";
                dataBase.execSQL(query);


                // Must run before the copy below, because that copy selects APP_OWNER and
                // APP_LINK_NAME, which this call adds and fills when they are missing.
                checkAndVerifyColumnsInOldTables(dataBase);

                String columnName = "IS_HIDDEN";
                if (!isColumnAvailable(dataBase, "components_table", columnName)) {
                    query = "ALTER TABLE components_table ADD COLUMN "
                            + columnName + " INTEGER DEFAULT 0";
                    dataBase.execSQL(query);
                }

                // The new definition lists nine columns. Columns of the old components_table
                // outside this list, such as APP_CATEGORY and ENVIRONMENT, are not carried over.
                query = "CREATE TABLE IF NOT EXISTS components_table_temp(COMPONENT_ID text, COMPONENT_LINK_NAME text, COMPONENT_NAME text, COMPONENT_TYPE text, IS_HIDDEN INTEGER, APPLICATION_ID text, APP_OWNER text, APP_LINK_NAME text, COMPONENT_SPECIFIC_PROPERTIES text, UNIQUE(APPLICATION_ID, COMPONENT_ID))";
                dataBase.execSQL(query);

                String columnNames = "`COMPONENT_ID`, `COMPONENT_LINK_NAME`, `COMPONENT_NAME`, `COMPONENT_TYPE`, `IS_HIDDEN`, `APPLICATION_ID`, `APP_OWNER`, `APP_LINK_NAME`, `COMPONENT_SPECIFIC_PROPERTIES`";

                // This is a plain INSERT. Two old rows with the same APPLICATION_ID and
                // COMPONENT_ID raise a constraint exception, which is a SQLiteException, so it is
                // caught and the block is rolled back.
                query = "INSERT INTO components_table_temp(" + columnNames + ")" + " SELECT " + columnNames + " FROM components_table";
                dataBase.execSQL(query);

                query = "DROP TABLE components_table";
                dataBase.execSQL(query);

                query = "ALTER TABLE  components_table_temp RENAME TO components_table";
                dataBase.execSQL(query);
                dataBase.setTransactionSuccessful();
            } catch (SQLiteException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                dataBase.endTransaction();
            }
        }

        if (newVersion >= 11 && oldVersion == 10) {

            try {
                // The auto_cache_view_details column is added only when view_details lacks it,
                // because both statements depend on this one probe.
                if (!isColumnAvailable(dataBase, "view_details", "NEXT_RECORD_SET_CURSOR")) {
                    query = "ALTER TABLE view_details ADD COLUMN NEXT_RECORD_SET_CURSOR text";
                    dataBase.execSQL(query);

                    query = "ALTER TABLE auto_cache_view_details ADD COLUMN NEXT_RECORD_SET_CURSOR text";
                    dataBase.execSQL(query);
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

        }

        if (newVersion >= 13 && oldVersion == 12) {
            try {
                // No probe here. If view_details already has CRITERIA, the first ALTER throws and
                // the auto-cache ALTER is skipped too.
                query = "ALTER TABLE view_details ADD COLUMN CRITERIA text";
                dataBase.execSQL(query);

                query = "ALTER TABLE auto_cache_view_details ADD COLUMN CRITERIA text";
                dataBase.execSQL(query);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        if (newVersion >= 19 && oldVersion == 18) {
            try {
                query = "ALTER TABLE view_details ADD COLUMN IS_OFFLINE_SUPPORTED text";
                dataBase.execSQL(query);

                // In LIKE the underscore matches any single character, and SQLite's LIKE ignores
                // ASCII case by default. So this marks every view whose table name starts with
                // "zcviewoffline" in any case, followed by at least one more character.
                query = "UPDATE view_details SET IS_OFFLINE_SUPPORTED='true' WHERE TABLE_NAME LIKE 'zcViewOffline_%'";
                dataBase.execSQL(query);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Has no catch of its own, so any failure propagates to the caller's transaction in the
     * version-10 block. The view_details LAST_SYNCED_TIME column depends on the probe of
     * table_names, and the APP_OWNER probe also governs APP_LINK_NAME and the data migration.
     */
    private void checkAndVerifyColumnsInOldTables(SupportSQLiteDatabase dataBase) {
        String query;

        if (!isColumnAvailable(dataBase, "table_names", "LAST_SYNCED_TIME")) {
            query = "ALTER TABLE table_names ADD COLUMN LAST_SYNCED_TIME text DEFAULT '-1'";
            dataBase.execSQL(query);

            query = "ALTER TABLE view_details ADD COLUMN LAST_SYNCED_TIME text DEFAULT '-1'";
            dataBase.execSQL(query);
        }

        if (!isColumnAvailable(dataBase, "components_table", "APP_OWNER")) {
            query = "ALTER TABLE components_table ADD COLUMN APP_OWNER text";
            dataBase.execSQL(query);

            query = "ALTER TABLE components_table ADD COLUMN APP_LINK_NAME text";
            dataBase.execSQL(query);

            migrateComponentsTableForOfflineFlow(dataBase);
        }

        if (!isColumnAvailable(dataBase, "view_details", "IS_CARDVIEW")) {
            query = "ALTER TABLE view_details ADD COLUMN IS_CARDVIEW text DEFAULT 'false'";
            dataBase.execSQL(query);
        }

    }

    /**
     * For each application in zc_app_table, copies owner and link name into the components_table
     * rows with the same APPLICATION_ID. Cursor positions follow the SELECT order: 0 is the id, 1
     * the owner and 2 the link name.
     */
    private void migrateComponentsTableForOfflineFlow(SupportSQLiteDatabase database) {
        Cursor zcAppsCursor = null;
        try {
            zcAppsCursor = database.query("SELECT APPLICATION_ID, APP_OWNER, APP_LINK_NAME "
                    + "from zc_app_table");

            // For an empty result, moveToFirst fails and isAfterLast is true at once, so no update
            // runs.
            zcAppsCursor.moveToFirst();
            while (!zcAppsCursor.isAfterLast()) {

                String query = "UPDATE 'components_table' SET APP_OWNER=?, APP_LINK_NAME=? WHERE APPLICATION_ID=?";

                String[] bindArgs = new String[]{
                        zcAppsCursor.getString(1),
                        zcAppsCursor.getString(2),
                        zcAppsCursor.getString(0)
                };

                database.execSQL(query, bindArgs);

                zcAppsCursor.moveToNext();
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            closeCursor(zcAppsCursor);
        }
    }

    private void setTableName(String tableName) {
        this.tableName = tableName;
    }

    private boolean isColumnAvailable(SupportSQLiteDatabase dataBase, String tableName, String colName) {
        Cursor cursor = null;
        try {
            cursor = dataBase.query("PRAGMA table_info(" + "[" + tableName + "])");
            if (cursor.moveToFirst()) {
                do {
                    String columnName = cursor.getString(1);
                    if (columnName.equals(colName)) {
                        return true;
                    }
                } while (cursor.moveToNext());
            }

        } finally {
            closeCursor(cursor);
        }

        return false;
    }

    /**
     * Inserts the triple only when a row with the same app, owner and table name does not already
     * exist. Any error is logged rather than thrown, so one bad table does not stop
     * addTablesToAppTablesList.
     */
    private void insertIntoAppTablesList(SupportSQLiteDatabase db,
                                         String appLinkName,
                                         String appOwner,
                                         String tableName) {
        Cursor cursor = null;

        try {
            ContentValues contentValues = new ContentValues();

            contentValues.put("APP_LINK_NAME", appLinkName);
            contentValues.put("APP_OWNER", appOwner);
            contentValues.put("TABLE_NAME", tableName);

            cursor = db.query("SELECT * FROM [app_tables_list]" +
                            " WHERE APP_LINK_NAME=?" + " AND " +
                            "APP_OWNER=?" + " AND " + "TABLE_NAME=?",
                    new String[]{appLinkName, appOwner, tableName});
            // Checking the count first keeps the ABORT insert from hitting the composite primary
            // key of app_tables_list.
            if (cursor.getCount() <= 0) {

                db.insert("app_tables_list",
                        SQLiteDatabase.CONFLICT_ABORT, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    /**
     * Splits each matching table name on underscores and takes the second and third pieces as app
     * link name and owner. For example, "zc_myapp_owner_view" gives app "myapp" and owner "owner".
     * Names with fewer than three pieces are skipped, and the return value is false on every path.
     */
    private boolean addTablesToAppTablesList(SupportSQLiteDatabase db) {
        Cursor cursor = null;
        try {

            cursor = db.query("SELECT name FROM sqlite_master WHERE type='table'");

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String tableName = cursor.getString(0);

                    if (!tableName.equals("android_metadata") &&
                            (tableName.startsWith("zc_") ||
                                    tableName.startsWith("zclookup_"))) {

                        String[] tableNameArr = tableName.split(Pattern.quote("_"));

                        if (tableNameArr.length >= 3) {
                            String appLinkName = tableNameArr[1];
                            String appOwner = tableNameArr[2];

                            insertIntoAppTablesList(db, appLinkName, appOwner, tableName);
                        }

                    }

                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * TIME_STAMP is the current time in milliseconds, stored as text like the other time columns.
     * A failed insert is logged and the caller goes on.
     */
    private void insertSearchFilterHistoryInTable(SupportSQLiteDatabase database, String appLinkName, String appOwnerName,
                                                  String compLinkName, String searchCriteria, String filterCriteria, String timeZone) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("APP_LINK_NAME", appLinkName);
            contentValues.put("APP_OWNER", appOwnerName);
            contentValues.put("COMP_LINK_NAME", compLinkName);
            contentValues.put("TIME_ZONE", timeZone);
            contentValues.put("SEARCH_CRITERIA", searchCriteria);
            contentValues.put("FILTER_CRITERIA", filterCriteria);
            contentValues.put("TIME_STAMP", System.currentTimeMillis() + "");

            database.insert("search_filter_history",
                    SQLiteDatabase.CONFLICT_ABORT, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<String> getTableColumns(SupportSQLiteDatabase database, String viewLinkName) {

        List<String> columns = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = database.query("PRAGMA table_info(" + "[" + viewLinkName + "]" + ")");
            if (cursor.moveToFirst()) {
                do {
                    String columnName = cursor.getString(1);
                    columns.add(columnName);
                } while (cursor.moveToNext());
            }
        } finally {
            closeCursor(cursor);
        }

        return columns;
    }

    /**
     * WHERE 1=0 reads no rows, so the query only tests whether the table can be queried. Any
     * exception counts as "not available".
     */
    private boolean isTableAvailable(SupportSQLiteDatabase database, String viewLinkName) {
        boolean hasTable = false;
        Cursor cursor = null;
        try {
            cursor = database.query("SELECT * FROM" + " [" + viewLinkName + "] WHERE 1=0");
            hasTable = true;
        } catch (Exception e) {
            // a failing query means the table does not exist
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasTable;
    }

    /**
     * Companion tables are named "<view table>_<column>". For a view "v1" with column "F" and
     * target "zcViewOffline_o_a_c", the table "v1_F" becomes "zcViewOffline_o_a_c_F". The column
     * list is read before the main table is dropped or renamed, because it comes from that table.
     * Any exception is logged and stops the remaining steps.
     */
    private void renameOrDeleteViewTable(SupportSQLiteDatabase database, String parentViewTableName, String oldViewTableName, String newTableName, boolean isDeleteView) {

        try {
            String completeColumnTableName;
            String newColumnTableName;

            String alterTableColumnName;

            List<String> columns = getTableColumns(database, oldViewTableName);
            for (int index = 0; index < columns.size(); index++) {
                alterTableColumnName = columns.get(index);
                completeColumnTableName = oldViewTableName + "_" + alterTableColumnName;

                if (isTableAvailable(database, completeColumnTableName)) {
                    if (isDeleteView) {
                        dropTable(database, completeColumnTableName);
                    } else {
                        newColumnTableName = newTableName + "_" + alterTableColumnName;
                        database.execSQL("ALTER TABLE [" + completeColumnTableName + "] RENAME TO [" + newColumnTableName + "]");
                    }
                }
            }

            // When deleting, the parent row in parentViewTableName is removed. When renaming, its
            // TABLE_NAME is updated so the row keeps pointing at the data table.
            if (isDeleteView) {
                dropTable(database, oldViewTableName);
                database.delete(parentViewTableName, "TABLE_NAME=?", new String[]{oldViewTableName});
            } else {
                database.execSQL("ALTER TABLE [" + oldViewTableName + "] RENAME TO [" + newTableName + "]");

                ContentValues values = new ContentValues();
                values.put("TABLE_NAME", newTableName);
                database.update(parentViewTableName, SQLiteDatabase.CONFLICT_ABORT, values, "TABLE_NAME=?",
                        new String[]{oldViewTableName});

            }

            // The file handled here is "<old table name>.xml" in the user private directory. The
            // boolean results of delete and renameTo are not checked.
            File file = new File(ZCFileUtil.INSTANCE.getUserPrivateDirectory(), oldViewTableName + ".xml");
            if (file.exists()) {
                if (isDeleteView) {
                    file.delete();
                } else {
                    file.renameTo(new File(ZCFileUtil.INSTANCE.getUserPrivateDirectory(), newTableName + ".xml"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IF EXISTS makes a missing table a no-op, and other errors are logged rather than thrown.
     */
    private void dropTable(SupportSQLiteDatabase database, String lookUpTableName) {

        try {
            String query = "DROP TABLE IF EXISTS" + " [" + lookUpTableName + "]";
            database.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each line is read as "column operator value" and written out as "column\toperator value\n",
     * split at the space before the operator. Example: if "equals" is a key of
     * ZCBaseUtil.searchOperatorMap, the line Name equals "x" becomes "Name", a tab, then equals
     * "x". Lines in which no operator is found are left out, so an input with no such line returns
     * an empty string.
     */
    private String parseSearchCriterias(String criteria) {
        String[] criteriaArray = criteria.split("\n");
        String tempCriteria;
        String columnValue;
        String columnName;
        int len;
        int quotesCount;
        int endIndex;
        int doubleQuoteLastIndex;
        boolean moreQuotesFound;
        int quoteIndex;

        int columnNameEndIndex;
        StringBuffer updatedCriteria = new StringBuffer("");
        for (int index = 0; index < criteriaArray.length; index++) {
            tempCriteria = criteriaArray[index].trim();
            len = tempCriteria.length();
            quotesCount = 0;
            for (endIndex = 0; endIndex < len; endIndex++) {
                if (tempCriteria.charAt(endIndex) == '"') {
                    quotesCount++;
                }
            }

            // When the value is quoted, quotes inside it can also look like operator boundaries,
            // so each earlier quote is tried in turn, from the right, as the end of the operator.
            // In Name equals "x", the quote at index 12 ends the candidate " equals ", which
            // matches.
            if (quotesCount >= 2 && tempCriteria.endsWith("\"")) {
                // walk back over the quotes until an operator is found before one of them
                int tempEndIndex = tempCriteria.lastIndexOf("\"");
                columnNameEndIndex = -1;
                moreQuotesFound = false;
                while (!moreQuotesFound) {
                    quoteIndex = tempCriteria.lastIndexOf("\"", tempEndIndex - 1);
                    if (quoteIndex >= 0) {
                        tempEndIndex = quoteIndex;
                        doubleQuoteLastIndex = quoteIndex;
                        columnNameEndIndex = getIndexOfCondition(tempCriteria, doubleQuoteLastIndex);
                        if (columnNameEndIndex != -1) {
                            break;
                        }
                    } else {
                        moreQuotesFound = true;
                    }
                }
            } else {
                // Without a trailing quoted value, each candidate runs to the end of the line. The
                // split is found only when the text after some space is exactly an operator key
                // once trimmed.
                columnNameEndIndex = getIndexOfCondition(tempCriteria, -1);
            }

            if (columnNameEndIndex != -1) {
                columnName = new String(tempCriteria.substring(0, columnNameEndIndex));
                // The index is moved past the splitting space, so the value starts with the
                // operator itself.
                columnNameEndIndex++;
                columnValue = new String(tempCriteria.substring(columnNameEndIndex));
                updatedCriteria.append(columnName + "\t" + columnValue + "\n");
            }
        }
        return updatedCriteria.toString();
    }

    /**
     * Scans spaces from left to right and returns the index of the first space whose following
     * text, trimmed and cut at doubleQuoteLastIndex when that is set, is a key of
     * ZCBaseUtil.searchOperatorMap; otherwise it returns -1. Example: First Name equals "x" with
     * quote index 18. The space at 5 gives "Name equals", which is not a key, and the space at 10
     * gives "equals", so 10 is returned and the column is "First Name".
     */
    private int getIndexOfCondition(String str, int doubleQuoteLastIndex) {
        boolean isConditionIndexFound = false;
        int conditionIndex = -1;
        int endIndex = 0;
        String searchOperatorName;
        int spaceIndex;
        int len = str.length();
        while (!isConditionIndexFound) {
            spaceIndex = str.indexOf(" ", endIndex);
            if (spaceIndex >= 0 && spaceIndex < len) {
                if (doubleQuoteLastIndex != -1 && doubleQuoteLastIndex < len) {
                    searchOperatorName = str.substring(spaceIndex, doubleQuoteLastIndex);
                } else {
                    searchOperatorName = str.substring(spaceIndex);
                }

                searchOperatorName = searchOperatorName.trim();
                if (ZCBaseUtil.searchOperatorMap.containsKey(searchOperatorName)) {
                    isConditionIndexFound = true;
                    conditionIndex = spaceIndex;
                } else {
                    spaceIndex++;
                    if (spaceIndex < len) {
                        endIndex = spaceIndex;
                    } else {
                        isConditionIndexFound = true;
                    }
                }
            } else {
                isConditionIndexFound = true;
            }
        }
        return conditionIndex;
    }

    public static int insertValuesIntoTable(SupportSQLiteDatabase database, String tableName,
                                            List<ContentValues> allContentValues,
                                            int conflictAlgo) throws IOException {
        int rowsAffected = 0;
        String tableNameWithBrace;

        try {
            database.beginTransaction();
            // A name already starting with "[" is used as given; any other name is bracketed and
            // followed by a space.
            if (tableName.startsWith("[")) {
                tableNameWithBrace = tableName;
            } else {
                tableNameWithBrace = "[" + tableName + "] ";
            }

            StringBuilder insertQuery = new StringBuilder();
            insertQuery.append("INSERT");
            if (conflictAlgo == 1) {
                insertQuery.append(" OR ROLLBACK");
            } else if (conflictAlgo == 2) {
                insertQuery.append(" OR ABORT");
            } else if (conflictAlgo == 3) {
                insertQuery.append(" OR FAIL");
            } else if (conflictAlgo == 4) {
                insertQuery.append(" OR IGNORE");
            } else if (conflictAlgo == 5) {
                insertQuery.append(" OR REPLACE");
            }

            insertQuery.append(" INTO ");
            insertQuery.append(tableNameWithBrace);
            insertQuery.append("(");

            long startTime = System.currentTimeMillis();
            Cursor cursor = database.query("PRAGMA table_info(" + tableNameWithBrace + ")");
            LinkedHashSet columnsSet = null;
            if (cursor.moveToFirst()) {
                columnsSet = new LinkedHashSet();
                do {
                    String columnName = cursor.getString(1);
                    columnsSet.add(columnName);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);

            int numberOfColumn = 0;
            if (columnsSet != null) {
                Iterator iterator = columnsSet.iterator();
                while (iterator.hasNext()) {
                    String columnName = (String) iterator.next();
                    insertQuery.append("[");
                    insertQuery.append(columnName);
                    insertQuery.append("]");
                    numberOfColumn++;
                    if (iterator.hasNext()) {
                        insertQuery.append(",");
                    }
                }
            } else {
                throw new RuntimeException("No columns found in table " + tableNameWithBrace);
            }
            insertQuery.append(") VALUES (");

            for (int i = 0; i < numberOfColumn; i++) {
                insertQuery.append("?");
                if ((i + 1) < numberOfColumn) {
                    insertQuery.append(",");
                }
            }
            insertQuery.append(")");

            // One statement is compiled and reused for every row. Each row rebinds every
            // placeholder, so no value carries over from the previous row.
            SupportSQLiteStatement statement = database.compileStatement(insertQuery.toString());

            int bindIndex;
            Object columnValue;

            for (ContentValues contentValues : allContentValues) {
                int index = 0;
                for (Iterator iterator = columnsSet.iterator(); iterator.hasNext(); ) {
                    String columnName = (String) iterator.next();
                    bindIndex = index + 1;
                    columnValue = contentValues.get(columnName);
                    bindValueToStatement(statement, bindIndex, columnValue);
                    index = bindIndex;
                }
                // An exception from one row, such as a constraint failure under OR ABORT, skips
                // setTransactionSuccessful, so endTransaction discards every row inserted in this
                // call.
                long rowId = statement.executeInsert();
                if (rowId != -1) {
                    rowsAffected++;
                }
            }

            statement.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return rowsAffected;
    }

    /**
     * The WHERE columns are the keys of the first ContentValues, in its iteration order. Each
     * later entry must contain all of them, and extra keys are ignored. Example:
     * [{A:1,B:2},{A:3,B:4}] builds DELETE FROM [t] WHERE [A] = ? AND [B] = ?, runs it twice and
     * sums the deleted counts. An empty list builds a DELETE with no WHERE clause, which removes
     * every row of the table.
     */
    public int deleteValuesFromTable(SupportSQLiteDatabase database, String tableName,
                                     List<ContentValues> allWhereContentValues) throws IOException {
        int rowsAffected = 0;
        String tableNameWithBrace;

        try {
            database.beginTransaction();
            StringBuffer whereQuery = new StringBuffer();
            LinkedHashSet conditionColumns = null;
            int numberOfColumns = 0;
            String columnName;

            Object columnValue;
            int bindIndex;
            if (tableName.startsWith("[")) {
                tableNameWithBrace = tableName;
            } else {
                tableNameWithBrace = "[" + tableName + "] ";
            }

            whereQuery.append("DELETE FROM ");
            whereQuery.append(tableNameWithBrace);
            if (allWhereContentValues.size() > 0) {

                boolean appendNewLine = false;
                conditionColumns = new LinkedHashSet();
                whereQuery.append("WHERE ");
                ContentValues firstContentValues = allWhereContentValues.get(0);
                numberOfColumns = 0;
                for (Iterator iterator = firstContentValues.keySet().iterator(); iterator.hasNext(); ) {
                    columnName = (String) iterator.next();
                    numberOfColumns++;
                    // If the first key already starts with "[", it and every later key are written
                    // as given. Otherwise every key is wrapped in brackets.
                    if (appendNewLine) {
                        whereQuery.append(columnName + "=?");
                    } else if (numberOfColumns > 1) {
                        whereQuery.append("[" + columnName + "] = ?");
                    } else if (columnName.startsWith("[")) {
                        whereQuery.append(columnName + "=?");
                        appendNewLine = true;
                    } else {
                        whereQuery.append("[" + columnName + "] = ?");
                    }

                    conditionColumns.add(columnName);
                    if (iterator.hasNext()) {
                        whereQuery.append(" AND ");
                    }
                }
            }
            SupportSQLiteStatement statement = database.compileStatement(whereQuery.toString());
            if (conditionColumns != null) {
                ContentValues contentValues;
                for (Iterator iterator = allWhereContentValues.iterator(); iterator.hasNext(); ) {
                    contentValues = (ContentValues) iterator.next();
                    Set valuesKeySet = contentValues.keySet();
                    // The check covers all entries before anything is deleted. A mismatch throws,
                    // and endTransaction leaves the table unchanged.
                    if (!valuesKeySet.containsAll(conditionColumns)) {
                        throw new RuntimeException("Condition columns didn't match for all entries");
                    }
                }

                for (ContentValues baseContentValues : allWhereContentValues) {
                    int index = 0;
                    Iterator iterator = conditionColumns.iterator();
                    while (iterator.hasNext()) {
                        columnName = (String) iterator.next();
                        bindIndex = index + 1;
                        columnValue = baseContentValues.get(columnName);
                        bindValueToStatement(statement, bindIndex, columnValue);
                        index = bindIndex;
                    }
                    rowsAffected += statement.executeUpdateDelete();
                }
            } else {
                rowsAffected = statement.executeUpdateDelete();
            }
            statement.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return rowsAffected;
    }

    /**
     * Accepts null, so it can be called from finally blocks whose query may not have run.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Boolean binds as 1 or 0, Integer, Short and Long as long, Float and Double as double, and
     * null as SQL NULL. Any other type, such as Byte, throws a RuntimeException that ends the
     * caller's transaction without committing it.
     */
    private static void bindValueToStatement(SupportSQLiteStatement statement,
                                             int bindIndex,
                                             Object object) {
        if (object == null) {
            statement.bindNull(bindIndex);
        } else if (object instanceof Boolean) {
            statement.bindLong(bindIndex, ((Boolean) object) ? 1 : 0);
        } else if (object instanceof Integer) {
            statement.bindLong(bindIndex, (Integer) object);
        } else if (object instanceof Short) {
            statement.bindLong(bindIndex, (Short) object);
        } else if (object instanceof Long) {
            statement.bindLong(bindIndex, (Long) object);
        } else if (object instanceof Double) {
            statement.bindDouble(bindIndex, (Double) object);
        } else if (object instanceof Float) {
            statement.bindDouble(bindIndex, (Float) object);
        } else if (object instanceof String) {
            statement.bindString(bindIndex, (String) object);
        } else if (object instanceof byte[]) {
            statement.bindBlob(bindIndex, (byte[]) object);
        } else {
            throw new RuntimeException("Data type is not supported for DB");
        }
    }

    /**
     * Passes the context and this storage object to ZCDatabase.Companion.getRoomDatabase and
     * returns that database's writable handle from its open helper.
     */
    public SupportSQLiteDatabase getWritableDatabase() {
        return ZCDatabase.Companion.getRoomDatabase(context, this).getOpenHelper().getWritableDatabase();
    }

    /**
     * True only for the exact names in dbTableList, which are the tables created by onCreate.
     */
    public boolean isLegacyTable(String tableName) {
        return dbTableList.contains(tableName);
    }
}
