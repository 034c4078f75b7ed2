package com.zoho.creator.framework.model.components.form.recordValue

/**
 * Base of the value models that a form field's record value holds (text, choices, name,
 * address, phone number, files ...).
 */
abstract class FormFieldValue {
    /** Row id of this value in its value table, when it is saved for state restoration. */
    var recordValueID: String? = null
    /** Saved for a base form field: the field's id (field_state_info.fieldId). */
    var baseFormFieldValueDbId: Long? = null
    /** Saved for a subform cell: the cell's record value id (subform_field_state_info.fieldId). */
    var subformFieldValueDbId: String? = null
}
