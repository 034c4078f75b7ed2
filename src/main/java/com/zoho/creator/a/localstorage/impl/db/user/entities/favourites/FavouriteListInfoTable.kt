/*
 * Room entity keeping one row per app_id with the last favourite sequence number, cache update
 * time and sync mode.
 */
package com.zoho.creator.a.localstorage.impl.db.user.entities.favourites

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favourite_list_info_table")
data class FavouriteListInfoTable(
    @PrimaryKey
    val app_id: String, val last_sequence_number: Int,
    var cache_last_updated_time: Long, var sync_type: Int // Local / Cloud sync
) {

    /**
     * sync_type is a plain Int column, so values other than these two constants are stored without
     * any check.
     */
    companion object {
        const val SYNC_TYPE_CLOUD = 1
        const val SYNC_TYPE_LOCAL = 2
    }
}
