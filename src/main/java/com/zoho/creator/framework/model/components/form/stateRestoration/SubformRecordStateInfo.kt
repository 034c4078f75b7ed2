package com.zoho.creator.framework.model.components.form.stateRestoration

/**
 * The saved row of one subform record: its id, the form session it belongs to, the subform field
 * that holds it and its position among that field's records.
 */
data class SubformRecordStateInfo(
    val recordId: String,
    val sessionId: String,
    val baseSubFieldLinkName: String,
    val recordIndex: Int
) {
    companion object {
        const val TABLE_NAME = "subform_record_state_info"
    }

    fun getSubformRecordSavedState(subformFieldValueSaveStateList: List<SubformFieldValueSavedState>): SubFormRecordSavedState {
        return SubFormRecordSavedState(recordId, baseSubFieldLinkName, recordIndex, subformFieldValueSaveStateList)
    }
}
