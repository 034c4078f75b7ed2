/*
 * Room entity mapping a component id to optional text in the Design_Component table.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities.sections

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "Design_Component"
)
class ZCDesignComponentTable(
    @PrimaryKey(autoGenerate = false) val comp_id: String,
    val text : String?
)
