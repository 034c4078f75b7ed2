/*
 * Wraps subFormOnAddRowAndOnUserInputWork in executeAsync with the fragment's context and async
 * properties, then hands the Boolean result to postValueActionEvent.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.form.FormFragment

suspend fun FormViewModel.subFormOnAddRowAndOnUserInput(
    fragmentContext : FormFragment,
    asyncProperties: AsyncProperties
){
    // requireContext throws if the fragment is not attached, so nothing runs in that case.
    val response = executeAsync<Boolean>(fragmentContext.requireContext(),asyncProperties) {
        subFormOnAddRowAndOnUserInputWork()
    }

    postValueActionEvent(response)
}
