/*
 * Runs runSaveDraft through executeAsync with the fragment's context and posts the returned
 * Boolean as a value action event.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.form.FormFragment

internal suspend fun FormViewModel.saveDraft(fragment: FormFragment, asyncProperties: AsyncProperties) {
    val context = fragment.requireContext()
    val value = executeAsync<Boolean>(context, asyncProperties) { runSaveDraft() }
    postValueActionEvent(value)
}
