/*
 * Row of id, class id, stack order number and indexed initialData, carrying Room column
 * annotations without being an entity itself.
 */
package com.zoho.creator.ui.base.staterestoration.model

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

class IntentModelMinimal(
    @PrimaryKey
    val id: String,
    @ColumnInfo
    val classId: String,

    @ColumnInfo
    val stackOrderNumber : Int,

    @ColumnInfo(index = true)
    val initialData: String?
)
