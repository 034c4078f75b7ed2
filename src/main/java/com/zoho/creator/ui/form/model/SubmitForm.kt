/*
 * Wraps submitFormWork in executeAsync with the fragment's context and async properties, then
 * passes the Boolean result to postValueActionEvent.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.form.FormFragment

suspend fun FormViewModel.submitForm(
    fragmentContext : FormFragment,
    asyncProperties: AsyncProperties
){

    val response = executeAsync<Boolean>(fragmentContext.requireContext(),asyncProperties) {
        submitFormWork()
    }

    postValueActionEvent(response)
}
