/*
 * Clicks the form's button to save a draft, first waiting for any video compression when the form
 * has audio or video fields.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.framework.model.components.form.click
import com.zoho.creator.ui.base.ZCBaseUtil
import kotlinx.coroutines.delay

internal suspend fun FormViewModel.runSaveDraft(): Boolean {
    if(zcButton == null) {
        return true
    }

    // Wait for any running video compression to finish before submitting
    if(loadedForm!!.isFormHasAudioVideoFields) {
        if(videoCompressionHandler != null) {
            // Polls every 150 ms; delay suspends the coroutine without blocking its thread.
            while(videoCompressionHandler!!.isCompressionRunning) {
                delay(150)
            }
        }
    }

    val context = applicationInstance
    val value = zcButton!!.click(ZCBaseUtil.isNetworkAvailable(context))
    // The click result is stored in response, and true is returned whatever it holds.
    response = value
    return true
}
