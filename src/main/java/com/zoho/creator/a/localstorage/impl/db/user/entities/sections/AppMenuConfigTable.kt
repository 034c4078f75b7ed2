/*
 * Room entity holding one row per app_id with the icon display flags and an optional icon type for
 * an app's menu.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities.sections

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "app_menu_config_table")
data class AppMenuConfigTable(
    @PrimaryKey
    val app_id: String,
    val show_space_icons: Boolean,
    val show_section_icons: Boolean,
    val show_component_icons: Boolean,
    val icon_type: String?,
) {

    /**
     * These body vars are still Room columns; they start at -1 and null until assigned after
     * construction.
     */
    var row_data_updated_time: Long = -1
    var default_space_id: String? = null
}
