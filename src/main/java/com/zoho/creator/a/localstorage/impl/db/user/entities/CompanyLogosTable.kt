package com.zoho.creator.a.localstorage.impl.db.user.entities

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Room table mapping each workspace id, its primary key, to a single logo file name.
 */
@Entity(tableName = "companyLogos", primaryKeys = ["workspaceId"])
data class CompanyLogosTable constructor(
    @ColumnInfo(name = "workspaceId") val workspaceId: String,
    @ColumnInfo(name = "fileName") val fileName: String
)
