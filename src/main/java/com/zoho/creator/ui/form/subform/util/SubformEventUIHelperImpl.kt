/*
 * Forwards subform record add, delete and swap events to an optional state-restoration helper so
 * the saved form state follows the subform's record list. Instances exist only through init, which
 * attaches one to a field. When the helper is null, every callback does nothing.
 */
package com.zoho.creator.ui.form.subform.util

import com.zoho.creator.framework.model.components.form.SubformEventUIHelper
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.ui.form.staterestoration.FormStateRestorationDBHelper

internal class SubformEventUIHelperImpl private constructor(
    private val formStateRestorationDBHelper: FormStateRestorationDBHelper?
) : SubformEventUIHelper {

    companion object {
        fun init(
            baseSubFormField: ZCField,
            formStateRestorationDBHelper: FormStateRestorationDBHelper? = null
        ) {
            // A helper is attached only to SUB_FORM fields that have none yet, so a later call
            // with a different DB helper leaves the first instance in place.
            if (baseSubFormField.subformEventUIHelperImpl == null && baseSubFormField.type == ZCFieldType.SUB_FORM) {
                baseSubFormField.subformEventUIHelperImpl = SubformEventUIHelperImpl(formStateRestorationDBHelper)
            }
        }
    }

    override fun onRecordAdded(baseSubformField: ZCField, addedRecord: ZCRecordForm, recordIndex: Int) {
        formStateRestorationDBHelper?.saveSubFormRecord(addedRecord, recordIndex, baseSubformField.fieldName)
    }

    override fun onRecordDeleted(
        baseSubformField: ZCField,
        deletedRecord: ZCRecordForm,
        recordIndex: Int,
        subformRecords: List<ZCRecordForm>
    ) {
        formStateRestorationDBHelper?.deleteSubformRecord(baseSubformField, deletedRecord, recordIndex, subformRecords)
    }

    override fun onRecordSwap(baseSubformField: ZCField, index1: Int, index2: Int) {
        formStateRestorationDBHelper?.swapSubFormRecordIndex(baseSubformField, index1, index2)
    }
}
