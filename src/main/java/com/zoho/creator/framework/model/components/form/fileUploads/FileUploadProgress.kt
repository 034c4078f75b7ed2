/*
 * Steps a counter held in a Ref.IntRef, so the caller still sees the last value after this returns
 * or its delay is cancelled.
 */
package com.zoho.creator.framework.model.components.form.fileUploads

import com.zoho.creator.framework.model.components.form.CustomUploadProgressFlow
import com.zoho.creator.framework.model.components.form.UploadStatus
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

// Advances the progress by one every 200 ms and emits it, stopping at 99.
suspend fun emitUploadProgress(currentProgress: Ref.IntRef, flow: CustomUploadProgressFlow, fileId: String) {
    // A counter already at 99 or above returns at once, without waiting.
    if (currentProgress.element >= 99) {
        return
    }
    delay(200)
    do {
        currentProgress.element++
        flow.emitIfActive(UploadStatus(currentProgress.element, -1, fileId))
        // From a start of 0, this emits 1 through 99, the last about 19.8 s after the call.
        if (currentProgress.element < 99) {
            delay(200)
        } else {
            return
        }
    } while (true)

}
