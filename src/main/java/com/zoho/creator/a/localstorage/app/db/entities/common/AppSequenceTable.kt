/*
 * Room entity for zc_app_sequence, with one row per name carrying a prefix string and an integer
 * counter.
 */
package com.zoho.creator.a.localstorage.app.db.entities.common

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = AppSequenceTable.TABLE_NAME)
class AppSequenceTable(
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = COLUMN_NAME)
    val name: String,

    @ColumnInfo(name = COLUMN_SEQUENCE_PREFIX)
    val seq_prefix: String,

    @ColumnInfo(name = COLUMN_SEQUENCE)
    val seq: Int
) {
    /**
     * These constants supply the table and column names used in the annotations above.
     */
    companion object {
        const val TABLE_NAME: String = "zc_app_sequence"
        const val COLUMN_NAME = "name"
        const val COLUMN_SEQUENCE_PREFIX = "seq_prefix"
        const val COLUMN_SEQUENCE = "seq"
    }
}
