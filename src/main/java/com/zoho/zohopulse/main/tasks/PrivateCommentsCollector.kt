package com.zoho.zohopulse.main.tasks

import kotlinx.coroutines.flow.FlowCollector

/**
 * For each emitted comment count, marks the task as having private comments iff the
 * count is positive.
 */
internal class PrivateCommentsCollector<T>(
    private val activity: ConnectSingleTaskActivity,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Zero or negative counts clear the flag, so it always tracks the latest emission.
        activity.binding.hasPrivateComments = value > 0
    }
}
