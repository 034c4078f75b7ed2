/*
 * Callback contract for UI reactions when a subform field gains, loses or swaps records; each call
 * receives the subform field and the record positions involved.
 */
package com.zoho.creator.framework.model.components.form

import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm

interface SubformEventUIHelper {
    fun onRecordAdded(baseSubformField: ZCField, addedRecord: ZCRecordForm, recordIndex: Int)
    fun onRecordDeleted(baseSubformField: ZCField, deletedRecord: ZCRecordForm, recordIndex: Int, subformRecords: List<ZCRecordForm>)
    fun onRecordSwap(baseSubformField: ZCField,index1: Int, index2: Int)
}
