package com.zoho.creator.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;
import com.zoho.creator.a.localstorage.impl.db.ZCDatabaseKt;
import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCEnvironment;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.repository.datasource.local.implhelper.LocalDataSourceHelper;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RecordsDBHelper implements ZCRecordsDBHelper {
    private boolean isAllTablesDeleted = false;
    private LocalDataSourceHelper localDataSourceHelper = null;
    private RecordsDataBaseStorage db;

    @Override
    public ShortcutTableInfo getAppShortcutInfo(String shortcutId) {
        String sql;
        Cursor c = null;
        ShortcutTableInfo shortCutTableInfo = null;
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            sql = "SELECT * FROM app_shortcuts_id_map_tbl WHERE SHORTCUT_ID=?";
            c = db.query(sql, new String[]{shortcutId});
            c.moveToFirst();
            if (!c.isAfterLast()) {
                String appOwnerName = c.getString(c.getColumnIndex("APP_OWNER"));
                String appLinkName = c.getString(c.getColumnIndex("APP_LINK_NAME"));
                String compLinkName = c.getString(c.getColumnIndex("COMP_LINK_NAME"));
                String compDispName = c.getString(c.getColumnIndex("COMP_DISP_NAME"));
                ZCEnvironment environment = DBConstants.convertStringToEnvironment(c.getString(c.getColumnIndex("ENVIRONMENT")));
                shortCutTableInfo = new ShortcutTableInfo(shortcutId, appOwnerName, appLinkName, compLinkName, compDispName, environment);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);

        }
        return shortCutTableInfo;
    }

    @Override
    public void insertPendingGalleryAppInstallationInfo(String taskId, String appOwner, String appInstallationLinkName, String appDispName, int appThemeColor, String appIconText) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("TASK_ID", taskId);
            values.put("APP_OWNER", appOwner);
            values.put("APP_INSTALLATION_LINK_NAME", appInstallationLinkName);
            values.put("APP_DISP_NAME", appDispName);
            // Stored as text, and read back with Integer.parseInt.
            values.put("APP_THEME_COLOR", "" + appThemeColor);
            values.put("APP_ICON_TEXT", appIconText);
            // Conflict algorithm 0 means no conflict handling is specified for this insert.
            db.insert("gallery_app_installation_info", 0, values);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<ZCApplication> getPendingGalleryAppsInstallationInfo() {
        String sql;
        Cursor c = null;
        List<ZCApplication> apps = null;
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            sql = "SELECT * FROM gallery_app_installation_info";
            c = db.query(sql);
            c.moveToFirst();
            if (!c.isAfterLast()) {
                apps = new ArrayList();
                while (!c.isAfterLast()) {
                    ZCApplication application = new ZCApplication(c.getString(c.getColumnIndex("APP_OWNER")), c.getString(c.getColumnIndex("APP_DISP_NAME")), c.getString(c.getColumnIndex("APP_INSTALLATION_LINK_NAME")), false, null);
                    // Pending gallery apps show their icon text, which is stored in APP_ICON_TEXT.
                    application.setAppIconType(1);
                    application.setAppIconValue(c.getString(c.getColumnIndex("APP_ICON_TEXT")));
                    // The theme colour is stored as text by
                    // insertPendingGalleryAppInstallationInfo, so it is parsed back. A non-numeric
                    // value would throw NumberFormatException, which is not caught.
                    application.setThemeColor(Integer.parseInt(c.getString(c.getColumnIndex("APP_THEME_COLOR"))));
                    application.setInstallationTaskId(c.getString(c.getColumnIndex("TASK_ID")));
                    apps.add(application);
                    c.moveToNext();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);

        }
        return apps;
    }

    @Override
    public void removePendingGalleryAppsInstallationInfo(List<String> taskId) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        for (int i = 0; i < taskId.size(); i++) {
            try {
                db.delete("gallery_app_installation_info", "TASK_ID=?", new String[]{taskId.get(i)});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isDownloadCompletedForView(String viewLinkName, boolean isOfflineSupported) {
        Cursor c = null;
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            if (isOfflineSupported) {
                // With isOfflineSupported set, only rows flagged as offline-supported with the
                // text 'true' match.
                c = ZCDatabaseKt.query(db, "view_details", new String[]{"STATUS"}, "TABLE_NAME=? AND IS_OFFLINE_SUPPORTED='true'", new String[]{viewLinkName}, null, null, null);
            } else {
                c = ZCDatabaseKt.query(db, "view_details", new String[]{"STATUS"}, "TABLE_NAME=?", new String[]{viewLinkName}, null, null, null);
            }
            c.moveToFirst();
            if (c.isAfterLast()) {
                return false;
            }
            if (!c.getString(0).equals("1")) {
                return false;
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(c);
        }
    }

    @Override
    public boolean isAllTablesDeleted() {
        return this.isAllTablesDeleted;
    }

    /**
     * Close errors are logged, never thrown, so the finally blocks cannot mask an earlier result.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public List<HashMap<String, String>> getFileDownloadPausedViewTableNamesInfo() {
        List<HashMap<String, String>> resultList = null;
        Cursor cursor = null;
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            cursor = ZCDatabaseKt.query(db, "view_details", new String[]{"TABLE_NAME", "VIEW_DISP_NAME"}, "STATUS='1' AND FILES_DOWNLOAD_STATUS='0'", null, null, null, null, null);
            if (cursor.moveToFirst()) {
                // The capacity is sized from all rows, including cache views skipped below.
                resultList = new ArrayList(cursor.getCount());
                while (!cursor.isAfterLast()) {
                    HashMap<String, String> map = new HashMap(2);
                    String tableName = cursor.getString(0);
                    map.put("TABLE_NAME", tableName);
                    map.put("VIEW_DISP_NAME", cursor.getString(1));
                    // Cached views are not listed
                    if (!tableName.startsWith("zcViewCache_")) {
                        resultList.add(map);
                    }
                    cursor.moveToNext();
                }
            }
            return resultList;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return resultList;
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return this.db.getWritableDatabase();
    }

    /**
     * Builds one ZCApplication per owner and app pair, holding its offline forms from table_names
     * and its offline reports from view_details. The result is never null.
     */
    @Override
    public List<ZCApplication> getOfflineApplicationListWithComponents(String appOwnerName, String appLinkName) {
        String whereClause;
        Cursor tablesNamesCursor = null;
        Cursor cursor = null;
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        HashMap<String, ZCApplication> appMap = new HashMap();
        List<ZCApplication> appsList = new ArrayList();
        String whereSelectionString = "";
        String[] whereSelectionArgs = new String[0];
        // Both names must be non-null to filter. If either is null, every stored app is returned.
        if (!(appOwnerName == null || appLinkName == null)) {
            whereSelectionString = "APP_OWNER=? AND APP_LINK_NAME=?";
            whereSelectionArgs = new String[]{appOwnerName, appLinkName};
        }
        try {
            // Forms stored offline
            tablesNamesCursor = ZCDatabaseKt.query(db, "table_names", null, whereSelectionString, whereSelectionArgs, null, null, "APP_OWNER ASC, APP_LINK_NAME ASC");
            tablesNamesCursor.moveToFirst();
            while (!tablesNamesCursor.isAfterLast()) {
                String currentAppOwnerName2 = tablesNamesCursor.getString(tablesNamesCursor.getColumnIndex("APP_OWNER"));
                String currentAppLinkName2 = tablesNamesCursor.getString(tablesNamesCursor.getColumnIndex("APP_LINK_NAME"));
                String currentAppDispName2 = tablesNamesCursor.getString(tablesNamesCursor.getColumnIndex("APP_DISPLAY_NAME"));
                String currentCompLinkName2 = tablesNamesCursor.getString(tablesNamesCursor.getColumnIndex("COMP_LINK_NAME"));
                String currentCompDispName2 = tablesNamesCursor.getString(tablesNamesCursor.getColumnIndex("COMP_DISP_NAME"));
                // Forms and reports share appMap, so a report row whose owner and link name match
                // a form row joins that same application object instead of creating a second one.
                // The key is owner and link name joined by "@zc-sep@".
                ZCApplication application2 = (ZCApplication) appMap.get(currentAppOwnerName2 + "@zc-sep@" + currentAppLinkName2);
                if (application2 == null) {
                    // A cached application from the local source is preferred. A bare one is built
                    // from the row only when none is stored, so components attach to the fuller
                    // object when it exists.
                    application2 = this.localDataSourceHelper.getZCAppLocalDataSource().getApplication(currentAppOwnerName2, currentAppLinkName2);
                    if (application2 == null) {
                        application2 = new ZCApplication(currentAppOwnerName2, currentAppDispName2, currentAppLinkName2, false, null);
                    }
                    appMap.put(currentAppOwnerName2 + "@zc-sep@" + currentAppLinkName2, application2);
                    appsList.add(application2);
                }
                AppMenuComponentInfoModel compInfoModel = this.localDataSourceHelper.getComponentsLocalDataSource().getComponentUsingLinkName(application2, currentCompLinkName2);
                ZCComponent zcComponent2 = compInfoModel != null ? (ZCComponent) compInfoModel.getAppComponent() : new ZCComponent(application2, ZCComponentType.FORM, currentCompDispName2, currentCompLinkName2);
                try {
                    // The stored COMP_ID is used only when the component still carries the
                    // placeholder "-1". Any failure here is swallowed so one bad row cannot stop
                    // the listing.
                    if (zcComponent2.getComponentID().equals("-1")) {
                        zcComponent2.setComponentID(getStringFromCursor(tablesNamesCursor, "COMP_ID", "-1"));
                    }
                } catch (Exception e4) {
                }
                zcComponent2.setStoredInOffline(parseBoolean(tablesNamesCursor.getString(tablesNamesCursor.getColumnIndex("IS_STORED_OFFLINE")), false));
                long lastSyncedTime2 = parseLong(tablesNamesCursor.getString(tablesNamesCursor.getColumnIndex("LAST_SYNCED_TIME")), -1);
                if (lastSyncedTime2 != -1) {
                    zcComponent2.setLastSyncedTime(new Date(lastSyncedTime2));
                }
                application2.addOfflineComponent(zcComponent2);
                tablesNamesCursor.moveToNext();
            }
            // Closed early so the second query does not hold two open cursors. The finally block
            // closes both again, which closeCursor tolerates.
            closeCursor(tablesNamesCursor);

            // Reports stored offline
            whereClause = "TABLE_NAME LIKE 'zcViewOffline_%'";
            // The owner and app filter is appended only when both names were given.
            // whereSelectionArgs then matches the two placeholders, and otherwise it is empty.
            if (!whereSelectionString.isEmpty()) {
                whereClause = whereClause + " AND " + whereSelectionString;
            }
            cursor = ZCDatabaseKt.query(db, "view_details", null, whereClause, whereSelectionArgs, null, null, "APP_OWNER ASC, APP_LINK_NAME ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Unparseable or null status values fall back to -1. With the fallback, a row
                // counts as synced unless STATUS is 0 or 2.
                int componentStatus = parseInt(cursor.getString(cursor.getColumnIndex("STATUS")), -1);
                int componentFilesStatus = parseInt(cursor.getString(cursor.getColumnIndex("FILES_DOWNLOAD_STATUS")), -1);
                int syncStatus = 0;
                // FILES_DOWNLOAD_STATUS 0 outranks the record status and always yields the second
                // sync state. Otherwise STATUS 0 or 2 leaves syncStatus at 0.
                if (componentFilesStatus == 0) {
                    syncStatus = 2;
                } else if (!(componentStatus == 0 || componentStatus == 2)) {
                    syncStatus = 1;
                }
                String currentAppOwnerName = cursor.getString(cursor.getColumnIndex("APP_OWNER"));
                String currentAppLinkName = cursor.getString(cursor.getColumnIndex("APP_LINK_NAME"));
                String currentAppDispName = cursor.getString(cursor.getColumnIndex("APP_DISP_NAME"));
                String currentCompLinkName = cursor.getString(cursor.getColumnIndex("COMP_LINK_NAME"));
                String currentCompDispName = cursor.getString(cursor.getColumnIndex("VIEW_DISP_NAME"));
                ZCApplication application = (ZCApplication) appMap.get(currentAppOwnerName + "@zc-sep@" + currentAppLinkName);
                if (application == null) {
                    application = this.localDataSourceHelper.getZCAppLocalDataSource().getApplication(currentAppOwnerName, currentAppLinkName);
                    if (application == null) {
                        application = new ZCApplication(currentAppOwnerName, currentAppDispName, currentAppLinkName, false, null);
                    }
                    appMap.put(currentAppOwnerName + "@zc-sep@" + currentAppLinkName, application);
                    appsList.add(application);
                }
                AppMenuComponentInfoModel componentInfoModel = this.localDataSourceHelper.getComponentsLocalDataSource().getComponentUsingLinkName(application, currentCompLinkName);
                ZCComponent zcComponent = componentInfoModel != null ? (ZCComponent) componentInfoModel.getAppComponent() : new ZCComponent(application, ZCComponentType.REPORT, currentCompDispName, currentCompLinkName);
                try {
                    if (zcComponent.getComponentID().equals("-1")) {
                        zcComponent.setComponentID(cursor.getString(cursor.getColumnIndex("VIEW_LINK_ID")));
                    }
                } catch (Exception e2) {
                }
                zcComponent.setStoredInOffline(parseBoolean(cursor.getString(cursor.getColumnIndex("IS_OFFLINE_SUPPORTED")), false));
                // syncStatus 0 maps to component state 1. Both nonzero values (1 and 2) collapse
                // into component state 2, so the distinction between them is lost here.
                if (syncStatus == 0) {
                    zcComponent.setSyncStatus(1);
                } else {
                    zcComponent.setSyncStatus(2);
                }
                long lastSyncedTime = parseLong(cursor.getString(cursor.getColumnIndex("LAST_SYNCED_TIME")), -1);
                if (lastSyncedTime != -1) {
                    zcComponent.setLastSyncedTime(new Date(lastSyncedTime));
                }
                application.addOfflineComponent(zcComponent);
                cursor.moveToNext();
            }
            closeCursor(cursor);
        } catch (SQLException e) {
            // On a database error the apps gathered so far are still returned, possibly partial,
            // rather than null.
            Log.e("DB Helper", e.getMessage());
        } finally {
            closeCursor(tablesNamesCursor);
            closeCursor(cursor);
        }
        return appsList;
    }

    @Override
    public boolean isOfflineComponentsAvailable(boolean isLaunchOfflineFlow) {
        Cursor cursor = null;
        boolean isAvailable = false;
        try {
            SupportSQLiteDatabase db = this.db.getWritableDatabase();
            if (isLaunchOfflineFlow) {
                cursor = db.query("SELECT count(*) from table_names WHERE LAST_SYNCED_TIME='-1' limit 1");
            } else {
                cursor = db.query("SELECT count(*) from table_names limit 1");
            }
            // count(*) always returns one row, so moveToFirst only fails on an empty cursor. The
            // value tested is the count itself.
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                isAvailable = true;
            }
            closeCursor(cursor);
            // Returning here skips the report query. The cursor was already closed, and finally
            // closes it again harmlessly.
            if (isAvailable) {
                return isAvailable;
            }
            if (isLaunchOfflineFlow) {
                cursor = db.query("SELECT count(*) from view_details as report WHERE report.TABLE_NAME LIKE 'zcViewOffline_%' AND LAST_SYNCED_TIME='-1' limit 1");
            } else {
                cursor = db.query("SELECT count(*) from view_details as report WHERE report.TABLE_NAME LIKE 'zcViewOffline_%' limit 1");
            }
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                isAvailable = true;
            }
            return isAvailable;
        } catch (SQLException e) {
            Log.e("DB Helper", e.getMessage());
            return isAvailable;
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public ZCComponent getOfflineComponentForForm(ZCComponent zcComponent) {
        Cursor cursor = null;
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            String[] whereSelectionArgs = new String[]{zcComponent.getAppOwner(), zcComponent.getAppLinkName(), zcComponent.getComponentLinkName()};
            String[] selectColumn = new String[]{"IS_STORED_OFFLINE", "LAST_SYNCED_TIME"};
            cursor = ZCDatabaseKt.query(db, "table_names", selectColumn, "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?", whereSelectionArgs, null, null, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            zcComponent.setStoredInOffline(parseBoolean(cursor.getString(cursor.getColumnIndex("IS_STORED_OFFLINE")), false));
            long lastSyncedTime = parseLong(cursor.getString(cursor.getColumnIndex("LAST_SYNCED_TIME")), -1);
            // -1 marks a component that was never synced, so no date is set.
            if (lastSyncedTime != -1) {
                zcComponent.setLastSyncedTime(new Date(lastSyncedTime));
            }
            // Runs only after the offline flags are set, so the stored details are applied to the
            // component returned to the caller.
            this.localDataSourceHelper.getComponentsLocalDataSource().setComponentDetailsFromDb(zcComponent);
            return zcComponent;
        } catch (SQLException e) {
            Log.e("DB Helper", e.getMessage());
            return null;
        } finally {
            closeCursor(cursor);
        }
    }
}
