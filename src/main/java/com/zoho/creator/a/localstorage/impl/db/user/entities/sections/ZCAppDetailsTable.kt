/*
 * Room entity with one row per app_id. It stores the app's display name, layout, colour, font, and
 * its connection and offline flags. It keeps separate timestamps for the row itself and for the
 * section list cache.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities.sections

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "app_details_table")
class ZCAppDetailsTable(
    @PrimaryKey
    val app_id: String,
    val app_display_name: String,
    val layout_type: Int,
    val is_custom_color_enabled: Boolean,
    val theme_color: Int,
    val is_connection_referenced: Boolean,
    val font_name: String?,
    val is_offline_supported: Boolean,
    val is_connection_deprecated: Boolean,
    val row_data_updated_time: Long,
    val section_list_cache_last_updated_time: Long
)
