/*
 * Room projection reading workspace_* columns, the sequence number and the row update time into
 * shorter property names.
 */
package com.zoho.creator.a.localstorage.impl.db.user.model

import androidx.room.ColumnInfo

data class WorkSpaceDetail(
    @ColumnInfo(name = "workspace_id")
    val id: String,
    @ColumnInfo(name = "workspace_name")
    val name: String,
    @ColumnInfo(name = "is_c6_workspace")
    val isC6Workspace: Boolean,
    @ColumnInfo(name = "work_space_sequence_number")
    val sequenceNumber: Int,
    @ColumnInfo(name = "row_data_updated_time")
    val rowDataUpdatedTime: Long
)
