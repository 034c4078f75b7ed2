/*
 * Holds a reduced set of application detail columns: display name, layout, colour, font, offline
 * and connection flags, and row update time.
 */
package com.zoho.creator.a.localstorage.impl.db.user.model.sections

class ZCAppDetailsTableEntryMinimal internal constructor(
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
)
