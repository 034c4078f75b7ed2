/*
 * Starts adding a sub-form row by handing addSubFormRow to executeAsync with the fragment's
 * context.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.ui.base.executeAsync

internal suspend fun FormViewModel.startAddSubFormRow(
    fragment: com.zoho.creator.ui.form.FormFragment,
    asyncProperty: com.zoho.creator.ui.base.AsyncProperties
) {

    // requireContext throws if the fragment is not attached.
    val context = fragment.requireContext()
    val isBackTaskSuccess = executeAsync(
        context = context,
        asyncProperties = asyncProperty,
        block = { addSubFormRow() }
    )

    postValueActionEvent(isBackTaskSuccess)
}
