/*
 * Implements ZCRecordsDBHelper over one SQL database reached through RecordsDataBaseStorage. The
 * same storage object is handed to ZCDatabase.getRoomDatabase, and the result is wrapped in a
 * LocalDataSourceHelperImpl that resolves applications and components. Most methods fetch the
 * writable SupportSQLiteDatabase, run one query or write, copy cursor rows into lists or maps, and
 * close the cursor in a finally block through closeCursor. Many of them log and swallow
 * exceptions, so callers get an empty, null or -1 result instead of an error. Fixed bookkeeping
 * tables (table_names, view_details, offline_action, records_lastFetchTime, lookup_synced_details,
 * app_tables_list) record the per-component tables this class creates, and the uninstall and wipe
 * methods walk those lists to drop them. readValueFromTable pages through report tables, with
 * getWhereClauseForSearch and getConditionValue turning report conditions into placeholders and
 * millisecond bounds.
 */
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
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;
import com.zoho.creator.a.localstorage.impl.db.ZCDatabaseKt;
import java.util.TreeSet;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.graphics.Bitmap;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.TimeZone;
import android.database.MatrixCursor;
import java.util.LinkedHashMap;
import java.util.Locale;
import com.zoho.creator.framework.model.ZCEnvironment;
import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel;
import com.zoho.creator.framework.model.ThemeOptions;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;

public class RecordsDBHelper implements ZCRecordsDBHelper {
    
    public static final String TAG = "DB Helper";
    private static final String TAG_PREFIX_FOR_ERROR_REPORTING = "APP_DB";
    private static final String TABLE_OFFLINE_SETUP_TABLE = "offline_setup_table";
    private static final String TABLE_ACCESSED_SERVER_URL_LIST = "accessed_server_url_list";
    
    private String currentTableName = "";
    private Context context = null;
    
    /**
     * Set to true only by deleteTablesFromDB, and only after clearTablesRevamped returns without
     * throwing. It is read back through isAllTablesDeleted(), and nothing in this class sets it
     * back to false after construction, so once set it stays set for the life of this helper.
     */
    private boolean isAllTablesDeleted = false;
    private LocalDataSourceHelper localDataSourceHelper = null;
    private RecordsDataBaseStorage db;

    public RecordsDBHelper(Context context) {
        // The application context is kept rather than the caller's, so a helper that lives long
        // does not hold an Activity. clearTablesRevamped later passes this stored context back to
        // getRoomDatabase when it empties the Room tables.
        this.context = context.getApplicationContext();
        db = new RecordsDataBaseStorage(context.getApplicationContext());
        // The Room database is opened with the same storage instance created on the line above.
        // The helper built from it is what getLocalDataSourceImplHelper returns, and what the
        // offline listing and sync-job methods use to look up applications and components by link
        // name.
        localDataSourceHelper = new LocalDataSourceHelperImpl(ZCDatabase.Companion.getRoomDatabase(context, db));
        isAllTablesDeleted = false;
    }

    public Context getContext() {
        return context;
    }
    
    /**
     * Adds the field's column and, when ZCViewUtil reports subfield search as enabled, one extra
     * column per subcolumn named parent.sub. For example, an address column with a city subcolumn
     * yields the columns address and address.city. Each name goes through addColumnToRecordsTable,
     * which skips names already present, so calling this again for the same column adds nothing.
     * readValueFromTable and getWhereClauseForSearch refer to subfields by the same dotted name.
     */
    @Override
    public void addColumn(String tableName, ZCColumn zcColumn) {
        String fieldLinkName = zcColumn.getFieldName();

        addColumnToRecordsTable(tableName, fieldLinkName);
        if (ZCViewUtil.isSubfieldSearchEnabled(zcColumn)) {
            List<ZCColumn> subColumns = zcColumn.getSubColumns();
            for(ZCColumn subColumn : subColumns){
                String fieldLinkNameWithParentColName = zcColumn.getFieldName() + "." + subColumn.getFieldName();
                addColumnToRecordsTable(tableName, fieldLinkNameWithParentColName);
            }
        }
    }
    
