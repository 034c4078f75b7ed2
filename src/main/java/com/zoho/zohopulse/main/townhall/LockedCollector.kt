/*
 * Reflects each emitted lock flag in the loaded stream model and toggles the detail screen's
 * comment and answer permissions.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel

import kotlinx.coroutines.flow.FlowCollector

class LockedCollector(private val viewModel: StreamQuestionViewModel, private val activity: TownhallQuestionActivity) : FlowCollector<Boolean> {
    override suspend fun emit(isLocked: Boolean) {
        viewModel.streamModel.value?.isLocked = isLocked
        activity.townhallQuestionDetailLayoutBinding.apply {
            // A locked question turns off both commenting and answering, and unlocking turns both
            // back on.
            canComment = !isLocked
            canAnswer = !isLocked
        }
    }
}
