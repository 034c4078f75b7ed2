/*
 * Passes six dialog arguments to the activity's showAlertDialog. The four Int values go through
 * unchanged, and each missing button callback becomes an empty lambda, so the dialog always
 * receives non-null actions.
 */
package com.zoho.zohopulse.main.streamquestion

internal class AlertDialogHandler(private val activity: StreamQuestionActivity) :
    (Int?, Int?, Int?, Int?, (() -> Unit)?, (() -> Unit)?) -> Unit {

    override fun invoke(
        title: Int?,
        message: Int?,
        positiveText: Int?,
        negativeText: Int?,
        positiveCallback: (() -> Unit)?,
        negativeCallback: (() -> Unit)?
    ) {
        activity.showAlertDialog(title, message, positiveText, negativeText, positiveCallback ?: {}, negativeCallback ?: {})
    }
}
