/*
 * Extension overloads that give SupportSQLiteDatabase the SQLiteDatabase-style query signatures
 * taking table, columns, selection and arguments. The shorter overloads fill missing clauses with
 * null and distinct with false, and every one ends in the nine-argument version. That version
 * builds a SupportSQLiteQuery and runs it through the database's own query method. JvmName exposes
 * them to Java as static methods of ZCDatabaseKt.
 */
@file:JvmName("ZCDatabaseKt")

package com.zoho.creator.a.localstorage.impl.db

import android.database.Cursor
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteQueryBuilder

fun SupportSQLiteDatabase.query(
    distinct: Boolean,
    table: String,
    columns: Array<out String>?,
    selection: String?,
    selectionArgs: Array<out String>?,
    groupBy: String?,
    having: String?,
    orderBy: String?,
    limit: String?
): Cursor {
    // A null columns, selection, groupBy, having or orderBy leaves that clause out of the built
    // SQL.
    val query = SupportSQLiteQueryBuilder
        .builder(table)
        .columns(columns)
        .selection(selection, selectionArgs)
        .groupBy(groupBy)
        .having(having)
        .orderBy(orderBy).also { queryBuilder ->
            if(limit != null) {
                // Skipped when limit is null, so no LIMIT clause is added.
                queryBuilder.limit(limit)
            }
            if(distinct) {
                queryBuilder.distinct()
            }
        }
    // A member function wins over an extension function, so this calls the database's own
    // query(SupportSQLiteQuery) rather than recursing.
    return query(query.create())
}

fun SupportSQLiteDatabase.query(
    table: String,
    columns: Array<out String>?,
    selection: String?,
    selectionArgs: Array<out String>?
): Cursor {
    // Passes null for groupBy, having and orderBy, which resolves to the seven-argument overload
    // below.
    return query(table, columns, selection, selectionArgs,null,null, null)
}

fun SupportSQLiteDatabase.query(
    table: String,
    columns: Array<out String>?,
    selection: String?,
    selectionArgs: Array<out String>?,
    groupBy: String?,
    having: String?,
    orderBy: String?
): Cursor {
    // A null limit means the nine-argument version adds no LIMIT clause.
    return query(table, columns, selection, selectionArgs,groupBy,having, orderBy,null)
}

fun SupportSQLiteDatabase.query(
    table: String,
    columns: Array<out String>?,
    selection: String?,
    selectionArgs: Array<out String>?,
    groupBy: String?,
    having: String?,
    orderBy: String?,
    limit: String?
): Cursor {
    return query(false,table, columns, selection, selectionArgs,groupBy,having, orderBy,limit)
}
