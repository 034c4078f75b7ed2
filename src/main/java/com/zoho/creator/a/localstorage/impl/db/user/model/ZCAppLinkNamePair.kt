/*
 * Room projection pairing a workspace name with an app link name.
 */
package com.zoho.creator.a.localstorage.impl.db.user.model

import androidx.room.ColumnInfo

class ZCAppLinkNamePair(
    @ColumnInfo(name = "workspace_name")
    val workspace_name: String,

    @ColumnInfo(name = "app_link_name")
    val app_link_name: String
)
