package com.zoho.creator.a;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import com.zoho.creator.a.localstorage.impl.db.ZCDatabaseKt;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class RecordsDBHelper implements ZCRecordsDBHelper {

  private RecordsDataBaseStorage db;
  
  @Override
  public HashMap<String, HashMap<String, String>> getAllOfflineReportDetails()
  {
    Cursor cur = null;
    
    // A LinkedHashMap keeps the TIME_STAMP DESC order of the query when callers iterate the
    // result.
    HashMap<String, HashMap<String, String>> offlineReportsList= new LinkedHashMap<String, HashMap<String, String>>();
    SupportSQLiteDatabase sqdb =db.getWritableDatabase();
    try
    {
      // The '!' escape makes the underscore after "zcViewOffline" literal, so only table names
      // starting with "zcViewOffline_" match; newest entries come first by TIME_STAMP.
      cur = ZCDatabaseKt.query(sqdb, "view_details", null, "TABLE_NAME LIKE 'zcViewOffline!_%' escape '!'", null, null, null, "TIME_STAMP DESC");
      
      cur.moveToFirst();
      while (!cur.isAfterLast())
      {
        HashMap<String, String> offlineProps = new HashMap();
        // Most columns are read by fixed position, so this depends on the column order of
        // view_details; the named lookups below do not.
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
        // IS_VIEWED_BY_USER is filled from the IS_COMPLETION_VIEWED_BY_USER column, so both keys
        // always carry the same value.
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
        
        // Rows are keyed by TABLE_NAME, so a repeated table name keeps only the last row read.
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
      // reject can be used as identifiers; conflict algorithm 0 is SQLite's default.
      sqldb.update("[" + tableName + "]", 0, values, "TABLE_NAME=?", new String[] { offlineTableName });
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
    
    // Returns "" when no row matches the table name, and whatever the column holds (possibly null)
    // when one does.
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
    
    // Only the first matching row is read; "" is returned when nothing matches.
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
   * Calendar fields 11, 12, 13 and 14 are hour of day, minute, second and millisecond, set in the
   * device's default time zone; for 14:35:10.250 this gives 00:00:00.000 of the same day.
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
  
  public static Date getEndOfDay(Date date)
  {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // Gives the last millisecond of the day, 23:59:59.999, so a range from getStartOfDay to this
    // covers the whole day inclusively.
    calendar.set(11, 23);
    calendar.set(12, 59);
    calendar.set(13, 59);
    calendar.set(14, 999);
    return calendar.getTime();
  }
  
  private Date getConvertedTime(String date, String dateFormat)
  {
    // Locale.ENGLISH keeps month and day names parsed the same whatever the device language; on a
    // parse failure the result is null.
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
    
    // Values are split on a comma followed by a space, one row per piece; "a, b, c" gives three
    // rows for the same REC_ID.
    String[] splitedList = multiSelectValues.split(", ");
    for (int i = 0; i < splitedList.length; i++)
    {
      cv.put("REC_ID", recId + "");
      cv.put("MULTI_SEL_VAL", splitedList[i] + "");
      sqldb.insert("[" + multiSelectTableName + "]", 0, cv);
      // A fresh ContentValues per row keeps each insert holding only its own two columns.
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
      // Counts rows with SYNC_STATUS 0 by loading all their columns and reading the cursor count.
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
    // Returns the number of rows removed, 0 when no TABLE_NAME matches.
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
      // IS_CARDVIEW is stored as the text "true" or "false", and other flags here use the same
      // text form.
      values.put("IS_CARDVIEW", compModel.isPadding() ? "true" : "false");
      values.put("STATUS", "0");
      
      values.put("TOTAL_RECORDS_COUNT", "0");
      // A new view starts with a DOWNLOADED_COUNT of 50 and a TOTAL_RECORDS_COUNT of 0; STATUS "0"
      // and the -1 values mark nothing fetched yet.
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
      
      w_db.insert("view_details", 0, values);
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
      // The app link name is passed as both link and display name for every component built below.
      ZCApplication zcApp = new ZCApplication(appOwner, appLinkName, appLinkName, false, null);
      cur = tableDb.query("select * from table_names WHERE APP_LINK_NAME=? AND APP_OWNER=?", selectionArgs);
      cur.moveToFirst();
      while (!cur.isAfterLast())
      {
        for (int i = 0; i < cur.getColumnCount(); i++) {}
        isStored = Boolean.valueOf(Boolean.parseBoolean(cur.getString(cur.getColumnIndex("IS_STORED_OFFLINE"))));
        if (isStored.booleanValue())
        {
          // Keys join owner, app link name and a value from the row with "_split_"; a name that
          // itself contains "_split_" can make two different rows collide on one key.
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
            
            // This map is keyed by app link name followed by owner with no separator, and holds
            // the owner value placed in the group key.
            tableNameVsAppOwner.put(cur.getString(0) + cur.getString(1), cur.getString(4));
          }
          // Collects one name per offline-stored row, including rows added to an existing group.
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
      // Status 1 selects failed entries and status 0 pending ones.
      if (isFailedList) {
        offlineCur = tableDb.query("select * from offline_action WHERE SYNC_STATUS = 1 AND APP_LINK_NAME=? AND APP_OWNER=?", selectionArgs);
      } else {
        offlineCur = tableDb.query("select * from offline_action WHERE SYNC_STATUS = 0 AND APP_LINK_NAME=? AND APP_OWNER=?", selectionArgs);
      }
      offlineCur.moveToFirst();
      while (!offlineCur.isAfterLast())
      {
        // Columns 7 and 5 of offline_action are read in the same order as the table_names key
        // above, so the lookup uses app link name then owner.
        String vsAppOwner = (String)tableNameVsAppOwner.get(offlineCur.getString(7) + offlineCur.getString(5));
        
        vsAppOwner = vsAppOwner == null ? offlineCur.getString(7) : vsAppOwner;
        
        // The key is built from the offline_action row as owner + app link name + the owner
        // recorded for that pair, so it only matches when that pair was stored offline above;
        // otherwise it falls back to the app link name.
        List<ZCComponent> listOfAvailableComp = (List)tableAndCompMap.get(offlineCur.getString(5) + "_split_" + offlineCur.getString(7) + "_split_" + vsAppOwner);
        // Entries can belong to forms that are no longer stored offline
        if (listOfAvailableComp != null) {
          for (int i = 0; i < listOfAvailableComp.size(); i++) {
            // Only components whose owner, app link name and component link name all equal the
            // entry's own values are counted, so one entry raises at most the matching component
            // in its group.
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
        // Bulk-submit entries use status 3 for failed and 2 for pending, separate from the 0 and 1
        // used by getOfflinedComponentList.
        cur = readdb.query("select * from offline_action WHERE SYNC_STATUS = 3 AND APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", selectionArgs);
      } else {
        cur = readdb.query("select * from offline_action WHERE SYNC_STATUS = 2 AND APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", selectionArgs);
      }
      cur.moveToFirst();
      // The map is keyed by the row's position from 0 in cursor order, not by any record id.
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
        // Record tables are named "zc_" plus the component link name.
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
      // On an error, the ids read before it are returned.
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
      // Returns -1 when no row matches or the read fails, so callers can tell "never fetched"
      // apart from a stored time.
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
}
