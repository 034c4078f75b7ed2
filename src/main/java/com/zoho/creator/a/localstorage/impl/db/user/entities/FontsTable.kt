package com.zoho.creator.a.localstorage.impl.db.user.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Room table of fonts keyed by name, each with a version string and a custom-font flag. The
 * version and the flag each carry their own single-column index.
 */
@Entity(tableName = "fonts", indices = [Index("fontName")])
data class FontsTable constructor(
    @PrimaryKey @ColumnInfo(
        name = "fontName"
    ) val fontName: String,
    @ColumnInfo(index = true, name = "fontVersion") val fontVersion: String,
    @ColumnInfo(index = true, name = "isCustomFont") val isCustomFont: Boolean
)
