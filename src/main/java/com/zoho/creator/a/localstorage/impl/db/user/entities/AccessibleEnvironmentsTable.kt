/*
 * Defines the Room table that lists, for each app id, the environments it can reach with a
 * sequence number. Each row is keyed by environment, app and sequence number together.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import com.zoho.creator.framework.model.ZCEnvironment

@Entity(
    tableName = "accessibleEnvironments",
    primaryKeys = ["environment", "appId", "sequenceNumber"],
    indices = [
        Index(value = ["appId"], name = "index_in_table_environment_appId"),
        Index(
            value = ["environment", "appId"],
            name = "index_in_table_environment_environment_appId"
        )
    ]
)
data class AccessibleEnvironmentsTable constructor(
    @ColumnInfo(name = "environment") val environment: ZCEnvironment,
    @ColumnInfo(name = "appId") val appId: String,
    @ColumnInfo(name = "sequenceNumber") val sequenceNumber: Int
) {
    /**
     * This is declared in the class body, so the data-class equals, hashCode and copy ignore it.
     * Two rows that differ only in this time compare equal, and -1 stays until a time is set.
     */
    @ColumnInfo(name = "rowDataUpdatedTime") var rowDataUpdatedTime: Long = -1L

    constructor(
        environment: ZCEnvironment,
        appId: String,
        sequenceNumber: Int,
        rowDataUpdatedTime: Long
    ) : this(environment, appId, sequenceNumber) {
        this.rowDataUpdatedTime = rowDataUpdatedTime
    }
}
