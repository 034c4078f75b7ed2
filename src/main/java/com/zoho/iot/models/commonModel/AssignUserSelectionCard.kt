/*
 * Pairs one AssignUser with a flag recording whether it is selected.
 */
package com.zoho.iot.models.commonModel

data class AssignUserSelectionCard(
    val isSelected: Boolean,
    val userMeta: AssignUser
)
