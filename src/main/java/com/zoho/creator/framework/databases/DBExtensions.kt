package com.zoho.creator.framework.databases

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteStatement

import java.util.LinkedHashSet

/**
 * The index is looked up on every call; getColumnIndex returns -1 when the cursor has no column
 * with that name.
 */
fun Cursor.getString(columnName: String): String? {
    val columnIndex = this.getColumnIndex(columnName)
    return getString(columnIndex)
}

fun Cursor.getInt(columnName: String): Int {
    val columnIndex = this.getColumnIndex(columnName)
    return getInt(columnIndex)
}

fun Cursor.getLong(columnName: String): Long {
    val columnIndex = this.getColumnIndex(columnName)
    return getLong(columnIndex)
}

/**
 * The value is read as text and parsed, so a NULL cell gives defaultValue, while text that is not
 * a number makes toLong throw NumberFormatException.
 */
fun Cursor.getLong(columnIndex: Int, defaultValue: Long): Long {
    val stringValue: String? = getString(columnIndex)
    return stringValue?.toLong() ?: defaultValue
}

fun Cursor.getLong(columnName: String, defaultValue: Long): Long {
    val columnIndex: Int = getColumnIndex(columnName)
    val stringValue: String? = getString(columnIndex)
    return stringValue?.toLong() ?: defaultValue
}

/**
 * Any non-zero integer counts as true, so a stored 2 reads as true and only 0 reads as false.
 */
fun Cursor.getBoolean(columnName: String): Boolean {
    val columnIndex = this.getColumnIndex(columnName)
    return getInt(columnIndex) != 0
}

fun Cursor.getBoolean(columnIndex: Int): Boolean {
    return getInt(columnIndex) != 0
}

/**
 * Safe to call on a null cursor; only SQLiteException from close is swallowed, and other
 * exceptions still propagate.
 */
fun Cursor?.closeSmoothly() {
    if (this == null) {
        return
    }
    try {
        this.close()
    } catch (exception: SQLiteException) {}
    //Ignore the exception
}

fun SQLiteDatabase.insertValuesIntoTable(tableName: String, contentValuesList: List<ContentValues>, conflictAlgorithm: Int): MutableList<ContentValues> {
    var actualTableName = tableName
    val contentValuesFailedToInsert = mutableListOf<ContentValues>()
    try {
        this.beginTransaction();
        var columnNames: LinkedHashSet<String>? = null
        if (!actualTableName.startsWith("["))
            actualTableName = "[$actualTableName] "
        val stringBuilderQuery = StringBuilder()
        stringBuilderQuery.append("INSERT")
        // Any other value, including CONFLICT_NONE, leaves a plain INSERT with no OR clause.
        when (conflictAlgorithm) {
            SQLiteDatabase.CONFLICT_NONE -> {
               /* (No Need) Nothing to do here*/
            }
            SQLiteDatabase.CONFLICT_ROLLBACK -> {
                stringBuilderQuery.append(" OR ROLLBACK")
            }
            SQLiteDatabase.CONFLICT_ABORT -> {
                stringBuilderQuery.append(" OR ABORT")
            }
            SQLiteDatabase.CONFLICT_FAIL -> {
                stringBuilderQuery.append(" OR FAIL")
            }
            SQLiteDatabase.CONFLICT_IGNORE -> {
                stringBuilderQuery.append(" OR IGNORE")
            }
            SQLiteDatabase.CONFLICT_REPLACE -> {
                stringBuilderQuery.append(" OR REPLACE")
            }
        }
        stringBuilderQuery.append(" INTO ")
        stringBuilderQuery.append(actualTableName)
        stringBuilderQuery.append("(")
        // table_info returns one row per column in declared order, and the LinkedHashSet keeps
        // that order, which the placeholder binding below depends on.
        val cursor: Cursor = this.rawQuery("PRAGMA table_info($actualTableName)", null)
        if (cursor.moveToFirst()) {
            columnNames = LinkedHashSet()
            do {
                // Column 1 of table_info holds the column name
                val columnName = cursor.getString(1)
                columnNames.add(columnName)
            } while (cursor.moveToNext())
        }
        cursor.closeSmoothly()
        // An unknown table yields no rows; the exception skips setTransactionSuccessful, so the
        // finally block ends the transaction without committing.
        if (columnNames == null) {
            throw RuntimeException("No columns found in table $actualTableName");
        }
        // For columns id and name with CONFLICT_REPLACE, the SQL becomes "INSERT OR REPLACE INTO
        // [t] ([id],[name]) VALUES (?,?)".
        var columnCount = 0
        val iterator = columnNames.iterator()
        while (iterator.hasNext()) {
            stringBuilderQuery.append("[")
            stringBuilderQuery.append(iterator.next())
            stringBuilderQuery.append("]")
            columnCount++
            if (iterator.hasNext()) {
                stringBuilderQuery.append(",")
            }
        }
        stringBuilderQuery.append(") VALUES (")
        for (i in 0 until columnCount) {
            stringBuilderQuery.append("?")
            if (i + 1 < columnCount)
                stringBuilderQuery.append(",")
        }
        stringBuilderQuery.append(")")
        // The statement is compiled once and reused for every row.
        val statement = this.compileStatement(stringBuilderQuery.toString())
        val iteratorContentValuesList = contentValuesList.iterator()
        while(iteratorContentValuesList.hasNext()) {
            val contentValues = iteratorContentValuesList.next()
            // Every placeholder is rebound for each row, so no value carries over from the
            // previous row; a key missing from the ContentValues gives null and is bound as NULL.
            val columnIterator = columnNames.iterator()
            for (i in 0 until columnCount) {
                val columnValue = contentValues.get(columnIterator.next())
                statement.bindValueToStatement(i + 1, columnValue)
            }
            // A row id of -1 means no row was inserted; such rows are collected and not retried.
            val id = statement.executeInsert()
            if (id == -1L) {
                contentValuesFailedToInsert.add(contentValues)
            }
        }
        statement.close()
        // The commit is reached only if every row was bound; an unsupported value type throws
        // first, and the whole batch is rolled back.
        this.setTransactionSuccessful();
    } finally {
        this.endTransaction();
    }
    return contentValuesFailedToInsert
}

