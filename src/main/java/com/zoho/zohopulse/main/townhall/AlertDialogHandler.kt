package com.zoho.zohopulse.main.townhall

/** Handles the "show alert dialog" request coming from the stream view model. */
internal class AlertDialogHandler(
    private val activity: TownhallQuestionActivity,
) : (Int?, Int?, Int?, Int?, (() -> Unit)?, (() -> Unit)?) -> Unit {
    /**
     * Both callbacks are required, unlike AlertDialogActions where either may be null.
     */
    override fun invoke(title: Int?, message: Int?, positiveButton: Int?, negativeButton: Int?, positiveCallback: (() -> Unit)?, negativeCallback: (() -> Unit)?) {
        activity.showAlertDialog(title, message, positiveButton, negativeButton, positiveCallback ?: {}, negativeCallback ?: {})
    }
}
