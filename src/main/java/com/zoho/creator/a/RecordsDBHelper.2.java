package com.zoho.creator.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseArray;

import androidx.sqlite.db.SupportSQLiteDatabase;
import com.zoho.creator.a.localstorage.impl.db.ZCDatabaseKt;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * Every table name taken from a view, report or component is wrapped in [ ] so that SQLite reads
 * it as one quoted identifier.
 */
public class RecordsDBHelper implements ZCRecordsDBHelper {

    private RecordsDataBaseStorage db;

    /* Reading the last fetch time stored for a view */

    @Override
    public String getLastFetchedTime(String viewLinkName) {
        SupportSQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            String result = "";
            String[] columns = new String[]{"LAST_FETCH_TIME"};
            cursor = ZCDatabaseKt.query(database,"records_lastFetchTime", columns, "VIEW_LINK_NAME=?", new String[]{viewLinkName}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(0);
            }
            return result;
        } finally {
            closeCursor(cursor);
        }
    }

    /* Record id found at the given row of the view table, or null */
    @Override
    public String getRecordID(String viewLinkName, int rowNumber) {
        SupportSQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            String[] columns = new String[]{"REC_ID"};
            cursor = ZCDatabaseKt.query(database, false, "[" + viewLinkName + "]", columns, null, null, null, null, null, null);
            cursor.moveToFirst();
            int rowIndex = 0;
            while (!cursor.isAfterLast()) {
                if (rowIndex == rowNumber) {
                    return cursor.getString(0);
                }
                rowIndex++;
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    @Override
    public int getRowsCount(String viewLinkName) {
        SupportSQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            // A missing table throws here and is reported as 0 rows, the same as an empty table.
            cursor = database.query("select count(*) from [" + viewLinkName + "]");
            if (!cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public List<String> getTableColumns(String viewLinkName) {
        SupportSQLiteDatabase database = db.getWritableDatabase();
        List<String> columnNames = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = database.query("PRAGMA table_info([" + viewLinkName + "])");
            if (cursor.moveToFirst()) {
                do {
                    columnNames.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } finally {
            closeCursor(cursor);
        }
        return columnNames;
    }

    /**
     * The view key is "<appLinkName>_<appOwner>_<componentLinkName>", for example app "crm", owner
     * "bob" and component "leads" give "crm_bob_leads". "add" inserts a full row and "delete"
     * removes the row. Any other action updates only LAST_FETCH_TIME. Failures are only logged,
     * and the result is always null.
     */
    @Override
    public String insertLastFetchedTime(ZCComponent zcComponent, String data, String action) {

        SupportSQLiteDatabase database = db.getWritableDatabase();


        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("LAST_FETCH_TIME", data);

            if (action.equalsIgnoreCase("add")) {
                contentValues.put("VIEW_LINK_NAME", zcComponent.getAppLinkName() + "_" + zcComponent.getAppOwner() + "_" + zcComponent.getComponentLinkName());
                contentValues.put("VIEW_DISP_NAME", zcComponent.getComponentName());
                contentValues.put("COMP_LINK_NAME", zcComponent.getComponentLinkName());
                contentValues.put("VIEW_LINK_ID", zcComponent.getComponentID());
                contentValues.put("APP_LINK_NAME", zcComponent.getAppLinkName());
                contentValues.put("APP_OWNER", zcComponent.getAppOwner());
                database.insert( "records_lastFetchTime", SQLiteDatabase.CONFLICT_NONE, contentValues);
            } else if (action.equalsIgnoreCase("delete")) {
                Cursor cursor = ZCDatabaseKt.query(database,"records_lastFetchTime", new String[]{"LAST_FETCH_TIME"}, "VIEW_LINK_NAME=?", new String[]{zcComponent.getAppLinkName() + "_" + zcComponent.getAppOwner() + "_" + zcComponent.getComponentLinkName()}, null, null, null);
                database.delete("records_lastFetchTime", "VIEW_LINK_NAME = ?", new String[]{zcComponent.getAppLinkName() + "_" + zcComponent.getAppOwner() + "_" + zcComponent.getComponentLinkName()});
                closeCursor(cursor);
            } else {
                database.update("records_lastFetchTime", SQLiteDatabase.CONFLICT_NONE, contentValues, "VIEW_LINK_NAME=?", new String[]{zcComponent.getAppLinkName() + "_" + zcComponent.getAppOwner() + "_" + zcComponent.getComponentLinkName()});
            }
        } catch (Exception e) {
            Log.e("APP_DB", "form-offline: " + e.getMessage());
        }
        return null;

    }

    /*Storing the offline added record in the offline_action table */
    @Override
    public void insertValueIntoOfflineTable(String compLinkName, String recId, String action, String errorMes, String compDispName, int type, String relatedViewLinkName, String appOwner, String appLinkName, String compId, String appDispName, String syncStatus) {
        SupportSQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("COMP_LINK_NAME", compLinkName);
            contentValues.put("REC_ID", recId + "");
            contentValues.put("SYNC_STATUS", syncStatus);
            contentValues.put("COMP_DISP_NAME", compDispName);
            contentValues.put("APP_OWNER", appOwner);
            contentValues.put("APP_LINK_NAME", appLinkName);
            contentValues.put("COMP_ID", compId);
            contentValues.put("RELATED_VIEW_LINK_NAME", relatedViewLinkName);
            contentValues.put("APP_DISPLAY_NAME", appDispName);
            // The id is bound as a query argument, so the cursor only serves to tell whether a row
            // already exists.
            cursor = database.query("select * from offline_action WHERE REC_ID=?", new Object[]{recId + ""});
            if (cursor.getCount() > 0) {
                database.update( "offline_action", SQLiteDatabase.CONFLICT_NONE, contentValues, "REC_ID=?", new String[]{recId + ""});
            } else {
                contentValues.put("ACTION", action);
                database.insert( "offline_action", SQLiteDatabase.CONFLICT_NONE, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Map keys become bracketed column names and map values become their cell values. "add"
     * updates or inserts by REC_ID, "modify" only updates rows that already exist, and any other
     * action deletes the row. Errors are printed and swallowed.
     */
    @Override
    public void insertValuesIntoTable(String viewLinkName, HashMap<String, String> IDTypeMapKeyRecordAction, String recordId, String recorAction) {
        try {
            SupportSQLiteDatabase database = db.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // String.valueOf turns a null id into "null", and that text is then used as the
            // REC_ID.
            String recId = String.valueOf(recordId);
            if (IDTypeMapKeyRecordAction != null) {
                // Copying the keys into a TreeSet puts the columns in sorted order before they are
                // added.
                TreeSet<String> collection = new TreeSet<String>(IDTypeMapKeyRecordAction.keySet());
                for (String key : collection) {
                    contentValues.put("[" + key + "]", IDTypeMapKeyRecordAction.get(key));
                }
            }
            if (recorAction.equalsIgnoreCase("add")) {
                contentValues.put("REC_ID", recId);
                Cursor cursor = null;
                try {
                    cursor = database.query("SELECT * FROM" + " [" + viewLinkName + "] WHERE REC_ID=?", new Object[]{recId});
                    if (cursor.getCount() > 0) {
                        database.update("["+viewLinkName+"]", SQLiteDatabase.CONFLICT_NONE, contentValues, "REC_ID=?", new String[]{recId});
                    } else {
                        database.insert("["+viewLinkName+"]", SQLiteDatabase.CONFLICT_NONE, contentValues);
                    }
                } finally {
                    closeCursor(cursor);
                }
            } else if (recorAction.equalsIgnoreCase("modify")) {
                database.update("["+viewLinkName+"]", SQLiteDatabase.CONFLICT_NONE, contentValues, "REC_ID=?", new String[]{recId});
            } else {
                database.delete("["+viewLinkName+"]", "REC_ID=?", new String[]{recId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRecordIdAvailable(String recordId, ZCReport zcReport) {
        SupportSQLiteDatabase database = db.getWritableDatabase();
        String tableName = "";
        Cursor cursor = null;
        try {
            // The table name has the same parts as the fetch-time key with a "zc_" prefix, for
            // example "zc_crm_bob_leads".
            tableName = ("zc_" + zcReport.getAppLinkName() + "_" + zcReport.getAppOwner() + "_" + zcReport.getComponentLinkName());
            cursor = database.query("select * from" + " [" + tableName + "] WHERE REC_ID=?", new Object[]{recordId});
            if (cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * WHERE 1=0 returns no rows, so this only checks that the statement compiles. Any exception,
     * such as "no such table", is taken to mean the table is absent.
     */
    @Override
    public boolean isTableAvailable(String tableName){
        SupportSQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = null;
        try{
            cursor = database.query("SELECT * FROM [" + tableName +"] WHERE 1=0");
        }catch (Exception e){
            return false;
        }finally {
            closeCursor(cursor);
        }
        return true;
    }

    @Override
    public List<String> getRecordIdsForView(ZCReport zcReport) {
        List recIdList = new ArrayList();

        SupportSQLiteDatabase database = db.getWritableDatabase();
        String tableName = "";
        Cursor cursor = null;

        try {
            tableName = ("zc_" + zcReport.getAppLinkName() + "_" + zcReport.getAppOwner() + "_" + zcReport.getComponentLinkName());

            String columns[] = new String[]{"REC_ID"};
            cursor = ZCDatabaseKt.query(database, "[" + tableName + "]",columns,null,null,null,null,null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String recID = cursor.getString(0);
                    recIdList.add(recID);
                    cursor.moveToNext();
                }
            }

            return recIdList;
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public HashMap<String, HashMap<Integer, String>> readValueFromTable(ZCComponent parsedComponent, ZCReport zcReport, List<String> tableNames, String continuationId) {

        // Passing -1 for the last two arguments leaves their limits unset in the overload this
        // delegates to.
        return this.readValueFromTable(zcReport, tableNames, continuationId, parsedComponent.getOfflineStoredTableName(), -1, -1);
    }

    @Override
    public List<String> getUnsyncedRecordsListIds(boolean editDataRecs, String tableName) {

        Cursor cursor = null;
        List<String> failedRecords = new ArrayList<String>();
        SupportSQLiteDatabase database = db.getWritableDatabase();

        try {
            if (!editDataRecs) {
                cursor = database.query("select * from " + "[zc_" + tableName + "]" + " WHERE SYNC_STATUS = 0");
            } else {
                cursor = database.query("select * from " + "[zc_" + tableName + "]");
            }

            int size = cursor.getCount();

            cursor.moveToFirst();
            int fetchcount = cursor.getCount();
            String[] colName = cursor.getColumnNames();
            for (int i = 0; i < colName.length; i++) {
            }

            // the record id is held in the last column
            int colcount = cursor.getColumnCount();
            while (!cursor.isAfterLast()) {
                String recId = cursor.getString(colcount - 1);
                failedRecords.add(recId);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }


        return failedRecords;
    }

    /* Distinct "<first>_SPLIT_<second>" keys of offline applications and offline views */
    @Override
    public SparseArray<String> getOfflinedApplicationList() {
        SparseArray<String> applicationLinkNameList = new SparseArray<>();
        int numCount = 0;
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor cursor = db.query("select * from table_names WHERE IS_STORED_OFFLINE='true'");
        cursor.moveToFirst();
        for (; !cursor.isAfterLast(); cursor.moveToNext()) {
            String applicationPublicKey = cursor.getString(1) + "_SPLIT_" + cursor.getString(0);
            // A key is added only when the scan reaches the last entry without a match. For
            // example, with {0:"a",1:"b"}, the key "a" breaks out at i=0, while "c" is put at
            // index 2 when i=1. The loop does not run on an empty array, so the first key is added
            // by the size()==0 check below.
            for (int i = 0; i < applicationLinkNameList.size(); i++) {
                if (applicationLinkNameList.get(i).equals(applicationPublicKey)) {
                    break;
                }
                if (i == applicationLinkNameList.size() - 1) {
                    applicationLinkNameList.put(numCount, applicationPublicKey);
                    numCount++;
                }
            }
            if (applicationLinkNameList.size() == 0) {
                applicationLinkNameList.put(numCount, applicationPublicKey);
                numCount++;
            }
        }

        closeCursor(cursor);
        // This query reuses the same array, so an app found in both tables appears only once.
        cursor = db.query("select * from view_details WHERE STATUS='1' AND TABLE_NAME LIKE 'zcViewOffline_%' AND IS_OFFLINE_SUPPORTED='true'");
        cursor.moveToFirst();
        for (; !cursor.isAfterLast(); cursor.moveToNext()) {
            String appPublicKey = cursor.getString(4) + "_SPLIT_" + cursor.getString(3);
            for (int i = 0; i < applicationLinkNameList.size(); i++) {
                if (applicationLinkNameList.get(i).equals(appPublicKey)) {
                    break;
                }
                if (i == applicationLinkNameList.size() - 1) {
                    applicationLinkNameList.put(numCount, appPublicKey);
                    numCount++;
                }
            }
            if (applicationLinkNameList.size() == 0) {
                applicationLinkNameList.put(numCount, appPublicKey);
                numCount++;
            }
        }
        closeCursor(cursor);
        return applicationLinkNameList;
    }

    /**
     * Multi-choice columns and columns without a condition add nothing. " AND " is inserted only
     * when a clause has already been written, and the condition values are appended to values in
     * the same order as their clause.
     */
    private void appendWhereClauseForColumn(ZCColumn column, StringBuffer whereClause, List<String> values, ZCReport zcReport, String continuationId, String viewTableName) {
        if (column != null && column.getCondition() != null) {
            if (!ZCFieldType.isMultiChoiceField(column.getType())) {
                if (!whereClause.toString().isEmpty()) {
                    whereClause.append(" AND ");
                }
                String searchValue = getWhereClauseForSearch(column);
                List<String> conditionValues = getConditionValue(column, zcReport, continuationId, viewTableName);
                whereClause.append(searchValue);
                values.addAll(conditionValues);
            }
        }
    }

}
