/*
 * Small Cursor and SQL helpers that the DAOs share.
 */
package com.zoho.apptics.core

import android.database.Cursor

/** "?,?,?" for an IN list of the given size. */
internal fun placeholders(count: Int): String = List(count) { "?" }.joinToString(",")

internal fun Cursor.string(column: String): String? {
    // Throws when the column is missing; an SQL NULL gives null.
    val index = getColumnIndexOrThrow(column)
    return if (isNull(index)) null else getString(index)
}

internal fun Cursor.int(column: String): Int = getInt(getColumnIndexOrThrow(column))

internal fun Cursor.long(column: String): Long = getLong(getColumnIndexOrThrow(column))

/**
 * Closes the cursor through use, also when block throws; rows come back in cursor order.
 */
internal inline fun <T> Cursor.mapRows(block: (Cursor) -> T): List<T> = use {
    val rows = ArrayList<T>()
    while (it.moveToNext()) rows.add(block(it))
    rows
}
