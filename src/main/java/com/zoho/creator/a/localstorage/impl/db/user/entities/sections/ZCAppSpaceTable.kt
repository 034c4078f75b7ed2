/*
 * Room entity with one row per space, keyed by the app_id and id pair.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities.sections

import androidx.room.Entity

@Entity(tableName = "space_table", primaryKeys = ["app_id", "id"])
class ZCAppSpaceTable(
    val app_id: String,
    val id: String,
    val link_name: String,
    val display_name: String,
    val icon_class: String?,
    val sequence_number: Int
) {
    /**
     * Declared in the body, so it defaults to -1 and must be assigned after construction.
     */
    var row_data_updated_time: Long = -1
}
