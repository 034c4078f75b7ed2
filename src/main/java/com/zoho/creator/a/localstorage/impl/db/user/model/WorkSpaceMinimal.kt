package com.zoho.creator.a.localstorage.impl.db.user.model

import androidx.room.ColumnInfo

/**
 * Projection of a workspace row holding only its id and name.
 */
data class WorkSpaceMinimal(
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "name")
    val name: String
)
