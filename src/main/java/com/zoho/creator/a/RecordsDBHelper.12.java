package com.zoho.creator.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;
import com.zoho.creator.a.localstorage.impl.db.ZCDatabase;
import com.zoho.creator.a.localstorage.impl.db.ZCDatabaseKt;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ThemeOptions;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCEnvironment;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.repository.datasource.local.implhelper.LocalDataSourceHelper;
import com.zoho.creator.ui.report.base.ZCViewUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class RecordsDBHelper implements ZCRecordsDBHelper {
    private LocalDataSourceHelper localDataSourceHelper = null;
    private RecordsDataBaseStorage db;
    private Context context;

    /** Method to parse Long values */
    private static long parseLong(String valString, long defaultVal) {
        try {
            long parsedVal = Long.parseLong(valString);
            return parsedVal;
        }
        catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * Throws if the column is absent from the cursor, because getColumnIndex then returns -1.
     */
    private static String getStringFromCursor(Cursor cursor, String colName){
        return cursor.getString(cursor.getColumnIndex(colName));
    }

    /**
     * A SQL NULL cell returns the default value instead of null.
     */
    private static String getStringFromCursor(Cursor cursor, String colName, String defaultValue){
        String value = cursor.getString(cursor.getColumnIndex(colName));
        return value != null ? value : defaultValue;
    }

    private static boolean getBooleanFromCursor(Cursor cursor, String colName, boolean defaultValue){
        String str = cursor.getString(cursor.getColumnIndex(colName));
        return parseBoolean(str, defaultValue);
    }

    private static int getIntFromCursor(Cursor cursor, String colName, int defaultValue){
        String str = cursor.getString(cursor.getColumnIndex(colName));
        return parseInt(str, defaultValue);
    }

    /**
     * The cell is read as text and parsed, so a NULL or non-numeric cell gives the default.
     */
    private static long getLongFromCursor(Cursor cursor, String colName, long defaultValue){
        String str = cursor.getString(cursor.getColumnIndex(colName));
        return parseLong(str, defaultValue);
    }

    /**
     * Boolean.parseBoolean itself does not throw, so the default is never actually returned; null
     * or any text other than "true" gives false.
     */
    private static boolean parseBoolean(String val, boolean defaultVal) {
        try {
            boolean parsedVal = Boolean.parseBoolean(val);
            return parsedVal;
        }
        catch (Exception e) {
            return defaultVal;
        }
    }

    /** Method to parse Int values */
    private static int parseInt(String valString, int defaultVal) {
        try {
            int parsedVal = Integer.parseInt(valString);
            return parsedVal;
        }
        catch (Exception e) {
            return defaultVal;
        }
    }

    @Override
    public ZCComponent getOfflineComponentForReport(ZCComponent zcComponent) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] usedColumns = new String[]{
                "STATUS", "LAST_SYNCED_TIME", "IS_OFFLINE_SUPPORTED"
        };

        String[] selectionArg = new String[]{
                zcComponent.getAppOwner(), zcComponent.getAppLinkName(), zcComponent.getComponentLinkName()
        };


        // only offline report tables are considered
        String selection = "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=? AND TABLE_NAME LIKE 'zcViewOffline_%'";
        Cursor cursor = null;
        try {
            cursor = ZCDatabaseKt.query(db, "view_details",
                    usedColumns, selection, selectionArg, null, null, null);
            // Only the first matching row is used; if nothing matches, the method returns null
            // instead of the component.
            if (cursor.moveToFirst()) {
                String status = cursor.getString(cursor.getColumnIndex("STATUS"));
                int syncStatus = parseInt(status, -1);
                // Stored status 0 or 2 maps to sync status 1 and any other value, including an
                // unparsable or null one (parsed as -1), maps to 2.
                if (syncStatus == 0 || syncStatus == 2) {
                    zcComponent.setSyncStatus(1);
                } else {
                    zcComponent.setSyncStatus(2);
                }

                String isInfoPageOfflineStatusLgr = cursor.getString(cursor.getColumnIndex("IS_OFFLINE_SUPPORTED"));
                zcComponent.setStoredInOffline(parseBoolean(isInfoPageOfflineStatusLgr, false));

                String lastSyncTimeStr = cursor.getString(cursor.getColumnIndex("LAST_SYNCED_TIME"));
                // A null or non-numeric LAST_SYNCED_TIME becomes -1, and then the component's last
                // synced time is left untouched rather than set to the epoch.
                long lastSyncTime = parseLong(lastSyncTimeStr, -1);
                if (lastSyncTime != -1) {
                    zcComponent.setLastSyncedTime(new Date(lastSyncTime));
                }
                // The component is enriched from the components data source only when a matching
                // offline view row exists.
                localDataSourceHelper.getComponentsLocalDataSource().setComponentDetailsFromDb(zcComponent);
                return zcComponent;
            }
        } catch (SQLException SQLex) {
            Log.e("DB Helper", SQLex.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    @Override
    public boolean isOfflineSetupIsPendingForAnyComponent(ZCRecordsDBHelper.OfflineSetupQueryConstraints offlineSetupQueryConstraints) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String selection = "";
        // A null constraints object leaves the selection empty, so any row in the table counts as
        // pending.
        if (offlineSetupQueryConstraints != null) {
            if (offlineSetupQueryConstraints.getRequestSourceFilter() == 1) {
                selection = "IS_INITIATED_BY_USER='1'";
            } else if (offlineSetupQueryConstraints.getRequestSourceFilter() == 2) {
                selection = "IS_INITIATED_BY_USER='0'";
            }
            // Setup type filter 2 selects TYPE=1 and filter 1 selects TYPE=0; other filter values
            // add no type condition.
            if (offlineSetupQueryConstraints.getSetupTypeFilter() == 1 || offlineSetupQueryConstraints.getSetupTypeFilter() == 2) {
                if (!selection.isEmpty()) {
                    selection += " AND ";
                }
                if(offlineSetupQueryConstraints.getSetupTypeFilter() == 2){
                    selection += "TYPE=1";
                }else{
                    selection += "TYPE=0";
                }
            }
            if (!selection.isEmpty()) {
                selection = " WHERE " + selection;
            }
        }
        Cursor cursor = null;
        try {
            // "limit 1" is enough because only the existence of a row matters.
            cursor = db.query("SELECT * from 'offline_setup_table' " + selection + " limit 1");
            if (cursor.getCount() > 0) {
                return true;
            }
        } catch (SQLException sqlex) {
            Log.e("DB Helper", sqlex.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    @Override
    public void initializeOfflineSetupTableForSync(boolean isForUpgradingOldEntries) {
        try {
            List<ZCApplication> offLineApps =getOfflineApplicationListWithComponents(null, null);
            List<ContentValues> contentValues =new ArrayList<>();
            for(ZCApplication offlineApplication : offLineApps) {
                for(ZCComponent offlineComponent: offlineApplication.getOfflineComponentList()){
                    ContentValues values = new ContentValues();
                    values.put("APP_OWNER", offlineApplication.getAppOwner());
                    values.put("APP_LINK_NAME", offlineApplication.getAppLinkName());
                    values.put("COMP_LINK_NAME", offlineComponent.getComponentLinkName());
                    values.put("COMP_TYPE", offlineComponent.getType().getTypeConstant());
                    values.put("TYPE", 1);
                    values.put("STATUS", 0);
                    // When upgrading old entries, only components with no last synced time are
                    // queued; otherwise every offline component is queued. Both branches mark the
                    // request as not user initiated.
                    if (isForUpgradingOldEntries) {
                        values.put("IS_INITIATED_BY_USER", false);
                        // only components that were never synced are queued
                        if (offlineComponent.getLastSyncedTime() == null) {
                            contentValues.add(values);
                        }
                    } else {
                        values.put("IS_INITIATED_BY_USER", false);
                        contentValues.add(values);
                    }
                }
            }
            // All rows go in through one bulk insert; an empty list is passed through as is when
            // no offline components exist.
            this.insertBulkValuesIntoTable("offline_setup_table",contentValues , 4);
        }  catch (SQLException sqlex) {
            Log.e("DB Helper", sqlex.getMessage());
        }
    }

    @Override
    public void addToOfflineSetupTable(ZCApplication zcApp, ZCComponent zcComp, int pendingDataSetupType, boolean isRequestInitiatedByUser) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("APP_OWNER", zcApp.getAppOwner());
            values.put("APP_LINK_NAME", zcApp.getAppLinkName());
            values.put("COMP_LINK_NAME", zcComp.getComponentLinkName());
            values.put("COMP_TYPE", zcComp.getType().getTypeConstant());
            values.put("TYPE", pendingDataSetupType);
            values.put("IS_INITIATED_BY_USER", isRequestInitiatedByUser);
            // Conflict algorithm 5 is SQLite's REPLACE, so re-adding the same component overwrites
            // its existing row where a uniqueness constraint applies.
            db.insert("offline_setup_table", 5, values);
        } catch (SQLException sqlex) {
            Log.e("DB Helper", sqlex.getMessage());
        }
    }

    @Override
    public void removeFromOfflineSetupTable(ZCApplication zcApp, ZCComponent zcComp) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] selectionArgs = new String[]{
                zcApp.getAppOwner(), zcApp.getAppLinkName(), zcComp.getComponentLinkName()
        };
        String whereClause = "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?";
        try {
            db.delete("offline_setup_table",
                    whereClause, selectionArgs);
        } catch (SQLException sqlex) {
            Log.e("DB Helper", sqlex.getMessage());
        }
    }

    @Override
    public void changeStatusOfOfflineSetupTable(ZCApplication zcApp, ZCComponent zcComp, int status) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] selectionArgs = new String[]{
                zcApp.getAppOwner(), zcApp.getAppLinkName(), zcComp.getComponentLinkName()
        };
        String whereClause = "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?";
        try {
            ContentValues values = new ContentValues();
            values.put("STATUS", status);
            // Conflict algorithm 0 means NONE; every row for this app and component gets the new
            // status.
            db.update("offline_setup_table", 0, values,
                    whereClause, selectionArgs);
        } catch (SQLException sqlex) {
            Log.e("DB Helper", sqlex.getMessage());
        }
    }

    @Override
    public Collection<ZCApplication> getJobInfoListForOfflineSyncing(ZCRecordsDBHelper.OfflineSetupQueryConstraints queryConstraints) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Map<String, ZCApplication> appTaskInfoMap = new LinkedHashMap<>() ;
        String selection = "";
        // Unlike the pending check, the constraints here must not be null, and if neither filter
        // yields a condition the query ends in "where " with nothing after it, which is an SQL
        // error that is caught and logged, returning an empty collection.
        if (queryConstraints.getRequestSourceFilter() == 1) {
            selection = "IS_INITIATED_BY_USER='1'";
        } else if (queryConstraints.getRequestSourceFilter() == 2) {
            selection = "IS_INITIATED_BY_USER='0'";
        }
        // Same mapping as the pending check: filter 2 selects TYPE=1 and filter 1 selects TYPE=0.
        if (queryConstraints.getSetupTypeFilter() == 2) {
            if (!selection.isEmpty()) {
                selection += " AND ";
            }
            selection += "TYPE=1";
        } else if (queryConstraints.getSetupTypeFilter() == 1) {
            if (!selection.isEmpty()) {
                selection += " AND ";
            }
            selection += "TYPE=0";
        }
        Cursor cursor = null;
        try {
            String query = "SELECT APP_OWNER" +
                    ", APP_LINK_NAME" +
                    ", COMP_LINK_NAME" +
                    ", COMP_TYPE as FALLBACK_COMP_TYPE" +
                    ", TYPE as SETUP_TYPE" +
                    ", STATUS" +
                    ", IS_INITIATED_BY_USER" +
                    " from 'offline_setup_table' as offline where " + selection;
            cursor = db.query(query);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    try {
                        String appOwner = getStringFromCursor(cursor, "APP_OWNER");
                        String appLinkName = getStringFromCursor(cursor, "APP_LINK_NAME");
                        String compLinkName = getStringFromCursor(cursor, "COMP_LINK_NAME");
                        String fallBackCompTypeStr = getStringFromCursor(cursor, "FALLBACK_COMP_TYPE");

                        // Owner and link name are joined with a fixed separator so each
                        // application is loaded once and every one of its components is attached
                        // to that same instance; the LinkedHashMap keeps applications in
                        // first-seen row order.
                        String mapKey = appOwner + "@zc-sep@" + appLinkName;
                        ZCApplication application = appTaskInfoMap.get(mapKey);
                        if (application == null) {
                            application = localDataSourceHelper.getZCAppLocalDataSource().getApplication(appOwner, appLinkName);
                            appTaskInfoMap.put(mapKey, application);
                        }
                        ZCComponent appComp = (ZCComponent) localDataSourceHelper.getComponentsLocalDataSource().getComponentUsingLinkName(application, compLinkName).getAppComponent();

                        // The type stored at setup time is used only when the local component no
                        // longer resolves to a known type.
                        if (appComp.getType() == ZCComponentType.UNKNOWN) {
                            ZCComponentType fallBackCompType = ZCComponentType.Companion.getComponentType(fallBackCompTypeStr);
                            appComp.setType(fallBackCompType);
                        }

                        // A missing or non-numeric setup type defaults to 0, and a missing or
                        // non-numeric status defaults to 1.
                        int offlineSetupType = getIntFromCursor(cursor, "SETUP_TYPE", 0);
                        appComp.setOfflineSetupType(offlineSetupType);

                        int status = getIntFromCursor(cursor, "STATUS", 1);
                        appComp.setSyncStatus(status);
                        application.addOfflineComponent(appComp);

                    } catch (Exception ex) {
                        Log.e("DB Helper", ex.getMessage());
                    }
                    cursor.moveToNext();
                }
            }
        } catch (SQLException sqlex) {
            Log.e("DB Helper", sqlex.getMessage());
        } catch (Exception ex) {
            Log.e("DB Helper", ex.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return appTaskInfoMap.values();
    }

    @Override
    public boolean isPaddingInCachedReport(String viewTableName) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String whereClause = "TABLE_NAME=?";
        String[] arrWhereClauseArgs = new String[]{viewTableName};
        Cursor cursor = null;
        try {
            cursor = ZCDatabaseKt.query(db, "view_details",
                    null, whereClause, arrWhereClauseArgs, null, null, null);
            // Only the first row is inspected; with no row for the table name the result is false.
            while (cursor.moveToNext()) {
                // Boolean.parseBoolean never throws; a null or any value other than "true", in any
                // letter case, gives false.
                return Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IS_CARDVIEW")));

            }
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    @Override
    public void addToAccessedServerURLs(String serverURL) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("SERVER_URL", serverURL);
            // Conflict algorithm 4 is SQLite's IGNORE, so a URL already stored is left as it is
            // where the table's uniqueness constraint applies.
            db.insert("accessed_server_url_list", 4, contentValues);
        } catch (Exception exception) {
            Log.e("DB Helper", exception.getMessage());
        }
    }

    @Override
    public void removeFromAccessedServerUrlList(String serverURL) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            String whereClause = "SERVER_URL" +
                    "=?";
            String[] whereArgs = new String[]{serverURL};
            db.delete("accessed_server_url_list", whereClause, whereArgs);
        } catch (Exception exception) {
            Log.e("DB Helper", exception.getMessage());
        }
    }

    @Override
    public HashSet<String> getAllAccessedServerUrls() {

        SupportSQLiteDatabase db = this.db.getWritableDatabase();

        String query = "SELECT SERVER_URL" +
                " FROM " +
                "accessed_server_url_list";

        // A LinkedHashSet keeps URLs in the order the rows were read while still matching the
        // declared HashSet type.
        HashSet<String> serverURLs = new LinkedHashSet<>();
        Cursor cursor = null;
        try {
            cursor = db.query(query);
            while (cursor.moveToNext()) {
                serverURLs.add(cursor.getString(0));
            }
        } catch (SQLException sqlex) {
            Log.e("DB Helper", sqlex.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return serverURLs;
    }

    @Override
    public LocalDataSourceHelper getLocalDataSourceImplHelper() {
        return localDataSourceHelper;
    }

    public static class DBConstants {

        /**
         * Any environment without its own case is stored as "production".
         */
        public static String convertEnvironmentToString(ZCEnvironment env) {
            switch (env) {
                case DEVELOPMENT:
                    return "development";
                case STAGE:
                    return "stage";
                case PRODUCTION:
                default:
                    return "production";
            }
        }
        public static ZCEnvironment convertStringToEnvironment(String env) {
            // Unlike the reverse mapping, an unknown or mismatched stored value throws rather than
            // falling back to production; a null argument also throws, because switching on a null
            // string throws.
            switch (env) {
                case "development":
                    return ZCEnvironment.DEVELOPMENT;

                case "production":
                    return ZCEnvironment.PRODUCTION;

                case "stage":
                    return ZCEnvironment.STAGE;

                default:
                    throw new IllegalArgumentException("Db value mismatch");
            }
        }


        public static String convertThemeOptionsToString(ThemeOptions themeOptions) {
            switch (themeOptions) {
                case LIGHT:
                    return "light";
                case DARK:
                    return "dark";
                case NONE:
                default:
                    return "none";
            }
        }
        /**
         * Any unrecognised stored string falls back to NONE, so this never throws for a non-null
         * value.
         */
        public static ThemeOptions convertStringToThemeOptions(String themeOptionString) {
            switch (themeOptionString) {
                case "light":
                    return ThemeOptions.LIGHT;

                case "dark":
                    return ThemeOptions.DARK;

                case "none":
                    return ThemeOptions.NONE;

                default:
                    return ThemeOptions.NONE;
            }
        }
    }

    private void clearTablesRevamped() {
        SupportSQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            // Tables listed in the bookkeeping tables are dropped first, while those lists can
            // still be read; the DELETE statements below empty the lists afterwards, so reversing
            // the order would leave the dynamic tables orphaned.
            Cursor cursor = db.query("SELECT TABLE_NAME FROM [table_names]");

            while(cursor.moveToNext()) {
                dropTable(cursor.getString(0));
            }

            cursor = db.query("SELECT TABLE_NAME FROM [view_details]");

            while(cursor.moveToNext()) {
                dropTable(cursor.getString(0));
            }

            cursor = db.query("SELECT TABLE_NAME FROM app_tables_list");

            while(cursor.moveToNext()) {
                dropTable(cursor.getString(0));
            }

            cursor = db.query("SELECT TABLE_NAME FROM lookup_synced_details");

            while(cursor.moveToNext()) {
                dropTable(cursor.getString(0));
            }

            db.execSQL("DELETE FROM [records_lastFetchTime]");

            db.execSQL("DELETE FROM [offline_action]");

            db.execSQL("DELETE FROM [table_names]");

            db.execSQL("DELETE FROM [view_details]");

            db.execSQL("DELETE FROM [lookup_synced_details]");

            db.execSQL("DELETE FROM [app_tables_list]");

            db.execSQL("DELETE FROM [search_filter_history]");

            db.execSQL("DELETE FROM [notification_rfid_list]");

            db.execSQL("DELETE FROM [app_shortcuts_id_map_tbl]");

            db.execSQL("DELETE FROM [gallery_app_installation_info]");

            db.execSQL("DELETE FROM [offline_setup_table]");

            // Room tables are emptied through Room itself rather than by DELETE statements, and
            // this runs inside the same transaction begun above.
            ZCDatabase zcRoomDatabase = ZCDatabase.Companion.getRoomDatabase(this.context, this.db);
            zcRoomDatabase.clearAllTables();

            // Anything still left after the listed drops is found by scanning sqlite_master, which
            // catches dynamically created tables that no bookkeeping table recorded.
            cursor = db.query("SELECT name FROM sqlite_master WHERE type='table'");

            String tableName;

            // drop the remaining dynamically created tables, keeping Room and legacy tables
            while(cursor.moveToNext()) {
                tableName = cursor.getString(0);
                // Only tables that are neither Room-managed nor legacy and that carry one of these
                // prefixes are dropped, so fixed schema tables survive even if a name matches a
                // prefix.
                if (!zcRoomDatabase.isRoomTable(tableName) && !this.db.isLegacyTable(tableName) && (tableName.startsWith("zcOfflineSubformHash_") || tableName.startsWith("zc_") || tableName.startsWith("zcLookupOffline_") || tableName.startsWith("zclookup_"))) {
                    dropTable(tableName);
                }
            }


            // Without this call endTransaction rolls back every drop and delete above, so any
            // exception thrown earlier undoes the whole clear.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    @Override
    public int computeTotalNoOfMediaFilesForDownload(String viewTableName, List<ZCColumn> fileUploadRelatedColumnList) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        int columnCount = fileUploadRelatedColumnList.size();
        String[] columns = new String[columnCount];
        for (int index = 0; index < fileUploadRelatedColumnList.size(); index++) {
            // Field names are bracket-quoted so names holding spaces or SQL keywords still work as
            // column identifiers.
            columns[index] = "[" + fileUploadRelatedColumnList.get(index).getFieldName() + "]";
        }
        // -1 is returned when the query fails or the result does not have the requested number of
        // columns; 0 means the columns were read and none held a file.
        int totalNoOfMediaFiles = -1;
        Cursor cursor = null;
        try {
            cursor = ZCDatabaseKt.query(db, false, "[" + viewTableName + "]", columns, null,
                    null, null, null, null, null);
            // Cursor columns are read by position, so the counts must match for index i to line up
            // with fileUploadRelatedColumnList entry i.
            if (cursor.getColumnCount() == columnCount) {
                totalNoOfMediaFiles = 0;
                while (cursor.moveToNext()) {
                    for (int index = 0; index < columnCount; index++) {
                        String value = cursor.getString(index);
                        if (value != null && !value.isEmpty()) {
                            ZCColumn column = fileUploadRelatedColumnList.get(index);
                            // A subform cell can hold several files and adds one per extracted
                            // URL; any other non-empty cell counts as exactly one file. For
                            // example, two rows with a plain file cell set and a subform cell
                            // holding three URLs give 2 + 3 = 5 files.
                            if(column.getType() == ZCFieldType.SUB_FORM){
                                List<String> fileUploadList = ZCViewUtil.getFileUploadUrlForSubFormImageValueForOfflineFlow(value);
                                if(fileUploadList != null && !fileUploadList.isEmpty()){
                                    totalNoOfMediaFiles += fileUploadList.size();
                                }
                            }else{
                                totalNoOfMediaFiles++;
                            }
                        }
                    }
                }
            }
        } catch (SQLException sqlex) {
            Log.e("DB Helper", sqlex.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return totalNoOfMediaFiles;
    }

    /**
     * A plain holder for an application's id, owner and link name.
     */
    private static class AppInfo {

        AppInfo (String appId, String appOwner, String appLinkName) {
            this.appId = appId;
            this.appOwner = appOwner;
            this.appLinkName = appLinkName;
        }

        String appId;
        String appOwner;
        String appLinkName;
    }
}
