package com.zoho.zohopulse.main.townhall

/** Handles the "show toast" request coming from the stream view model. */
internal class StreamToastHandler(
    private val activity: TownhallQuestionActivity,
) : (String?, Int?) -> Unit {
    /**
     * Passes both values through unchanged, so nulls reach showToast as they are.
     */
    override fun invoke(message: String?, style: Int?) {
        activity.showToast(message, style)
    }
}
