/*
 * Room entity caching each home-screen section's expanded state, one row per section_id; a null
 * is_expanded stores no state.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities.sections.state

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "app_home_screen_sections_state_cache",
    primaryKeys = ["section_id"])
class ZCSectionStateCacheTable(
    @ColumnInfo(name = "section_id")
    val section_id: String,
    @ColumnInfo(name = "is_expanded")
    val is_expanded: Boolean?,
)
