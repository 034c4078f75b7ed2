/*
 * Turns a no-argument callback into a direct-comment request on the activity's stream view model.
 */
package com.zoho.zohopulse.main.townhall

class TownhallAddDirectCommentAction(val activity: TownhallQuestionActivity) : Function0<Unit> {
    override fun invoke() {
        activity.streamViewModel.onAddDirectComment()
    }
}
