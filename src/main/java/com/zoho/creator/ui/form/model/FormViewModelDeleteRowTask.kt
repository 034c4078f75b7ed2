/*
 * Deletes the current sub-form entry, then reruns formula actions after the removal.
 */
package com.zoho.creator.ui.form.model

internal suspend fun FormViewModel.deleteSubFormRow(): Boolean {
    if(baseSubFormField == null){
        return true
    }
    // The base form is notified before the entry at subFormEntryPosition is removed; a null base
    // form throws.
    val baseForm = baseSubFormField!!.getBaseForm()!!
    baseForm.onDeleteRowForSubFormNew(baseSubFormField!!)
    baseSubFormField!!.removeSubFormEntry(baseSubFormField!!.subFormEntryPosition)
    if(baseSubFormField!!.isHasOnUserInputForFormula) {
        baseSubFormField!!.checkAndExecuteFieldActions()
    }

    return true
}
