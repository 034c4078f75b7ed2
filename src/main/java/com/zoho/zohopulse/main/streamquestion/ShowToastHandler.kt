/*
 * Forwards an error message and an error code, either of which may be null, to the activity's
 * showToast unchanged.
 */
package com.zoho.zohopulse.main.streamquestion

internal class ShowToastHandler(private val activity: StreamQuestionActivity) : (String?, Int?) -> Unit {
    override fun invoke(errorMessage: String?, errorCode: Int?) {
        activity.showToast(errorMessage, errorCode)
    }
}
