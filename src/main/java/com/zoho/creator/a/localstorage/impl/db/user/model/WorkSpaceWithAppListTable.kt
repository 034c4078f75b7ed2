/*
 * Room result nesting a workspace with its apps; each app is an AppTableWithOtherInfo, so loading
 * it also loads environments and workspace.
 */
package com.zoho.creator.a.localstorage.impl.db.user.model

import androidx.room.Embedded
import androidx.room.Relation
import com.zoho.creator.a.localstorage.impl.db.user.entities.WorkSpaceTable

data class WorkSpaceWithAppListTable (
    @Embedded
    val workSpace : WorkSpaceTable,
    @Relation(
        parentColumn = "workspace_id",
        entityColumn = "workspace_id"
    )
    val appList : List<AppTableWithOtherInfo>

)
