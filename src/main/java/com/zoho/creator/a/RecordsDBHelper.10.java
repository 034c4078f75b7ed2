package com.zoho.creator.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;
import com.zoho.creator.a.localstorage.impl.db.ZCDatabaseKt;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCEnvironment;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordsDBHelper implements ZCRecordsDBHelper {

    private RecordsDataBaseStorage db = null;

    @Override
    public String getSavedViewTableNameForCache(String appName, String owner_name, String viewName) {

        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {

            String[] columns = {"TABLE_NAME"};

            String selection = "APP_LINK_NAME" + "=? AND " +
                    "APP_OWNER" + "=? AND " +
                    "COMP_LINK_NAME" + "=?";

            String SelectionArgs[] = {appName, owner_name, viewName};

            cursor = ZCDatabaseKt.query(db,
                    "view_details"
                    , columns, selection, SelectionArgs, null, null, null);


            while (cursor.moveToNext()) {
                String temp = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
                // Only a table name with the cache prefix counts. The first such row wins, and
                // null is returned when none matches or the query throws.
                if (temp.startsWith("zcViewCache_")) {
                    return temp;
                }
            }

        } catch (Exception e) {
            return null;
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    @Override
    public List<String> getListOfAllTableNamesForDownloadedView(String appName, String owner_name, String viewName) {

        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor cursor = null;
        List<String> tableNamesList = new ArrayList<>();

        try {

            String[] columns = {"TABLE_NAME"};

            String selection = "APP_LINK_NAME" + "=? AND " +
                    "APP_OWNER" + "=? AND " +
                    "COMP_LINK_NAME" + "=?";

            String SelectionArgs[] = {appName, owner_name, viewName};

            cursor = ZCDatabaseKt.query(db,
                    "view_details", columns, selection, SelectionArgs, null, null, null);


            // Skips the offline and cache tables, so the list holds only the remaining per-view
            // tables. The list is empty rather than null on error.
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
                if (tableName.startsWith("zcViewOffline_") || tableName.startsWith("zcViewCache_")) {
                    continue;
                }
                tableNamesList.add(tableName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return tableNamesList;
    }

    @Override
    public void setIsDownloadCompletionViewedByUserInViewTable(String tableName, boolean bool) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] tableNameArr = {tableName};

        ContentValues contentValues = new ContentValues();
        // Booleans are stored as the strings "true"/"false". getIsUserViewingOfflineView reads
        // them back with Boolean.parseBoolean, so any other text reads as false.
        contentValues.put("IS_COMPLETION_VIEWED_BY_USER", bool + "");
        try {
            // Conflict algorithm 0 is CONFLICT_NONE. A failed update is logged and ignored, so
            // callers get no signal that nothing was written.
            db.update("view_details", 0, contentValues, "TABLE_NAME" + "=?", tableNameArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setIsUserViewingOfflineView(String tableName, boolean bool) {
        SupportSQLiteDatabase writableDatabase = this.db.getWritableDatabase();
        String[] tableNameArr = {tableName};

        ContentValues contentValues = new ContentValues();
        contentValues.put("IS_USER_VIEWING_OFFLINE_VIEW", bool + "");
        try {
            writableDatabase.update("view_details", 0, contentValues, "TABLE_NAME" + "=?", tableNameArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void updateColumnInViewDetailsTable(String tableName, String columnName, String value) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] selectionArgs = {tableName};

        ContentValues contentValues = new ContentValues();
        // The column name comes straight from the caller and must be an existing column of
        // view_details. An unknown name makes the update throw, and that exception is only logged.
        contentValues.put(columnName, value);
        try {
            db.update("view_details", 0, contentValues, "TABLE_NAME" + "=?", selectionArgs);
        } catch (Exception e) {
            Log.e("DB Helper", "Exception in updating view details :: " + e.getMessage());
        }
    }
    @Override
    public boolean getIsUserViewingOfflineView(String tableName) {
        boolean isUserViewingOfflineView = false;
        SupportSQLiteDatabase writableDatabase = this.db.getWritableDatabase();
        String[] whereColumnArgumentValues = {tableName};
        Cursor cursor = null;
        try {
            cursor = ZCDatabaseKt.query(writableDatabase, "view_details", null, "TABLE_NAME" + "=?", whereColumnArgumentValues, null, null, null);
            // Only the first matching row is read. A missing row or a null column value both yield
            // false.
            while (cursor.moveToNext()) {
                String isUserInViewOfflineViewString = cursor.getString(cursor.getColumnIndex("IS_USER_VIEWING_OFFLINE_VIEW"));
                isUserViewingOfflineView = Boolean.parseBoolean(isUserInViewOfflineViewString);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return isUserViewingOfflineView;
    }

    @Override
    public void setOneDownloadRequestTime(String tableName, long requestTime) {
        SupportSQLiteDatabase writableDatabase = db.getWritableDatabase();
        String[] tableNameArr = {tableName};

        ContentValues contentValues = new ContentValues();
        // Stored as the decimal string of the millisecond value.
        contentValues.put("ONE_DOWNLOAD_REQUEST_TIME", requestTime + "");
        try {
            writableDatabase.update("view_details", 0, contentValues, "TABLE_NAME" + "=?", tableNameArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns history rows keyed 0, 1, 2 in newest-first order of TIME_STAMP. An empty map means
     * no history. Unlike most methods here, a query failure is not caught and propagates to the
     * caller.
     */
    @Override
    public HashMap<Integer, HashMap<String, String>> getSearchFilterHistoryInTable(String appName, String linkName, String form_name) {

        HashMap<Integer, HashMap<String, String>> mainHashMap_SearchList;
        mainHashMap_SearchList = new HashMap<>();
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor dbCursor = null;

        try {
            String[] selectionArgs = {linkName, appName, form_name};
            // Binds APP_OWNER first, so the arguments must stay in the order linkName, appName,
            // form_name. That maps the linkName parameter to the owner and appName to the app link
            // name, unlike the other queries here.
            dbCursor = db.query("select * from search_filter_history WHERE APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=? ORDER BY TIME_STAMP DESC", selectionArgs);
            int num = 0;

            while (dbCursor.moveToNext()) {

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("APP_LINK_NAME", dbCursor.getString(dbCursor.getColumnIndex("APP_LINK_NAME")));
                hashMap.put("APP_OWNER", dbCursor.getString(dbCursor.getColumnIndex("APP_OWNER")));
                hashMap.put("COMP_LINK_NAME", dbCursor.getString(dbCursor.getColumnIndex("COMP_LINK_NAME")));
                hashMap.put("TIME_ZONE", dbCursor.getString(dbCursor.getColumnIndex("TIME_ZONE")));
                hashMap.put("SEARCH_CRITERIA", dbCursor.getString(dbCursor.getColumnIndex("SEARCH_CRITERIA")));
                hashMap.put("FILTER_CRITERIA", dbCursor.getString(dbCursor.getColumnIndex("FILTER_CRITERIA")));
                mainHashMap_SearchList.put(num, hashMap);
                num++;
            }
        } finally {
            closeCursor(dbCursor);
        }
        return mainHashMap_SearchList;
    }

    @Override
    public void insertSearchFilterHistoryInTable(String appName, String owner_name, String form_name, String search_string, String filter_string, String time_zone) {

        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("APP_LINK_NAME", appName);
            values.put("APP_OWNER", owner_name);
            values.put("COMP_LINK_NAME", form_name);
            values.put("TIME_ZONE", time_zone);
            values.put("SEARCH_CRITERIA", search_string);
            values.put("FILTER_CRITERIA", filter_string);
            // Stored as text, so the DESC ordering in the history query compares strings. This
            // matches numeric order only while all stamps have the same digit count.
            values.put("TIME_STAMP", "" + System.currentTimeMillis());
            db.insert("search_filter_history", 0, values);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void deleteOldEntry(HashMap<String, String> oldEntryHM) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        // Matches on app, owner, form and time zone but not on the time stamp or criteria. Every
        // history row sharing those four values is deleted, not just the one entry passed in.
        db.delete("search_filter_history",
                "APP_LINK_NAME" + "=? AND " +
                        "APP_OWNER" + "=? AND " +
                        "COMP_LINK_NAME" + "=? AND " +
                        "TIME_ZONE" + "=?",
                new String[]{oldEntryHM.get("APP_LINK_NAME"),
                        oldEntryHM.get("APP_OWNER"),
                        oldEntryHM.get("COMP_LINK_NAME"),
                        oldEntryHM.get("TIME_ZONE")});
    }
    /**
     * Returns an empty map on any failure, since the exception is logged and the map built so far
     * is returned.
     */
    @Override
    public HashMap<Integer, HashMap<String, String>> getOfflineRecordDetailsFromOfflineTable(boolean includeFailedEntriesFlag) {
        HashMap<Integer, HashMap<String, String>> form_hash_pend_list = new HashMap<>();
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor dbCursor = null;

        try {
            if (!includeFailedEntriesFlag) {
                // Without the flag only rows with SYNC_STATUS 0 are returned. With it, rows with
                // status 1 are included too. Ordering by owner then app groups entries of one app
                // together in the result.
                dbCursor = db.query("select * from offline_action WHERE SYNC_STATUS = 0 ORDER BY APP_OWNER, APP_LINK_NAME");
            } else {
                dbCursor = db.query("select * from offline_action WHERE SYNC_STATUS = 1 OR SYNC_STATUS = 0 ORDER BY APP_OWNER, APP_LINK_NAME");
            }

            // Column indices 0 to 8 below are read by position, so they depend on the column order
            // of the offline_action table. Reordering its schema would silently put values in the
            // wrong map keys.
            dbCursor.moveToFirst();
            int iterator = 0;
            while (!dbCursor.isAfterLast()) {
                HashMap<String, String> tempMap = new HashMap<>();
                tempMap.put("COMP_LINK_NAME", dbCursor.getString(0));
                tempMap.put("ACTION", dbCursor.getString(2));
                tempMap.put("COMP_DISP_NAME", dbCursor.getString(3));
                tempMap.put("APP_OWNER", dbCursor.getString(5));
                tempMap.put("RELATED_VIEW_LINK_NAME", dbCursor.getString(6));
                tempMap.put("APP_LINK_NAME", dbCursor.getString(7));
                tempMap.put("COMP_ID", dbCursor.getString(8));
                tempMap.put("REC_ID", dbCursor.getString(1));
                form_hash_pend_list.put(iterator, tempMap);
                dbCursor.moveToNext();
                iterator++;
            }
        } catch (Exception e) {
            Log.e("APP_DB", "Offline Record Details - " + e.getMessage());
        } finally {
            closeCursor(dbCursor);
        }
        return form_hash_pend_list;
    }

    @Override
    public ArrayList<ZCComponent> getFavoriteComponentsList() {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<ZCComponent> componentList = new ArrayList<>();
        try {
            String sqlQuery = "SELECT * FROM " + "user_favorite_components";
            cursor = db.query(sqlQuery);
            cursor.moveToFirst();
            // Component type text is mapped through ZCComponentType. Each application object is
            // built only from the owner, display name and link name stored in this row.
            while (!cursor.isAfterLast()) {
                String ownerName = cursor.getString(cursor.getColumnIndex("APP_OWNER"));
                String appLinkName = cursor.getString(cursor.getColumnIndex("APP_LINK_NAME"));
                String applicationDisplayName = cursor.getString(cursor.getColumnIndex("APP_DISP_NAME"));
                String componentLinkName = cursor.getString(cursor.getColumnIndex("COMP_LINK_NAME"));
                String componentType = cursor.getString(cursor.getColumnIndex("COMP_TYPE"));
                String componentDiaplayName = cursor.getString(cursor.getColumnIndex("COMP_DISP_NAME"));
                ZCApplication zcApplication=new ZCApplication(ownerName,applicationDisplayName,appLinkName,false,null);
                ZCComponentType zcComponentType= ZCComponentType.Companion.getComponentType(componentType);
                ZCComponent zcComponent=new ZCComponent(zcApplication,zcComponentType,componentDiaplayName,componentLinkName);
                componentList.add(zcComponent);
                cursor.moveToNext();
            }
        } catch (SQLException e) {
            Log.e("APP_DB", "Favorite/get - " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return componentList;
    }

    @Override
    public void insertBulkValuesIntoTableByReplace(String tableName, List<ContentValues> contentValues) {

        // On a key conflict the existing row is replaced rather than the insert failing.
        final int conflictType = SQLiteDatabase.CONFLICT_REPLACE;
        insertBulkValuesIntoTable(tableName, contentValues, conflictType);

    }


    /**
     * SQL and I/O failures are logged, not rethrown, so a partial bulk insert goes unnoticed by
     * the caller.
     */
    public void insertBulkValuesIntoTable(String tableName, List<ContentValues> contentValues, int conflictType) {

        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            RecordsDataBaseStorage.insertValuesIntoTable(db, tableName, contentValues, conflictType);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("DB Helper", e.getMessage());
        }
    }

    @Override
    public void deleteBulkValuesFromTable(String tableName, List<ContentValues> whereCondition) {

        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            this.db.deleteValuesFromTable(db, tableName, whereCondition);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("DB Helper", e.getMessage());
        }

    }

    @Override
    public int getLookupChoicesCount(String ownerName, String appLnm, String formLnm, String subformLnm, String lookUpFieldLnm) {
        // Stays -1 if the table is missing or the query fails, so callers can tell "no table" from
        // an empty table (0).
        int count = -1;
        String lookupTableName = null;
        if (subformLnm != null) {
            // The name is wrapped in square brackets so that SQLite accepts link names the bare
            // identifier syntax would reject. For example, app "a", owner "o", form "f", no
            // subform and field "x" give [zclookup_a_o_f_x].
            lookupTableName = "[zclookup_" + appLnm + "_" + ownerName + "_" + formLnm + "_" + subformLnm + "_" + lookUpFieldLnm + "]";
        } else {
            lookupTableName = "[zclookup_" + appLnm + "_" + ownerName + "_" + formLnm + "_" + lookUpFieldLnm + "]";
        }
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor dbCursor = null;
        try {
            String queryString = "SELECT COUNT(*) from " + lookupTableName;
            dbCursor = db.query(queryString);
            if (dbCursor.moveToFirst()) {
                count = dbCursor.getInt(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(dbCursor);
        }
        return count;
    }


    @Override
    public void insertNewNotificationInTable(String rfId) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("RFID", rfId);
            db.insert("notification_rfid_list", 0, contentValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteNotificationFromTable(String rfId) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            db.delete("notification_rfid_list", "RFID=?", new String[]{rfId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearUnreadNotificationList() {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            // Deletes every stored notification id, so the unread count afterwards is 0.
            db.delete("notification_rfid_list", null, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getUnReadNotificationCount() {
        // Stays -1 when the count query fails, which separates an error from zero unread items.
        int unReadNotifCount = -1;
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("SELECT count(*) FROM notification_rfid_list");
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return unReadNotifCount;
            }
            unReadNotifCount = cursor.getInt(0);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return unReadNotifCount;
    }

    @Override
    public List<String> getAllUnreadNotificationList() {
        // Null on query failure, otherwise a list that may be empty. Column 0 is taken to be RFID.
        List<String> notificationList = null;
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor dbCursor = null;
        try {
            dbCursor = db.query("SELECT * FROM notification_rfid_list");
            notificationList = new ArrayList<>();
            dbCursor.moveToFirst();
            while (!dbCursor.isAfterLast()) {
                notificationList.add(dbCursor.getString(0));
                dbCursor.moveToNext();
            }
            // The cursor is closed here and again in finally through closeCursor. That helper must
            // therefore tolerate an already closed cursor.
            dbCursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(dbCursor);
        }
        return notificationList;
    }
    @Override
    public List<String> getAppShortcutIdList(String appOwner, String appLinkName, ZCEnvironment environment, String componentLinkName) {
        // Null means either no shortcuts for this component or a query failure. A non-empty result
        // is never an empty list.
        List<String> appShortcutIdList = null;
        Cursor cursor = null;
        SupportSQLiteDatabase readableDatabase = this.db.getWritableDatabase();
        try {
            String queryString = "SELECT * FROM " + "app_shortcuts_id_map_tbl" + " WHERE " +
                    "APP_OWNER" + "=? AND " +
                    "APP_LINK_NAME" + "=? AND " +
                    "COMP_LINK_NAME" + "=? AND " +
                    "ENVIRONMENT" + "=?";
            // The environment is stored as text, so the lookup must use the same conversion as
            // insertAppShortcutId or rows will not match.
            String environmentString = DBConstants.convertEnvironmentToString(environment);
            String[] selectionArgs = {appOwner, appLinkName, componentLinkName, environmentString};
            cursor = readableDatabase.query(queryString, selectionArgs);
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return appShortcutIdList;
            }
            appShortcutIdList = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                appShortcutIdList.add(cursor.getString(cursor.getColumnIndex("SHORTCUT_ID")));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return appShortcutIdList;
    }

    @Override
    public void insertAppShortcutId(String shortcutId, String appOwner, String appLinkName, ZCEnvironment environment, String componentLinkName, String componentDisplayName) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("SHORTCUT_ID", shortcutId);
            values.put("APP_OWNER", appOwner);
            values.put("APP_LINK_NAME", appLinkName);
            values.put("COMP_LINK_NAME", componentLinkName);
            values.put("COMP_DISP_NAME", componentDisplayName);
            values.put("ENVIRONMENT", DBConstants.convertEnvironmentToString(environment));

            // Conflict algorithm 0 is CONFLICT_NONE, so a constraint violation fails the insert
            // rather than replacing the row.
            db.insert("app_shortcuts_id_map_tbl", 0, values);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeAppShorcutId(String shortcutId) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            db.delete("app_shortcuts_id_map_tbl", "SHORTCUT_ID" + "=?", new String[]{shortcutId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeAppShorcutIds() {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            // A null where clause deletes every shortcut mapping, across all apps and
            // environments.
            db.delete("app_shortcuts_id_map_tbl", null, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
