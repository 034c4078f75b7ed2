package com.zoho.creator.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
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
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class RecordsDBHelper implements ZCRecordsDBHelper {
    private boolean isAllTablesDeleted;
    private RecordsDataBaseStorage db;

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
            mDb.update("[" + tableName + "]", 0, fieldData, "REC_ID=?", new String[]{recId});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean deleteTablesFromDB() {
        boolean isDeleted = false;
        try {
            this.isAllTablesDeleted = true;
            clearTablesRevamped();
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
        SupportSQLiteDatabase mDb = this.db.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("ZCLOOKUP_CHOICE_TABLE_NAMES", tableName);
            mDb.insert("[" + hashTableName + "]", 4, values);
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
            mDb.insert("[" + hashTableName + "]", 4, values);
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
        return "zcOfflineSubformHash_" + appLinkName + "_" + appOwnerName + "_" + componentId;
    }

    private boolean checkIfTableExists(String tableName) {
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
                    mDb.update("[" + tableName + "]", 0, values, "REC_ID=?", new String[]{recID + ""});
                } else {
                    mDb.insert("[" + tableName + "]", 0, values);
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
                mDb.insert("lookup_synced_details", 0, values);
            }
            closeCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }
}
