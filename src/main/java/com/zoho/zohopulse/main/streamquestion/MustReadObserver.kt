/*
 * Collects the must-read flag, storing each value on the stream model when one exists and always
 * on the detail binding.
 */
package com.zoho.zohopulse.main.streamquestion

internal suspend fun observeMustRead(
    viewModel: StreamQuestionViewModel,
    activity: StreamQuestionActivity,
) {
    viewModel.isMustRead.collect { value ->
        viewModel.streamModel.value?.isMustRead = value
        activity.streamQuestionDetailLayoutBinding.isMustRead = value
    }
}
