/*
 * Hides the wmsText view in the activity's detail layout binding when invoked.
 */
package com.zoho.zohopulse.main.townhall

import android.view.View

/** Hides the WMS indicator text. */
internal class WmsTextHider(private val activity: TownhallQuestionActivity) {
    suspend operator fun invoke() {
        // GONE also drops the view from layout, so it takes no space.
        activity.townhallQuestionDetailLayoutBinding.wmsText.visibility = View.GONE
    }
}
