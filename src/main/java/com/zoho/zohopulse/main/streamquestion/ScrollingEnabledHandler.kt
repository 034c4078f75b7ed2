/*
 * Turns scrolling of the activity's nested scroll view on or off to match the flag passed in.
 */
package com.zoho.zohopulse.main.streamquestion

internal class ScrollingEnabledHandler(private val activity: StreamQuestionActivity) :
    (Boolean) -> Unit {
    override fun invoke(isScrollingEnabled: Boolean) {
        activity.streamQuestionDetailLayoutBinding.nestedScrollview.setScrollingEnabled(
            isScrollingEnabled
        )
    }
}
