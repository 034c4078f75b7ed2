/*
 * A stored per-field state row in the "field_state_info" table that converts into either a
 * top-level FieldSavedState, with its value supplied separately, or a per-row subform state.
 */
package com.zoho.creator.framework.model.components.form.stateRestoration

import com.zoho.creator.framework.model.components.form.recordValue.FieldValueType
import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue

data class FieldStateInfo(
    val fieldId: Long,
    val fieldLinkName: String,
    val fieldValueType: FieldValueType,
    val sessionId: String,
    val isHidden: Boolean,
    val isDisabled: Boolean,
    val isSubFormBaseField: Boolean,
    val rowID: Long
) {
    companion object {

        const val TABLE_NAME = "field_state_info"
    }

    /** The state of this field in the subform row with the given id. */
    fun getSubformFieldValueSavedState(rowId: Long): SubformFieldValueSavedState {
        // The field id is passed as a string, and the rowId argument is used in place of the
        // stored rowID.
        return SubformFieldValueSavedState(fieldId.toString(), fieldLinkName, isHidden, isDisabled, rowId)
    }

    fun getFieldSavedState(formFieldValue: FormFieldValue?): FieldSavedState {
        return FieldSavedState(
            fieldId = fieldId,
            fieldLinkName = fieldLinkName,
            sessionId = sessionId,
            isHidden = isHidden,
            isDisabled = isDisabled,
            fieldValue = formFieldValue
        )
    }
}
