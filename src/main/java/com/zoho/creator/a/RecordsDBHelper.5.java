package com.zoho.creator.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import androidx.sqlite.db.SupportSQLiteDatabase;
import com.zoho.creator.a.localstorage.impl.db.ZCDatabaseKt;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Local SQLite storage for lookup choices and offline lookup tables, reached through the writable
 * database of the record storage.
 */
public class RecordsDBHelper implements ZCRecordsDBHelper {

    private RecordsDataBaseStorage db;

    /**
     * Applies a choice sync in this order: upserts, then deletes, then an optional table rebuild,
     * then the synced time. A failed upsert or delete is only printed, so the later steps still
     * run.
     */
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
        // Square brackets quote the generated table name for raw SQL, so names with spaces or
        // symbols still parse.
        String lookUpTableName = '[' + tableName + ']';
        // A null or empty list skips the upsert, so no empty bulk insert is issued.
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
                int keyConflict = 5; //SQLiteDatabase.CONFLICT_REPLACE -> 5
                insertBulkValuesIntoTable(tableName, valuesList, keyConflict);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Deletes run after upserts, so a key in both lists ends up removed.
        if (toDeleteZCChoices != null && toDeleteZCChoices.size() > 0) {
            ContentValues values;
            List<ContentValues> valuesList = new ArrayList<>(toDeleteZCChoices.size());
            for (int i = 0; i < toDeleteZCChoices.size(); i++) {
                String choiceKey = toDeleteZCChoices.get(i);
                // Each ContentValues carries only LOOKUP_KEY, the one column the bulk delete has
                // to match on.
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
        // The rebuild copies rows into a new table with LOOKUP_KEY as PRIMARY KEY and renames it
        // over the original. SELECT * assumes the main table has exactly these two columns in this
        // order.
        if (canReconstructTable) {
            // Create, copy, drop and rename share one transaction. Any SQLiteException leaves it
            // unmarked, endTransaction rolls back, and the original table stays in place.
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
                // Records whether the offline action table and this lookup table exist when the
                // rebuild fails, to help diagnose the non-fatal report.
                String logMessage = "OfflineTable: " + isTableAvailable("offline_action")
                        + ", LookupTable: " + isTableAvailable(tableName);
                MobileUtil.addJAnalyticsNonFatalException(logMessage, e);
            } finally {
                sqliteDatabase.endTransaction();
            }
        }
        // -1 means no sync time was supplied, and the stored time is left unchanged.
        if (syncedTime != -1) {
            updateLookUpDataSyncedTime(zcForm, zcField, syncedTime);
        }
    }

