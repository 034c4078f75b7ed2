/*
 * A snapshot of one field's id, link name, session, hidden and disabled flags and value; subform
 * fields can also carry per-row record states.
 */
package com.zoho.creator.framework.model.components.form.stateRestoration

import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue

data class FieldSavedState(
    val fieldId: Long,
    val fieldLinkName: String,
    val sessionId: String,
    val isHidden: Boolean,
    val isDisabled: Boolean,
    val fieldValue: FormFieldValue?
) {
    var subFormRecordsSavedState: List<SubFormRecordSavedState>? = null
}
