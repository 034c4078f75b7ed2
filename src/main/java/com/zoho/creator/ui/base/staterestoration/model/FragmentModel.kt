/*
 * Room entity extending FragmentModelMinimal with a nullable uiState column; the other fields pass
 * straight to the parent.
 */
package com.zoho.creator.ui.base.staterestoration.model

import androidx.room.Entity

@Entity
class FragmentModel(
    id: String,
    classId: String,
    viewContainerClientId: String,
    parentFragmentId: String?,
    initialData: String?,
    val uiState : String?
) : FragmentModelMinimal(id,classId,viewContainerClientId,parentFragmentId,initialData)
