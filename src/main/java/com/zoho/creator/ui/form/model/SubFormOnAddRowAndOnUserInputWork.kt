/*
 * Handles a new subform row and then runs the user-input scripts for the field stored under
 * subFormFieldName, with the result as a Boolean. The add-row step and the record lookup run
 * outside the try, so their exceptions reach the caller. Only the user-input and formula scripts
 * are guarded, and only those can make the result false.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew

/**
 * Returns false when the subform's own scripts throw; the exception is caught, clears the
 * loader and click flags, and the result signals failure.
 */
suspend fun FormViewModel.subFormOnAddRowAndOnUserInputWork() : Boolean{

    if (baseSubFormField != null) {
        val subForm = baseSubFormField!!.subForm

        if (baseSubFormField!!.isHasOnUserInputForFormula && formEntryType != 10) {
            baseSubFormField!!.checkAndExecuteFieldActions()
        }

        val baseForm = baseSubFormField!!.baseForm!!
        baseForm.onAddRowForSubForm(baseSubFormField!!)
    }
    // This cast is unchecked, so a missing entry or a value of another type throws here rather
    // than returning false.
    val zcRVN = userObjects[subFormFieldName] as ZCRecordValueNew<*>
    val actualSubFormField = zcRVN.field
    // A field that is absent or is not a subform has no scripts to run, and that counts as
    // success.
    if (actualSubFormField == null || !actualSubFormField.isSubformField) {
        return true
    }
    val actualBaseForm = actualSubFormField.baseForm

    try {
        if (actualSubFormField.isHasOnUserInput && actualBaseForm != null) {
            actualBaseForm.onUserInputForSubFormField(actualSubFormField)

        }
        // This check is separate from the one above, so both passes can run for the same field,
        // with the formula pass second.
        if (actualSubFormField.isHasOnUserInputForFormula && actualBaseForm != null) {
            actualBaseForm.onUserInputForSubFormFieldForFormula(
                actualSubFormField,
                false,
                false,
                false
            )
        }
    }catch (e: Exception){
        // These flags are reset so that a failed script does not leave the loader or the click
        // state stuck on.
        isOnUserInputRunning = false
        isButtonClickDone = false
        retainActionLoader = false
        return false
    }

    return true


}
