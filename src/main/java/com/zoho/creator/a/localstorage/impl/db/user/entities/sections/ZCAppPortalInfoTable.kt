/*
 * Room entity storing one row per app_id, with a nullable from_email column.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities.sections

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "app_portal_info_table")
class ZCAppPortalInfoTable(
    @PrimaryKey
    val app_id: String,
    val from_email: String?
)
