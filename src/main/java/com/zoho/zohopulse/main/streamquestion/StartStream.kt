/*
 * Suspends on the view model's callStream and adds no behavior of its own.
 */
package com.zoho.zohopulse.main.streamquestion

suspend fun StreamQuestionViewModel.startStream() {
    callStream()
}
