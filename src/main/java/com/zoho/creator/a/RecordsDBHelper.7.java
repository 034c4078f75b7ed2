package com.zoho.creator.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;
import com.zoho.creator.a.localstorage.impl.db.ZCDatabaseKt;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordsDBHelper implements ZCRecordsDBHelper {
    private RecordsDataBaseStorage db;

    @Override
    public HashMap<String, HashMap<String, String>> getOfflineStoredViews() {
        HashMap<String, HashMap<String, String>> offlineViews = new HashMap();
        SupportSQLiteDatabase database = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Returned map is keyed by view link name, so duplicate view link names keep only the
            // last row read.
            cursor = ZCDatabaseKt.query(database, "records_lastFetchTime", new String[]{"VIEW_LINK_NAME", "VIEW_DISP_NAME", "APP_LINK_NAME", "APP_OWNER", "COMP_LINK_NAME"}, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    HashMap<String, String> viewDetails = new HashMap();
                    String viewLinkName = cursor.getString(0);
                    viewDetails.put("VIEW_DISP_NAME", cursor.getString(1));
                    viewDetails.put("APP_LINK_NAME", cursor.getString(2));
                    viewDetails.put("APP_OWNER", cursor.getString(3));
                    viewDetails.put("COMP_LINK_NAME", cursor.getString(4));
                    offlineViews.put(viewLinkName, viewDetails);
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return offlineViews;
    }

    @Override
    public long getDBStorageSize() {
        // Size of the main database file only; companion files such as a journal are not counted.
        return new File(this.db.getWritableDatabase().getPath()).length();
    }

    @Override
    public void insertTableNames(String appLinkName, String applicationOwner, String form_link_name, String tableName, String application_disp_name, String form_disp_name, String compID, long lastMetaFetchedTime, boolean isFormOfflineData, long lastSyncedTime) {
        SupportSQLiteDatabase writableDB = this.db.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("TABLE_NAME", tableName);
            values.put("APP_LINK_NAME", appLinkName);
            values.put("APP_OWNER", applicationOwner);
            values.put("COMP_LINK_NAME", form_link_name);
            values.put("APP_DISPLAY_NAME", application_disp_name);
            values.put("COMP_DISP_NAME", form_disp_name);
            values.put("COMP_ID", compID);
            // Times and the flag are stored as text, e.g. true becomes "true"; readers must parse
            // them back.
            values.put("LAST_META_FETCH_TIME", Long.toString(lastMetaFetchedTime));
            values.put("IS_STORED_OFFLINE", Boolean.toString(isFormOfflineData));
            values.put("LAST_SYNCED_TIME", Long.toString(lastSyncedTime));
            // The 0 passed here is the conflict algorithm argument of
            // SupportSQLiteDatabase.insert.
            writableDB.insert("table_names", 0, values);
            if (application_disp_name != null && !application_disp_name.isEmpty()) {
                String whereClause = "APP_LINK_NAME=? AND APP_OWNER=?";
                String[] wereArgs = new String[]{appLinkName, applicationOwner};
                ContentValues values1 = new ContentValues();
                values1.put("APP_DISPLAY_NAME", application_disp_name);
                writableDB.update("table_names", 0, values1, whereClause, wereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateFormLastSyncedTime(String appLinkName, String applicationOwner, String compLinkName, String tableName, long lastSyncedTime) {
        SupportSQLiteDatabase writableDB = this.db.getWritableDatabase();
        try {
            String whereClause = "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=? AND TABLE_NAME=?";
            String[] wereArgs = new String[]{appLinkName, applicationOwner, compLinkName, tableName};
            ContentValues values = new ContentValues();
            values.put("LAST_SYNCED_TIME", Long.toString(lastSyncedTime));
            // Matches on all four keys; if no row matches, nothing changes and no error is raised.
            // Exceptions are swallowed silently.
            writableDB.update("table_names", 0, values, whereClause, wereArgs);
        } catch (Exception e) {
        }
    }

    @Override
    public List<String> getAppLinkNames(String applicationOwner) {
        List<String> appLinkNames = new ArrayList();
        SupportSQLiteDatabase database = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{applicationOwner};
            cursor = database.query("SELECT * FROM [table_names] WHERE APP_OWNER=?", selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (!appLinkNames.contains(cursor.getString(cursor.getColumnIndex("APP_LINK_NAME")))) {
                    appLinkNames.add(cursor.getString(cursor.getColumnIndex("APP_LINK_NAME")));
                }
                cursor.moveToNext();
            }
            // The first cursor is closed before reassignment, because the finally block closes
            // only the last one.
            closeCursor(cursor);
            cursor = database.query("SELECT * FROM [view_details] WHERE APP_OWNER=?", selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (!appLinkNames.contains(cursor.getString(cursor.getColumnIndex("APP_LINK_NAME")))) {
                    appLinkNames.add(cursor.getString(cursor.getColumnIndex("APP_LINK_NAME")));
                }
                cursor.moveToNext();
            }
        } finally {
            closeCursor(cursor);
        }
        return appLinkNames;
    }

    @Override
    public List<String> getOfflinedApplicationSectionLinkNames(String applicationLinkName, String applicationOwner, boolean isReturnViewLinkNamesWithFormLinkNames) {
        List<String> offlineAppSectionWiseLinkNames = new ArrayList();
        SupportSQLiteDatabase database = this.db.getWritableDatabase();
        Cursor cursor = null;
        List<String> offlineViewWithFormLinkNames = new ArrayList();
        try {
            String[] selectionArgs = new String[]{applicationOwner, applicationLinkName};
            cursor = database.query("SELECT * FROM [table_names] WHERE APP_OWNER=? AND APP_LINK_NAME=?", selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String formLinkName = cursor.getString(cursor.getColumnIndex("COMP_LINK_NAME"));
                offlineAppSectionWiseLinkNames.add(formLinkName);
                String viewLinkName = cursor.getString(cursor.getColumnIndex("VIEW_LINK_NAME"));
                if (viewLinkName != null && !viewLinkName.isEmpty()) {
                    // Only rows with a non-empty view link name are recorded for the combined
                    // output; plain form rows contribute just their component link name.
                    offlineViewWithFormLinkNames.add(formLinkName + "##@zc_sep@##" + viewLinkName);
                }
                cursor.moveToNext();
            }
            closeCursor(cursor);
            // The LIKE pattern treats '_' as a single-character wildcard, so any table name
            // starting with "zcViewOffline" plus one more character matches; STATUS and
            // IS_OFFLINE_SUPPORTED are compared as text, matching how they are written elsewhere
            // in this class.
            cursor = database.query("SELECT * FROM [view_details] WHERE APP_OWNER=? AND APP_LINK_NAME=? AND STATUS='1' AND TABLE_NAME LIKE 'zcViewOffline_%' AND IS_OFFLINE_SUPPORTED='true'", selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String formLinkName2 = cursor.getString(cursor.getColumnIndex("COMP_LINK_NAME"));
                if (!offlineAppSectionWiseLinkNames.contains(formLinkName2)) {
                    offlineAppSectionWiseLinkNames.add(formLinkName2);
                }
                cursor.moveToNext();
            }
            if (isReturnViewLinkNamesWithFormLinkNames) {
                for (int counter = 0; counter < offlineViewWithFormLinkNames.size(); counter++) {
                    // Entries were built as form + separator + view, so index 0 is the form link
                    // name and index 1 the view link name; the loop runs once per view because
                    // each entry holds exactly one separator.
                    String[] splittedLinkName = ((String) offlineViewWithFormLinkNames.get(counter)).split("##@zc_sep@##");
                    for (int indeex = 1; indeex < splittedLinkName.length; indeex++) {
                        // The lookup is by view link name among form link names; when found, that
                        // plain entry is replaced so the view appears only once, and the trailing
                        // "true"/"false" records whether it was also listed as a component.
                        int index = offlineAppSectionWiseLinkNames.indexOf(splittedLinkName[indeex]);
                        if (index != -1) {
                            offlineAppSectionWiseLinkNames.remove(index);
                        }
                        // Result format is view + separator + form + separator + boolean, e.g.
                        // "v1##@zc_sep@##f1##@zc_sep@##false" when "v1" was not already in the
                        // list.
                        offlineAppSectionWiseLinkNames.add(splittedLinkName[indeex] + "##@zc_sep@##" + splittedLinkName[0] + "##@zc_sep@##" + (index != -1));
                    }
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return offlineAppSectionWiseLinkNames;
    }

    @Override
    public List<String> getOfflinedFormsList() {
        List<String> formsList = new ArrayList();
        SupportSQLiteDatabase database = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = ZCDatabaseKt.query(database, "table_names", new String[]{"TABLE_NAME"}, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    new HashMap();
                    formsList.add(cursor.getString(0));
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return formsList;
    }

    /**
     * Returns the first matching table name, or "" when no row exists.
     */
    String readTableName(String applicationLinkName, String applicationOwner, String formLinkName) {
        SupportSQLiteDatabase database = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = ZCDatabaseKt.query(database, "records_lastFetchTime", new String[]{"TABLE_NAME"}, "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", new String[]{applicationLinkName, applicationOwner, formLinkName}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String string = cursor.getString(0);
                return string;
            }
            // The finally block still closes the cursor after either return.
            return "";
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public int getAllFailedEntriesCount() {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor resultSet = null;
        try {
            // Counts rows by loading them all into the cursor rather than using COUNT(*).
            resultSet = db.query("select * from offline_action WHERE SYNC_STATUS = 1");
            int count;
            if (resultSet != null) {
                count = resultSet.getCount();
                return count;
            }
            count = 0;
            return count;
        } finally {
            closeCursor(resultSet);
        }
    }

    /**
     * Always returns two slots: slot 0 holds the result cursor only when rows exist (left open for
     * the caller to close), slot 1 holds a one-column cursor with "Success" or the exception
     * message.
     */
    public ArrayList<Cursor> getData(String Query) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] columns = new String[]{"mesage"};
        ArrayList<Cursor> alc = new ArrayList(2);
        MatrixCursor Cursor2 = new MatrixCursor(columns);
        alc.add(null);
        alc.add(null);
        try {
            Cursor c = db.query(Query);
            Cursor2.addRow(new Object[]{"Success"});
            alc.set(1, Cursor2);
            if (c != null && c.getCount() > 0) {
                alc.set(0, c);
                c.moveToFirst();
            }
            return alc;
        } catch (SQLException sqlEx) {
            Object[] objArr = new Object[1];
            Log.d("printing exception", sqlEx.getMessage());
            // Concatenating with "" turns a null message into the text "null" instead of storing
            // null.
            objArr[0] = "" + sqlEx.getMessage();
            Cursor2.addRow(objArr);
            alc.set(1, Cursor2);
            return alc;
        } catch (Exception ex) {
            Object[] objArr = new Object[1];
            Log.d("printing exception", ex.getMessage());
            objArr[0] = "" + ex.getMessage();
            Cursor2.addRow(objArr);
            alc.set(1, Cursor2);
            return alc;
        }
    }

    @Override
    public String insertViewDetails(String tableName, ZCReport zcViewComponent, ZCApplication zcApplication) {
        SupportSQLiteDatabase writableDB = this.db.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("TABLE_NAME", tableName);
            values.put("VIEW_DISP_NAME", zcViewComponent.getComponentName());
            values.put("COMP_LINK_NAME", zcViewComponent.getComponentLinkName());
            values.put("VIEW_LINK_ID", zcViewComponent.getComponentID());
            values.put("APP_LINK_NAME", zcViewComponent.getAppLinkName());
            values.put("APP_OWNER", zcViewComponent.getAppOwner());
            values.put("APP_DISP_NAME", zcApplication.getAppName());
            values.put("DATE_FORMAT", zcViewComponent.getDateFormat());
            values.put("TIME_ZONE", zcViewComponent.getTimeZone());
            // The IS_CARDVIEW column is filled from isPadding().
            values.put("IS_CARDVIEW", zcViewComponent.isPadding() ? "true" : "false");
            values.put("STATUS", "0");
            values.put("TOTAL_RECORDS_COUNT", "0");
            // A new view row starts with STATUS "0", zero records counted and DOWNLOADED_COUNT
            // "200"; the status-filtered query above only lists rows whose STATUS is "1".
            values.put("DOWNLOADED_COUNT", "200");
            String currentTimeMillis = Long.toString(System.currentTimeMillis());
            values.put("TIME_STAMP", currentTimeMillis);
            values.put("CUSTOM_FILTER_ID", "");
            values.put("CUSTOM_FILTER_NAME", "");
            values.put("SEARCH_CRITERIA", "");
            values.put("FILTER_CRITERIA", "");
            values.put("IS_COMPLETION_VIEWED_BY_USER", "false");
            values.put("IS_USER_VIEWING_OFFLINE_VIEW", "false");
            values.put("ONE_DOWNLOAD_REQUEST_TIME", "-1");
            values.put("NO_OF_FILES_DOWNLOADED", "0");
            values.put("FILES_DOWNLOAD_STATUS", "-1");
            values.put("IS_OFFLINE_SUPPORTED", "true");
            writableDB.insert("view_details", 0, values);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public HashMap<String, String> getDownloadedReportDetails(String tableName) {
        SupportSQLiteDatabase database = this.db.getWritableDatabase();
        Cursor cursor = null;
        // Stays null when no row matches or the read throws, so callers must handle a null result.
        HashMap<String, String> downloadedViewDetails = null;
        try {
            // Passing null columns selects every column, so the fixed indexes below depend on the
            // physical column order of view_details; adding or reordering columns there shifts
            // these reads. Rows with the newest TIME_STAMP come first, so the first row wins when
            // several share a table name.
            cursor = ZCDatabaseKt.query(database, "view_details", null, "TABLE_NAME=?", new String[]{tableName}, null, null, "TIME_STAMP DESC");
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                downloadedViewDetails = new HashMap();
                downloadedViewDetails.put("COMP_LINK_NAME", cursor.getString(5));
                downloadedViewDetails.put("VIEW_DISP_NAME", cursor.getString(1));
                downloadedViewDetails.put("TABLE_NAME", cursor.getString(0));
                downloadedViewDetails.put("VIEW_LINK_ID", cursor.getString(cursor.getColumnIndex("VIEW_LINK_ID")));
                downloadedViewDetails.put("APP_OWNER", cursor.getString(4));
                downloadedViewDetails.put("APP_LINK_NAME", cursor.getString(3));
                downloadedViewDetails.put("APP_DISP_NAME", cursor.getString(6));
                downloadedViewDetails.put("DATE_FORMAT", cursor.getString(7));
                downloadedViewDetails.put("TIME_ZONE", cursor.getString(8));
                downloadedViewDetails.put("CUSTOM_FILTER_ID", cursor.getString(10));
                downloadedViewDetails.put("CUSTOM_FILTER_NAME", cursor.getString(11));
                downloadedViewDetails.put("STATUS", cursor.getString(9));
                downloadedViewDetails.put("START_INDEX", cursor.getString(12));
                downloadedViewDetails.put("TOTAL_RECORDS_COUNT", cursor.getString(cursor.getColumnIndex("TOTAL_RECORDS_COUNT")));
                downloadedViewDetails.put("DOWNLOADED_COUNT", cursor.getString(14));
                downloadedViewDetails.put("TOTAL_COUNT", cursor.getString(13));
                downloadedViewDetails.put("TIME_STAMP", cursor.getString(15));
                downloadedViewDetails.put("SEARCH_CRITERIA", cursor.getString(16));
                downloadedViewDetails.put("FILTER_CRITERIA", cursor.getString(17));
                downloadedViewDetails.put("GROUP_BY_COLUMNS", cursor.getString(cursor.getColumnIndex("GROUP_BY_COLUMNS")));
                downloadedViewDetails.put("IS_COMPLETION_VIEWED_BY_USER", cursor.getString(cursor.getColumnIndex("IS_COMPLETION_VIEWED_BY_USER")));
                // IS_VIEWED_BY_USER is filled from the same column as
                // IS_COMPLETION_VIEWED_BY_USER; no separate column is read for it.
                downloadedViewDetails.put("IS_VIEWED_BY_USER", cursor.getString(cursor.getColumnIndex("IS_COMPLETION_VIEWED_BY_USER")));
                downloadedViewDetails.put("IS_USER_VIEWING_OFFLINE_VIEW", cursor.getString(cursor.getColumnIndex("IS_USER_VIEWING_OFFLINE_VIEW")));
                downloadedViewDetails.put("ONE_DOWNLOAD_REQUEST_TIME", cursor.getString(cursor.getColumnIndex("ONE_DOWNLOAD_REQUEST_TIME")));
                downloadedViewDetails.put("FILES_DOWNLOAD_STATUS", cursor.getString(cursor.getColumnIndex("FILES_DOWNLOAD_STATUS")));
                downloadedViewDetails.put("NO_OF_FILES_DOWNLOADED", cursor.getString(cursor.getColumnIndex("NO_OF_FILES_DOWNLOADED")));
                downloadedViewDetails.put("LAST_SYNCED_TIME", cursor.getString(cursor.getColumnIndex("LAST_SYNCED_TIME")));
                downloadedViewDetails.put("IS_CARDVIEW", cursor.getString(cursor.getColumnIndex("IS_CARDVIEW")));
                downloadedViewDetails.put("NEXT_RECORD_SET_CURSOR", cursor.getString(cursor.getColumnIndex("NEXT_RECORD_SET_CURSOR")));
                downloadedViewDetails.put("CRITERIA", cursor.getString(cursor.getColumnIndex("CRITERIA")));
                downloadedViewDetails.put("IS_OFFLINE_SUPPORTED", cursor.getString(cursor.getColumnIndex("IS_OFFLINE_SUPPORTED")));
            }
        } catch (Exception e) {
            Log.e(e.getClass().getSimpleName(), e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return downloadedViewDetails;
    }

    @Override
    public void insertDownloadedReportDetailsForOfflineUnsupportedCase(HashMap<String, String> viewDetails) {
        SupportSQLiteDatabase writableDB = this.db.getWritableDatabase();
        String[] keyset = new String[]{"TABLE_NAME", "VIEW_DISP_NAME", "VIEW_LINK_ID", "APP_LINK_NAME", "APP_OWNER", "COMP_LINK_NAME", "APP_DISP_NAME", "DATE_FORMAT", "TIME_ZONE", "STATUS", "CUSTOM_FILTER_ID", "CUSTOM_FILTER_NAME", "START_INDEX", "TOTAL_RECORDS_COUNT", "DOWNLOADED_COUNT", "TIME_STAMP", "SEARCH_CRITERIA", "FILTER_CRITERIA", "GROUP_BY_COLUMNS", "IS_COMPLETION_VIEWED_BY_USER", "IS_USER_VIEWING_OFFLINE_VIEW", "ONE_DOWNLOAD_REQUEST_TIME", "FILES_DOWNLOAD_STATUS", "NO_OF_FILES_DOWNLOADED", "LAST_SYNCED_TIME", "IS_CARDVIEW", "NEXT_RECORD_SET_CURSOR", "CRITERIA", "IS_OFFLINE_SUPPORTED"};
        try {
            ContentValues values = new ContentValues();
            for (String key : keyset) {
                values.put(key, (String) viewDetails.get(key));
            }
            // These overrides must follow the copy loop, otherwise the copied values would replace
            // them.
            values.put("IS_OFFLINE_SUPPORTED", "false");
            values.put("STATUS", "1");
            values.put("START_INDEX", "0");
            values.put("LAST_SYNCED_TIME", Long.toString(System.currentTimeMillis()));
            // Removed rather than nulled, so the insert leaves this column to its table default.
            values.remove("NEXT_RECORD_SET_CURSOR");
            values.put("DOWNLOADED_COUNT", "0");
            values.put("IS_USER_VIEWING_OFFLINE_VIEW", "false");
            values.put("NO_OF_FILES_DOWNLOADED", "0");
            values.put("FILES_DOWNLOAD_STATUS", "-1");
            writableDB.insert("view_details", 0, values);
        } catch (Exception e) {
            Log.e("DB Helper", "Error while inserting downloaded report details for offline unsupported case ::: " + e.getMessage());
        }
    }

}
