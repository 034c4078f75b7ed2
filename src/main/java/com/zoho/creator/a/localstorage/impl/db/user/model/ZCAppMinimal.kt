/*
 * Room projection holding only an app's workspace id, application id and link name.
 */
package com.zoho.creator.a.localstorage.impl.db.user.model

import androidx.room.ColumnInfo

class ZCAppMinimal(
    @ColumnInfo(name = "workspace_id")
    val workspace_id: String,

    @ColumnInfo(name = "application_id")
    val application_id: String,

    @ColumnInfo(name = "link_name")
    val link_name: String
)
