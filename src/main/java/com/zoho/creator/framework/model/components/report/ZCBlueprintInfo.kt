/*
 * Holds one blueprint's identifiers, names, current stage and its transitions, as read-only
 * properties.
 */
package com.zoho.creator.framework.model.components.report

data class ZCBlueprintInfo(
    val blueprintID: String,
    val linkName: String,
    val displayName: String,
    val currentStage: String,
    val transitions: List<ZCBlueprintTransition>
)
