/*
 * Calls ZOHOCreatorFormUtil.getSingleDraft with the loaded form's draftID and returns true;
 * loadedForm must be non-null.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil

suspend fun FormViewModel.saveSingleDraft() : Boolean{
    val currentForm = loadedForm!!
    ZOHOCreatorFormUtil.getSingleDraft(currentForm.draftID, currentForm)
    return true
}
