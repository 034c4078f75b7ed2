/*
 * Lets ViewModelProvider build a ReminderViewModel with the repository, NetworkUtil and stream id
 * that its constructor needs.
 */
package com.zoho.zohopulse.main.event.reminder

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.main.event.EventPostRepository

@Suppress("UNCHECKED_CAST")
class ReminderViewModelProviderFactory(
    private val eventPostRepository: EventPostRepository,
    private val networkUtil: NetworkUtil,
    private val streamId: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = when {
            // Any requested class that cannot hold a ReminderViewModel throws
            // IllegalArgumentException.
            modelClass.isAssignableFrom(ReminderViewModel::class.java) -> {
                ReminderViewModel(eventPostRepository, networkUtil, streamId)
            }

            else -> {
                throw IllegalArgumentException()
            }
        }
        // The cast is unchecked, hence the Suppress annotation; the match above limits T to
        // classes that accept ReminderViewModel.
        return viewModel as T
    }
}
