/*
 * Links an application id to its logo download URL, file name and update time.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities

data class ZCApplicationLogosTable(
    val app_id: String,
    val download_url: String,
    val file_name: String,
    val row_data_updated_time: Long
)
