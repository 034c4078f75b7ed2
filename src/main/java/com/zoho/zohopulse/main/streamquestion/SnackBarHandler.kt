/*
 * Forwards snack bar settings to the activity's snackBar. The callback is fourth in this function
 * type, but the call passes colorActionText fourth and the callback fifth, so any edit must keep
 * both orders aligned.
 */
package com.zoho.zohopulse.main.streamquestion

internal class SnackBarHandler(private val activity: StreamQuestionActivity) :
    (Int?, Int?, Int?, (() -> Unit)?, Int?, Int?, Int?, Int?) -> Unit {

    override fun invoke(
        errorCode: Int?,
        i: Int?,
        len: Int?,
        function: (() -> Unit)?,
        colorActionText: Int?,
        messageColor: Int?,
        colorSnackBar: Int?,
        colorBackgroundOverlay: Int?
    ) {
        activity.snackBar(errorCode, i, len, colorActionText, function, messageColor, colorSnackBar, colorBackgroundOverlay)
    }
}
