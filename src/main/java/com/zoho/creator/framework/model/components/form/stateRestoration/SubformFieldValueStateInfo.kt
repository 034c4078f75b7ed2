package com.zoho.creator.framework.model.components.form.stateRestoration

import com.zoho.creator.framework.model.components.form.recordValue.FieldValueType
import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue

/**
 * The saved state of one field in one subform record: visibility and enabled state in that row,
 * the value row id (rowID, -1 while no value is stored) and the record it belongs to.
 */
data class SubformFieldValueStateInfo(
    val fieldId: String,
    val fieldLinkName: String,
    val fieldValueType: FieldValueType,
    val isHidden: Boolean,
    val isDisabled: Boolean,
    val rowID: Long,
    val recordId: String
) {
    companion object {
        const val TABLE_NAME = "subform_field_state_info"
    }

    fun getSubformFieldValueSavedState(fieldValue: FormFieldValue?): SubformFieldValueSavedState {
        return SubformFieldValueSavedState(fieldId, fieldLinkName, isHidden, isDisabled, rowID).also {
            it.fieldValue = fieldValue
        }
    }
}
