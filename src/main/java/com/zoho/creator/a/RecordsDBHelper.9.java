package com.zoho.creator.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;
import com.zoho.creator.a.localstorage.impl.db.ZCDatabaseKt;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCEnvironment;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;

/**
 * Keeps local bookkeeping for offline records. Metadata tables such as table_names, view_details,
 * lookup_synced_details and app_tables_list name the per-component data tables, which are created
 * and dropped by name.
 */
public class RecordsDBHelper implements ZCRecordsDBHelper
{
    private RecordsDataBaseStorage db;

    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public void updateComponentLastMetaModifiedTime(String appLinkName, String appOwner, String compLinkName, String compID, long lastMetaModifiedTime) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] whereArgs = {appOwner, appLinkName, compLinkName, compID};
        ContentValues values = new ContentValues();
        // The time is stored as text. The meta and lookup getters read such values back with
        // getLong.
        values.put("LAST_META_FETCH_TIME", Long.toString(lastMetaModifiedTime));
        try {
            db.update("table_names", 0, values, "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=? AND COMP_ID=?", whereArgs);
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
            db.update("lookup_synced_details", 0, values, "TABLE_NAME=?", whereArgs);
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
            // -1 means either no row for this table or a failed read, and callers cannot tell the
            // two apart. The time is written as text and read back through getLong, which relies
            // on SQLite turning the numeric text into an integer.
            return cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex("LAST_DATA_SYNCED_TIME")) : -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * A new meta time also resets the synced time to -1, which getLookUpDataSyncedTime reports as
     * "never synced". Any data synced under the old metadata then counts as stale.
     */
    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public void updateLookUpMetaModifiedTime(
            ZCForm lookUpField, ZCField field, long time) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] whereArgs = {getTableNameForLookUpField(lookUpField, field)};
        ContentValues values = new ContentValues();
        values.put("LAST_META_MODIFIED_TIME", Long.toString(time));
        values.put("LAST_DATA_SYNCED_TIME", "-1");
        try {
            db.update("lookup_synced_details", 0, values, "TABLE_NAME=?", whereArgs);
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

    /**
     * The metadata row is removed before the table is dropped. If the drop throws, the row is
     * already gone. The table name is wrapped in brackets because it is built from link names and
     * field names.
     */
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

    /**
     * Builds the lookup table name by walking from the field up through nested subforms to the
     * top-level form. Each subform's link name is put in front of the field name. Example: field
     * "city" in subform "addr" of form "emp", app "hr", owner "bob". The first pass gives
     * "addr_city". The next pass reaches "emp", which has no base subform field, and returns
     * "zclookup_hr_bob_emp_addr_city". The loop ends only when a form with no base subform field
     * is reached.
     */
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
            // An empty field name takes the subform link name alone, so the result never gets a
            // stray leading underscore.
            if (!fieldName.equals("")) {
                fieldName = baseForm.getComponentLinkName() + "_" + fieldName;
            } else {
                fieldName = baseForm.getComponentLinkName();
            }
            baseSubFormField = baseForm.getBaseSubFormField();
        }
    }

    /**
     * Order matters here. The helper deletes read the metadata tables to find which data tables to
     * drop, and they drop them before those metadata rows could be lost. Everything runs inside
     * one try, so an exception stops every later step for this app.
     */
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
                // Sweeps app_tables_list for any tables the metadata-based deletes did not reach.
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
                        // Each drop is caught on its own so that one bad table does not stop the
                        // rest from being dropped.
                        try {
                            db.execSQL("DROP TABLE IF EXISTS [" + tableName + "]");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                    // The list rows are deleted only when at least one row was found.
                    db.delete("app_tables_list", "APP_LINK_NAME=? AND APP_OWNER=?", whereArgs);
                }
            } finally {
                closeCursor(cursor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Outside production, only the shortcut mappings for that environment are removed. Data tables
     * and metadata are kept. The argument order here is owner first, which must match this where
     * clause.
     */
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

    /**
     * This method has no try block, so any database exception reaches the caller and leaves the
     * later deletes undone. Outside production it removes only the shortcut mapping.
     */
    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public void removeComponent(String appOwner, String appLinkName, ZCEnvironment env, String compLinkName) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        if (env != ZCEnvironment.PRODUCTION) {
            String[] whereArgs = {appLinkName, appOwner, DBConstants.convertEnvironmentToString(env), compLinkName};
            db.delete("app_shortcuts_id_map_tbl", "APP_LINK_NAME=? AND APP_OWNER=? AND ENVIRONMENT=? AND COMP_LINK_NAME=?", whereArgs);
            return;
        }
        // The order is app link name, owner, component, which must match every clause below.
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

    /**
     * Drops each data table listed in table_names for the match and removes its app_tables_list
     * entry. The table_names rows themselves are left in place. Column 0 is TABLE_NAME, the only
     * column projected.
     */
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

    /**
     * Same as deleteFromTableNames, but driven by the view_details rows.
     */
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

    /**
     * Same as deleteFromTableNames, but driven by the lookup_synced_details rows. Those rows stay,
     * and deleteAllLookUpFieldChoices is what removes them.
     */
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
            // Conflict algorithm 4 is SQLite's IGNORE. A row that breaks a constraint is skipped
            // silently rather than throwing.
            db.insert("app_tables_list", 4, values);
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

    /**
     * Counts the rows in the form's own data table whose SYNC_STATUS matches. The status is put
     * into the SQL text directly, so it must be a valid SQL literal. Returns 0 on failure.
     */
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

    /**
     * Counts the pending offline_action rows for the whole app. Returns 0 on failure.
     */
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

    /**
     * Counts the offline_action rows for one component. A null form gives 0.
     */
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
            // The flag is stored as the text "true" or "false". parseBoolean ignores case and
            // treats null as false, and a missing row also gives false.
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
        // The value is stored as text. isComponentStoredInOffline reads it back with parseBoolean.
        values.put("IS_STORED_OFFLINE", Boolean.toString(isComponentStored));
        try {
            db.update("table_names", 0, values, "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=? AND COMP_ID=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when no row exists or the query fails, and 1 when the row exists. It returns 2
     * only for a table_names row in app mode whose COMP_ID is null or "-1", meaning the component
     * id has not been filled in yet.
     */
    @Override // com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
    public int isRowAvailableCheckForSyncing(String tableName, String rowName, boolean isForApp) {
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {
            // The table name is placed in the SQL text in brackets, while the row name is bound as
            // an argument.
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
        // Matches on owner, app and component name only. Every table_names row for that component
        // gets the id.
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        String[] whereArgs = { appOwner, appLinkName, compName };
        ContentValues values = new ContentValues();
        values.put("COMP_ID", compId);
        try {
            db.update("table_names", 0, values, "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first view table whose name starts with "zcViewOffline_", or null when none
     * exists or the query fails. The viewName argument is matched against COMP_LINK_NAME.
     */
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
}