/**
 * Booleans bind as 1 or 0, Int, Short and Long bind as integers, Float and Double as reals, String
 * as text and ByteArray as blob; any other type, such as Byte, throws.
 */
private fun SQLiteStatement.bindValueToStatement(index: Int, columnValue: Any?) {
    if (columnValue == null) {
        this.bindNull(index);
    } else if (columnValue is Boolean) {
        val boolValue = columnValue
        this.bindLong(index, if (boolValue) 1L else 0L);
    } else if (columnValue is Int) {
        this.bindLong(index, columnValue.toLong());
    } else if (columnValue is Short) {
        this.bindLong(index, columnValue.toLong());
    } else if (columnValue is Long) {
        this.bindLong(index, columnValue as Long);
    } else if (columnValue is Double) {
        this.bindDouble(index, columnValue as Double);
    } else if (columnValue is Float) {
        this.bindDouble(index, columnValue.toDouble());
    } else if (columnValue is String) {
        this.bindString(index, columnValue);
    } else if (columnValue is ByteArray) {
        this.bindBlob(index, columnValue);
    } else {
        throw RuntimeException("Data type is not supported for DB");
    }
}

/**
 * For whereClause "id=?" and whereArgColumns ["id"], a row with id 5 produces where values ["5"];
 * an empty list does nothing.
 */
fun SQLiteDatabase.updateValuesIntoTable(tableName: String, contentValuesList: MutableList<ContentValues>, whereClause: String, whereArgColumns : Array<String>) {
    if(contentValuesList.isEmpty().not()) {
        val iterator = contentValuesList.iterator()
        // The array is shared across rows, but every slot is overwritten for each row; a missing
        // column gives null from getAsString.
        val whereValues = arrayOfNulls<String>(whereArgColumns.size)
        while (iterator.hasNext()) {
            val contentValues = iterator.next()
            for (count in whereArgColumns.indices) {
                whereValues[count] = contentValues.getAsString(whereArgColumns[count])
            }
            val count = this.updateWithOnConflict(tableName, contentValues, whereClause, whereValues, SQLiteDatabase.CONFLICT_IGNORE)
            // Rows that changed at least one record are removed, so the list ends up holding only
            // the rows that matched nothing.
            if (count > 0) {
                iterator.remove()
            }
        }
    }
}
