/*
 * Defines the Room table with one row per workspace and creation start time. Each row holds the
 * app's display name, link name, optional background color and an integer status.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "aiAppCreationDetails",
    primaryKeys = ["workspace_id", "app_creation_initiated_time"],
    indices = [Index(value = ["workspace_id", "id"], name = "index_in_table_ai_app_creation_details")]
)
/**
 * The id column is indexed but is not part of the key, so two rows in one workspace that both keep
 * the default start time of -1 share one primary key.
 */
class AIAppCreationDetailsTable constructor(
    @ColumnInfo(index = true, name = "id") val id: Int = 0,
    @ColumnInfo(name = "workspace_id") val workspace_id: String,
    @ColumnInfo(name = "display_name") val display_name: String,
    @ColumnInfo(name = "app_link_name") val app_link_name: String,
    @ColumnInfo(name = "bg_color") val bg_color: String?,
    @ColumnInfo(name ="status") val status: Int,
    @ColumnInfo(name = "app_creation_initiated_time") val app_creation_initiated_time: Long = -1L,
)
