/*
 * Describes one blueprint transition: its identifiers, display name, description, confirmation
 * message with button labels, and an optional BlueprintDuringConfig.
 */
package com.zoho.creator.framework.model.components.report

/**
 * isComplete is the only mutable property. It is in the primary constructor, so changing it
 * changes equals and hashCode, including for copies kept in hash-based sets or maps.
 */
data class ZCBlueprintTransition(
    val transitionID: String,
     val transitionLinkName: String,
    val displayName: String,
    var     isComplete: Boolean,
    val description: String,
    val isConfirm: Boolean,
     val confirmMessage: String,
    val positiveButton: String,
      val negativeButton: String,
    val duringConfig:  BlueprintDuringConfig?

)
