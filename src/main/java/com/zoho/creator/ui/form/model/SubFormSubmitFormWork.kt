/*
 * Clicks the current button and stores the click result in response. For forms with audio or video
 * fields, it first waits in 150 ms steps while video compression runs.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.framework.model.components.form.click
import com.zoho.creator.ui.base.ZCBaseUtil

import kotlinx.coroutines.delay

suspend fun FormViewModel.submitFormWork() : Boolean{

    if (zcButton != null) {
        val isVideoCompressionInProgress = loadedForm!!.isFormHasAudioVideoFields && videoCompressionHandler != null

        if(isVideoCompressionInProgress){
            while (videoCompressionHandler!!.isCompressionRunning){
                delay(150)
            }

        }

        response = zcButton!!.click(ZCBaseUtil.isNetworkAvailable(applicationInstance))

        return true
    }
    // Both branches return true, so the Boolean never signals the click outcome.
    return true

}
