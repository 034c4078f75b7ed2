/*
 * Room entity for a saved fragment, keyed by id, naming its class id, view container and optional
 * parent fragment; initialData is indexed.
 */
package com.zoho.creator.ui.base.staterestoration.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
open class FragmentModelMinimal(
    @PrimaryKey
    val id: String,
    @ColumnInfo
    val classId: String,
    @ColumnInfo
    val viewContainerClientId: String,
    @ColumnInfo
    val parentFragmentId : String?,
    @ColumnInfo(index = true)
    val initialData: String?
)
