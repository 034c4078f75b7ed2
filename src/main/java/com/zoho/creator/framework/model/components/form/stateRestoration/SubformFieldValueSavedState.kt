package com.zoho.creator.framework.model.components.form.stateRestoration

import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue

/**
 * The saved state of one field of a subform row: its record value id, visibility and enabled state
 * in that row, and its value once read back.
 */
data class SubformFieldValueSavedState(
    val fieldId: String,
    val fieldLinkName: String,
    val isHidden: Boolean,
    val isDisabled: Boolean,
    val rowId: Long
) {
    var fieldValue: FormFieldValue? = null
}
