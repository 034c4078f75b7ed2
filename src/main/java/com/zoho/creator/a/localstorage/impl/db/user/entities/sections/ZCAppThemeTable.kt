/*
 * Room entity holding one row per app_id with theme mode and colour values stored as Ints.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities.sections

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "app_theme_table")
class ZCAppThemeTable(
    @PrimaryKey
    val app_id: String,
    val mode: Int,
    val theme_color_code: Int,
    val text_color_on_theme: Int
) {
    /**
     * Holds -1 until set after construction.
     */
    var row_data_updated_time: Long = -1
}