    private void addColumnToRecordsTable(String tableName, String fieldLinkName){
        SupportSQLiteDatabase writeDb = db.getWritableDatabase();
        try {
            boolean isColumnAvailable = isColumnAvailable(tableName, fieldLinkName);
            if(!isColumnAvailable) {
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
            String tableName = "zc_" + comp.getAppLinkName() + "_" + comp.getAppOwner() + "_" + comp.getComponentLinkName();
            writeDb.execSQL("CREATE TABLE IF NOT EXISTS [" + tableName
                            + "](REC_ID text PRIMARY KEY, FORMAT_OPTIONS_RECORD text)");

            // Registering the table in app_tables_list lets uninstallApplication and
            // clearTablesRevamped find and drop it later. It must happen even though CREATE TABLE
            // IF NOT EXISTS may have found the table already; the registry insert ignores
            // duplicates.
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
                    String fieldTabName = tableName + "_" + zcColumn.getFieldName();
                    writeDb.execSQL("CREATE TABLE IF NOT EXISTS [" + fieldTabName
                                    + "](REC_ID text, MULTI_SEL_VAL text)");
                    // The side table is registered under the same app and owner as its parent, so
                    // uninstalling the app drops it together with the main table.
                    insertIntoAppTablesList(comp.getAppLinkName(), comp.getAppOwner(), fieldTabName);
                }
            }
            // Map reports need coordinate columns, and calendar or timeline reports need start and
            // end columns. No ZCColumn in the list produces these names, so they are added
            // directly. Going through addColumnToRecordsTable keeps repeated calls from adding
            // duplicates.
            if (ZCComponentType.MAP.equals(comp.getType())) {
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
            // List.remove removes the first matching name. When the column does not exist, nothing
            // is removed and the table is still rebuilt with the same columns.
            tableColumns.remove(columnName);
            List<String> commonColumns = new ArrayList<>();
            for (int i = 0; i < tableColumns.size(); i++) {
                commonColumns.add("[" + tableColumns.get(i) + "]");
            }
            // commonColumnsTogether is the bracketed, comma-joined column list, for example
            // [REC_ID],[Name],[Price]. The same list is used for both the INSERT target and the
            // SELECT source, so values keep their column.
            String commonColumnsTogether = TextUtils.join(",", commonColumns);
            db.execSQL("ALTER TABLE [" + tableName + "] RENAME TO ["
                            + tableName + "_old];");
            // REC_ID already exists after this CREATE, so isColumnAvailable reports it present in
            // the loop below, and only the other columns are added.
            db.execSQL("CREATE TABLE IF NOT EXISTS [" + tableName + "](REC_ID text PRIMARY KEY)");
            for (int i = 0; i < commonColumns.size(); i++) {
                String newColumnName = tableColumns.get(i);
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
        cr.moveToFirst();
        while (!cr.isAfterLast()) {
            // Positions 5 and 7 of offline_action are APP_OWNER and APP_LINK_NAME, the positions
            // getActionCompLinkNameFromOfflineTable maps to those keys. The key joins them with
            // _split_. Column 9 is passed as the second constructor argument.
            if (!appNameList.contains(cr.getString(5) + "_split_" + cr.getString(7))) {
                appNameList.add(cr.getString(5) + "_split_" + cr.getString(7));
                ZCApplication zcApp = new ZCApplication(cr.getString(5), cr.getString(9), cr.getString(7), true, null);
                appList.add(zcApp);
                zcApplicationMap.put(cr.getString(5) + "_split_" + cr.getString(7), zcApp);
            }
           // The map lookup always finds an application here, because the block above adds one for
           // any new key before this line runs.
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
        // Maps table_names column 0 concatenated with column 1 to the column-4 value. The second
        // pass concatenates offline_action APP_LINK_NAME and APP_OWNER in that order to rebuild
        // the same lookup key. This only works because column 0 and column 1 of table_names line
        // up with those two values.
        HashMap<String,String> compIdVsZCAppMap = new HashMap<String, String>();
        // Holds owner_split_app_split_componentLinkName keys for every component already listed.
        // The second pass uses it to decide between appending a new component and increasing an
        // existing count.
        List<String> compNameList = new ArrayList<String>();
        Cursor cr = null;
        try{
            String selectRows = "select * from table_names";
            cr = localDB.query(selectRows);
            cr.moveToFirst();
            while (!cr.isAfterLast()) {
                for(int i=0;i<cr.getColumnCount();i++){
                }
               // Boolean.parseBoolean returns true only for the text true in any letter case. A
               // null value, or any other text, marks the component as not stored offline.
               boolean isStoredInOffline =  Boolean.parseBoolean(cr.getString(cr.getColumnIndex("IS_STORED_OFFLINE")));
                List<ZCComponent> compList = allCompsMap.get(
                        cr.getString(1) + "_split_" + cr.getString(0)
                                + "_split_" +
                                cr.getString(4));
                ZCComponent zcComp;
                // When the group already exists, the new component reuses the ZCApplication of the
                // group's first component, so all components of one group share a single
                // application object. Table_names column 5 is passed as the display name and
                // column 2 as the link name.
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
                String compId = compIdVsZCAppMap.get(cursor.getString(7)+cursor.getString(5));
                if(compId == null) {
                    // When the pair is unknown, the app link name is used in place of the column-4
                    // value; the group looked up below may then be absent, and such a row is
                    // skipped.
                    compId = cursor.getString(7);
                }
                // An offline entry for a component not yet listed is appended with a count of 1
                // and its key recorded. Later rows for the same component then take the else
                // branch and increase the count, so three pending rows for one form end with a
                // count of 3.
                if (!compNameList.contains(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" +
                        cursor.getString(0))) {
                    List<ZCComponent> compList = allCompsMap.get(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + compId);
                    if (compList == null) {
                        cursor.moveToNext();
                        continue;
                    }
                    ZCComponent zcComponent = new ZCComponent(compList.get(0).getZCApp(), ZCComponentType.FORM,
                            cursor.getString(3),
                            cursor.getString(0));
                    zcComponent.increaseOfflineEntriesCount();
                    compList.add(zcComponent);
                    compNameList.add(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" +
                            cursor.getString(0));
                } else {
                    // The component is found by rebuilding its owner_split_app_split_link key from
                    // its own ZCApplication. The count moves only when that application's owner
                    // and link name match offline_action columns 5 and 7.
                    List<ZCComponent> compsList = allCompsMap.get(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + compId);
                    for(int i=0;i<compsList.size();i++) {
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
                cursor = localDB.query("select * from offline_action WHERE SYNC_STATUS = 1 OR SYNC_STATUS = 0");
            }
            cursor.moveToFirst();
            int i=0;
            while (!cursor.isAfterLast()) {
                HashMap<String,String> map = new HashMap<String, String>();
                // These positions are the offline_action layout the other methods here also read
                // by index: 0 COMP_LINK_NAME, 1 REC_ID, 2 ACTION, 3 COMP_DISP_NAME, 5 APP_OWNER, 6
                // RELATED_VIEW_LINK_NAME, 7 APP_LINK_NAME, 8 COMP_ID.
                map.put("COMP_LINK_NAME", cursor.getString(0));
                map.put("ACTION", cursor.getString(2));
                map.put("COMP_DISP_NAME", cursor.getString(3));
                map.put("APP_OWNER", cursor.getString(5));
                map.put("RELATED_VIEW_LINK_NAME", cursor.getString(6));
                map.put("APP_LINK_NAME", cursor.getString(7));
                map.put("COMP_ID", cursor.getString(8));
                map.put("REC_ID", cursor.getString(1));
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
            Object[] arguments = {
                    specificAppOwner,
                    specificAppLinkName,
                    specificComponentLinkName,
                    specificAppOwner,
                    specificAppLinkName,
                    specificComponentLinkName
            };
            cursor = db.query(query, arguments);
            // If the query fails, nothing is put into the map and an empty map is returned, so
            // callers must allow for any of the four keys to be missing.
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
                // When no row exists for the key, the update changes nothing and no row is
                // created, so an update has to follow an earlier "add".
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

    @Override
    public void insertValuesIntoTable(String viewLinkName, HashMap<String, String> IDTypeMapKeyRecordAction, String recordId, String recorAction) {
        try {
            SupportSQLiteDatabase database = db.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // String.valueOf turns a null id into the text null, so that text is what gets
            // written, updated or deleted.
            String recId = String.valueOf(recordId);
            if (IDTypeMapKeyRecordAction != null) {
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

            // the record id is held in the REC_ID column
            int recIdIndex = cursor.getColumnIndex("REC_ID");
            while (!cursor.isAfterLast()) {
                String recId = cursor.getString(recIdIndex);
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
        // Each key is added only once. The scan adds it when it reaches the last entry without
        // finding a match, and the empty-array case is handled after the loop, because the loop
        // body never runs while the array is empty. Keys are stored densely at 0..n-1 through
        // numCount, so get(i) visits every entry. Rows giving A, B, A end as 0 to A and 1 to B.
        for (; !cursor.isAfterLast(); cursor.moveToNext()) {
            String applicationPublicKey = cursor.getString(1) + "_SPLIT_" + cursor.getString(0);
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
        // Offline reports count only when their view_details row has STATUS 1 (the value
        // isDownloadCompletedForView treats as complete), a zcViewOffline_ table name and offline
        // support. Their key is built from columns 4 and 3, in the same owner-first order as the
        // form keys, so a form and a report of one app collapse into one entry.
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
     * Appends one column's condition as an AND term, together with its bound values. Multi-choice
     * columns are skipped here because readValueFromTable has already turned their conditions into
     * record-id terms. The fragment from getWhereClauseForSearch and the list from
     * getConditionValue must line up one value per placeholder, since both are appended to shared
     * buffers in the same order.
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

	private static final String SELECT_TABLE_QUERY = "select * from ";
	private static final String WHERE_QUERY = " WHERE ";
	private static final String PRAGMA_TABLE_INFO = "PRAGMA table_info(";
	private static final String REC_ID_KEY = "REC_ID";

	/**
	 * Reads one page of a report table into a map from column name to row position to value, for
	 * example Name mapped to {0: A, 1: B}. One WHERE clause with ? placeholders, and a parallel
	 * argument list, is built from multi-choice conditions, then other column and subfield
	 * conditions, then selected filters, then the kanban column. ORDER BY comes from group-by and
	 * sort-by columns. After the page query it can count media files, and it stores the total
	 * number of matching rows on the report.
	 */
	@Override
	public HashMap<String, HashMap<Integer, String>> readValueFromTable(
			ZCReport zcReport, List<String> columnName,
			String parentTableName, String viewTableName,
			ZCKanbanColumn kanbanColumnToLoad, int offset, int limit) {
		HashMap<String, HashMap<Integer, String>> columnNameWithValueHashMap = new HashMap<String, HashMap<Integer, String>>();

		SupportSQLiteDatabase appRecordsDBHelper;
		Cursor cursor = null;
		HashMap<Integer, String> columnValueList;

		String orderByColumnsCSV = null;
		appRecordsDBHelper = db.getWritableDatabase();

		List<ZCColumn> zcColumns = zcReport.getColumns();
		StringBuffer whereClause = new StringBuffer();
		List<String> whereClauseConditionValue = new ArrayList<String>();
		List<ZCColumn> columnsWithConditions = new ArrayList<ZCColumn>();
		// Columns with their own condition, or with any subfield condition, are gathered once.
		// They are processed in two passes, multi-choice columns first, so every placeholder is
		// appended in the same order as its value.
		for (int i = 0; i < zcColumns.size(); i++) {
			ZCColumn zcColumn = zcColumns.get(i);
			if (zcColumn.getCondition() != null || ZCViewUtil.isSubFieldsHasCondition(zcColumn)) {
				columnsWithConditions.add(zcColumn);
			}
		}
		for (int i = 0; i < columnsWithConditions.size(); i++) {
			ZCColumn zcColumn = columnsWithConditions.get(i);
			// A multi-choice condition is resolved to record ids through the side table
			// <viewTable>_<field>. That table is searched with one MULTI_SEL_VAL LIKE ? per
			// condition value, so values a and b give "MULTI_SEL_VAL LIKE ? OR MULTI_SEL_VAL LIKE
			// ?" with two arguments. The main query then receives (REC_ID = ? OR REC_ID = ? ...)
			// for the ids found.
			if (ZCFieldType.isMultiChoiceField(zcColumn.getType())) {
				String[] hashColumns = { REC_ID_KEY };
				StringBuilder multiChoiceFieldCondition = new StringBuilder(
                        "MULTI_SEL_VAL LIKE ?");
				List<String> multiChoiceFieldConditionValue = getConditionValue(
						zcColumn, zcReport, parentTableName, viewTableName);
				List<String> recIDs = new ArrayList<String>();
				try {
					// Starts at 1 because the builder already holds the first LIKE term, so n
					// values produce exactly n terms.
					for (int j = 1; j < multiChoiceFieldConditionValue.size(); j++) {
						multiChoiceFieldCondition.append(" OR MULTI_SEL_VAL LIKE ?");
					}
					String multiChoiceTableName = "["
							+ viewTableName + "_"
                            + zcColumn.getFieldName() + "]";
					cursor = ZCDatabaseKt.query(appRecordsDBHelper,
									false,
									multiChoiceTableName,
									hashColumns,
									multiChoiceFieldCondition.toString(),
									multiChoiceFieldConditionValue.toArray(new String[multiChoiceFieldConditionValue.size()]),
									null, null, null, null);
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						recIDs.add(cursor.getString(0));
						cursor.moveToNext();
					}
					
					// The multi-choice group is wrapped in parentheses so its ORs do not mix with
					// the AND terms that follow.
					if(!whereClause.toString().isEmpty()){
						whereClause.append(" AND ");
					}
					
					whereClause.append("(");
					for (int k = 0; k < recIDs.size(); k++) {
						whereClause.append(REC_ID_KEY+" = ?");
						whereClauseConditionValue.add(recIDs.get(k));
						if (k != recIDs.size() - 1) {
							whereClause.append(" OR ");
						}
					}
					//With no matching ids, a REC_ID condition on an empty value keeps the result empty
					//instead of returning all the records.
					if(recIDs.size() == 0){
						whereClause.append(REC_ID_KEY+" = ?");
						whereClauseConditionValue.add("");
					}
					whereClause.append(")");
				} finally {
					closeCursor(cursor);
				}
			}
		}

		for (int i = 0; i < columnsWithConditions.size(); i++) {
			ZCColumn zcColumn = columnsWithConditions.get(i);
			appendWhereClauseForColumn(zcColumn, whereClause, whereClauseConditionValue,
					zcReport, parentTableName, viewTableName);
			if(ZCViewUtil.isSubFieldsHasCondition(zcColumn)){
				List<ZCColumn> subColumns = zcColumn.getSubColumns();
				for(ZCColumn subColumn : subColumns){
					appendWhereClauseForColumn(subColumn, whereClause, whereClauseConditionValue,
							zcReport, parentTableName, viewTableName);
				}
			}
		}
		
		// Selected filter values are grouped by filter link name. Values of one filter are ORed
		// inside parentheses, and different filters are ANDed. For example, Status with Open and
		// Closed selected plus Owner with one value selected gives (Status IS ? OR Status IS ?)
		// AND (Owner IS ?).
		List<ZCFilter> reportFilters = zcReport.getFilters();
		
		if(reportFilters.size()>0){
			HashMap<String, List<String>> filterColumnNameWithValue = new HashMap<String, List<String>>();
			for (int i = 0; i < reportFilters.size(); i++) {
				ZCFilter zcFilter = reportFilters.get(i);
				List<ZCFilterValue> zcFilterValues = zcFilter.getValues();
				for (int j = 0; j < zcFilterValues.size(); j++) {
					ZCFilterValue zcFilterValue = zcFilterValues.get(j);
					if (zcFilterValue.isSelected()) {
						String fieldLinkName = zcFilter.getFilterLinkName();
						
						List<String> filterValues = filterColumnNameWithValue.get(fieldLinkName);
						
						if (filterValues == null) {
							filterValues = new ArrayList<String>(); 
							filterColumnNameWithValue.put(fieldLinkName, filterValues);
						}
						
						filterValues.add(zcFilterValue.getDisplayValue());
						
						filterColumnNameWithValue.put(fieldLinkName, filterValues);
					}
				}
			}
			
			if(!whereClause.toString().isEmpty() && filterColumnNameWithValue.size()>0){
				whereClause.append(" AND ");
			}
			
			int count = 0;
			for (Map.Entry<String, List<String>> entry : filterColumnNameWithValue.entrySet()) {
				String fieldLinkName =  entry.getKey();
				boolean isDateField = false;
				boolean isCheckBoxField = false;
				// The matching report column decides how the filter compares. Date and date-time
				// columns match a month range, multi-choice columns use LIKE %value% so the value
				// may appear anywhere in the stored text, and every other column uses IS ?, which
				// also matches a NULL value when the bound argument is null.
				for (int k = 0; k < zcColumns.size(); k++) {
					ZCColumn zcColumn = zcColumns.get(k);
					 if (zcColumn.getFieldName().equals(fieldLinkName) && 
							 (zcColumn.getType().equals(ZCFieldType.DATE) || zcColumn.getType().equals(ZCFieldType.DATE_TIME))) {
						isDateField = true;
						isCheckBoxField = false;
						break;
					} else if (zcColumn.getFieldName().equals(fieldLinkName) && 
							(
									ZCFieldType.isMultiChoiceField(zcColumn.getType())
							)){
						isCheckBoxField = true;
						isDateField = false;
						break;
					}
				}
				List<String> filterValues = entry.getValue();
				whereClause.append("(");
				for (int j = 0; j < filterValues.size(); j++) {
					if(isDateField){
						// The display value is split on " - " into a month and a year, joined with
						// a slash and parsed with the MMM/yyyy pattern in the device's default
						// locale. A value of Mar for some year gives the range from the 1st at
						// 00:00:00 to the 31st at 23:59:59 in the default time zone. Both bounds
						// are bound as millisecond strings, and the stored values are cast to REAL
						// so they compare as numbers.
						whereClause.append("(CAST(["+ fieldLinkName + "] as REAL) >= ? AND CAST([" + fieldLinkName + "] as REAL) <= ?)");
						
						String displayValue = filterValues.get(j);
						String[] monthAndYear = displayValue.split(" - ");
						
						Calendar calendar = Calendar.getInstance();
						calendar.clear();
						SimpleDateFormat sdf = new SimpleDateFormat("MMM/yyyy");
						try {
							Date date = sdf.parse(monthAndYear[0] + "/"+ monthAndYear[1]);
							calendar.setTime(date);
							int minimumDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
							int maximumDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
							
							calendar.clear();
							calendar.setTime(date);
							calendar.set(Calendar.DAY_OF_MONTH, minimumDay);
							whereClauseConditionValue.add(calendar.getTimeInMillis() + "");
							
							calendar.clear();
							calendar.setTime(date);
							calendar.set(Calendar.DAY_OF_MONTH, maximumDay);
							calendar.set(Calendar.HOUR_OF_DAY, 23);
							calendar.set(Calendar.MINUTE, 59);
							calendar.set(Calendar.SECOND, 59);
							whereClauseConditionValue.add(calendar.getTimeInMillis() + "");
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
					} else if (isCheckBoxField) {
						whereClause.append("["+fieldLinkName+"] LIKE ?");
						whereClauseConditionValue.add("%" + filterValues.get(j) + "%");
					} else {
						whereClause.append("["+fieldLinkName+"] IS ?");
						whereClauseConditionValue.add(filterValues.get(j));
					}
					if(j != (filterValues.size()-1)){
						whereClause.append(" OR ");
					}
				}
				whereClause.append(")");
				
				// count tracks the position of the current filter, so " AND " goes only between
				// filters and never after the last one.
				if(count != (filterColumnNameWithValue.size() - 1)){
					whereClause.append(" AND ");
				}
				count++;
			}
		}
		

		// The report's own group-by columns are used when it has any. Only when it has none are
		// the offline group-by columns used.
		List<ZCColumn> groupByColumns = zcReport.getGroupByColumns();
		if(groupByColumns.size() == 0 ) {
			if(zcReport.getOfflineGroupByColumns().size() > 0) {
				groupByColumns = zcReport.getOfflineGroupByColumns();
			}
		}
		StringBuffer orderByQuery = new StringBuffer();
		String orderCondition;
		// Group-by terms come first, and sort-by terms follow after a comma, so sorting applies
		// within each group. COLLATE NOCASE makes the text order ignore letter case. Each column's
		// own ascending flag picks ASC or DESC.
		if (groupByColumns.size() > 0) {
			for (int i = 0; i < groupByColumns.size(); i++) {
				
				if(!groupByColumns.get(i).isSortOrderForGroupByAscending()){
					orderCondition = "DESC";
				} else {
					orderCondition = "ASC";
				}
				
				if(ZCFieldType.isNumberField(groupByColumns.get(i).getType())){
					//CAST([] as REAL) sorts number fields by value instead of as strings.
					orderByQuery.append("CAST(["+groupByColumns.get(i).getFieldName()+"] as REAL) COLLATE NOCASE "+orderCondition);
				} else {
					orderByQuery.append("["+groupByColumns.get(i).getFieldName()+"] COLLATE NOCASE "+orderCondition);
				}
				
				if (i != groupByColumns.size() - 1) {
					orderByQuery.append(",");
				}
			}
		} 
		List<ZCColumn> sortByColumns = zcReport.getSortByColumns();
		if (sortByColumns.size() > 0) {
			if(!orderByQuery.toString().isEmpty()){
				orderByQuery.append(",");
			}
			for(int i=0;i<sortByColumns.size();i++){
				
				if(!sortByColumns.get(i).isSortOrderForSortByAscending()){
					orderCondition = "DESC";
				} else {
					orderCondition = "ASC";
				}
				
				if(ZCFieldType.isNumberField(sortByColumns.get(i).getType())){
					orderByQuery.append("CAST(["+sortByColumns.get(i).getFieldName()+"] as REAL) COLLATE NOCASE "+orderCondition);
				} else {
					orderByQuery.append("["+sortByColumns.get(i).getFieldName()+"] COLLATE NOCASE "+orderCondition);
				}
				
				if(i != sortByColumns.size()-1){
					orderByQuery.append(",");
				}
			}
		}
		if (!orderByQuery.toString().isEmpty()) {
			orderByColumnsCSV = orderByQuery.toString();
		}

		// Each requested column is bracketed so names with dots or hyphens are accepted. The same
		// array drives the page query and the media count, whose column check compares against
		// noOfColumns.
		int noOfColumns = columnName.size();
		String[] columns = new String[noOfColumns];
		for (int i = 0; i < columnName.size(); i++) {
			columns[i] = "[" + columnName.get(i) + "]";
		}
		
		// For a kanban report the page is restricted to one kanban column. A normal column matches
		// rows whose group field equals its key. The ZC_OTHER column matches rows whose group
		// field differs from every other column's key. With columns A, B and ZC_OTHER, loading
		// ZC_OTHER adds (field != ? AND field != ?) bound to A and B.
		if(kanbanColumnToLoad != null && zcReport instanceof ZCKanbanReport){
			if(!whereClause.toString().isEmpty()){
				whereClause.append(" AND ");
			}
			whereClause.append("(");
			if(!kanbanColumnToLoad.getKanbanColumnKey().equals("ZC_OTHER")){
				whereClause.append("["+((ZCKanbanReport)zcReport).getKanbanGroupFieldLinkName()+"]");
				whereClause.append(" = ?");
				
				whereClauseConditionValue.add(kanbanColumnToLoad.getKanbanColumnKey());
				
			} else {
				ZCKanbanReport zcKanbanReport = (ZCKanbanReport) zcReport;
				List<ZCKanbanColumn> zcKanbanColumns = new ArrayList<ZCKanbanColumn>(zcKanbanReport.getKanbanColumns());
				zcKanbanColumns.remove(kanbanColumnToLoad);
				
				for(int i=0;i<zcKanbanColumns.size();i++){
					ZCKanbanColumn zcKanbanColumn = zcKanbanColumns.get(i);
					
					if(zcKanbanColumn != kanbanColumnToLoad){
						whereClause.append("["+zcKanbanReport.getKanbanGroupFieldLinkName()+"]");
						whereClause.append(" != ?");
						
						whereClauseConditionValue.add(zcKanbanColumn.getKanbanColumnKey());
						
						if(i != zcKanbanColumns.size()-1){
							whereClause.append(" AND ");
						}
					}
				}
			}
			whereClause.append(")");
		}
		
		// An offset of -1 means "continue after the records the report already holds", so a report
		// holding 50 loaded records reads from row 50.
		if (offset == -1) {
			offset = ZCViewUtil.getRecords(zcReport).size();
		}
		
		// A limit of -1 picks the page size: the whole table for auto_cache_view_details, 5000
		// rows for calendar and timeline reports, 500 for map reports and 50 for everything else.
		if(limit == -1){
			if(parentTableName.equals("auto_cache_view_details")){
				limit = getRowsCount(viewTableName);
			} else if(zcReport.getType() == ZCComponentType.CALENDAR || zcReport.getType() == ZCComponentType.TIMELINE){
				limit = 5000;
			} else if(zcReport.getType() == ZCComponentType.MAP){
				limit = 500;
			} else {
				limit = 50;
			}
		}
		
		try {
			if (whereClause.toString().isEmpty()) {
				// Offset and limit are passed as "offset,limit", which in a SQLite LIMIT clause
				// means skip offset rows and return up to limit rows. With offset 50 and limit 50
				// the query returns rows 51 to 100.
				cursor = ZCDatabaseKt.query(appRecordsDBHelper, false,
						"[" + viewTableName + "]", columns, null, null, null,
						null, orderByColumnsCSV, offset + "," + limit);
			} else {
				String[] args = new String[whereClauseConditionValue.size()];
				args = whereClauseConditionValue.toArray(args);
				cursor = ZCDatabaseKt.query(appRecordsDBHelper,
								false, "[" + viewTableName + "]", columns,
								whereClause.toString(), args, null, null,
								orderByColumnsCSV, offset + "," + limit);
			}
			// The cursor is rewound for each column, so the result is filled column by column. Row
			// positions restart at 0 for every column, so position k refers to the same record in
			// every column's map.
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				cursor.moveToFirst();
				columnValueList = new HashMap<Integer, String>();
				int j = 0;
				while (cursor.isAfterLast() == false) {
					columnValueList.put(j++, cursor.getString(i));
					cursor.moveToNext();
				}
				columnNameWithValueHashMap.put(cursor.getColumnName(i),
						columnValueList);
			}
		} finally {
			closeCursor(cursor);
		}
		
		// A value of -2 on the report asks for a media count. Every non-empty value in a requested
		// column other than REC_ID is counted over all matching rows, without offset or limit. The
		// setter sits in finally, so the report receives a count even when the query fails; it is
		// 0 when nothing was counted.
		if(zcReport.getTotalNoOfMediaFilesToDownloadForOffline() == -2){
			
			int totalNoOfMediaToDownload = 0;
			try {

				if(whereClause.toString().isEmpty()) {
					cursor = ZCDatabaseKt.query(appRecordsDBHelper, false, "["+viewTableName+"]", columns, 
							null, null, null, null, orderByColumnsCSV, 
							null);
				} else {
					String[] args = new String[whereClauseConditionValue.size()];
					args = whereClauseConditionValue.toArray(args);
					cursor = ZCDatabaseKt.query(appRecordsDBHelper, false, "["+viewTableName+"]", columns, 
							whereClause.toString(), args, 
							null, null, orderByColumnsCSV, null);
				}

				cursor.moveToFirst();
				// Values are counted only when the cursor returns exactly as many columns as were
				// requested, so positions in columns line up with the cursor.
				if (cursor.getColumnCount() == noOfColumns) {
					while (!cursor.isAfterLast()) {
						for (int j = 0; j < noOfColumns; j++) {
							if(!(columns[j].equals("[" + REC_ID_KEY + "]") || columns[j].equals(REC_ID_KEY))){
								String value = cursor.getString(j);

								if (value != null && !value.isEmpty()) {
									totalNoOfMediaToDownload++;
								}
							}
							
						}
						cursor.moveToNext();
					}
				}
				
			} catch (SQLException e2) {
				e2.printStackTrace();
			} finally{
				zcReport.setTotalNoOfMediaFilesToDownloadForOffline(totalNoOfMediaToDownload);
				closeCursor(cursor);
			}
		}
		
		// The total uses the same WHERE clause without paging, and -1 stays when the count query
		// fails. Tables named with the zcViewCache_ prefix leave the report's total unchanged.
		int count = -1;
		try {
			if (whereClause.toString().isEmpty()) {
				cursor = ZCDatabaseKt.query(appRecordsDBHelper,
								false, "[" + viewTableName + "]",
								new String[] { "count(*)" }, null, null, null,
								null, orderByColumnsCSV, null);
			} else {
				String[] args = new String[whereClauseConditionValue.size()];
				args = whereClauseConditionValue.toArray(args);
				cursor = ZCDatabaseKt.query(appRecordsDBHelper,
								false, "["+viewTableName+"]", new String[] { "count(*)" },
								whereClause.toString(), args,
								null, null, orderByColumnsCSV, null);
			}
			
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		
		if(!viewTableName.startsWith("zcViewCache_")){
			zcReport.setTotalNoOfRecords(count);
		}
		
		
		return columnNameWithValueHashMap;
	}

	@Override
	public HashMap<String, HashMap<Integer, String>> readValueFromTable(
			ZCReport zcReport, List<String> columnName, String parentTableName, String viewTableName,
			int offset, int limit) {
		return readValueFromTable(zcReport, columnName, parentTableName, viewTableName, null, offset, limit);
	}

	@Override
	public HashMap<String, String> readValueFromTableWithRecId(
			String tablename, String recID) {
		HashMap<String, String> columnNameWithValue = new HashMap<String, String>();
		SupportSQLiteDatabase appRecordsDBHelper;
		Cursor cursor = null;
		Cursor columnNameCursor = null;

		appRecordsDBHelper = db.getWritableDatabase();
		try {
			cursor = appRecordsDBHelper.query(SELECT_TABLE_QUERY + "["
					+ tablename + "]" + WHERE_QUERY + REC_ID_KEY + "=?", new Object[] { recID });
			
			columnNameCursor = appRecordsDBHelper.query(PRAGMA_TABLE_INFO + "[" + tablename
					+ "])");

			columnNameCursor.moveToFirst();
			
			//Skips the first column of the table info
			columnNameCursor.moveToNext();
			
			cursor.moveToFirst();
			if (cursor.moveToFirst()) {
				while (columnNameCursor.isAfterLast() == false) {
					String columnName = columnNameCursor.getString(1);
					String columnValue = "";
					// An index of -1 means a table_info column that the cursor does not contain.
					// An empty string then stands for it, so every listed column gets an entry.
					int index = cursor.getColumnIndex(columnName);
					if (index != -1) {
						columnValue = cursor.getString(index);
					}
					columnNameWithValue.put(columnName, columnValue);
					columnNameCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeCursor(columnNameCursor);
		}
		return columnNameWithValue;
	}

    @Override
    public void saveImage(Object data, String path, boolean isSignature) {
        byte[] buffer = null;
        if (data instanceof byte[]) {
            buffer = (byte[]) data;
        } else if (data instanceof Bitmap) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // signatures keep full quality as PNG, other images are stored as JPEG
            if (isSignature) {
                ((Bitmap) data).compress(Bitmap.CompressFormat.PNG, 100, stream);
            } else {
                ((Bitmap) data).compress(Bitmap.CompressFormat.JPEG, 70, stream);
            }
            buffer = stream.toByteArray();
        } else {
            try {
                InputStream bytesToWrite = (InputStream) data;
                if (bytesToWrite instanceof ByteArrayInputStream) {
                    buffer = new byte[bytesToWrite.available()];
                    bytesToWrite.read(buffer, 0, buffer.length);
                } else if (bytesToWrite != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    while (true) {
                        int readNum = bytesToWrite.read(buf, 0, buf.length);
                        if (readNum == -1) {
                            break;
                        }
                        bos.write(buf, 0, readNum);
                    }
                    buffer = bos.toByteArray();
                }
            } catch (IOException e) {
                e.printStackTrace();
                buffer = null;
            }
        }
        // Closing the buffered stream flushes it and closes the underlying FileOutputStream.
        // Errors on close are ignored. When the file cannot be opened, neither stream exists and
        // nothing is closed.
        FileOutputStream fos = null;
        BufferedOutputStream bis = null;
        try {
            fos = new FileOutputStream(new File(path));
            bis = new BufferedOutputStream(fos);
            if (buffer != null) {
                bis.write(buffer);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.flush();
                    bis.close();
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public byte[] getImageBitmap(String path) {
        byte[] bytes = null;
        try {
            File file = new File(path);
            InputStream is = new FileInputStream(file);
            long length = file.length();
            bytes = new byte[((int) length)];
            int offset = 0;
            int read;
            while (offset < bytes.length) {
                read = is.read(bytes, offset, bytes.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            is.close();
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void updateValuesInOfflineTable(String tableName, String value, String columnName, String recId) {
        SupportSQLiteDatabase mDb = this.db.getWritableDatabase();
        try {
            ContentValues fieldData = new ContentValues();
            fieldData.put(columnName, value);
            mDb.update("[" + tableName + "]", SQLiteDatabase.CONFLICT_NONE, fieldData, "REC_ID=?", new String[]{recId});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean deleteTablesFromDB() {
        boolean isDeleted = false;
        try {
            clearTablesRevamped();
            this.isAllTablesDeleted = true;
            isDeleted = true;
        } catch (Exception e) {
            Log.e("DB Helper", e.getMessage());
        }
        return isDeleted;
    }

    @Override
    public void createHashTableForOfflineFormLookupTables(String hashTableName) {
        SupportSQLiteDatabase mDb = this.db.getWritableDatabase();
        try {
            mDb.execSQL("CREATE TABLE IF NOT EXISTS [" + hashTableName + "](ZCLOOKUP_CHOICE_TABLE_NAMES text PRIMARY KEY)");
        } catch (Exception e) {
        }
    }

    @Override
    public String getTableNameForLookupHashTable(String appLinkName, String appOwner, String componentId) {
        return "zcOfflineLookupHash_" + appLinkName + "_" + appOwner + "_" + componentId;
    }

    public void insertIntoLookupHashTable(String hashTableName, String tableName) {
        // The primary key together with CONFLICT_IGNORE keeps one row when the same table name is
        // registered twice.
        SupportSQLiteDatabase mDb = this.db.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("ZCLOOKUP_CHOICE_TABLE_NAMES", tableName);
            mDb.insert("[" + hashTableName + "]", SQLiteDatabase.CONFLICT_IGNORE, values);
        } catch (Exception e) {
        }
    }

    @Override
    public void removeOfflineLookupTables(String appLinkName, String appOwnerName, String formLinkName) {
        String tableNameForLookupHashTable = "[" + getTableNameForLookupHashTable(appLinkName, appOwnerName, formLinkName) + "]";
        SupportSQLiteDatabase mDb = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT * FROM " + tableNameForLookupHashTable);
            // drop every lookup table listed in the hash table, then the hash table itself
            if (cursor.moveToFirst()) {
                do {
                    String lookupTableName = cursor.getString(cursor.getColumnIndex("ZCLOOKUP_CHOICE_TABLE_NAMES"));
                    try {
                        mDb.execSQL("DROP TABLE IF EXISTS " + lookupTableName);
                    } catch (Exception e) {
                    }
                } while (cursor.moveToNext());
                mDb.execSQL("DROP TABLE IF EXISTS " + tableNameForLookupHashTable);
            }
        } catch (Exception e2) {
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public void createTableForLookupOfflineChoice(String tableName, String specialSchema, String lookupTableName) {
        SupportSQLiteDatabase mDb = this.db.getWritableDatabase();
        try {
            String lookUpTableName = "[" + tableName + "]";
            mDb.execSQL("CREATE TABLE IF NOT EXISTS " + lookUpTableName + " (" + specialSchema + ")");
            insertIntoLookupHashTable(lookupTableName, lookUpTableName);
        } catch (Exception ex) {
            Log.e("APP_DB", "Lookup_Choice_offline : " + ex.getMessage());
            throw ex;
        }
    }

    @Override
    public void insertIntoLookupOfflineChoice(String tableName, List<String> dataArray) {
        SupportSQLiteDatabase mDb = this.db.getWritableDatabase();
        String valuesString = "";
        for (int i = 0; i < dataArray.size(); i++) {
            String value = (String) dataArray.get(i);
            // escape single quotes for the SQL string literal
            if (value.contains("'")) {
                value = value.replaceAll("'", "''");
            }
            if (i != dataArray.size() - 1) {
                valuesString = valuesString + "'" + value + "', ";
            } else {
                valuesString = valuesString + "'" + value + "'";
            }
        }
        mDb.execSQL("INSERT INTO [" + tableName + "] VALUES(" + valuesString + ")");
    }

    @Override
    public long getLookupOfflineChoiceCount(String tableName) {
        SupportSQLiteDatabase mDb = this.db.getWritableDatabase();
        long count = -1;
        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT count(*) FROM [" + tableName + "]");
            if (cursor.moveToFirst()) {
                count = cursor.getLong(0);
            }
        } catch (Exception e) {
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    @Override
    public String getTableNameForOfflineLookupTable(String formName, ZCField zcField, String appLinkName, String appOwnerName) {
        String fieldName;
        if (zcField.isSubformField()) {
            fieldName = zcField.getBaseForm().getBaseSubFormField().getFieldName() + "_" + zcField.getFieldName();
        } else {
            fieldName = zcField.getFieldName();
        }
        return "zcLookupOffline_" + appLinkName + "_" + appOwnerName + "_" + formName + "_" + fieldName;
    }

    private void createHasTableForSubformTables(String tableName) {
        // Registry of a form's subform tables, keyed by name, which removeSubformTablesIfExists
        // reads. Errors are ignored.
        SupportSQLiteDatabase mDb = this.db.getWritableDatabase();
        try {
            mDb.execSQL("CREATE TABLE IF NOT EXISTS [" + tableName + "](ZCSUBFORM_TABLE_NAMES text PRIMARY KEY)");
        } catch (Exception e) {
        }
    }

    private void insertIntoSubformHashTable(String hashTableName, String tableName) {
        SupportSQLiteDatabase mDb = this.db.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("ZCSUBFORM_TABLE_NAMES", tableName);
            mDb.insert("[" + hashTableName + "]", SQLiteDatabase.CONFLICT_IGNORE, values);
        } catch (Exception e) {
        }
    }

    @Override
    public void removeSubformTablesIfExists(String appLinkName, String appOwnerName, String formLinkName) {
        String tableNameForSubformHashTable = getTableNameForSubFormHasTable(appLinkName, appOwnerName, formLinkName);
        if (checkIfTableExists(tableNameForSubformHashTable)) {
            String subformHashTable = "[" + tableNameForSubformHashTable + "]";
            SupportSQLiteDatabase mDb = this.db.getWritableDatabase();
            Cursor cursor = null;
            try {
                cursor = mDb.query("SELECT * FROM " + subformHashTable);
                if (cursor.moveToFirst()) {
                    do {
                        String subformTableName = "[" + cursor.getString(cursor.getColumnIndex("ZCSUBFORM_TABLE_NAMES")) + "]";
                        try {
                            mDb.execSQL("DROP TABLE IF EXISTS " + subformTableName);
                        } catch (Exception e) {
                        }
                    } while (cursor.moveToNext());
                }
                mDb.execSQL("DROP TABLE IF EXISTS " + subformHashTable);
            } catch (Exception ex2) {
            } finally {
                closeCursor(cursor);
            }
        }
    }

    private String getTableNameForSubFormHasTable(String appLinkName, String appOwnerName, String componentId) {
        // Same pattern as the lookup registry name, with the zcOfflineSubformHash_ prefix, which
        // clearTablesRevamped also sweeps up.
        return "zcOfflineSubformHash_" + appLinkName + "_" + appOwnerName + "_" + componentId;
    }

    private boolean checkIfTableExists(String tableName) {
        // Exact, case-sensitive match on sqlite_master.name. The name is bound as an argument, so
        // it needs no brackets.
        SupportSQLiteDatabase mDb = this.db.getWritableDatabase();
        boolean isTableExist = false;
        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
            if (cursor.moveToFirst()) {
                isTableExist = true;
            }
        } catch (Exception e) {
        } finally {
            closeCursor(cursor);
        }
        return isTableExist;
    }

    @Override
    public void createTableForOfflineSubmissions(ZCForm form, boolean isSubform, ZCForm baseForm) {
        String tableName = form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName();
        if (isSubform) {
            tableName = baseForm.getAppLinkName() + "_" + baseForm.getAppOwner() + "_" + baseForm.getComponentLinkName() + "_" + form.getComponentLinkName();
        }
        SupportSQLiteDatabase mDb = this.db.getWritableDatabase();
        try {
            mDb.execSQL("CREATE TABLE IF NOT EXISTS [zc_" + tableName + "](REC_ID text PRIMARY KEY)");
            insertIntoAppTablesList(form.getAppLinkName(), form.getAppOwner(), "zc_" + tableName);
            List<ZCField> fieldList = form.getFields();
            if (form.getHasSubForm()) {
                createHasTableForSubformTables(getTableNameForSubFormHasTable(form.getAppLinkName(), form.getAppOwner(), form.getComponentLinkName()));
            }
            for (int i = 0; i < fieldList.size(); i++) {
                ZCField field = (ZCField) fieldList.get(i);
                String fieldName = field.getFieldName();
                if (!isColumnAvailable("zc_" + tableName, fieldName)) {
                    mDb.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN [" + fieldName + "] text;");
                }
                // subforms get their own table, registered in the form's subform hash table
                if (field.getType() == ZCFieldType.SUB_FORM) {
                    ZCForm subform = field.getSubForm();
                    // The subform table name is the parent's full zc_ name followed by the
                    // subform's component link name, for example zc_crm_owner1_Orders_Items. It
                    // matches the name the recursive call builds from its baseForm arguments.
                    insertIntoSubformHashTable(getTableNameForSubFormHasTable(form.getAppLinkName(), form.getAppOwner(), form.getComponentLinkName()), "zc_" + form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName() + "_" + subform.getComponentLinkName());
                    createTableForOfflineSubmissions(subform, true, form);
                }
            }
            if (!isColumnAvailable("zc_" + tableName, "ZC_FORM_HIDDEN_FIELDS")) {
                mDb.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN ZC_FORM_HIDDEN_FIELDS text");
            }
            if (!isColumnAvailable("zc_" + tableName, "ZC_FORM_DISABLED_FIELDS")) {
                mDb.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN ZC_FORM_DISABLED_FIELDS text");
            }
            // Subform tables never get ZC_GEO_LOCATION. For a top-level form the column is added
            // only when it is missing.
            if (!(isSubform || isColumnAvailable("zc_" + tableName, "ZC_GEO_LOCATION"))) {
                mDb.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN ZC_GEO_LOCATION text");
            }
            mDb.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN ERROR_MES text;");
            mDb.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN FORM_TYPE text;");
            mDb.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN APP_OWNER text;");
            mDb.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN APP_LINK_NAME text;");
            mDb.execSQL("ALTER TABLE [zc_" + tableName + "] ADD COLUMN SYNC_STATUS text;");
        } catch (SQLException e) {
            Log.e("APP_DB", "Offline-Storing: " + e.getMessage());
        }
    }

    @Override
    public void insertValueIntoTableForOfflineSubmissions(String tableName, HashMap<String, String> dataMap, String recID) {
        Cursor cursor = null;
        try {
            SupportSQLiteDatabase mDb = this.db.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (dataMap != null) {
                for (String key : new TreeSet<>(dataMap.keySet())) {
                    values.put(key, dataMap.get(key));
                }
                // update the record if it is already stored, insert it otherwise
                cursor = mDb.query("select * from [" + tableName + "] WHERE REC_ID=?", new String[]{recID});
                if (cursor.getCount() > 0) {
                    mDb.update("[" + tableName + "]", SQLiteDatabase.CONFLICT_NONE, values, "REC_ID=?", new String[]{recID + ""});
                } else {
                    mDb.insert("[" + tableName + "]", SQLiteDatabase.CONFLICT_NONE, values);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public void deleteValueFromOfflineSubmissionsTable(String tableName, String recID, String syncStatus) {
        SupportSQLiteDatabase mDb = this.db.getWritableDatabase();
        try {
            mDb.delete("[" + tableName + "]", "REC_ID = ? AND SYNC_STATUS = ?", new String[]{recID, syncStatus});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public HashMap<String, String> readValuesFromOfflineSubmissionsTable(String tableName) {
        HashMap<String, String> tempMap = new HashMap();
        SupportSQLiteDatabase mDb = this.db.getWritableDatabase();
        Cursor cur = null;
        Cursor mCursor = null;
        try {
            mCursor = mDb.query("select * from [" + tableName + "]");
            cur = mDb.query("PRAGMA table_info([" + tableName + "])");
            // skip the first column of the table info
            cur.moveToFirst();
            cur.moveToNext();
            mCursor.moveToFirst();
            if (mCursor.moveToFirst()) {
                String fieldName;
                while (!cur.isAfterLast()) {
                    fieldName = cur.getString(1);
                    tempMap.put(fieldName, mCursor.getString(mCursor.getColumnIndex(fieldName)));
                    cur.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(mCursor);
            closeCursor(cur);
        }
        return tempMap;
    }

    @Override
    public void createTableForLookUpFieldChoices(String appLinkName, String appOwner, ZCForm form, ZCField lookUpField) {
        SupportSQLiteDatabase mDb = this.db.getWritableDatabase();
        String tableName = getTableNameForLookUpField(form, lookUpField);
        String tNameToCreate = "[" + tableName + "]";
        Cursor cursor = null;
        try {
            mDb.execSQL("CREATE TABLE IF NOT EXISTS " + tNameToCreate + "(LOOKUP_KEY text PRIMARY KEY, LOOKUP_VALUE text)");
            insertIntoAppTablesList(appLinkName, appOwner, tableName);
            String[] args = new String[]{tableName};
            ContentValues values = new ContentValues();
            values.put("APP_LINK_NAME", appLinkName);
            values.put("APP_OWNER", appOwner);
            values.put("TABLE_NAME", tableName);
            values.put("LAST_META_MODIFIED_TIME", Long.valueOf(lookUpField.getLastMetaModifiedTime()));
            values.put("LAST_DATA_SYNCED_TIME", Integer.valueOf(-1));
            cursor = mDb.query("SELECT * FROM lookup_synced_details WHERE TABLE_NAME=?", args);
            if (cursor.getCount() <= 0) {
                mDb.insert("lookup_synced_details", SQLiteDatabase.CONFLICT_NONE, values);
            }
            closeCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public void insertLookUpChoice(
            ZCForm zcForm,
            ZCField zcField,
            List<ZCChoice> toInsertOrUpdateZCChoices,
            List<String> toDeleteZCChoices,
            long syncedTime,
            boolean canReconstructTable,
            boolean isThereIsUpdateRecord) {
        final String columnLookupKey = "LOOKUP_KEY";
        final String columnLookupValue = "LOOKUP_VALUE";
        // inserting data into table
        SupportSQLiteDatabase sqliteDatabase = db.getWritableDatabase();
        String tableName = getTableNameForLookUpField(zcForm, zcField);
        // The bracketed name is used for the delete and the raw SQL. insertBulkValuesIntoTable
        // receives the plain name instead.
        String lookUpTableName = '[' + tableName + ']';
        if (toInsertOrUpdateZCChoices != null && toInsertOrUpdateZCChoices.size() > 0) {
            ContentValues values;
            List<ContentValues> valuesList = new ArrayList<>(toInsertOrUpdateZCChoices.size());
            for (int i = 0; i < toInsertOrUpdateZCChoices.size(); i++) {
                ZCChoice choice = toInsertOrUpdateZCChoices.get(i);
                values = new ContentValues();
                values.put(columnLookupKey, choice.getKey());
                values.put(columnLookupValue, choice.getValue());
                valuesList.add(values);
            }
            try {
                //It should bulk insert & with keyConflict.
                int keyConflict = SQLiteDatabase.CONFLICT_REPLACE;
                insertBulkValuesIntoTable(tableName, valuesList, keyConflict);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (toDeleteZCChoices != null && toDeleteZCChoices.size() > 0) {
            ContentValues values;
            List<ContentValues> valuesList = new ArrayList<>(toDeleteZCChoices.size());
            for (int i = 0; i < toDeleteZCChoices.size(); i++) {
                String choiceKey = toDeleteZCChoices.get(i);
                values = new ContentValues(1);
                values.put(columnLookupKey, choiceKey);
                valuesList.add(values);
            }
            try {
                deleteBulkValuesFromTable(lookUpTableName, valuesList);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Rebuilding copies every row into <table>_temp_zc_lookup, drops the original and renames
        // the copy, all in one transaction, so a failure rolls back to the original table. INSERT
        // ... SELECT * relies on both tables having LOOKUP_KEY and LOOKUP_VALUE in that order.
        // Only SQLiteException is caught, and it is reported with whether offline_action and the
        // lookup table exist.
        if (canReconstructTable) {
            sqliteDatabase.beginTransaction();
            try {
                String tempTableName = '[' + tableName + "_temp_zc_lookup]";
                String sqlCreateTableStatement = "CREATE TABLE IF NOT EXISTS " + tempTableName + "(" + columnLookupKey + " text PRIMARY KEY, " + columnLookupValue + " text)";
                sqliteDatabase.execSQL(sqlCreateTableStatement);
                //inside transcation
                // insert the data from main table to temp table
                sqliteDatabase.execSQL("INSERT INTO " + tempTableName + " SELECT * FROM " + lookUpTableName);
                // remove main table
                sqliteDatabase.execSQL("DROP TABLE " + lookUpTableName);
                // rename the temp table with main table
                sqliteDatabase.execSQL("ALTER TABLE " + tempTableName + " RENAME TO " + lookUpTableName);
                sqliteDatabase.setTransactionSuccessful();
            } catch (SQLiteException e) {
                e.printStackTrace();
                String logMessage = "OfflineTable: " + isTableAvailable("offline_action")
                        + ", LookupTable: " + isTableAvailable(tableName);
                MobileUtil.addJAnalyticsNonFatalException(logMessage, e);
            } finally {
                sqliteDatabase.endTransaction();
            }
        }
        if (syncedTime != -1) {
            updateLookUpDataSyncedTime(zcForm, zcField, syncedTime);
        }
    }

    @Override
    public HashMap<Integer, HashMap<String, String>> readValueFromOfflineLookup(ZCForm zcForm, ZCField zcField, String appLinkName, String whereConditionString) {
        String tableName = getTableNameForOfflineLookupTable(zcForm.getComponentLinkName(), zcField, appLinkName, zcForm.getAppOwner());
        String offlineLookUpTableName = '[' + tableName + ']';
        String query = "SELECT zclookup_key, zclookup_value FROM " + offlineLookUpTableName;
        if (whereConditionString != null && whereConditionString.length() > 0) {
            query = query + " WHERE " + whereConditionString;
        }
        query = query + " ORDER BY zclookup_value COLLATE NOCASE";
        HashMap<Integer, HashMap<String, String>> recordsDataOfReports = new HashMap<>();
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(query);
            cursor.moveToFirst();
            int index = 0;
            while (!cursor.isAfterLast()) {
                HashMap<String, String> rowDataOfReport;
                rowDataOfReport = new HashMap<>();
                rowDataOfReport.put("key", cursor.getString(0));
                rowDataOfReport.put("value", cursor.getString(1));
                recordsDataOfReports.put(index++, rowDataOfReport);
                cursor.moveToNext();
            }
        } catch (Exception ignored) {
        } finally {
            closeCursor(cursor);
        }
        return recordsDataOfReports;
    }

    @Override
    public HashMap<Integer, HashMap<String, String>> readValueFromLookUpTable(ZCForm zcForm,
                                                                              ZCField zcField,
                                                                              long choiceKey) {
        String tableName = getTableNameForLookUpField(zcForm, zcField);
        String lookUpTableName = '[' + tableName + ']';
        HashMap<Integer, HashMap<String, String>> recordsDataOfReports = new HashMap<>();
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        ChoiceRecordValue<?> recordValue = (ChoiceRecordValue<?>) zcField.getRecordValueNew();
        String searchString = recordValue.getSearchString();
        Cursor cursor = null;
        try {
            String columnLookupKey = "LOOKUP_KEY";
            String columnLookupValue = "LOOKUP_VALUE";
            String[] columns = {columnLookupKey, columnLookupValue};
            int selectedValuesSize = recordValue.getChoiceCount();

            if (!searchString.isEmpty()) {
                String selection = columnLookupValue + " LIKE ?";
                String[] selectionArgs = new String[]{"%" + searchString + "%"};
                cursor = ZCDatabaseKt.query(db, false, lookUpTableName, columns, selection, selectionArgs, null, null, null, null);
            } else if (choiceKey == 0) {
                // The limit is "offset,count". With 3 choices already selected it is "3,50", which
                // returns up to 50 rows starting at the fourth.
                String limit = selectedValuesSize + "," + 50;
                cursor = ZCDatabaseKt.query(db, false, lookUpTableName, columns, null, null, null, null, null, limit);
            } else {
                String selection = "LOOKUP_KEY = ?";
                String[] selectionArgs = new String[]{String.valueOf(choiceKey)};
                String limit = selectedValuesSize + "," + 50;
                cursor = ZCDatabaseKt.query(db, false, lookUpTableName, columns, selection, selectionArgs, null, null, null, limit);
            }
            cursor.moveToFirst();
            int index = 0;
            while (!cursor.isAfterLast()) {
                HashMap<String, String> rowDataOfReport;
                rowDataOfReport = new HashMap<>();
                rowDataOfReport.put(columns[0], cursor.getString(0));
                rowDataOfReport.put(columns[1], cursor.getString(1));
                recordsDataOfReports.put(index++, rowDataOfReport);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return recordsDataOfReports;
    }
    /**
     * Maps a condition operator code to a SQL fragment over the backquoted field name, with one ?
     * for each value getConditionValue supplies. Operator 20 gives CAST(`f` as REAL) < ?, and 34
     * gives CAST(`f` as REAL) > ? AND CAST(`f` as REAL) < ?. A subfield is named parent.sub,
     * matching the column name addColumn created. An operator in none of the groups gives an empty
     * string.
     */
    private String getWhereClauseForSearch(ZCColumn zcColumn) {
        StringBuffer whereClause = new StringBuffer();
        String filedName = zcColumn.getFieldName();

        if (zcColumn.getType() == ZCFieldType.SUB_FIELD && zcColumn.getParentZCColumn() != null) {
            filedName = zcColumn.getParentZCColumn().getFieldName() + "." + filedName;
        }
        filedName = "`" + filedName + "`";

        ZCCondition condition = zcColumn.getCondition();

        int operator = condition.getOperator();

        // operator codes are the numeric values used by ZCCondition
        if (operator == 18 || operator == 49 || operator == 50 || operator == 29) {
            if (ZCFieldType.isNumberField(zcColumn.getType())) {
                whereClause.append("CAST(" + filedName + " as REAL) = ?");
            } else {
                whereClause.append(filedName + " = ?");
            }
        } else if (operator == 26 || operator == 24 || operator == 25 || operator == 28) {
            whereClause.append(filedName + " LIKE ?");
        } else if (operator == 19 || operator == 30) {
            if (ZCFieldType.isNumberField(zcColumn.getType())) {
                whereClause.append("CAST(" + filedName + " as REAL) != ?");
            } else {
                whereClause.append(filedName + " != ?");
            }
        } else if (operator == 27) {
            whereClause.append(filedName + " NOT LIKE ?");
        } else if (operator == 20) {
            whereClause.append("CAST(" + filedName + " as REAL) < ?");
        } else if (operator == 21) {
            whereClause.append("CAST(" + filedName + " as REAL) > ?");
        } else if (operator == 22) {
            whereClause.append("CAST(" + filedName + " as REAL) <= ?");
        } else if (operator == 23) {
            whereClause.append("CAST(" + filedName + " as REAL) >= ?");
        } else if (operator == 34) {
            whereClause.append("CAST(" + filedName + " as REAL) > ? AND CAST(" + filedName + " as REAL) < ?");
        } else if (operator == 32 ||
                operator == 31 ||
                operator == 34 ||
                operator == 35 ||
                operator == 36 ||
                operator == 64 ||
                operator == 37 ||
                operator == 38 ||
                operator == 52 ||
                operator == 51 ||
                operator == 53 ||
                operator == 70 ||
                operator == 55 ||
                operator == 56 ||
                operator == 57 ||
                operator == 71 ||
                operator == 54) {
            whereClause.append("(");
            whereClause.append("CAST(" + filedName + " as REAL) >= ? AND CAST(" + filedName + " as REAL) < ?");
            whereClause.append(") ");
        } else if (operator == 33 ||
                operator == 39 ||
                operator == 65 ||
                operator == 40 ||
                operator == 41 ||
                operator == 42 ||
                operator == 43) {
            whereClause.append("(");
            whereClause.append("CAST(" + filedName + " as REAL) > ? AND CAST(" + filedName + " as REAL) <= ?");
            whereClause.append(") ");
        } else if (operator == 60 ||
                operator == 59 ||
                operator == 61 ||
                operator == 62 ||
                operator == 63 ||
                operator == 44 ||
                operator == 68 ||
                operator == 45 ||
                operator == 46 ||
                operator == 46 ||
                operator == 48 ||
                operator == 47 ||
                operator == 69 ||
                operator == 66 ||
                operator == 67) {
            whereClause.append("(");
            whereClause.append("CAST(" + filedName + " as REAL) >= ? AND CAST(" + filedName + " as REAL) <= ?");
            whereClause.append(") ");
        } else if (operator == 58) {
            whereClause.append("(");
            whereClause.append("CAST(" + filedName + " as REAL) >= ? AND CAST(" + filedName + " as REAL) <= ?");
            whereClause.append(") ");
        }

        // For operators that accept several values, the fragment is repeated with OR, one copy per
        // value, so three values give f = ? OR f = ? OR f = ?. getConditionValue then returns all
        // the values in the same order.
        if (ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator()) && condition.getValues() != null && condition.getValues().size() > 1) {
            String whereClauseString = whereClause.toString();
            for (int i = 1; i < condition.getValues().size(); i++) {
                whereClause.append(" OR " + whereClauseString);
            }
        }

        return whereClause.toString();
    }

    /*
     * Turns a report column's condition into the list of values used to filter records.
     * Relative date operators become a start and an end timestamp in the report's time zone.
     */
    private List<String> getConditionValue(ZCColumn column, ZCReport zcReport, String parentTableName,
            String viewTableName) {
        ZCCondition zcCondition = column.getCondition();
        int reportCriteriaOperator = zcCondition.getOperator();
        String value = zcCondition.getValue();
        String categoryValue = "";
        List<String> valuesList;
        // Multi-value operators take the first listed value as value. Other conditions may carry
        // two values joined by a semicolon, so 10;20 gives value 10 and categoryValue 20. The
        // second value is used as the upper bound for operator 58.
        if (ZCCondition.Companion.isMultipleValueSupportedOperator(zcCondition.getOperator())) {
            valuesList = zcCondition.getValues();
            if (valuesList.size() > 0) {
                value = valuesList.get(0);
            } else {
                value = "";
            }
        } else if (value.contains(";")) {
            String[] valueArr = value.split(";");
            value = valueArr[0];
            categoryValue = valueArr[1];
        }
        // The date format and time zone come from the newest view_details row for viewTableName,
        // fetched through the framework's global record helper. If no row exists the returned map
        // is null, and the next line throws.
        HashMap<String, String> downloadedReportDetailsMap = ZOHOCreator.INSTANCE.getRecordDBHelper()
                .getDownloadedReportDetails(viewTableName);

        String dateFormat = downloadedReportDetailsMap.get("DATE_FORMAT");
        String timeZone = downloadedReportDetailsMap.get("TIME_ZONE");
        SimpleDateFormat dateFormatBean = new SimpleDateFormat(dateFormat);
        SimpleDateFormat dateTimeFormatBean = dateFormatBean;
        // Date-time columns use the report's date format followed by hh:mm a. Both formats carry
        // the report's time zone.
        if (column.getType().equals(ZCFieldType.DATE_TIME)) {
            dateTimeFormatBean = new SimpleDateFormat(dateFormat + " hh:mm a");
        }

        dateTimeFormatBean.setTimeZone(TimeZone.getTimeZone(timeZone));

        if (reportCriteriaOperator == 32) {
            // Setting the default zone makes getStartOfDay and getEndOfDay, which call
            // Calendar.getInstance() without a zone, work in the report's zone. The default stays
            // changed after this method returns. Operator 32 yields value equal to midnight today
            // and categoryValue equal to midnight tomorrow, 24 hours apart in the report's zone.
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone)); // creates calendar
            Date nowDate = getStartOfDay(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, 1);
            Date nextDate = getStartOfDay(cal.getTime());
            value = nowDate.getTime() + "";
            categoryValue = nextDate.getTime() + "";
        } else if (reportCriteriaOperator == 31 || reportCriteriaOperator == 34 || reportCriteriaOperator == 35
                || reportCriteriaOperator == 36 || reportCriteriaOperator == 64 || reportCriteriaOperator == 37
                || reportCriteriaOperator == 38) {
            // range from a number of days back until the start of today
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar cal = Calendar.getInstance(); // creates calendar
            Date startDay = null;
            Date endDay = null;
            // Operators 31, 34, 35, 36, 37 and 38 go back 1, 7, 30, 60, 90 and 120 days; 64 goes
            // back the number in the condition value. Every range ends at midnight today. Operator
            // 64 with value 10 starts at midnight ten days earlier.
            if (reportCriteriaOperator == 31) {
                endDay = getStartOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, -1);
                startDay = getStartOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 34) {
                endDay = getStartOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, -7);
                startDay = getStartOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 35) {
                endDay = getStartOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, -30);
                startDay = getStartOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 36) {
                endDay = getStartOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, -60);
                startDay = getStartOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 37) {
                endDay = getStartOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, -90);
                startDay = getStartOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 38) {
                endDay = getStartOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, -120);
                startDay = getStartOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 64) {
                endDay = getStartOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(column.getCondition().getValue()));
                startDay = getStartOfDay(cal.getTime());
            }
            value = startDay.getTime() + "";
            categoryValue = endDay.getTime() + "";
        } else if (reportCriteriaOperator == 33 || reportCriteriaOperator == 39 || reportCriteriaOperator == 40
                || reportCriteriaOperator == 41 || reportCriteriaOperator == 42 || reportCriteriaOperator == 43
                || reportCriteriaOperator == 65) {
            // range from the end of today until a number of days ahead
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone)); // creates calendar
            Date startDay = null;
            Date endDay = null;
            // Operators 33, 39, 40, 41, 42 and 43 look 1, 7, 30, 60, 90 and 120 days ahead; 65
            // uses the condition value. Both bounds are ends of days, so with
            // getWhereClauseForSearch's exclusive start, 33 matches tomorrow only.
            if (reportCriteriaOperator == 33) {
                startDay = getEndOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, 1);
                endDay = getEndOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 39) {
                startDay = getEndOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, 7);
                endDay = getEndOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 40) {
                startDay = getEndOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, 30);
                endDay = getEndOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 41) {
                startDay = getEndOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, 60);
                endDay = getEndOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 42) {
                startDay = getEndOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, 90);
                endDay = getEndOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 43) {
                startDay = getEndOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, 120);
                endDay = getEndOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 65) {
                startDay = getEndOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(column.getCondition().getValue()));
                endDay = getEndOfDay(cal.getTime());
            }
            value = startDay.getTime() + "";
            categoryValue = endDay.getTime() + "";
        } else if (reportCriteriaOperator == 60 || reportCriteriaOperator == 59 || reportCriteriaOperator == 61
                || reportCriteriaOperator == 62 || reportCriteriaOperator == 63 || reportCriteriaOperator == 66
                || reportCriteriaOperator == 67) {
            // week based ranges, counted from the current day of the week
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone)); // creates calendar
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weeks here start on Sunday.
            // For 59 on a Wednesday (4), the range starts 3 days back on Sunday and ends 3 days
            // ahead on Saturday. 60 gives the previous week, 61 the next one, 62 the previous plus
            // the current week, and 63 the current plus the next. 66 and 67 reach back or ahead by
            // the condition's number of whole weeks.
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            Calendar endCal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            endCal.set(Calendar.HOUR_OF_DAY, 23);
            endCal.set(Calendar.MINUTE, 59);
            endCal.set(Calendar.SECOND, 59);
            if (reportCriteriaOperator == 59) {
                cal.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - 1));
                endCal.add(Calendar.DAY_OF_MONTH, 7 - dayOfWeek);
            } else if (reportCriteriaOperator == 60) {
                cal.add(Calendar.DAY_OF_MONTH, -(dayOfWeek + 6));
                endCal.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
            } else if (reportCriteriaOperator == 66) {
                cal.add(Calendar.DAY_OF_MONTH,
                        -(Integer.parseInt(column.getCondition().getValue()) * 7 - 1 + dayOfWeek));
                endCal.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
            } else if (reportCriteriaOperator == 61) {
                cal.add(Calendar.DAY_OF_MONTH, 8 - dayOfWeek);
                endCal.add(Calendar.DAY_OF_MONTH, 14 - dayOfWeek);
            } else if (reportCriteriaOperator == 67) {
                int daysCount = Integer.parseInt(column.getCondition().getValue()) * 7;
                cal.add(Calendar.DAY_OF_MONTH, 8 - dayOfWeek);
                endCal.add(Calendar.DAY_OF_MONTH, 7 - dayOfWeek + daysCount);
            } else if (reportCriteriaOperator == 62) {
                cal.add(Calendar.DAY_OF_MONTH, -(dayOfWeek + 6));
                endCal.add(Calendar.DAY_OF_MONTH, 7 - dayOfWeek);
            } else if (reportCriteriaOperator == 63) {
                cal.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - 1));
                endCal.add(Calendar.DAY_OF_MONTH, 14 - dayOfWeek);
            }
            value = getStartOfDay(cal.getTime()).getTime() + "";
            categoryValue = getEndOfDay(endCal.getTime()).getTime() + "";
        } else if (reportCriteriaOperator == 69 || reportCriteriaOperator == 44 || reportCriteriaOperator == 68
                || reportCriteriaOperator == 45 || reportCriteriaOperator == 46) {
            // Month operators read the current year and month from today's date formatted
            // yyyy-MM-dd in the report's zone. 44 runs from the first of last month to the first
            // of this month, 45 from the first of this month to the first of next month, and 46
            // from the first of next month to the first of the month after. In December, 46 gives
            // the first of January to the first of February of the next year.
            Calendar startDateCal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            Calendar endDateCal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            SimpleDateFormat newDateformatBean = new SimpleDateFormat("yyyy-MM-dd");
            newDateformatBean.setTimeZone(TimeZone.getTimeZone(timeZone));

            String dateStr = newDateformatBean.format(new Date());
            String monthStartDateStr;
            String monthEndDateStr;
            String year = dateStr.substring(0, 4);
            String month = dateStr.substring(5, 7);
            int monthInt = new Integer(month);
            int yearInt = new Integer(year);

            if (reportCriteriaOperator == 44) {
                int previousMonthInt;
                // In January the previous month is December of the year before, so the year is
                // lowered together with the month.
                if (monthInt == 1) {
                    yearInt -= 1;
                    previousMonthInt = 12;
                } else {
                    previousMonthInt = monthInt - 1;
                }
                monthStartDateStr = yearInt + "-" + previousMonthInt + "-01";
                monthEndDateStr = year + "-" + month + "-01";
            } else if (reportCriteriaOperator == 68) {
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
                // Calendar.MONTH is zero-based, so the loops below add or subtract 12 while a
                // value falls outside 0 to 11. For 68 with value 3 in May (MONTH 4), the start is
                // February 1 and the end is the last day of April. Value 0 gives the current month
                // alone.
                int monthVal = cal.get(Calendar.MONTH);
                int yearVal = cal.get(Calendar.YEAR);
                int startMonthVal = monthVal - Integer.parseInt(column.getCondition().getValue());
                int startYearVal = yearVal;
                while (startMonthVal < 0) {
                    startMonthVal += 12;
                    startYearVal--;
                }
                int previousMonthVal = monthVal - 1;
                if (Integer.parseInt(column.getCondition().getValue()) != 0) {
                    monthVal = previousMonthVal;
                }
                while (monthVal < 0) {
                    monthVal += 12;
                    yearVal--;
                }

                endDateCal.set(yearVal, monthVal, 1);
                int lastDay = endDateCal.getActualMaximum(Calendar.DAY_OF_MONTH);

                startDateCal.set(startYearVal, startMonthVal, 1);
                endDateCal.set(yearVal, monthVal, lastDay);
                monthStartDateStr = "";
                monthEndDateStr = "";
            } else if (reportCriteriaOperator == 69) {
                // 69 starts next month, or this month when the value is 0, and ends on the last
                // day of the month that lies value months ahead. Value 2 in May gives June 1 to
                // July 31.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
                int monthVal = cal.get(Calendar.MONTH);
                int yearVal = cal.get(Calendar.YEAR);
                int startMonthVal = monthVal + 1;
                if (Integer.parseInt(column.getCondition().getValue()) == 0) {
                    startMonthVal = monthVal;
                }
                int startYearVal = yearVal;
                while (startMonthVal > 11) {
                    startMonthVal = 12 - startMonthVal;
                    startYearVal++;
                }
                int endMonthVal = monthVal + Integer.parseInt(column.getCondition().getValue());
                while (endMonthVal > 11) {
                    endMonthVal -= 12;
                    yearVal++;
                }

                endDateCal.set(yearVal, endMonthVal, 1);
                int lastDay = endDateCal.getActualMaximum(Calendar.DAY_OF_MONTH);

                startDateCal.set(startYearVal, startMonthVal, 1);
                endDateCal.set(yearVal, endMonthVal, lastDay);
                monthStartDateStr = "";
                monthEndDateStr = "";
            } else if (reportCriteriaOperator == 45) {
                int nextMonthInt = monthInt + 1;
                if (monthInt == 12) {
                    yearInt += 1;
                    nextMonthInt = 1;
                }
                monthStartDateStr = year + "-" + month + "-01";
                monthEndDateStr = yearInt + "-" + nextMonthInt + "-01";
            } else if (reportCriteriaOperator == 46) {
                int nextMonthInt = monthInt + 1;
                int followingMonthInt = monthInt + 2;
                int followingYearInt;
                if (monthInt != 11 && monthInt != 12) {
                    followingYearInt = yearInt;
                } else {
                    followingYearInt = yearInt + 1;
                    followingMonthInt %= 12;
                    if (monthInt == 12) {
                        yearInt += 1;
                        nextMonthInt = 1;
                    }
                }
                monthStartDateStr = yearInt + "-" + nextMonthInt + "-01";
                monthEndDateStr = followingYearInt + "-" + followingMonthInt + "-01";
            } else {
                monthStartDateStr = "";
                monthEndDateStr = "";
            }

            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone)); // creates calendar
            Calendar endCal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));

            // 44, 45 and 46 go through the yyyy-MM-dd strings, ZCViewUtil's reformatting and
            // getConvertedTime. 68 and 69 already hold Calendars. Both paths end as the start of
            // the first day and the end of the last day, in milliseconds.
            if (reportCriteriaOperator != 68 && reportCriteriaOperator != 69) {
                String startMonthDateStr = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, monthStartDateStr);
                String endMonthDateStr = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, monthEndDateStr);
                Date startMonthDate = getConvertedTime(startMonthDateStr, dateFormat);
                Date endMonthDate = getConvertedTime(endMonthDateStr, dateFormat);
                cal.setTime(startMonthDate);
                endCal.setTime(endMonthDate);
                Date startDay = getStartOfDay(cal.getTime());
                Date endDay = getEndOfDay(endCal.getTime());
                value = startDay.getTime() + "";
                categoryValue = endDay.getTime() + "";
            } else {
                cal.setTime(startDateCal.getTime());
                endCal.setTime(endDateCal.getTime());
                Date startDay = getStartOfDay(cal.getTime());
                Date endDay = getEndOfDay(endCal.getTime());
                value = startDay.getTime() + "";
                categoryValue = endDay.getTime() + "";
            }
        } else if (reportCriteriaOperator == 47 || reportCriteriaOperator == 48) {
            // 47 spans from the first of last month to the first of next month, and 48 from the
            // first of this month to the first of the month after next. Each range ends at the end
            // of that first day. In December, 47 ends on the first of January of the next year.
            SimpleDateFormat newDateformatBean = new SimpleDateFormat("yyyy-MM-dd");
            newDateformatBean.setTimeZone(TimeZone.getTimeZone(timeZone));

            String dateStr = newDateformatBean.format(new Date());
            String year = dateStr.substring(0, 4);
            String month = dateStr.substring(5, 7);
            int monthInt = new Integer(month);
            int yearInt = new Integer(year);
            String startDateStr;
            String endDateStr;
            if (reportCriteriaOperator == 47) {
                int startMonth = monthInt - 1;
                int endMonth = monthInt + 1;
                int endYear;
                if (monthInt == 1) {
                    endYear = yearInt;
                    yearInt--;
                    startMonth = 12;
                } else if (monthInt == 12) {
                    endYear = yearInt + 1;
                    endMonth = 1;
                } else {
                    endYear = yearInt;
                }
                startDateStr = yearInt + "-" + startMonth + "-01";
                endDateStr = endYear + "-" + endMonth + "-01";
            } else if (reportCriteriaOperator == 48) {
                int endMonth = monthInt + 2;
                int endYear;
                if (monthInt != 11 && monthInt != 12) {
                    endYear = yearInt;
                } else {
                    endMonth %= 12;
                    endYear = yearInt + 1;
                }
                startDateStr = yearInt + "-" + monthInt + "-01";
                endDateStr = endYear + "-" + endMonth + "-01";
            } else {
                endDateStr = "";
                startDateStr = "";
            }

            String startWeekDateStr = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, startDateStr);
            String endWeekDateStr = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, endDateStr);

            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone)); // creates calendar
            Calendar endCal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            Date startWeekDate = getConvertedTime(startWeekDateStr, dateFormat);
            Date endWeekDate = getConvertedTime(endWeekDateStr, dateFormat);
            cal.setTime(startWeekDate);
            endCal.setTime(endWeekDate);

            Date startDay = getStartOfDay(cal.getTime());
            Date endDay = getEndOfDay(endCal.getTime());
            value = startDay.getTime() + "";
            categoryValue = endDay.getTime() + "";
        } else if (reportCriteriaOperator == 70 || reportCriteriaOperator == 76 || reportCriteriaOperator == 55
                || reportCriteriaOperator == 56 || reportCriteriaOperator == 57 || reportCriteriaOperator == 71
                || reportCriteriaOperator == 54) {
            // ranges of whole years starting on the first of January
            SimpleDateFormat newDateformatBean = new SimpleDateFormat("yyyy-MM-dd");
            newDateformatBean.setTimeZone(TimeZone.getTimeZone(timeZone));
            String year = newDateformatBean.format(new Date()).substring(0, 4);
            int yearInt = new Integer(year);
            int yearCount;
            // A run of yearCount whole years starts on January 1 of yearInt. 54 starts two years
            // back and covers two years, 56 starts last year, 57 this year and 55 next year, each
            // for two years. 70 and 76 go back the condition's number of years, and 71 starts next
            // year for that many years. The end bound is the end of January 1 after the span.
            if (reportCriteriaOperator == 70) {
                yearInt -= Integer.parseInt(zcCondition.getValue());
                yearCount = Integer.parseInt(zcCondition.getValue());
            } else if (reportCriteriaOperator == 76) {
                yearInt -= Integer.parseInt(zcCondition.getValue());
                yearCount = Integer.parseInt(zcCondition.getValue());
            } else if (reportCriteriaOperator == 54) {
                yearInt -= 2;
                yearCount = 2;
            } else if (reportCriteriaOperator == 71) {
                yearInt++;
                yearCount = Integer.parseInt(zcCondition.getValue());
            } else if (reportCriteriaOperator == 55) {
                yearInt++;
                yearCount = 2;
            } else if (reportCriteriaOperator == 56) {
                yearInt--;
                yearCount = 2;
            } else if (reportCriteriaOperator == 57) {
                yearCount = 2;
            } else {
                yearCount = 1;
            }
            String startDateStr = yearInt + "-01-01";
            String endDateStr = (yearInt + yearCount) + "-01-01";

            String startYearDateStr = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, startDateStr);
            String endYearDateStr = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, endDateStr);
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone)); // creates calendar
            Calendar endCal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            Date startYearDate = getConvertedTime(startYearDateStr, dateFormat);
            Date endYearDate = getConvertedTime(endYearDateStr, dateFormat);
            cal.setTime(startYearDate);
            endCal.setTime(endYearDate);
            value = getStartOfDay(cal.getTime()).getTime() + "";
            categoryValue = getEndOfDay(endCal.getTime()).getTime() + "";
        } else if (reportCriteriaOperator == 52 || reportCriteriaOperator == 51 || reportCriteriaOperator == 53) {
            SimpleDateFormat newDateformatBean = new SimpleDateFormat("yyyy-MM-dd");
            newDateformatBean.setTimeZone(TimeZone.getTimeZone(timeZone));
            String year = newDateformatBean.format(new Date()).substring(0, 4);
            int yearInt = new Integer(year);
            // 52 keeps the current year, 51 moves back one and 53 forward one. Unlike the
            // multi-year operators, the end here is a start of day, which
            // getWhereClauseForSearch's range leaves out.
            if (reportCriteriaOperator == 53) {
                yearInt++;
            } else if (reportCriteriaOperator == 51) {
                yearInt--;
            }
            String startDateStr = yearInt + "-01-01";
            // The end is the first day of the following year, so one year is covered, ending just
            // before January 1st of the next.
            yearInt++;
            String endDateStr = yearInt + "-01-01";

            String startYearDateStr = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, startDateStr);
            String endYearDateStr = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, endDateStr);
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone)); // creates calendar
            Calendar endCal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            Date startYearDate = getConvertedTime(startYearDateStr, dateFormat);
            Date endYearDate = getConvertedTime(endYearDateStr, dateFormat);
            cal.setTime(startYearDate);
            endCal.setTime(endYearDate);
            value = getStartOfDay(cal.getTime()).getTime() + "";
            categoryValue = getStartOfDay(endCal.getTime()).getTime() + "";
        }
        // For direct comparisons on date fields, the condition text becomes milliseconds so it can
        // be compared with the stored numbers. A date gets 00:00:00 appended and is parsed with
        // the report's format and zone; a date-time is parsed as given. Operator 58 converts its
        // second bound as well, and time fields are converted only for time operators.
        if (ZCFieldType.isDateField(column.getType()) && (reportCriteriaOperator == 18 || reportCriteriaOperator == 19 ||
                reportCriteriaOperator == 20 || reportCriteriaOperator == 21 ||
                reportCriteriaOperator == 22 || reportCriteriaOperator == 23 ||
                reportCriteriaOperator == 58)) {

            if (ZCFieldType.DATE.equals(column.getType())) {
                value = value + " 00:00:00";
                long convertedValue = ZCOfflineUtil.INSTANCE.convertDateTimeStringToLong(value, dateFormat, timeZone);
                value = convertedValue + "";

                if (reportCriteriaOperator == 58) {
                    categoryValue = categoryValue + " 00:00:00";
                    long convertedCategoryValue = ZCOfflineUtil.INSTANCE.convertDateTimeStringToLong(categoryValue, dateFormat, timeZone);
                    categoryValue = convertedCategoryValue + "";
                }
            } else if (ZCFieldType.DATE_TIME.equals(column.getType())) {
                long convertedValue = ZCOfflineUtil.INSTANCE.convertDateTimeStringToLong(value, dateFormat, timeZone);
                value = convertedValue + "";
                if (reportCriteriaOperator == 58) {
                    long convertedCategoryValue = ZCOfflineUtil.INSTANCE.convertDateTimeStringToLong(categoryValue, dateFormat, timeZone);
                    categoryValue = convertedCategoryValue + "";
                }
            }
        } else if (ZCFieldType.TIME.equals(column.getType()) && ZCCondition.Companion.isTimeOperator(reportCriteriaOperator)) {
            long convertedValue = ZCOfflineUtil.INSTANCE.convertTimeStringToLong(value, timeZone);
            value = convertedValue + "";
            if (reportCriteriaOperator == 58) {
                long convertedCategoryValue = ZCOfflineUtil.INSTANCE.convertTimeStringToLong(categoryValue, timeZone);
                categoryValue = convertedCategoryValue + "";
            }
        }
        List<String> fieldValuesList = new ArrayList<>();
        // Operators 18 to 23 go to the else branch, which keeps only the single
        // value, or all given values.
        if (!(reportCriteriaOperator == 18 || reportCriteriaOperator == 19 ||
                reportCriteriaOperator == 20 || reportCriteriaOperator == 21 ||
                reportCriteriaOperator == 22 || reportCriteriaOperator == 23)) {
            // Pattern operators get their wildcards here: 26, 27 and 28 wrap each value in %, 24
            // appends %, and 25 prepends it. 49 and 50 bind the text true or false whatever the
            // condition value is, and 29 and 30 bind the value unchanged.
            if (reportCriteriaOperator == 26 ||
                    reportCriteriaOperator == 27 ||
                    reportCriteriaOperator == 28) {
                if (ZCCondition.Companion.isMultipleValueSupportedOperator(reportCriteriaOperator) && zcCondition.getValues() != null) {
                    for (String subValue : zcCondition.getValues()) {
                        fieldValuesList.add("%" + subValue + "%");
                    }
                } else {
                    value = "%" + value + "%";
                    fieldValuesList.add(value);
                }
            } else if (reportCriteriaOperator == 49) {
                fieldValuesList.add("true");
            } else if (reportCriteriaOperator == 50) {
                fieldValuesList.add("false");
            } else if (reportCriteriaOperator == 30 || reportCriteriaOperator == 29) {
                fieldValuesList.add(value);
            } else if (reportCriteriaOperator == 24) {
                value = "" + value + "%";
                fieldValuesList.add(value);
            } else if (reportCriteriaOperator == 25) {
                value = "%" + value + "";
                fieldValuesList.add(value);
            } else {
                // The remaining operators bind value, and add categoryValue as a second bound for
                // 58, 31, 32, 33 and every date-related operator. This matches the two
                // placeholders in the range fragments of getWhereClauseForSearch.
                fieldValuesList.add(value);
                if (reportCriteriaOperator == 58 || reportCriteriaOperator == 31 || reportCriteriaOperator == 32
                        || reportCriteriaOperator == 33 || ZCCondition.Companion.isDateRelatedCondition(reportCriteriaOperator)) {
                    fieldValuesList.add(categoryValue);
                }
            }
        } else {
            if (ZCCondition.Companion.isMultipleValueSupportedOperator(reportCriteriaOperator) && zcCondition.getValues() != null) {
                fieldValuesList.addAll(zcCondition.getValues());
            } else {
                fieldValuesList.add(value);
            }
        }
        return fieldValuesList;
    }

    @Override
    public HashMap<String, HashMap<String, String>> getOfflineStoredViews() {
        HashMap<String, HashMap<String, String>> offlineViews = new HashMap();
        SupportSQLiteDatabase database = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {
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
            values.put("LAST_META_FETCH_TIME", Long.toString(lastMetaFetchedTime));
            values.put("IS_STORED_OFFLINE", Boolean.toString(isFormOfflineData));
            values.put("LAST_SYNCED_TIME", Long.toString(lastSyncedTime));
            writableDB.insert("table_names", SQLiteDatabase.CONFLICT_NONE, values);
            if (application_disp_name != null && !application_disp_name.isEmpty()) {
                String whereClause = "APP_LINK_NAME=? AND APP_OWNER=?";
                String[] wereArgs = new String[]{appLinkName, applicationOwner};
                ContentValues appDisplayNameValues = new ContentValues();
                appDisplayNameValues.put("APP_DISPLAY_NAME", application_disp_name);
                writableDB.update("table_names", SQLiteDatabase.CONFLICT_NONE, appDisplayNameValues, whereClause, wereArgs);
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
            writableDB.update("table_names", SQLiteDatabase.CONFLICT_NONE, values, whereClause, wereArgs);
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
                    offlineViewWithFormLinkNames.add(formLinkName + "##@zc_sep@##" + viewLinkName);
                }
                cursor.moveToNext();
            }
            closeCursor(cursor);
            cursor = database.query("SELECT * FROM [view_details] WHERE APP_OWNER=? AND APP_LINK_NAME=? AND STATUS='1' AND TABLE_NAME LIKE 'zcViewOffline_%' AND IS_OFFLINE_SUPPORTED='true'", selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String reportLinkName = cursor.getString(cursor.getColumnIndex("COMP_LINK_NAME"));
                if (!offlineAppSectionWiseLinkNames.contains(reportLinkName)) {
                    offlineAppSectionWiseLinkNames.add(reportLinkName);
                }
                cursor.moveToNext();
            }
            if (isReturnViewLinkNamesWithFormLinkNames) {
                for (int counter = 0; counter < offlineViewWithFormLinkNames.size(); counter++) {
                    String[] splittedLinkName = ((String) offlineViewWithFormLinkNames.get(counter)).split("##@zc_sep@##");
                    for (int indeex = 1; indeex < splittedLinkName.length; indeex++) {
                        int index = offlineAppSectionWiseLinkNames.indexOf(splittedLinkName[indeex]);
                        if (index != -1) {
                            offlineAppSectionWiseLinkNames.remove(index);
                        }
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
     * Returns TABLE_NAME from the first records_lastFetchTime row that matches app, owner and
     * component, or an empty string when no row matches.
     */
    String readTableName(String applicationLinkName, String applicationOwner, String formLinkName) {
        SupportSQLiteDatabase database = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = ZCDatabaseKt.query(database, "records_lastFetchTime", new String[]{"TABLE_NAME"}, "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", new String[]{applicationLinkName, applicationOwner, formLinkName}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getString(0);
            }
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
     * Runs any SQL text and returns two cursors. Slot 0 holds the result when it has at least one
     * row and stays null otherwise. Slot 1 holds a one-row message cursor with Success or the
     * exception's message. The result cursor is returned open and positioned on its first row, so
     * the caller has to close it.
     */
    public ArrayList<Cursor> getData(String Query) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] columns = new String[]{"mesage"};
        ArrayList<Cursor> resultCursors = new ArrayList(2);
        MatrixCursor messageCursor = new MatrixCursor(columns);
        resultCursors.add(null);
        resultCursors.add(null);
        try {
            Cursor resultCursor = db.query(Query);
            messageCursor.addRow(new Object[]{"Success"});
            resultCursors.set(1, messageCursor);
            if (resultCursor != null && resultCursor.getCount() > 0) {
                resultCursors.set(0, resultCursor);
                resultCursor.moveToFirst();
            }
            return resultCursors;
        } catch (SQLException sqlEx) {
            Object[] errorRow = new Object[1];
            Log.d("printing exception", sqlEx.getMessage());
            errorRow[0] = "" + sqlEx.getMessage();
            messageCursor.addRow(errorRow);
            resultCursors.set(1, messageCursor);
            return resultCursors;
        } catch (Exception ex) {
            Object[] errorRow = new Object[1];
            Log.d("printing exception", ex.getMessage());
            errorRow[0] = "" + ex.getMessage();
            messageCursor.addRow(errorRow);
            resultCursors.set(1, messageCursor);
            return resultCursors;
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
            values.put("IS_CARDVIEW", zcViewComponent.isPadding() ? "true" : "false");
            values.put("STATUS", "0");
            values.put("TOTAL_RECORDS_COUNT", "0");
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
            writableDB.insert("view_details", SQLiteDatabase.CONFLICT_NONE, values);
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
        HashMap<String, String> downloadedViewDetails = null;
        try {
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
            values.put("IS_OFFLINE_SUPPORTED", "false");
            values.put("STATUS", "1");
            values.put("START_INDEX", "0");
            values.put("LAST_SYNCED_TIME", Long.toString(System.currentTimeMillis()));
            values.remove("NEXT_RECORD_SET_CURSOR");
            values.put("DOWNLOADED_COUNT", "0");
            values.put("IS_USER_VIEWING_OFFLINE_VIEW", "false");
            values.put("NO_OF_FILES_DOWNLOADED", "0");
            values.put("FILES_DOWNLOAD_STATUS", "-1");
            writableDB.insert("view_details", SQLiteDatabase.CONFLICT_NONE, values);
        } catch (Exception e) {
            Log.e("DB Helper", "Error while inserting downloaded report details for offline unsupported case ::: " + e.getMessage());
        }
    }
  
  @Override
  public HashMap<String, HashMap<String, String>> getAllOfflineReportDetails()
  {
    Cursor cur = null;
    
    HashMap<String, HashMap<String, String>> offlineReportsList= new LinkedHashMap<String, HashMap<String, String>>();
    SupportSQLiteDatabase sqdb =db.getWritableDatabase();
    try
    {
      cur = ZCDatabaseKt.query(sqdb, "view_details", null, "TABLE_NAME LIKE 'zcViewOffline!_%' escape '!'", null, null, null, "TIME_STAMP DESC");
      
      cur.moveToFirst();
      while (!cur.isAfterLast())
      {
        HashMap<String, String> offlineProps = new HashMap();
        offlineProps.put("COMP_LINK_NAME", cur.getString(5));
        offlineProps.put("VIEW_DISP_NAME", cur.getString(1));
        offlineProps.put("TABLE_NAME", cur.getString(0));
        offlineProps.put("VIEW_LINK_ID", cur.getString(cur.getColumnIndex("VIEW_LINK_ID")));
        offlineProps.put("APP_OWNER", cur.getString(4));
        offlineProps.put("APP_LINK_NAME", cur.getString(3));
        offlineProps.put("APP_DISP_NAME", cur.getString(6));
        offlineProps.put("DATE_FORMAT", cur.getString(7));
        offlineProps.put("TIME_ZONE", cur.getString(8));
        offlineProps.put("CUSTOM_FILTER_ID", cur.getString(10));
        offlineProps.put("CUSTOM_FILTER_NAME", cur.getString(11));
        offlineProps.put("STATUS", cur.getString(9));
        offlineProps.put("START_INDEX", cur.getString(12));
        offlineProps.put("TOTAL_RECORDS_COUNT", cur.getString(cur.getColumnIndex("TOTAL_RECORDS_COUNT")));
        offlineProps.put("DOWNLOADED_COUNT", cur.getString(14));
        offlineProps.put("TOTAL_COUNT", cur.getString(13));
        offlineProps.put("TIME_STAMP", cur.getString(15));
        offlineProps.put("SEARCH_CRITERIA", cur.getString(16));
        offlineProps.put("FILTER_CRITERIA", cur.getString(17));
        offlineProps.put("GROUP_BY_COLUMNS", cur.getString(cur.getColumnIndex("GROUP_BY_COLUMNS")));
        offlineProps.put("IS_COMPLETION_VIEWED_BY_USER", cur.getString(cur.getColumnIndex("IS_COMPLETION_VIEWED_BY_USER")));
        offlineProps.put("IS_VIEWED_BY_USER", cur.getString(cur.getColumnIndex("IS_COMPLETION_VIEWED_BY_USER")));
        offlineProps.put("IS_USER_VIEWING_OFFLINE_VIEW", cur.getString(cur.getColumnIndex("IS_USER_VIEWING_OFFLINE_VIEW")));
        offlineProps.put("ONE_DOWNLOAD_REQUEST_TIME", cur.getString(cur.getColumnIndex("ONE_DOWNLOAD_REQUEST_TIME")));
        offlineProps.put("FILES_DOWNLOAD_STATUS", cur.getString(cur.getColumnIndex("FILES_DOWNLOAD_STATUS")));
        offlineProps.put("NO_OF_FILES_DOWNLOADED", cur.getString(cur.getColumnIndex("NO_OF_FILES_DOWNLOADED")));
        offlineProps.put("LAST_SYNCED_TIME", cur.getString(cur.getColumnIndex("LAST_SYNCED_TIME")));
        offlineProps.put("IS_CARDVIEW", cur.getString(cur.getColumnIndex("IS_CARDVIEW")));
        offlineProps.put("NEXT_RECORD_SET_CURSOR", cur.getString(cur.getColumnIndex("NEXT_RECORD_SET_CURSOR")));
        offlineProps.put("CRITERIA", cur.getString(cur.getColumnIndex("CRITERIA")));
        offlineProps.put("IS_OFFLINE_SUPPORTED", cur.getString(cur.getColumnIndex("IS_OFFLINE_SUPPORTED")));
        
        offlineReportsList.put(cur.getString(0), offlineProps);
        cur.moveToNext();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      closeCursor(cur);
    }
    return offlineReportsList;
  }
  
  @Override
  public void deleteEntriesFromTableWithCondition(String uniqueKey, String uniqueName, String tableName)
  {
    SupportSQLiteDatabase sqldb = db.getWritableDatabase();
    try
    {
      sqldb.delete(tableName, uniqueKey + " = ?", new String[] { uniqueName });
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public List<String> getListOfAvailableTableNamesForOfflineViews(String tableNamesToQuery)
  {
    List<String> recIds = new ArrayList();
    SupportSQLiteDatabase db = this.db.getWritableDatabase();
    
    String[] fieldsToQuery = { "TABLE_NAME" };
    Cursor cur = null;
    try
    {
      cur = ZCDatabaseKt.query(db, tableNamesToQuery, fieldsToQuery, null, null, null, null, null);
      if (cur.getCount() > 0)
      {
        cur.moveToFirst();
        while (!cur.isAfterLast())
        {
          recIds.add(cur.getString(0));
          cur.moveToNext();
        }
      }
    }
    finally
    {
      closeCursor(cur);
    }
    return recIds;
  }
  
  @Override
  public void updateValuesInOfflineViewsDetailTable(String tableName, String value, String columnName, String offlineTableName)
  {
    SupportSQLiteDatabase sqldb = this.db.getWritableDatabase();
    try
    {
      ContentValues values = new ContentValues();
      values.put(columnName, value);
      // The table name is wrapped in brackets so names with characters SQLite would otherwise
      // reject can be used as identifiers.
      sqldb.update("[" + tableName + "]", SQLiteDatabase.CONFLICT_NONE, values, "TABLE_NAME=?", new String[] { offlineTableName });
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public String getValueOfColumnFromViewDetails(String columnToQuery, String tableName)
  {
    SupportSQLiteDatabase db = this.db.getWritableDatabase();
    
    String[] fieldsToQuery = { columnToQuery };
    
    String isCardView = "";
    Cursor cur = null;
    try
    {
      cur = ZCDatabaseKt.query(db, "view_details", fieldsToQuery, "TABLE_NAME=?", new String[] { tableName }, null, null, null);
      if (cur.getCount() > 0)
      {
        cur.moveToFirst();
        isCardView = cur.getString(0);
      }
    }
    finally
    {
      closeCursor(cur);
    }
    return isCardView;
  }
  
  @Override
  public String readValueFromTableBasedOnColumnValue(String tableToQuery, String columnToQueryValue, String value, String columnToRead)
  {
    SupportSQLiteDatabase db = this.db.getWritableDatabase();
    
    String[] fieldsToQuery = { columnToRead };
    
    String valueToReturn = "";
    Cursor cur = null;
    try
    {
      cur = ZCDatabaseKt.query(db, tableToQuery, fieldsToQuery, columnToQueryValue + "=?", new String[] { value }, null, null, null);
      if (cur.getCount() > 0)
      {
        cur.moveToFirst();
        valueToReturn = cur.getString(0);
      }
    }
    finally
    {
      closeCursor(cur);
    }
    return valueToReturn;
  }
  
  /**
   * Fields 11, 12, 13 and 14 are Calendar.HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so this
   * returns midnight of the same day in the JVM's default time zone. getConditionValue sets that
   * default to the report's zone before calling it.
   */
  public static Date getStartOfDay(Date date)
  {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.set(11, 0);
    calendar.set(12, 0);
    calendar.set(13, 0);
    calendar.set(14, 0);
    return calendar.getTime();
  }
  
  /**
   * Same fields set to 23, 59, 59 and 999, giving the last millisecond of the day in the default
   * time zone.
   */
  public static Date getEndOfDay(Date date)
  {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.set(11, 23);
    calendar.set(12, 59);
    calendar.set(13, 59);
    calendar.set(14, 999);
    return calendar.getTime();
  }
  
  private Date getConvertedTime(String date, String dateFormat)
  {
    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
    Date cDate = null;
    try
    {
      cDate = sdf.parse(date);
    }
    catch (ParseException e)
    {
      e.printStackTrace();
    }
    return cDate;
  }
  
  @Override
  public void insertValuesIntoMultiSelectTable(String multiSelectTableName, String multiSelectValues, String recId)
  {
    SupportSQLiteDatabase sqldb = db.getWritableDatabase();
    ContentValues cv = new ContentValues();
    
    String[] splitedList = multiSelectValues.split(", ");
    for (int i = 0; i < splitedList.length; i++)
    {
      cv.put("REC_ID", recId + "");
      cv.put("MULTI_SEL_VAL", splitedList[i] + "");
      sqldb.insert("[" + multiSelectTableName + "]", SQLiteDatabase.CONFLICT_NONE, cv);
      cv = new ContentValues();
    }
  }
  
  @Override
  public int getCurrentOfflineEntriesCount()
  {
    SupportSQLiteDatabase readdb = db.getWritableDatabase();
    Cursor cur = null;
    try
    {
      cur = readdb.query("select * from offline_action WHERE SYNC_STATUS = 0");
      return cur != null ? cur.getCount() : 0;
    }
    finally
    {
      closeCursor(cur);
    }
  }
  
  @Override
  public int getOfflineUnsyncedEntriesCount()
  {
    SupportSQLiteDatabase readdb = db.getWritableDatabase();
    Cursor cur = null;
    try
    {
      cur = readdb.query("select * from offline_action WHERE SYNC_STATUS = 0");
      return cur != null ? cur.getCount() : 0;
    }
    finally
    {
      closeCursor(cur);
    }
  }
  
  @Override
  public List<String> getRecIds(String tableName, String appLinkName, String ownerName, String compLinkName)
  {
    List<String> recordIds = new ArrayList();
    SupportSQLiteDatabase db = this.db.getWritableDatabase();
    Cursor cur = null;
    try
    {
      String[] selectionArgs = { ownerName, appLinkName, compLinkName };
      cur = db.query("SELECT * FROM [" + tableName + "] WHERE APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?", selectionArgs);
      cur.moveToFirst();
      while (!cur.isAfterLast())
      {
        recordIds.add(cur.getString(cur.getColumnIndex("REC_ID")));
        cur.moveToNext();
      }
    }
    finally
    {
      closeCursor(cur);
    }
    return recordIds;
  }
  
  @Override
  public int deleteRow(String tableName, String compName)
  {
    SupportSQLiteDatabase db = this.db.getWritableDatabase();
    
    String[] whereArgs = { compName };
    return db.delete("[" + tableName + "]", "TABLE_NAME=?", whereArgs);
  }
  
  @Override
  public void insertViewCacheDetails(String tableName, ZCReport compModel, String appDispName)
  {
    SupportSQLiteDatabase w_db = db.getWritableDatabase();
    try
    {
      ContentValues values = new ContentValues();
      values.put("TABLE_NAME", tableName);
      values.put("VIEW_DISP_NAME", compModel.getComponentName());
      values.put("COMP_LINK_NAME", compModel.getComponentLinkName());
      values.put("VIEW_LINK_ID", compModel.getComponentID());
      values.put("APP_LINK_NAME", compModel.getAppLinkName());
      values.put("APP_OWNER", compModel.getAppOwner());
      values.put("APP_DISP_NAME", appDispName);
      values.put("DATE_FORMAT", compModel.getDateFormat());
      values.put("TIME_ZONE", compModel.getTimeZone());
      values.put("IS_CARDVIEW", compModel.isPadding() ? "true" : "false");
      values.put("STATUS", "0");
      
      values.put("TOTAL_RECORDS_COUNT", "0");
      values.put("DOWNLOADED_COUNT", "50");
      values.put("TIME_STAMP", System.currentTimeMillis() + "");
      
      values.put("CUSTOM_FILTER_ID", "");
      values.put("CUSTOM_FILTER_NAME", "");
      
      values.put("SEARCH_CRITERIA", "");
      values.put("FILTER_CRITERIA", "");
      values.put("IS_COMPLETION_VIEWED_BY_USER", "false");
      values.put("IS_USER_VIEWING_OFFLINE_VIEW", "false");
      values.put("ONE_DOWNLOAD_REQUEST_TIME", "-1");
      values.put("NO_OF_FILES_DOWNLOADED", "0");
      values.put("FILES_DOWNLOAD_STATUS", "-1");
      
      w_db.insert("view_details", SQLiteDatabase.CONFLICT_NONE, values);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(String tableName, String recId)
  {
    SupportSQLiteDatabase sqldb = db.getWritableDatabase();
    try
    {
      String[] whereArgs = { recId };
      sqldb.delete("[" + tableName + "]", "REC_ID = ?", whereArgs);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public int getGivenTableEntriesCount(String tableName, String appLinkName, String appOwner, String compLinkName)
  {
    SupportSQLiteDatabase readdb = db.getWritableDatabase();
    String[] selectionArgs = { appOwner, appLinkName, compLinkName };
    Cursor cur = null;
    try
    {
      cur = readdb.query("select * from [" + tableName + "] WHERE APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?", selectionArgs);
      return cur != null ? cur.getCount() : 0;
    }
    finally
    {
      closeCursor(cur);
    }
  }
  
  @Override
  public HashMap<String, List<ZCComponent>> getOfflinedComponentList(boolean isFailedList, String appOwner, String appLinkName)
  {
    HashMap<String, List<ZCComponent>> tableAndCompMap = new HashMap();
    Cursor cur = null;
    SupportSQLiteDatabase tableDb = db.getWritableDatabase();
    
    String[] selectionArgs = { appLinkName, appOwner };
    Boolean isStored = Boolean.valueOf(false);
    HashMap<String, String> tableNameVsAppOwner = new HashMap();
    
    List<String> offlinedNames = new ArrayList();
    
    try
    {
      ZCApplication zcApp = new ZCApplication(appOwner, appLinkName, appLinkName, false, null);
      cur = tableDb.query("select * from table_names WHERE APP_LINK_NAME=? AND APP_OWNER=?", selectionArgs);
      cur.moveToFirst();
      while (!cur.isAfterLast())
      {
        for (int i = 0; i < cur.getColumnCount(); i++) {}
        isStored = Boolean.valueOf(Boolean.parseBoolean(cur.getString(cur.getColumnIndex("IS_STORED_OFFLINE"))));
        if (isStored.booleanValue())
        {
          if ((tableAndCompMap.get(cur.getString(1) + "_split_" + cur.getString(0) + "_split_" + cur.getString(4)) != null) && (((List)tableAndCompMap.get(cur.getString(1) + "_split_" + cur.getString(0) + "_split_" + cur.getString(4))).size() > 0))
          {
            ZCComponent offlinedComp = new ZCComponent(zcApp, ZCComponentType.FORM, cur.getString(5), cur.getString(2));
            offlinedComp.setShouldStoredInOffline(isStored.booleanValue());
            ((List)tableAndCompMap.get(cur.getString(1) + "_split_" + cur.getString(0) + "_split_" + cur.getString(4))).add(offlinedComp);
          }
          else
          {
            List<ZCComponent> listOfCompForApp = new ArrayList();
            ZCComponent offlinedComp = new ZCComponent(zcApp, ZCComponentType.FORM, cur.getString(5), cur.getString(2));
            offlinedComp.setShouldStoredInOffline(isStored.booleanValue());
            listOfCompForApp.add(offlinedComp);
            tableAndCompMap.put(cur.getString(1) + "_split_" + cur.getString(0) + "_split_" + cur.getString(4), listOfCompForApp);
            
            tableNameVsAppOwner.put(cur.getString(0) + cur.getString(1), cur.getString(4));
          }
          offlinedNames.add(cur.getString(1) + "_split_" + cur.getString(0) + "_split_" + cur.getString(2));
        }
        cur.moveToNext();
      }
    }
    finally
    {
      closeCursor(cur);
    }
    Cursor offlineCur = null;
    
    try
    {
      if (isFailedList) {
        offlineCur = tableDb.query("select * from offline_action WHERE SYNC_STATUS = 1 AND APP_LINK_NAME=? AND APP_OWNER=?", selectionArgs);
      } else {
        offlineCur = tableDb.query("select * from offline_action WHERE SYNC_STATUS = 0 AND APP_LINK_NAME=? AND APP_OWNER=?", selectionArgs);
      }
      offlineCur.moveToFirst();
      while (!offlineCur.isAfterLast())
      {
        // When no group was recorded for the app, the app link name fills the third key part. The
        // lookup below then normally finds no group, and the row is passed over.
        String vsAppOwner = (String)tableNameVsAppOwner.get(offlineCur.getString(7) + offlineCur.getString(5));
        
        vsAppOwner = vsAppOwner == null ? offlineCur.getString(7) : vsAppOwner;
        
        List<ZCComponent> listOfAvailableComp = (List)tableAndCompMap.get(offlineCur.getString(5) + "_split_" + offlineCur.getString(7) + "_split_" + vsAppOwner);
        // Entries can belong to forms that are no longer stored offline
        if (listOfAvailableComp != null) {
          for (int i = 0; i < listOfAvailableComp.size(); i++) {
            if ((((ZCComponent)listOfAvailableComp.get(i)).getAppOwner() + "_split_" + ((ZCComponent)listOfAvailableComp.get(i)).getAppLinkName() + "_split_" + ((ZCComponent)listOfAvailableComp.get(i)).getComponentLinkName()).equals(offlineCur.getString(5) + "_split_" + offlineCur.getString(7) + "_split_" + offlineCur.getString(0))) {
              ((ZCComponent)listOfAvailableComp.get(i)).increaseOfflineEntriesCount();
            }
          }
        }
        List<ZCComponent> listOfAvailableComp1 = (List)tableAndCompMap.get(offlineCur.getString(5) + "_split_" + offlineCur.getString(7) + "_split_" + vsAppOwner);
        if (listOfAvailableComp1 != null) {
          for (int i = 0; i < listOfAvailableComp1.size(); i++) {}
        }
        offlineCur.moveToNext();
      }
    }
    finally
    {
      closeCursor(offlineCur);
    }
    return tableAndCompMap;
  }
  
  @Override
  public HashMap<Integer, HashMap<String, String>> getBulkSubmitCompFromOfflineTable(boolean isFailedList, String applinkName, String appOwner, String compLinkName)
  {
    HashMap<Integer, HashMap<String, String>> offlineEntries = new HashMap();
    SupportSQLiteDatabase readdb = db.getWritableDatabase();
    
    String[] selectionArgs = { applinkName, appOwner, compLinkName };
    Cursor cur = null;
    try
    {
      if (isFailedList) {
        cur = readdb.query("select * from offline_action WHERE SYNC_STATUS = 3 AND APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", selectionArgs);
      } else {
        cur = readdb.query("select * from offline_action WHERE SYNC_STATUS = 2 AND APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", selectionArgs);
      }
      cur.moveToFirst();
      int i = 0;
      while (!cur.isAfterLast())
      {
        HashMap<String, String> entryHash = new HashMap();
        entryHash.put("COMP_LINK_NAME", cur.getString(0));
        entryHash.put("ACTION", cur.getString(2));
        entryHash.put("COMP_DISP_NAME", cur.getString(3));
        entryHash.put("APP_OWNER", cur.getString(5));
        entryHash.put("RELATED_VIEW_LINK_NAME", cur.getString(6));
        entryHash.put("APP_LINK_NAME", cur.getString(7));
        entryHash.put("COMP_ID", cur.getString(8));
        entryHash.put("REC_ID", cur.getString(1));
        offlineEntries.put(Integer.valueOf(i), entryHash);
        cur.moveToNext();
        i++;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      closeCursor(cur);
    }
    return offlineEntries;
  }
  
  @Override
  public List<String> getBulkSubmitEntriesRecIdList(String compLinkName, boolean isFailedList)
  {
    List<String> recordIds = new ArrayList();
    Cursor cur = null;
    try
    {
      SupportSQLiteDatabase sqdb = db.getWritableDatabase();
      if (isFailedList) {
        cur = sqdb.query("select * from [zc_" + compLinkName + "] WHERE SYNC_STATUS = 3");
      } else {
        cur = sqdb.query("select * from [zc_" + compLinkName + "] WHERE SYNC_STATUS = 2");
      }
      cur.moveToFirst();
      while (!cur.isAfterLast())
      {
        recordIds.add(cur.getString(cur.getColumnIndex("REC_ID")));
        cur.moveToNext();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return recordIds;
    }
    finally
    {
      closeCursor(cur);
    }
    return recordIds;
  }
  
  @Override
  public long getComponentLastMetaModifiedTime(String appLinkName, String appOwner, String compLinkName, String compId)
  {
    SupportSQLiteDatabase sqldb = db.getWritableDatabase();
    String[] selectionArgs = { appOwner, appLinkName, compLinkName, compId };
    Cursor cursor = null;
    try
    {
      cursor = sqldb.query("SELECT LAST_META_FETCH_TIME FROM table_names WHERE APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=? AND COMP_ID=? ", selectionArgs);
      if (cursor.moveToFirst()) {
        return cursor.getLong(cursor.getColumnIndex("LAST_META_FETCH_TIME"));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      closeCursor(cursor);
    }
    return -1L;
  }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public void updateComponentLastMetaModifiedTime(String appLinkName, String appOwner, String compLinkName, String compID, long lastMetaModifiedTime) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] whereArgs = {appOwner, appLinkName, compLinkName, compID};
        ContentValues values = new ContentValues();
        values.put("LAST_META_FETCH_TIME", Long.toString(lastMetaModifiedTime));
        try {
            db.update("table_names", SQLiteDatabase.CONFLICT_NONE, values, "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=? AND COMP_ID=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public void updateLookUpDataSyncedTime(ZCForm lookUpField, ZCField field, long lastDataSyncedTime) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] whereArgs = {getTableNameForLookUpField(lookUpField, field)};
        ContentValues values = new ContentValues();
        values.put("LAST_DATA_SYNCED_TIME", Long.toString(lastDataSyncedTime));
        try {
            db.update("lookup_synced_details", SQLiteDatabase.CONFLICT_NONE, values, "TABLE_NAME=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public long getLookUpDataSyncedTime(ZCForm lookUpField, ZCField field) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] whereArgs = {getTableNameForLookUpField(lookUpField, field)};
        Cursor cursor = null;
        try {
            cursor = db.query("SELECT LAST_DATA_SYNCED_TIME FROM lookup_synced_details WHERE TABLE_NAME=?", whereArgs);
            return cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex("LAST_DATA_SYNCED_TIME")) : -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeCursor(cursor);
        }
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public void updateLookUpMetaModifiedTime(
            ZCForm lookUpField, ZCField field, long time) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] whereArgs = {getTableNameForLookUpField(lookUpField, field)};
        ContentValues values = new ContentValues();
        values.put("LAST_META_MODIFIED_TIME", Long.toString(time));
        values.put("LAST_DATA_SYNCED_TIME", "-1");
        try {
            db.update("lookup_synced_details", SQLiteDatabase.CONFLICT_NONE, values, "TABLE_NAME=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public long getLookUpLastMetaModifiedTime(ZCForm lookUpField, ZCField field) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] whereArgs = {getTableNameForLookUpField(lookUpField, field)};
        Cursor cursor = null;
        try {
            cursor = db.query("SELECT LAST_META_MODIFIED_TIME FROM lookup_synced_details WHERE TABLE_NAME=?", whereArgs);
            return cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex("LAST_META_MODIFIED_TIME")) : -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeCursor(cursor);
        }
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public void deleteAllLookUpFieldChoices(ZCForm lookUpField, ZCField field) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String tableName = getTableNameForLookUpField(lookUpField, field);
        String quoteTableName = "[" + tableName + "]";
        String[] whereArgs = {tableName};
        try {
            db.delete("lookup_synced_details", " TABLE_NAME=?", whereArgs);
            db.execSQL("DROP TABLE IF EXISTS " + quoteTableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public String  getTableNameForLookUpField(
            ZCForm lookUpForm, ZCField lookUpField) {
        String fieldName = lookUpField.getFieldName();
        ZCField baseSubFormField = lookUpField;
        // Walk up through nested subforms, prefixing each subform's link name
        while (true) {
            ZCForm baseForm = baseSubFormField.getBaseForm();
            if (baseForm.getBaseSubFormField() == null) {
                return "zclookup_" + baseForm.getAppLinkName() + "_" + baseForm.getAppOwner() + "_" + baseForm.getComponentLinkName() + "_" + fieldName;
            }
            if (!fieldName.equals("")) {
                fieldName = baseForm.getComponentLinkName() + "_" + fieldName;
            } else {
                fieldName = baseForm.getComponentLinkName();
            }
            baseSubFormField = baseForm.getBaseSubFormField();
        }
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public void uninstallApplication(String appLinkName, String appOwner) {
        String[] whereArgs;
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            whereArgs = new String[]{appLinkName, appOwner};
            deleteFromLookupSyncedTables(appOwner, appLinkName, "APP_LINK_NAME=? AND APP_OWNER=?", whereArgs);
            deleteFromTableNames(appOwner, appLinkName, "APP_LINK_NAME=? AND APP_OWNER=?", whereArgs);
            db.delete("offline_action", "APP_LINK_NAME=? AND APP_OWNER=?", whereArgs);
            deleteFromViewTables(appOwner, appLinkName, "APP_LINK_NAME=? AND APP_OWNER=?", whereArgs);
            db.delete("search_filter_history", "APP_LINK_NAME=? AND APP_OWNER=?", whereArgs);
            db.delete("app_shortcuts_id_map_tbl", "APP_LINK_NAME=? AND APP_OWNER=?", whereArgs);
            db.delete("offline_setup_table", "APP_LINK_NAME=? AND APP_OWNER=?", whereArgs);
            db.delete("records_lastFetchTime", "APP_LINK_NAME=? AND APP_OWNER=?", whereArgs);
            Cursor cursor = null;
            try {
                cursor = ZCDatabaseKt.query(db,
                        false,
                        "app_tables_list",
                        new String[] {
                                "TABLE_NAME"},
                        "APP_LINK_NAME=? AND APP_OWNER=?",
                        whereArgs, null,
                        null,
                        null,
                        null);
                if (cursor.moveToFirst()) {
                    do {
                        String tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
                        try {
                            // Each drop failure is printed and the loop continues, so one bad name
                            // does not stop the remaining drops or the registry cleanup.
                            db.execSQL("DROP TABLE IF EXISTS [" + tableName + "]");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                    db.delete("app_tables_list", "APP_LINK_NAME=? AND APP_OWNER=?", whereArgs);
                }
            } finally {
                closeCursor(cursor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public void uninstallApplication(String appLinkName, String appOwner, ZCEnvironment env) {
        if (env == ZCEnvironment.PRODUCTION) {
            uninstallApplication(appLinkName, appOwner);
            return;
        }
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            String[] whereArgs = {appOwner, appLinkName, DBConstants.convertEnvironmentToString(env)};
            db.delete("app_shortcuts_id_map_tbl", "APP_OWNER=? AND APP_LINK_NAME=? AND ENVIRONMENT=?", whereArgs);
        } catch (Exception e) {
            Log.e("APP_DB", "Exception while deleting application " + e.getMessage());
        }
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public void removeComponent(String appOwner, String appLinkName, ZCEnvironment env, String compLinkName) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        if (env != ZCEnvironment.PRODUCTION) {
            String[] whereArgs = {appLinkName, appOwner, DBConstants.convertEnvironmentToString(env), compLinkName};
            db.delete("app_shortcuts_id_map_tbl", "APP_LINK_NAME=? AND APP_OWNER=? AND ENVIRONMENT=? AND COMP_LINK_NAME=?", whereArgs);
            return;
        }
        String[] whereArgs = {appLinkName, appOwner, compLinkName};
        deleteFromTableNames(appOwner, appLinkName, "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", whereArgs);
        db.delete("offline_action", "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", whereArgs);
        deleteFromViewTables(appOwner, appLinkName, "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", whereArgs);
        db.delete("records_lastFetchTime", "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", whereArgs);
        db.delete("search_filter_history", "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", whereArgs);
        db.delete("offline_setup_table", "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", whereArgs);
        db.delete("app_shortcuts_id_map_tbl", "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", whereArgs);
        deleteFromLookupSyncedTables(appOwner, appLinkName, "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", whereArgs);
    }

    private void deleteFromTableNames(String appOwnerName, String appLinkName, String whereClause, String[] whereArgs)
    {
        SupportSQLiteDatabase db = getWritableDatabase();
        Cursor c = null;
        try {
            c = ZCDatabaseKt.query(db, "table_names",
                    new String[] { "TABLE_NAME" }, whereClause, whereArgs);
            while (c.moveToNext()) {
                String tableName = c.getString(0);
                dropTable(tableName);
                deleteFromAppTablesList(db, appOwnerName, appLinkName, tableName);
            }
        } finally {
            closeCursor(c);
        }
    }

    private void deleteFromViewTables(String appOwnerName, String appLinkName, String whereClause, String[] whereArgs)
    {
        SupportSQLiteDatabase db = getWritableDatabase();
        Cursor c = null;
        try {
            c = ZCDatabaseKt.query(db, "view_details",
                    new String[] { "TABLE_NAME" }, whereClause, whereArgs);
            while (c.moveToNext()) {
                String tableName = c.getString(0);
                dropTable(tableName);
                deleteFromAppTablesList(db, appOwnerName, appLinkName, tableName);
            }
        } finally {
            closeCursor(c);
        }
    }

    private void deleteFromLookupSyncedTables(String appOwnerName, String appLinkName, String whereClause, String[] whereArgs)
    {
        SupportSQLiteDatabase db = getWritableDatabase();
        Cursor c = null;
        try {
            c = ZCDatabaseKt.query(db, "lookup_synced_details", new String[] { "TABLE_NAME" }, whereClause, whereArgs);
            while (c.moveToNext()) {
                String tableName = c.getString(0);
                dropTable(tableName);
                deleteFromAppTablesList(db, appOwnerName, appLinkName, tableName);
            }
        } finally {
            closeCursor(c);
        }
    }

    private void deleteFromAppTablesList(SupportSQLiteDatabase db, String appOwnerName, String appLinkName, String tableName)
    {
        String whereClause = "APP_OWNER=? AND APP_LINK_NAME=? AND TABLE_NAME=?";
        String[] whereArgs = { appOwnerName, appLinkName, tableName };
        db.delete("app_tables_list", whereClause, whereArgs);
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public void insertIntoAppTablesList(String appLinkName, String appOwner, String tableName) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("APP_LINK_NAME", appLinkName);
            values.put("APP_OWNER", appOwner);
            values.put("TABLE_NAME", tableName);
            // A row that breaks a constraint is skipped silently rather than throwing.
            db.insert("app_tables_list", SQLiteDatabase.CONFLICT_IGNORE, values);
        } catch (Exception e) {
            Log.e("APP_DB", "User db info: " + e.getMessage());
        }
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public String getFormHiddenFieldsInRecord(ZCForm form, boolean isSubForm, ZCForm baseForm, String recID) {
        String formName = form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName();
        if (isSubForm) {
            formName = baseForm.getAppLinkName() + "_" + baseForm.getAppOwner() + "_" + baseForm.getComponentLinkName() + "_" + form.getComponentLinkName();
        }
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {
            String query = "select * from [zc_" + formName + "] WHERE REC_ID=?";
            cursor = db.query(query, new Object[] { recID });
            return cursor.moveToNext() ? cursor.getString(cursor.getColumnIndex("ZC_FORM_HIDDEN_FIELDS")) : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            closeCursor(cursor);
        }
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public String getFormDisabledFieldsInRecord(ZCForm form, boolean isSubForm, ZCForm baseForm, String recID) {
        String formName = form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName();
        if (isSubForm) {
            formName = baseForm.getAppLinkName() + "_" + baseForm.getAppOwner() + "_" + baseForm.getComponentLinkName() + "_" + form.getComponentLinkName();
        }
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {
            String query = "select * from [zc_" + formName + "] WHERE REC_ID=?";
            cursor = db.query(query, new Object[] { recID });
            return cursor.moveToNext() ? cursor.getString(cursor.getColumnIndex("ZC_FORM_DISABLED_FIELDS")) : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            closeCursor(cursor);
        }
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public int getBulkSubmitEntriesCount(ZCForm form, String syncStatus) {
        String formName = form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName();
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {
            String query = "select * from [zc_" + formName + "] WHERE SYNC_STATUS = " + syncStatus;
            cursor = db.query(query);
            if (cursor != null) {
                int count = cursor.getCount();
                return count;
            }
        } catch (Exception e) {
            Log.e("APP_DB", "Bulk Entries Count: " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public int getOfflineAndBulkSubmitEntryCount(String appLinkName, String appOwner) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {
            String query = "select * from offline_action WHERE APP_LINK_NAME=? AND APP_OWNER=?";
            String[] queryArgs = { appLinkName, appOwner };
            cursor = db.query(query, queryArgs);
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public int getTableEntriesCountForForm(ZCForm form) {
        if (form != null) {
            SupportSQLiteDatabase db = this.db.getWritableDatabase();
            Cursor cursor = null;
            try {
                String query = "select * from offline_action WHERE APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?";
                String[] queryArgs = { form.getAppLinkName(), form.getAppOwner(), form.getComponentLinkName() };
                cursor = db.query(query, queryArgs);
                if (cursor != null) {
                    return cursor.getCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        }
        return 0;
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public boolean isComponentStoredInOffline(String appLinkName, String appOwner, String compLinkName, long compID) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] whereArgs = { appOwner, appLinkName, compLinkName, Long.toString(compID) };
        Cursor cursor = null;
        try {
            cursor = db.query("SELECT IS_STORED_OFFLINE FROM table_names WHERE APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=? AND COMP_ID=? ", whereArgs);
            return cursor.moveToFirst() && Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IS_STORED_OFFLINE")));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public void updateComponentOfflineStoringInfo(
            String appLinkName, String appOwner, String compLinkName, String compId, boolean isComponentStored)
    {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] whereArgs = { appOwner, appLinkName, compLinkName, compId };
        ContentValues values = new ContentValues();
        values.put("IS_STORED_OFFLINE", Boolean.toString(isComponentStored));
        try {
            db.update("table_names", SQLiteDatabase.CONFLICT_NONE, values, "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=? AND COMP_ID=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public int isRowAvailableCheckForSyncing(String tableName, String rowName, boolean isForApp) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM [" + tableName + "] WHERE TABLE_NAME=?";
            String[] queryArgs = { rowName };
            cursor = db.query(query, queryArgs);
            if (cursor.getCount() > 0) {
                if (isForApp && tableName.equals("table_names")) {
                    cursor.moveToFirst();
                    int indexComp = cursor.getColumnIndex("COMP_ID");
                    if (cursor.isNull(indexComp) || cursor.getString(indexComp).equals("-1")) {
                        return 2;
                    }
                }
                return 1;
            }
        } catch (Exception e) {
            // any failure is reported as "row not available"
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public void updateComponentIDInTable(
            String tableName, String appLinkName, String appOwner, String compName, String compId) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] whereArgs = { appOwner, appLinkName, compName };
        ContentValues values = new ContentValues();
        values.put("COMP_ID", compId);
        try {
            db.update("table_names", SQLiteDatabase.CONFLICT_NONE, values, "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public String getSavedViewTableName(
            String appLinkName, String appOwner, String viewName) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String tableName = null;
        String[] whereArgs = new String[] { appLinkName, appOwner, viewName };
        Cursor cursor = null;
        try {
            cursor = ZCDatabaseKt.query(
                    db,
                    "view_details",
                    new String[] { "TABLE_NAME" } ,
                    "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?",
                    whereArgs,
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                String checkName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
                if (checkName.startsWith("zcViewOffline_")) {
                    tableName = checkName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return tableName;
    }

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
        contentValues.put("IS_COMPLETION_VIEWED_BY_USER", bool + "");
        try {
            // A failed update is logged and ignored, so callers get no signal that nothing was
            // written.
            db.update("view_details", SQLiteDatabase.CONFLICT_NONE, contentValues, "TABLE_NAME" + "=?", tableNameArr);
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
            writableDatabase.update("view_details", SQLiteDatabase.CONFLICT_NONE, contentValues, "TABLE_NAME" + "=?", tableNameArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void updateColumnInViewDetailsTable(String tableName, String columnName, String value) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] selectionArgs = {tableName};

        ContentValues contentValues = new ContentValues();
        contentValues.put(columnName, value);
        try {
            db.update("view_details", SQLiteDatabase.CONFLICT_NONE, contentValues, "TABLE_NAME" + "=?", selectionArgs);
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
        contentValues.put("ONE_DOWNLOAD_REQUEST_TIME", requestTime + "");
        try {
            writableDatabase.update("view_details", SQLiteDatabase.CONFLICT_NONE, contentValues, "TABLE_NAME" + "=?", tableNameArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public HashMap<Integer, HashMap<String, String>> getSearchFilterHistoryInTable(String appName, String linkName, String form_name) {

        HashMap<Integer, HashMap<String, String>> mainHashMap_SearchList;
        mainHashMap_SearchList = new HashMap<>();
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor dbCursor = null;

        try {
            String[] selectionArgs = {linkName, appName, form_name};
            dbCursor = db.query("select * from search_filter_history WHERE APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=? ORDER BY TIME_STAMP DESC", selectionArgs);
            int rowIndex = 0;

            while (dbCursor.moveToNext()) {

                HashMap<String, String> historyRow = new HashMap<>();
                historyRow.put("APP_LINK_NAME", dbCursor.getString(dbCursor.getColumnIndex("APP_LINK_NAME")));
                historyRow.put("APP_OWNER", dbCursor.getString(dbCursor.getColumnIndex("APP_OWNER")));
                historyRow.put("COMP_LINK_NAME", dbCursor.getString(dbCursor.getColumnIndex("COMP_LINK_NAME")));
                historyRow.put("TIME_ZONE", dbCursor.getString(dbCursor.getColumnIndex("TIME_ZONE")));
                historyRow.put("SEARCH_CRITERIA", dbCursor.getString(dbCursor.getColumnIndex("SEARCH_CRITERIA")));
                historyRow.put("FILTER_CRITERIA", dbCursor.getString(dbCursor.getColumnIndex("FILTER_CRITERIA")));
                mainHashMap_SearchList.put(rowIndex, historyRow);
                rowIndex++;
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
            values.put("TIME_STAMP", "" + System.currentTimeMillis());
            db.insert("search_filter_history", SQLiteDatabase.CONFLICT_NONE, values);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void deleteOldEntry(HashMap<String, String> oldEntryHM) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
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
    @Override
    public HashMap<Integer, HashMap<String, String>> getOfflineRecordDetailsFromOfflineTable(boolean includeFailedEntriesFlag) {
        HashMap<Integer, HashMap<String, String>> form_hash_pend_list = new HashMap<>();
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor dbCursor = null;

        try {
            if (!includeFailedEntriesFlag) {
                dbCursor = db.query("select * from offline_action WHERE SYNC_STATUS = 0 ORDER BY APP_OWNER, APP_LINK_NAME");
            } else {
                dbCursor = db.query("select * from offline_action WHERE SYNC_STATUS = 1 OR SYNC_STATUS = 0 ORDER BY APP_OWNER, APP_LINK_NAME");
            }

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

        final int conflictType = SQLiteDatabase.CONFLICT_REPLACE;
        insertBulkValuesIntoTable(tableName, contentValues, conflictType);

    }


    /**
     * conflictType chooses how key clashes are handled on insert. SQLException is printed, and the
     * IOException declared by the storage method is logged.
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
        int count = -1;
        String lookupTableName = null;
        if (subformLnm != null) {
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
            db.insert("notification_rfid_list", SQLiteDatabase.CONFLICT_NONE, contentValues);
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
            db.delete("notification_rfid_list", null, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getUnReadNotificationCount() {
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
        List<String> appShortcutIdList = null;
        Cursor cursor = null;
        SupportSQLiteDatabase readableDatabase = this.db.getWritableDatabase();
        try {
            String queryString = "SELECT * FROM " + "app_shortcuts_id_map_tbl" + " WHERE " +
                    "APP_OWNER" + "=? AND " +
                    "APP_LINK_NAME" + "=? AND " +
                    "COMP_LINK_NAME" + "=? AND " +
                    "ENVIRONMENT" + "=?";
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

            // A constraint violation fails the insert rather than replacing the row.
            db.insert("app_shortcuts_id_map_tbl", SQLiteDatabase.CONFLICT_NONE, values);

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
            db.delete("app_shortcuts_id_map_tbl", null, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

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
            values.put("APP_THEME_COLOR", "" + appThemeColor);
            values.put("APP_ICON_TEXT", appIconText);
            db.insert("gallery_app_installation_info", SQLiteDatabase.CONFLICT_NONE, values);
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
                    application.setAppIconType(1);
                    application.setAppIconValue(c.getString(c.getColumnIndex("APP_ICON_TEXT")));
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
     * Null-tolerant close used in finally blocks. A SQLException from close is printed, so it does
     * not replace the method's result.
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
        if (!(appOwnerName == null || appLinkName == null)) {
            whereSelectionString = "APP_OWNER=? AND APP_LINK_NAME=?";
            whereSelectionArgs = new String[]{appOwnerName, appLinkName};
        }
        try {
            // Forms stored offline
            tablesNamesCursor = ZCDatabaseKt.query(db, "table_names", null, whereSelectionString, whereSelectionArgs, null, null, "APP_OWNER ASC, APP_LINK_NAME ASC");
            tablesNamesCursor.moveToFirst();
            while (!tablesNamesCursor.isAfterLast()) {
                String currentAppOwnerName = tablesNamesCursor.getString(tablesNamesCursor.getColumnIndex("APP_OWNER"));
                String currentAppLinkName = tablesNamesCursor.getString(tablesNamesCursor.getColumnIndex("APP_LINK_NAME"));
                String currentAppDispName = tablesNamesCursor.getString(tablesNamesCursor.getColumnIndex("APP_DISPLAY_NAME"));
                String currentCompLinkName = tablesNamesCursor.getString(tablesNamesCursor.getColumnIndex("COMP_LINK_NAME"));
                String currentCompDispName = tablesNamesCursor.getString(tablesNamesCursor.getColumnIndex("COMP_DISP_NAME"));
                ZCApplication application = appMap.get(currentAppOwnerName + "@zc-sep@" + currentAppLinkName);
                if (application == null) {
                    application = this.localDataSourceHelper.getZCAppLocalDataSource().getApplication(currentAppOwnerName, currentAppLinkName);
                    if (application == null) {
                        application = new ZCApplication(currentAppOwnerName, currentAppDispName, currentAppLinkName, false, null);
                    }
                    appMap.put(currentAppOwnerName + "@zc-sep@" + currentAppLinkName, application);
                    appsList.add(application);
                }
                AppMenuComponentInfoModel compInfoModel = this.localDataSourceHelper.getComponentsLocalDataSource().getComponentUsingLinkName(application, currentCompLinkName);
                ZCComponent zcComponent = compInfoModel != null ? (ZCComponent) compInfoModel.getAppComponent() : new ZCComponent(application, ZCComponentType.FORM, currentCompDispName, currentCompLinkName);
                try {
                    // A component id of -1 is replaced by the stored COMP_ID. Errors there, such
                    // as a null id, are ignored.
                    if (zcComponent.getComponentID().equals("-1")) {
                        zcComponent.setComponentID(getStringFromCursor(tablesNamesCursor, "COMP_ID", "-1"));
                    }
                } catch (Exception e4) {
                }
                zcComponent.setStoredInOffline(parseBoolean(tablesNamesCursor.getString(tablesNamesCursor.getColumnIndex("IS_STORED_OFFLINE")), false));
                long lastSyncedTime = parseLong(tablesNamesCursor.getString(tablesNamesCursor.getColumnIndex("LAST_SYNCED_TIME")), -1);
                if (lastSyncedTime != -1) {
                    zcComponent.setLastSyncedTime(new Date(lastSyncedTime));
                }
                application.addOfflineComponent(zcComponent);
                tablesNamesCursor.moveToNext();
            }
            closeCursor(tablesNamesCursor);

            // Reports stored offline
            whereClause = "TABLE_NAME LIKE 'zcViewOffline_%'";
            if (!whereSelectionString.isEmpty()) {
                whereClause = whereClause + " AND " + whereSelectionString;
            }
            cursor = ZCDatabaseKt.query(db, "view_details", null, whereClause, whereSelectionArgs, null, null, "APP_OWNER ASC, APP_LINK_NAME ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int componentStatus = parseInt(cursor.getString(cursor.getColumnIndex("STATUS")), -1);
                int componentFilesStatus = parseInt(cursor.getString(cursor.getColumnIndex("FILES_DOWNLOAD_STATUS")), -1);
                // syncStatus becomes 2 when FILES_DOWNLOAD_STATUS is 0, 0 when STATUS is 0 or 2,
                // and 1 otherwise. The component then receives sync status 1 for 0 and 2 for the
                // others. STATUS 1 with a files status of -1 therefore gives 2.
                int syncStatus = 0;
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
                ZCApplication application = appMap.get(currentAppOwnerName + "@zc-sep@" + currentAppLinkName);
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
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                isAvailable = true;
            }
            closeCursor(cursor);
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
            if (lastSyncedTime != -1) {
                zcComponent.setLastSyncedTime(new Date(lastSyncedTime));
            }
            this.localDataSourceHelper.getComponentsLocalDataSource().setComponentDetailsFromDb(zcComponent);
            return zcComponent;
        } catch (SQLException e) {
            Log.e("DB Helper", e.getMessage());
            return null;
        } finally {
            closeCursor(cursor);
        }
    }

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

    private static String getStringFromCursor(Cursor cursor, String colName){
        return cursor.getString(cursor.getColumnIndex(colName));
    }

    private static String getStringFromCursor(Cursor cursor, String colName, String defaultValue){
        String value = cursor.getString(cursor.getColumnIndex(colName));
        return value != null ? value : defaultValue;
    }

    private static boolean getBooleanFromCursor(Cursor cursor, String colName, boolean defaultValue){
        String value = cursor.getString(cursor.getColumnIndex(colName));
        return parseBoolean(value, defaultValue);
    }

    private static int getIntFromCursor(Cursor cursor, String colName, int defaultValue){
        String value = cursor.getString(cursor.getColumnIndex(colName));
        return parseInt(value, defaultValue);
    }

    private static long getLongFromCursor(Cursor cursor, String colName, long defaultValue){
        String value = cursor.getString(cursor.getColumnIndex(colName));
        return parseLong(value, defaultValue);
    }

    /**
     * Boolean.parseBoolean does not throw. A null value, or any text other than true in any letter
     * case, gives false.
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
            if (cursor.moveToFirst()) {
                String status = cursor.getString(cursor.getColumnIndex("STATUS"));
                int syncStatus = parseInt(status, -1);
                if (syncStatus == 0 || syncStatus == 2) {
                    zcComponent.setSyncStatus(1);
                } else {
                    zcComponent.setSyncStatus(2);
                }

                String isInfoPageOfflineStatusLgr = cursor.getString(cursor.getColumnIndex("IS_OFFLINE_SUPPORTED"));
                zcComponent.setStoredInOffline(parseBoolean(isInfoPageOfflineStatusLgr, false));

                String lastSyncTimeStr = cursor.getString(cursor.getColumnIndex("LAST_SYNCED_TIME"));
                long lastSyncTime = parseLong(lastSyncTimeStr, -1);
                if (lastSyncTime != -1) {
                    zcComponent.setLastSyncedTime(new Date(lastSyncTime));
                }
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
        if (offlineSetupQueryConstraints != null) {
            if (offlineSetupQueryConstraints.getRequestSourceFilter() == 1) {
                selection = "IS_INITIATED_BY_USER='1'";
            } else if (offlineSetupQueryConstraints.getRequestSourceFilter() == 2) {
                selection = "IS_INITIATED_BY_USER='0'";
            }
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
            // Re-adding the same component overwrites its existing row where a uniqueness
            // constraint applies.
            db.insert("offline_setup_table", SQLiteDatabase.CONFLICT_REPLACE, values);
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
            // Every row for this app and component gets the new status.
            db.update("offline_setup_table", SQLiteDatabase.CONFLICT_NONE, values,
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
        // yields a condition no where clause is added, so every row is read.
        if (queryConstraints.getRequestSourceFilter() == 1) {
            selection = "IS_INITIATED_BY_USER='1'";
        } else if (queryConstraints.getRequestSourceFilter() == 2) {
            selection = "IS_INITIATED_BY_USER='0'";
        }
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
                    " from 'offline_setup_table' as offline" + (selection.isEmpty() ? "" : " where " + selection);
            cursor = db.query(query);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    try {
                        String appOwner = getStringFromCursor(cursor, "APP_OWNER");
                        String appLinkName = getStringFromCursor(cursor, "APP_LINK_NAME");
                        String compLinkName = getStringFromCursor(cursor, "COMP_LINK_NAME");
                        String fallBackCompTypeStr = getStringFromCursor(cursor, "FALLBACK_COMP_TYPE");

                        String mapKey = appOwner + "@zc-sep@" + appLinkName;
                        ZCApplication application = appTaskInfoMap.get(mapKey);
                        if (application == null) {
                            application = localDataSourceHelper.getZCAppLocalDataSource().getApplication(appOwner, appLinkName);
                            appTaskInfoMap.put(mapKey, application);
                        }
                        ZCComponent appComp = (ZCComponent) localDataSourceHelper.getComponentsLocalDataSource().getComponentUsingLinkName(application, compLinkName).getAppComponent();

                        if (appComp.getType() == ZCComponentType.UNKNOWN) {
                            ZCComponentType fallBackCompType = ZCComponentType.Companion.getComponentType(fallBackCompTypeStr);
                            appComp.setType(fallBackCompType);
                        }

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
            while (cursor.moveToNext()) {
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
            // A URL already stored is left as it is where the table's uniqueness constraint
            // applies.
            db.insert("accessed_server_url_list", SQLiteDatabase.CONFLICT_IGNORE, contentValues);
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

    /**
     * Converts enums to the lowercase strings stored in the tables, and back. An unknown
     * environment is written as production, but reading an unknown environment text throws.
     * Unknown theme text reads as NONE.
     */
    public static class DBConstants {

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
        // Wipes the database in one transaction. It drops every table listed in table_names,
        // view_details, app_tables_list and lookup_synced_details, empties the fixed tables and
        // clears the Room tables. It then drops any remaining table named with the
        // zcOfflineSubformHash_, zc_, zcLookupOffline_ or zclookup_ prefix that is neither a Room
        // nor a legacy table. An exception leaves the transaction unmarked, so endTransaction
        // rolls it back and the exception reaches deleteTablesFromDB.
        SupportSQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            Cursor cursor = db.query("SELECT TABLE_NAME FROM [table_names]");

            while(cursor.moveToNext()) {
                dropTable(cursor.getString(0));
            }

            closeCursor(cursor);
            cursor = db.query("SELECT TABLE_NAME FROM [view_details]");

            while(cursor.moveToNext()) {
                dropTable(cursor.getString(0));
            }

            closeCursor(cursor);
            cursor = db.query("SELECT TABLE_NAME FROM app_tables_list");

            while(cursor.moveToNext()) {
                dropTable(cursor.getString(0));
            }

            closeCursor(cursor);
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

            // Room tables appear in this same sqlite_master listing, so they are emptied through
            // Room rather than dropped, and the final sweep asks the Room database which names to
            // skip.
            ZCDatabase zcRoomDatabase = ZCDatabase.Companion.getRoomDatabase(this.context, this.db);
            zcRoomDatabase.clearAllTables();

            closeCursor(cursor);
            cursor = db.query("SELECT name FROM sqlite_master WHERE type='table'");

            String tableName;

            // drop the remaining dynamically created tables, keeping Room and legacy tables
            while(cursor.moveToNext()) {
                tableName = cursor.getString(0);
                if (!zcRoomDatabase.isRoomTable(tableName) && !this.db.isLegacyTable(tableName) && (tableName.startsWith("zcOfflineSubformHash_") || tableName.startsWith("zc_") || tableName.startsWith("zcLookupOffline_") || tableName.startsWith("zclookup_"))) {
                    dropTable(tableName);
                }
            }


            closeCursor(cursor);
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
            columns[index] = "[" + fileUploadRelatedColumnList.get(index).getFieldName() + "]";
        }
        int totalNoOfMediaFiles = -1;
        Cursor cursor = null;
        try {
            cursor = ZCDatabaseKt.query(db, false, "[" + viewTableName + "]", columns, null,
                    null, null, null, null, null);
            if (cursor.getColumnCount() == columnCount) {
                totalNoOfMediaFiles = 0;
                while (cursor.moveToNext()) {
                    for (int index = 0; index < columnCount; index++) {
                        String value = cursor.getString(index);
                        if (value != null && !value.isEmpty()) {
                            ZCColumn column = fileUploadRelatedColumnList.get(index);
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
