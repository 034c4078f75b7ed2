/*
 * Room result pairing an embedded ZCAppTable row with related rows. AccessibleEnvironmentsTable
 * rows match on app_id = application_id, and the WorkSpaceMinimal row matches on workspace_id.
 */
package com.zoho.creator.a.localstorage.impl.db.user.model

import androidx.room.Embedded
import androidx.room.Relation
import com.zoho.creator.a.localstorage.impl.db.user.entities.AccessibleEnvironmentsTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.ZCAppTable

/**
 * accessibleInfo is nullable and may hold any number of environments, while workSpace is a single
 * non-null WorkSpaceMinimal.
 */
data class AppTableWithOtherInfo(
    @Embedded
    val appTable: ZCAppTable,
    @Relation(
        parentColumn = "application_id",
        entityColumn = "app_id"
    )
    val accessibleInfo : MutableList<AccessibleEnvironmentsTable>?,
    @Relation(
        parentColumn = "workspace_id",
        entityColumn = "workspace_id"
    )
    val workSpace : WorkSpaceMinimal
)
