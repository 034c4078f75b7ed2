/*
 * Runs saveSingleDraft through executeAsync, using the fragment's context and the given
 * properties, then posts the resulting status as an action event.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.form.FormFragment

suspend fun FormViewModel.executeAsyncDraft(formFragment: FormFragment, draftAsyncProperty: AsyncProperties) {
    val status = executeAsync(
        formFragment.requireContext(),
        draftAsyncProperty
    ) {
        saveSingleDraft()
    }
    // This runs only after executeAsync returns.
    postValueActionEvent(status)
}
