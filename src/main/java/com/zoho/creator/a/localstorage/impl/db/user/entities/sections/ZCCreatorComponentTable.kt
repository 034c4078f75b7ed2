/*
 * Room entity for Creator_Component rows keyed by a supplied comp_id, with optional sub type and
 * icon fields.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities.sections

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "Creator_Component"
)
data class ZCCreatorComponentTable(
    @PrimaryKey(autoGenerate = false)
    val comp_id: String,
    val link_name: String,
    val display_name: String,
    val type: Int,
    val sub_type: Int?,
    val is_hidden: Boolean,
    val icon_type: Int,
    val icon_class: String?,
    val icon_unicode_value: String?
)
