/*
 * Room entity for SectionTable rows keyed by a supplied id, tying each section to an app and an
 * optional space.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities.sections

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "SectionTable"
)
class ZCSectionTable constructor(
    @PrimaryKey(autoGenerate = false)
    val id: String,
    val app_id: String,
    val link_name: String,
    val display_name: String,
    val type: Int,
    val is_hidden: Boolean,
    val icon_type: Int,
    val icon_class: String?,
    val icon_unicode_value: String?,
    val space_id: String?,
    val sequence_number: Int,
) {
    /**
     * Not a constructor parameter, so it stays -1 until assigned after construction.
     */
    var row_data_updated_time: Long = -1
}
