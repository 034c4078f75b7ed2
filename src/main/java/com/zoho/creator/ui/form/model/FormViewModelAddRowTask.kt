/*
 * Adds a row to the current sub-form's base form, running formula field actions before the row is
 * added.
 */
package com.zoho.creator.ui.form.model

internal suspend fun FormViewModel.addSubFormRow(): Boolean {
    // With no sub-form field there is nothing to add, but success is still reported.
    if(baseSubFormField == null){
        return true
    }
    if(baseSubFormField!!.isHasOnUserInputForFormula){
        baseSubFormField!!.checkAndExecuteFieldActions()
    }
    val baseForm = baseSubFormField!!.getBaseForm()
    baseForm!!.onAddRowForSubForm(baseSubFormField!!)

    return true
}
