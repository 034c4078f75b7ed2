/*
 * Relays a boolean callback that switches scrolling on or off in the activity's question detail
 * scroll view.
 */
package com.zoho.zohopulse.main.townhall

class TownhallScrollEnabledAction(val activity: TownhallQuestionActivity) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        activity.townhallQuestionDetailLayoutBinding.scrollView.setScrollingEnabled(enabled)
    }
}
