package com.zoho.creator.a;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zoho.creator.a.localstorage.impl.LocalDataSourceHelperImpl;
import com.zoho.creator.a.localstorage.impl.db.ZCDatabase;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import com.zoho.creator.framework.repository.datasource.local.implhelper.LocalDataSourceHelper;
import com.zoho.creator.ui.report.base.ZCViewUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordsDBHelper implements ZCRecordsDBHelper {
    
    public static final String TAG = "DB Helper";
    private static final String TAG_PREFIX_FOR_ERROR_REPORTING = "APP_DB";
    private static final String TABLE_OFFLINE_SETUP_TABLE = "offline_setup_table";
    private static final String TABLE_ACCESSED_SERVER_URL_LIST = "accessed_server_url_list";
    
    private String currentTableName = "";
    private Context context = null;
    
    private boolean isAllTablesDeleted = false;
    private LocalDataSourceHelper localDataSourceHelper = null;
    private RecordsDataBaseStorage db;

    public RecordsDBHelper(Context context) {
        this.context = context.getApplicationContext();
        db = new RecordsDataBaseStorage(context.getApplicationContext());
        localDataSourceHelper = new LocalDataSourceHelperImpl(ZCDatabase.Companion.getRoomDatabase(context, db));
        isAllTablesDeleted = false;
    }

    public Context getContext() {
        return context;
    }
    
    @Override
    public void addColumn(String tableName, ZCColumn zcColumn) {
        String fieldLinkName = zcColumn.getFieldName();

        addColumnToRecordsTable(tableName, fieldLinkName);
        if (ZCViewUtil.isSubfieldSearchEnabled(zcColumn)) {
            List<ZCColumn> subColumns = zcColumn.getSubColumns();
            for(ZCColumn subColumn : subColumns){
                // Sub-columns get their own column named "parent.child", and the brackets in the
                // ALTER statement allow the dot.
                String fieldLinkNameWithParentColName = zcColumn.getFieldName() + "." + subColumn.getFieldName();
                addColumnToRecordsTable(tableName, fieldLinkNameWithParentColName);
            }
        }
    }
    
    private void addColumnToRecordsTable(String tableName, String fieldLinkName){
        SupportSQLiteDatabase writeDb = db.getWritableDatabase();
        try {
            // Checking first keeps repeated calls from failing on a duplicate column, so adding
            // the same column again does nothing.
            boolean isColumnAvailable = isColumnAvailable(tableName, fieldLinkName);
            if(!isColumnAvailable) {
                // Every added column has type text; the name is put in brackets so names
                // containing '.' or '-' are valid identifiers.
                writeDb.execSQL("ALTER TABLE [" + tableName + "] ADD COLUMN [" + fieldLinkName + "] text;");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public int getAllEntriesMadeOfflineCount() {
        int count = 0;
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor cr = null;
        try{
            String selectRows = "select * from offline_action";
            cr = db.query(selectRows);
            if (cr != null) {
                count = cr.getCount();
            }
        } finally {
            closeCursor(cr);
        }
        return count;
    }
    
    @Override
    public boolean isRowAvailable(String compLinkName, String tblName) {
        boolean isRowAvailable;
        SupportSQLiteDatabase writeDb = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Returns false both when no row matches and when the query fails, for example when
            // the table does not exist.
            String query = "SELECT * FROM [" + compLinkName + "] WHERE TABLE_NAME=?";
            String[] selectionArgs = {tblName};
            cursor = writeDb.query(query, selectionArgs);
            int rowCount = cursor.getCount();
            isRowAvailable = rowCount > 0;
        } catch (Exception e) {
            isRowAvailable = false;
        } finally {
            closeCursor(cursor);
        }
        return isRowAvailable;
    }

    /**
     * Checks if a specific column exists in the given table.
     *
     * @param compLinkName Table name to check.
     * @param fieldName Column name to look for.
     * @return true if the column exists, false otherwise.
     */
    @Override
    public boolean isColumnAvailable(String compLinkName, String fieldName) {
        boolean isColumnAvailable = false;
        SupportSQLiteDatabase writeDb = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            String query = "PRAGMA table_info([" + compLinkName + "])";
            cursor = writeDb.query(query);
            if (cursor.moveToFirst()) {
                do {
                    String columnName = cursor.getString(1);
                    if (columnName.equals(fieldName)) {
                        isColumnAvailable = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            closeCursor(cursor);
        }

        return isColumnAvailable;
    }
    
    /**
     * Creates a table in the database.
     *
     * @param comp The ZCReport object representing the component.
     * @param columns List of ZCColumn objects to be added as columns in the table.
     */
    @Override
    public void createTable(ZCReport comp, List<ZCColumn> columns) {
        SupportSQLiteDatabase writeDb = db.getWritableDatabase();
        try {
            // The table name is built as "zc_" + app link name + "_" + owner + "_" + component
            // link name; this overload does not create multi-choice or map/calendar extra columns.
            String tableName = "zc_" + comp.getAppLinkName() + "_" + comp.getAppOwner() + "_" + comp.getComponentLinkName();
            writeDb.execSQL("CREATE TABLE IF NOT EXISTS [" + tableName
                            + "](REC_ID text PRIMARY KEY, FORMAT_OPTIONS_RECORD text)");

            insertIntoAppTablesList(comp.getAppLinkName(), comp.getAppOwner(), tableName);

            for (int i = 0; i < columns.size(); i++) {
                ZCColumn zcColumn = columns.get(i);
                addColumn(tableName, zcColumn);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a table in the database.
     *
     * @param tableName   Name of the table.
     * @param comp The ZCReport object representing the component.
     * @param columns List of ZCColumn objects to be added as columns in the table.
     */
    @Override
    public void createTable(String tableName, ZCReport comp, List<ZCColumn> columns) {
        SupportSQLiteDatabase writeDb = db.getWritableDatabase();
        try {
            writeDb.execSQL("CREATE TABLE IF NOT EXISTS [" + tableName
                            + "](REC_ID text PRIMARY KEY, FORMAT_OPTIONS_RECORD text)");

            insertIntoAppTablesList(comp.getAppLinkName(), comp.getAppOwner(), tableName);

            for (int i = 0; i < columns.size(); i++) {
                ZCColumn zcColumn = columns.get(i);
                addColumn(tableName, zcColumn);
                if (ZCFieldType.isMultiChoiceField(zcColumn.getType())) {
                    // Each multi-choice field gets a side table named table + "_" + field name,
                    // holding one row per selected value, and it is registered with the app like
                    // the main table.
                    String fieldTabName = tableName + "_" + zcColumn.getFieldName();
                    writeDb.execSQL("CREATE TABLE IF NOT EXISTS [" + fieldTabName
                                    + "](REC_ID text, MULTI_SEL_VAL text)");
                    insertIntoAppTablesList(comp.getAppLinkName(), comp.getAppOwner(), fieldTabName);
                }
            }
            if (ZCComponentType.MAP.equals(comp.getType())) {
                // Map reports store coordinates in extra columns; calendar and timeline reports
                // store start and end times the same way.
                addColumnToRecordsTable(tableName, "zc-latitude");
                addColumnToRecordsTable(tableName, "zc-longitude");
            }
            if (comp.getType() == ZCComponentType.CALENDAR || comp.getType() == ZCComponentType.TIMELINE) {
                addColumnToRecordsTable(tableName, "start-time");
                addColumnToRecordsTable(tableName, "end-time");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteEntriesFromOfflineTable() {
        SupportSQLiteDatabase writableDatabase = db.getWritableDatabase();
        try {
            // Only pending rows (SYNC_STATUS 0) are removed; failed and other rows stay.
            writableDatabase.delete("offline_action", "SYNC_STATUS = ?", new String[] {"0"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean getStatusOfRecord(String compLinkName, String recID) {
        boolean isOfflineRecord = false;
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor cr = null;
        try{
            String tblName = "select * from [zc_" +
                    compLinkName + "] WHERE REC_ID = " + recID;
            cr = db.query(tblName);
            cr.moveToFirst();
            String recStatus;
            while (!cr.isAfterLast()) {
            	// SYNC_STATUS values 1 and 3 mark a record as offline; any matching row makes the
            	// result true.
            	recStatus = cr.getString(cr.getColumnIndex("SYNC_STATUS"));
            	if(recStatus.equals("1") || recStatus.equals("3")) {
            		isOfflineRecord = true;
            	}
                cr.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cr);
        }
        return isOfflineRecord;
    }

    /**
     * Drops a column from a table.
     *
     * @param columnName The name of the column to be dropped.
     * @param tableName  The name of the table.
     */
    @Override
    public void dropColumn(String columnName, String tableName) {
        try {
            List<String> tableColumns;
            SupportSQLiteDatabase db = this.db.getWritableDatabase();
            tableColumns = getTableColumns(tableName);
            // Only the first exact match is removed; if columnName is not present the table is
            // rebuilt with all of its columns.
            tableColumns.remove(columnName);
            List<String> commonColumns = new ArrayList<>();
            for (int i = 0; i < tableColumns.size(); i++) {
                commonColumns.add("[" + tableColumns.get(i) + "]");
            }
            String commonColumnsTogether = TextUtils.join(",", commonColumns);
            db.execSQL("ALTER TABLE [" + tableName + "] RENAME TO ["
                            + tableName + "_old];");
            // The rebuilt table starts with just REC_ID; FORMAT_OPTIONS_RECORD and every other
            // kept column are added back as text by the loop below.
            db.execSQL("CREATE TABLE IF NOT EXISTS [" + tableName + "](REC_ID text PRIMARY KEY)");
            for (int i = 0; i < commonColumns.size(); i++) {
                String newColumnName = commonColumns.get(i);
                boolean isColumnAvailable = isColumnAvailable(tableName, newColumnName);
                if (!isColumnAvailable) {
                    db.execSQL("ALTER TABLE [" + tableName + "] ADD COLUMN ["
                                    + newColumnName + "] text;");
                }
            }
            db.execSQL("INSERT INTO [" + tableName + "]("
                            + commonColumnsTogether + ") SELECT " + commonColumnsTogether + " FROM ["
                            + tableName + "_old]");
            db.execSQL("DROP TABLE [" + tableName + "_old];");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Drops a table.
     *
     * @param tableName Name of the table.
     */
    @Override
    public void dropTable(String tableName) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        // The drop is committed only when setTransactionSuccessful is reached; on an exception the
        // transaction is rolled back.
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS [" + tableName + "]");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
    
    @Override
    public List<ZCApplication> getOfflinedZCApplicationList(boolean isDataSyncFailedEntriesOnly) {
        Cursor cr = null;
        List<ZCApplication> appList = new ArrayList<ZCApplication>();
        SupportSQLiteDatabase localDB = db.getWritableDatabase();
        if (isDataSyncFailedEntriesOnly) {
            cr = localDB.query("select * from offline_action WHERE SYNC_STATUS = 1");
        } else {
            cr = localDB.query("select * from offline_action WHERE SYNC_STATUS = 0");
        }
        List<String> appNameList = new ArrayList<String>();
        Map<String,ZCApplication> zcApplicationMap = new HashMap<String,ZCApplication>();
        // No try/finally here: if a column read throws, the cursor is not closed.
        cr.moveToFirst();
        while (!cr.isAfterLast()) {
            // Applications are keyed on column 5 (owner) and column 7 (app link name), joined with
            // "_split_", so one ZCApplication is built per distinct pair no matter how many rows
            // it has.
            if (!appNameList.contains(cr.getString(5) + "_split_" + cr.getString(7))) {
                appNameList.add(cr.getString(5) + "_split_" + cr.getString(7));
                ZCApplication zcApp = new ZCApplication(cr.getString(5), cr.getString(9), cr.getString(7), true, null);
                appList.add(zcApp);
                zcApplicationMap.put(cr.getString(5) + "_split_" + cr.getString(7), zcApp);
            }
           // Runs for every row, so each application's entry count equals the number of matching
           // offline_action rows for its owner/link-name pair, e.g. three pending rows for one app
           // give a count of 3.
           zcApplicationMap.get(cr.getString(5) + "_split_" + cr.getString(7)).increaseEntriesCount();
            cr.moveToNext();
        }
        closeCursor(cr);

        return appList;

    }
    
    @Override
    public HashMap<String,List<ZCComponent>> getOfflinedComponentList(boolean isDataSyncFailedEntriesOnly){
        SupportSQLiteDatabase localDB = db.getWritableDatabase();
        HashMap<String,List<ZCComponent>> allCompsMap = new HashMap<String,List<ZCComponent>>();
        HashMap<String,String> compIdVsZCAppMap = new HashMap<String, String>();
        List<String> compNameList = new ArrayList<String>();
        Cursor cr = null;
        try{
            String selectRows = "select * from table_names";
            cr = localDB.query(selectRows);
            cr.moveToFirst();
            while (!cr.isAfterLast()) {
                for(int i=0;i<cr.getColumnCount();i++){
                }
               // The flag is stored as text; Boolean.parseBoolean gives false for anything other
               // than a case-insensitive "true", including null.
               boolean isStoredInOffline =  Boolean.parseBoolean(cr.getString(cr.getColumnIndex("IS_STORED_OFFLINE")));
                // Components are grouped under owner + "_split_" + app link name + "_split_" +
                // column 4; the first row of a group creates the ZCApplication and later rows
                // reuse it.
                List<ZCComponent> compList = allCompsMap.get(
                        cr.getString(1) + "_split_" + cr.getString(0)
                                + "_split_" +
                                cr.getString(4));
                ZCComponent zcComp;
                if(compList != null && compList.size() > 0) {
                    zcComp = new ZCComponent(compList.get(0).getZCApp(), ZCComponentType.FORM,
                            cr.getString(5),
                            cr.getString(2));
                    zcComp.setShouldStoredInOffline(isStoredInOffline);
                    compList.add(zcComp);
                } else {
                    compList = new ArrayList<ZCComponent>();
                    ZCApplication zcApp = new ZCApplication(
                            cr.getString(1)
                            , cr.getString(4)
                            ,cr.getString(0) , false, null);
                    zcComp = new ZCComponent(zcApp, ZCComponentType.FORM,
                            cr.getString(5),
                            cr.getString(2));
                    zcComp.setShouldStoredInOffline(isStoredInOffline);
                    compList.add(zcComp);
                    allCompsMap.put(
                            cr.getString(1) + "_split_" + cr.getString(0)
                                + "_split_" +
                                    cr.getString(4), compList);
                    // This map turns app link name + owner (concatenated with no separator) into
                    // the column-4 value of the group, so the offline_action pass below can
                    // rebuild the same grouping key.
                    compIdVsZCAppMap.put(cr.getString(0)+cr.getString(1)
                            ,cr.getString(4));
                }
                compNameList.add(cr.getString(1) + "_split_" +
                        cr.getString(0) + "_split_" +
                        cr.getString(2));
                cr.moveToNext();
            }
        } finally {
            closeCursor(cr);
        }
        Cursor cursor = null;
        try{
            if (isDataSyncFailedEntriesOnly) {
                cursor = localDB.query("select * from offline_action WHERE SYNC_STATUS = 1");
            } else {
                cursor = localDB.query("select * from offline_action WHERE SYNC_STATUS = 0");
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The key is column 7 followed by column 5, the same order used when the map was
                // filled, so app link name comes before owner.
                String compId = compIdVsZCAppMap.get(cursor.getString(7)+cursor.getString(5));
                if(compId == null) {
                    // When the pair is unknown, the app link name is used in place of the column-4
                    // value; the group looked up below may then be absent, and compList.get(0)
                    // throws.
                    compId = cursor.getString(7);
                }
                // A component seen for the first time in offline_action is added with a count of
                // one; later rows for the same component only increase that count in the else
                // branch.
                if (!compNameList.contains(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" +
                        cursor.getString(0))) {
                    List<ZCComponent> compList = allCompsMap.get(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + compId);
                    ZCComponent zcComponent = new ZCComponent(compList.get(0).getZCApp(), ZCComponentType.FORM,
                            cursor.getString(3),
                            cursor.getString(0));
                    zcComponent.increaseOfflineEntriesCount();
                    compList.add(zcComponent);
                    compNameList.add(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" +
                            cursor.getString(0));
                } else {
                    List<ZCComponent> compsList = allCompsMap.get(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + compId);
                    for(int i=0;i<compsList.size();i++) {
                        // The comparison key is owner, app link name and component link name,
                        // matching the key added to compNameList, so only that one component's
                        // count is increased.
                        if((compsList.get(i).getZCApp().getAppOwner()+"_split_" + compsList.get(i).getZCApp().getAppLinkName() + "_split_" +
                                compsList.get(i).getComponentLinkName()).equals(cursor.getString(5) + "_split_" + cursor.getString(7)+
                                "_split_" + cursor.getString(0))){
                            compsList.get(i).increaseOfflineEntriesCount();
                        }
                    }
                }
                cursor.moveToNext();
            }
        } finally {
            closeCursor(cursor);
        }
        return allCompsMap;
    }
    
    @Override
    public List<ZCComponent> getOfflinedFormsAllEntries(String[] appDetails) {
        SupportSQLiteDatabase localDB = db.getWritableDatabase();
        List<ZCComponent> compList = new ArrayList<ZCComponent>();
        Cursor cursor = null;
        Map<String,List<ZCComponent>> compMap = new HashMap<String,List<ZCComponent>>();
        List<String> compNamesList = new ArrayList<String>();
        // The two array entries fill APP_LINK_NAME and APP_OWNER in that order; the rows are not
        // read and the returned list is always empty.
        cursor = localDB.query("select * from offline_action WHERE APP_LINK_NAME=? AND APP_OWNER = ?", appDetails);
        cursor.close();
        return compList;
    }

    @Override
    public List<String> getOfflineEntriesRecIdList(String compLinkName,boolean isDataSyncFailedEntriesOnly) {
        Cursor cursor = null;
        List<String> allRecIdList = new ArrayList<String>();
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try{
            if (isDataSyncFailedEntriesOnly){
                cursor = db.query("select * from [zc_"+compLinkName+"] WHERE SYNC_STATUS = 1");
            } else {
                cursor = db.query("select * from [zc_"+compLinkName+"] WHERE SYNC_STATUS = 0");
            }
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                String recID = cursor.getString(cursor.getColumnIndex("REC_ID"));
                allRecIdList.add(recID);
                cursor.moveToNext();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return allRecIdList;
    }

    @Override
    public HashMap<Integer, HashMap<String,String>> getActionCompLinkNameFromOfflineTable(boolean isDataSyncFailedEntriesOnly){
        HashMap<Integer, HashMap<String,String>> offlineCompLinkNameMap = new HashMap<Integer, HashMap<String,String>>();
        SupportSQLiteDatabase localDB = this.db.getWritableDatabase();
        Cursor cursor = null;
        try{
            if(!isDataSyncFailedEntriesOnly){
                cursor = localDB.query("select * from offline_action WHERE SYNC_STATUS = 0");
            } else {
                // With the flag set, pending rows (status 0) are returned as well as failed rows
                // (status 1), unlike the other queries in this class, which select exactly one
                // status.
                cursor = localDB.query("select * from offline_action WHERE SYNC_STATUS = 1 OR SYNC_STATUS = 0");
            }
            cursor.moveToFirst();
            int i=0;
            while (!cursor.isAfterLast()) {
                HashMap<String,String> map = new HashMap<String, String>();
                map.put("COMP_LINK_NAME", cursor.getString(0));
                map.put("ACTION", cursor.getString(2));
                map.put("COMP_DISP_NAME", cursor.getString(3));
                map.put("APP_OWNER", cursor.getString(5));
                map.put("RELATED_VIEW_LINK_NAME", cursor.getString(6));
                map.put("APP_LINK_NAME", cursor.getString(7));
                map.put("COMP_ID", cursor.getString(8));
                map.put("REC_ID", cursor.getString(1));
                // Keys are consecutive from 0 in cursor order, so the map can be walked like a
                // list.
                offlineCompLinkNameMap.put(i,map);
                i++;
                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            closeCursor(cursor);
        }
        return offlineCompLinkNameMap;
    }

    @Override
    public HashMap<String, Integer> getOfflineDbEntriesStats(String specificAppOwner, String specificAppLinkName, String specificComponentLinkName) {
        HashMap<String, Integer> stats = new HashMap<>();
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor cursor = null;
        // One pass over offline_action gives all four numbers; the SUM columns are NULL when the
        // table is empty, and getInt then returns 0.
        String query = "SELECT " +
                "COUNT(*) AS total_entries, " +
                "SUM(CASE WHEN SYNC_STATUS = 1 THEN 1 ELSE 0 END) AS total_failed_entries_count, " +
                "SUM(CASE WHEN APP_OWNER = ? AND " +
                "APP_LINK_NAME = ? AND " +
                "COMP_LINK_NAME = ? AND " +
                "SYNC_STATUS = 0 THEN 1 ELSE 0 END) AS specific_comp_pending_entries_count, " +
                "SUM(CASE WHEN APP_OWNER = ? AND " +
                "APP_LINK_NAME = ? AND " +
                "COMP_LINK_NAME = ? AND " +
                "SYNC_STATUS = 1 THEN 1 ELSE 0 END) AS specific_comp_failed_entries_count " +
                "FROM offline_action;";

        try {
            // The parameters fill the six placeholders in order, owner/app/component twice, once
            // for the pending sum and once for the failed sum.
            Object[] arguments = {
                    specificAppOwner,
                    specificAppLinkName,
                    specificComponentLinkName,
                    specificAppOwner,
                    specificAppLinkName,
                    specificComponentLinkName
            };
            cursor = db.query(query, arguments);
            if (cursor.moveToFirst()) {
                stats.put("total_entries", cursor.getInt(0));
                stats.put("total_failed_entries_count", cursor.getInt(1));
                stats.put("specific_comp_pending_entries_count", cursor.getInt(2));
                stats.put("specific_comp_failed_entries_count", cursor.getInt(3));
            }
        } catch (Exception e) {
            // Handle SQL exception or other errors
            Log.e("RecordsDBHelper", "Error in getOfflineDbEntriesStats", e);
        }
        finally {
            closeCursor(cursor);
        }
        return stats;
    }

    @Override
    public HashMap<String, Integer> getOfflineEntriesSpecificCompCountStats() {
        HashMap<String, Integer> specificCompStats = new HashMap<>();
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor cursor = null;
        String query = "SELECT " +
                "APP_OWNER, " +
                "APP_LINK_NAME, " +
                "COMP_LINK_NAME, " +
                "COUNT(*) as count " +
                "FROM offline_action " +
                "GROUP BY " +
                "APP_OWNER, " +
                "APP_LINK_NAME, " +
                "COMP_LINK_NAME";
        try {
            cursor = db.query(query);
            while (cursor.moveToNext()) {
                String specificAppOwner = cursor.getString(0);
                String specificAppLinkName = cursor.getString(1);
                String specificComponentLinkName = cursor.getString(2);
                int count = cursor.getInt(3);
                // The key joins owner, app link name and component link name with "##"; GROUP BY
                // already makes each key unique.
                String key = specificAppOwner + "##" + specificAppLinkName + "##" + specificComponentLinkName;
                specificCompStats.put(key, count);
            }
        } catch (Exception e) {
            Log.e("RecordsDBHelper", "Error in getCOMPLINKNAMECountStats", e);
        } finally {
            closeCursor(cursor);
        }
        return specificCompStats;
    }


}
