/*
 * Reacts to a popup choice by closing the popup and handing the chosen action to the stream view
 * model.
 */
package com.zoho.zohopulse.main.townhall

import android.widget.PopupWindow
import com.zoho.zohopulse.viewmodel.StreamAction

/**
 * Handles a stream action selected in the popup.
 */
internal class StreamActionOptionHandler(
    private val popup: PopupWindow,
    private val activity: TownhallQuestionActivity,
) : (StreamAction) -> Unit {
    override fun invoke(action: StreamAction) {
        // Dismisses first, so the popup is closed before the new selection is stored.
        popup.dismiss()
        activity.streamViewModel.selectedAction = action
    }
}
