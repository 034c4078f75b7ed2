/*
 * Starts deleting a sub-form row by handing deleteSubFormRow to executeAsync, then posts the
 * result.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.ui.base.executeAsync

internal suspend fun FormViewModel.startDeleteSubFormRow(
    fragment: com.zoho.creator.ui.form.FormFragment,
    asyncProperty: com.zoho.creator.ui.base.AsyncProperties
) {

    // requireContext throws if the fragment is detached, before any deletion work starts.
    val context = fragment.requireContext()
    val isBackTaskSuccess = executeAsync(
        context = context,
        asyncProperties = asyncProperty,
        block = { deleteSubFormRow() }
    )
    postValueActionEvent(isBackTaskSuccess)

}
