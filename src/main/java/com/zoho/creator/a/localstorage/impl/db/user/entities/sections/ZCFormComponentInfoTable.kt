/*
 * Room entity storing, per component id, optional add and edit record titles and a stateless flag.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities.sections

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "FormComponentInfo"
)
data class ZCFormComponentInfoTable(
    @PrimaryKey(autoGenerate = false) val comp_id: String,
    val add_record_title: String?,
    val edit_record_title : String?,
    val is_stateless : Boolean
)
