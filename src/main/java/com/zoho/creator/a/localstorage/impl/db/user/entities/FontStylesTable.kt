package com.zoho.creator.a.localstorage.impl.db.user.entities

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Room table of download URLs for fonts, keyed by font name and style together, so each pair holds
 * exactly one URL.
 */
@Entity(tableName = "fontStyles", primaryKeys = ["fontName", "style"])
data class FontStylesTable (
    @ColumnInfo(name = "fontName") val fontName: String,
    @ColumnInfo(name = "style") val style: String,
    @ColumnInfo(name = "downloadUrl") val downloadUrl: String
)
