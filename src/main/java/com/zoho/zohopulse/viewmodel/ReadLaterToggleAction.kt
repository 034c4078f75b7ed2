/*
 * Invoking it marks the read-later reminder as the view model's selected action.
 */
package com.zoho.zohopulse.viewmodel

class ReadLaterToggleAction(private val viewModel: StreamViewModel) : () -> Unit {
    override fun invoke(): Unit {
        viewModel.selectedAction = StreamAction.REMINDER_READ_LATER
    }
}
