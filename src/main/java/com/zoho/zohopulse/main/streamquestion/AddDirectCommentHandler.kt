/*
 * Forwards a no-argument callback to the stream view model's onAddDirectComment.
 */
package com.zoho.zohopulse.main.streamquestion

internal class AddDirectCommentHandler(private val activity: StreamQuestionActivity) : () -> Unit {
    override fun invoke() {
        activity.streamViewModel.onAddDirectComment()
    }
}
