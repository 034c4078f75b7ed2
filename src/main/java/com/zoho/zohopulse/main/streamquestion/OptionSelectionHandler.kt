package com.zoho.zohopulse.main.streamquestion

import android.widget.PopupWindow

import com.zoho.zohopulse.viewmodel.StreamAction

/**
 * OptionSelectionHandler
 * Description: Handles selection of options from the popup menu.
 */
class OptionSelectionHandler(
    private val popup: PopupWindow,
    private val activity: StreamQuestionActivity
) : (StreamAction) -> Unit {
    override fun invoke(selectedOption: StreamAction) {
        // The popup is dismissed before the action is set.
        popup.dismiss()
        // Passes the chosen action on to the stream view model.
        activity.streamViewModel.selectedAction = selectedOption
    }
}
