/*
 * Room model for a fetched component, with its update time kept outside the primary constructor.
 */
package com.zoho.creator.a.localstorage.impl.db.user.model

import androidx.room.ColumnInfo
import androidx.room.Ignore

data class ZCFetchedComponentModel(
    @ColumnInfo(name = "id")
    val id : String,
    @ColumnInfo(name = "app_id")
    val app_id : String,
    @ColumnInfo(name = "type")
    val type : Int

) {
    /**
     * -1 is the value used both in Kotlin and in the column when no time is set.
     */
    @ColumnInfo(defaultValue = "-1")
    var row_data_updated_time : Long = -1
    @Ignore
    constructor(id: String, app_id: String, type: Int,row_data_updated_time : Long) : this(
        id,
        app_id,
        type
    ) {
        this.row_data_updated_time = row_data_updated_time
    }
}
