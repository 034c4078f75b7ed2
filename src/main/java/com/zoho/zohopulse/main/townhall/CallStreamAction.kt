/*
 * Wraps the view model's callStream in a suspending method so a coroutine can trigger it.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel

internal class CallStreamAction(
    private val model: StreamQuestionViewModel
) {
    suspend fun call() {
        model.callStream()
    }
}