    /**
     * Reads key/value rows from the offline lookup table into a map indexed 0..n-1 in query order.
     */
    @Override
    public HashMap<Integer, HashMap<String, String>> readValueFromOfflineLookup(ZCForm zcForm, ZCField zcField, String appLinkName, String whereConditionString) {
        String tableName = getTableNameForOfflineLookupTable(zcForm.getComponentLinkName(), zcField, appLinkName, zcForm.getAppOwner());
        String offlineLookUpTableName = '[' + tableName + ']';
        String query = "SELECT zclookup_key, zclookup_value FROM " + offlineLookUpTableName;
        // whereConditionString is appended verbatim, so the caller must pass a complete SQL
        // condition without the WHERE keyword.
        if (whereConditionString != null && whereConditionString.length() > 0) {
            query = query + " WHERE " + whereConditionString;
        }
        // Sorting ignores case, so "apple" and "Banana" come out alphabetically rather than with
        // uppercase first.
        query = query + " ORDER BY zclookup_value COLLATE NOCASE";
        HashMap<Integer, HashMap<String, String>> recordsDataOfReports = new HashMap<>();
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(query);
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty map is returned.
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

    /**
     * Returns a page of lookup choices. A non-empty search string takes precedence over choiceKey.
     */
    @Override
    public HashMap<Integer, HashMap<String, String>> readValueFromLookUpTable(ZCForm zcForm,
                                                                              ZCField zcField,
                                                                              long choiceKey) {
        String tableName = getTableNameForLookUpField(zcForm, zcField);
        String lookUpTableName = '[' + tableName + ']';
        HashMap<Integer, HashMap<String, String>> recordsDataOfReports = new HashMap<>();
        SupportSQLiteDatabase db = this.db.getWritableDatabase();
        // Assumes the field's record value is a ChoiceRecordValue; any other type throws
        // ClassCastException here, outside the try.
        ChoiceRecordValue<?> recordValue = (ChoiceRecordValue<?>) zcField.getRecordValueNew();
        String searchString = recordValue.getSearchString();
        Cursor cursor = null;
        try {
            String columnLookupKey = "LOOKUP_KEY";
            String columnLookupValue = "LOOKUP_VALUE";
            String[] columns = {columnLookupKey, columnLookupValue};
            int selectedValuesSize = recordValue.getChoiceCount();

            // A search matches the value as a substring anywhere and applies no limit. The search
            // text is bound as an argument, not spliced into the SQL.
            if (!searchString.isEmpty()) {
                String selection = columnLookupValue + " LIKE ?";
                String[] selectionArgs = new String[]{"%" + searchString + "%"};
                cursor = ZCDatabaseKt.query(db, false, lookUpTableName, columns, selection, selectionArgs, null, null, null, null);
            } else if (choiceKey == 0) {
                // The LIMIT is "offset,count". For example, 3 already selected choices give
                // "3,50": skip 3 rows and return up to 50.
                String limit = selectedValuesSize + "," + 50;
                cursor = ZCDatabaseKt.query(db, false, lookUpTableName, columns, null, null, null, null, null, limit);
            } else {
                // The key is bound as text, and SQLite's column affinity decides how it compares
                // with the stored LOOKUP_KEY.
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
     * Builds a parameterized condition for one report column with one or more '?' per value. An
     * unlisted operator yields an empty string.
     */
    private String getWhereClauseForSearch(ZCColumn zcColumn) {
        StringBuffer whereClause = new StringBuffer();
        String filedName = zcColumn.getFieldName();

        if (zcColumn.getType() == ZCFieldType.SUB_FIELD && zcColumn.getParentZCColumn() != null) {
            // A sub-field is addressed as "parent.child", and the backticks below keep the dot as
            // part of a single column name.
            filedName = zcColumn.getParentZCColumn().getFieldName() + "." + filedName;
        }
        filedName = "`" + filedName + "`";

        ZCCondition condition = zcColumn.getCondition();

        int operator = condition.getOperator();

        // operator codes are the numeric values used by ZCCondition
        if (operator == 18 || operator == 49 || operator == 50 || operator == 29 ||
                operator == 32 || operator == 33 || operator == 31) {
            if (ZCFieldType.isNumberField(zcColumn.getType())) {
                // Number fields are compared as REAL so that, for example, "10" equals "10.0" and
                // ordering is numeric, not textual.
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
            // Exclusive range: the caller must bind two arguments, lower then upper.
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
            // Half-open range [lower, upper): the start is included and the end excluded, with two
            // bound arguments.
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
            // Range (lower, upper]: the start is excluded and the end included.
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
            // Closed range [lower, upper] with two bound arguments.
            whereClause.append("(");
            whereClause.append("CAST(" + filedName + " as REAL) >= ? AND CAST(" + filedName + " as REAL) <= ?");
            whereClause.append(") ");
        } else if (operator == 58) {
            whereClause.append("(");
            whereClause.append("CAST(" + filedName + " as REAL) >= ? AND CAST(" + filedName + " as REAL) <= ?");
            whereClause.append(") ");
        }

        // For multi-value operators the whole clause is repeated once per value and joined with
        // OR. For example, 3 values of "`a` = ?" give "`a` = ? OR `a` = ? OR `a` = ?", and the
        // caller must bind one set of arguments per value, in order.
        if (ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator()) && condition.getValues() != null && condition.getValues().size() > 1) {
            String whereClauseString = whereClause.toString();
            for (int i = 1; i < condition.getValues().size(); i++) {
                whereClause.append(" OR " + whereClauseString);
            }
        }

        return whereClause.toString();
    }
}
