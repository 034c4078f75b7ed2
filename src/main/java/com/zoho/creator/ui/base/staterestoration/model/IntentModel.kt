/*
 * Room entity for a saved intent: id key, intent id, optional initialData and uiState.
 */
package com.zoho.creator.ui.base.staterestoration.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class IntentModel(
    @PrimaryKey
    val id: String,
    @ColumnInfo
    val intentId: String,
    val initialData: String?,

    val uiState : String?

)
