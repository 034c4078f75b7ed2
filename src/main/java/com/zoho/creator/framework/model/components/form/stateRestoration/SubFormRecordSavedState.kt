/*
 * The saved state of one subform row: its record id, base subform field, position and per-field
 * states.
 */
package com.zoho.creator.framework.model.components.form.stateRestoration

data class SubFormRecordSavedState(
    val recordId: String,
    val baseSubFieldLinkName: String,
    val recordIndex: Int,
    val subformFieldValueSaveStateList: List<SubformFieldValueSavedState>
)
