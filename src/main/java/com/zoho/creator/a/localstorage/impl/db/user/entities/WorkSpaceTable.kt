/*
 * Defines the Room workspace table, keyed by id, with a name, several feature flags, a sequence
 * number and two timestamps. Only id and name are constructor parameters; the rest start at their
 * defaults and are set afterwards.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

@Entity(tableName = "workSpace", primaryKeys = ["id"], indices = [Index(value = ["sequenceNumber"], name = "index_in_table_workspaces_sequenceNumber")])
data class WorkSpaceTable constructor(
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "name") val name: String
) {
    /**
     * These body properties fall outside data-class equality, so two workspaces with the same id
     * and name compare equal whatever their flags.
     */
    @ColumnInfo(name = "isInstallApp") var isInstallApp = false
    @ColumnInfo(name = "isC6Workspace") var isC6Workspace = false
    @ColumnInfo(name = "isAIAppCreationEnabled") var isAIAppCreationEnabled = false
    @ColumnInfo(name = "isMultiModalSupported") var isMultiModalSupported = false
    /**
     * Indexed through the table-level index, and -1 until a value is assigned.
     */
    @ColumnInfo(name = "sequenceNumber") var sequenceNumber = -1
    @ColumnInfo(name = "rowDataUpdatedTime") var rowDataUpdatedTime = -1L
    /**
     * Both timestamps default to -1 until they are set.
     */
    @ColumnInfo(name = "appListCacheLastUpdatedTime") var appListCacheLastUpdatedTime = -1L
}
