/*
 * Room entity with comp_id and app_id as a composite primary key, so the same component may appear
 * once under each app.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities.favourites

import androidx.room.Entity

@Entity(
    tableName = "favourites_table",
    primaryKeys = ["comp_id", "app_id"]
)
data class FavouritesTable(
    val comp_id: String,
    val app_id: String,
    val sequence_number: Int,
    val row_data_updated_time: Long,
)
