package com.zoho.zohopulse.main.townhall

/** Handles the "show snack bar" request coming from the stream view model. */
internal class SnackBarHandler(
    private val activity: TownhallQuestionActivity,
) : (Int?, Int?, Int?, (() -> Unit)?, Int?, Int?, Int?, Int?) -> Unit {
    override fun invoke(text: Int?, actionText: Int?, duration: Int?, onClick: (() -> Unit)?, textColor: Int?, actionTextColor: Int?, backgroundDrawable: Int?, gravity: Int?) {
        // snackBar takes textColor before onClick, so the arguments are reordered here, not passed
        // in declared order.
        activity.snackBar(text, actionText, duration, textColor, onClick, actionTextColor, backgroundDrawable, gravity)
    }
}
