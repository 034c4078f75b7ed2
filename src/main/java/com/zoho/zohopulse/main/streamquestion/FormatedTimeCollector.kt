/*
 * Copies each emitted formatted time into the current stream model and the detail layout binding.
 */
package com.zoho.zohopulse.main.streamquestion

import kotlinx.coroutines.flow.FlowCollector

/**
 * FormatedTimeCollector
 * Description: Flow collector for formatted time.
 */
class FormatedTimeCollector(private val model: StreamQuestionViewModel, private val activity: StreamQuestionActivity): FlowCollector<String?>{
    override suspend fun emit(value: String?) {
        // A missing model skips only this write; the binding still gets the value.
        model.streamModel.value?.let { it.formatedTime = value }
        activity.streamQuestionDetailLayoutBinding.formatedTime = value
    }

}
