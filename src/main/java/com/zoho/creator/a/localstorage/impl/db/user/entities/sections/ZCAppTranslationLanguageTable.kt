/*
 * Room entity listing each language_code for an app, keyed by app_id and language_code, with an
 * RTL flag and a sequence number.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities.sections

import androidx.room.Entity

@Entity(tableName = "app_translation_language_table", primaryKeys = ["app_id", "language_code"])
class ZCAppTranslationLanguageTable(
    val app_id: String,
    val language_code: String,
    val is_rtl_allowed: Boolean,
    val sequence_number: Int,
    var row_data_updated_time: Long = -1
)
