package com.zoho.creator.ui.form.model

suspend fun FormViewModel.saveSingleDraft() : Boolean{
    // Throws if no form is loaded.
    val currentForm = loadedForm!!
    currentForm.getSingleDraft()
    return true
}
