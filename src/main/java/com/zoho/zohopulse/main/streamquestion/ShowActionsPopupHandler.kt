/*
 * Shows the activity's actions popup for the given list and skips the call when the list is null.
 */
package com.zoho.zohopulse.main.streamquestion

import com.zoho.zohopulse.viewmodel.StreamAction

internal class ShowActionsPopupHandler(private val activity: StreamQuestionActivity) :
    (List<StreamAction>?) -> Unit {

    override fun invoke(actions: List<StreamAction>?) {
        actions?.let { activity.showActionsPopup(it) }
    }
}
