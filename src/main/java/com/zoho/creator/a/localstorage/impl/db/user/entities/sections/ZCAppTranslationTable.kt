/*
 * Room entity with one row per app_id holding the translation type and default language.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities.sections

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "app_translation_table")
class ZCAppTranslationTable(
    @PrimaryKey
    val app_id: String,
    val type: Int,
    val default_language: String,
    var row_data_updated_time: Long = -1
)
