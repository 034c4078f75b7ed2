package com.zoho.zohopulse.main.townhall

/** Reports the post for the current stream, if a stream id is set. */
internal class ReportPostHandler(private val activity: TownhallQuestionActivity) : () -> Unit {
    /**
     * Does nothing when streamId is null.
     */
    override fun invoke() {
        activity.streamId?.let { id -> activity.reportPost(id) }
    }
}
