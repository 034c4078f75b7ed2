/*
 * Room entity with one row per component id. Each row records the owning app_id, a nullable
 * section_id, the type and a sequence number.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities.sections

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "component_table")
class ZCComponentTable(
    @PrimaryKey
    val id: String,
    val app_id: String,
    val type: Int,
    val section_id: String?,
    val sequence_number: Int,
) {
    /**
     * Defaults to -1 when a row is built through the primary constructor.
     */
    var row_data_updated_time: Long = -1

    @Ignore
    constructor(
        id: String,
        app_id: String,
        type: Int,
        section_id: String?,
        sequence_number: Int,
        row_data_updated_time: Long
    ) : this(id, app_id, type, section_id, sequence_number) {
        this.row_data_updated_time = row_data_updated_time
    }
}
