package com.zoho.creator.framework.model.components.form.stateRestoration

/**
 * A subform record's saved row with the saved states of its fields.
 */
data class SubformRecordWithFieldValuesStateInfo(
    val recordStateInfo: SubformRecordStateInfo,
    val subformFieldValueStateInfoList: List<SubformFieldValueStateInfo>
)
