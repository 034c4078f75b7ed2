/*
 * Forwards a stream-action list to the activity's actions popup; a null list shows nothing.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.viewmodel.StreamAction

/** Shows the available stream actions popup. */
internal class ActionsPopupHandler(private val activity: TownhallQuestionActivity) : (List<StreamAction>?) -> Unit {
    override fun invoke(actions: List<StreamAction>?) {
        actions?.let { activity.showActionsPopup(it) }
    }
}
