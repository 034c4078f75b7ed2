/*
 * Supplies BroadcastEventViewModel instances built with the given reminder-click callback;
 * requesting any other ViewModel class makes create throw IllegalArgumentException.
 */
package com.zoho.zohopulse.main.event

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class EventViewModelProviderFactory(
    private val onReminderClick: () -> Unit
): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(BroadcastEventViewModel::class.java)) {
            return BroadcastEventViewModel(onReminderClick) as T
        }
        throw IllegalArgumentException()
    }
}
