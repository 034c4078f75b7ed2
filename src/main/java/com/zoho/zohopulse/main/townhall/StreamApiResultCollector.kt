/*
 * Applies each stream API result to the townhall question screen. On success it stores the stream
 * in the view model and binds its content, counts and permissions into the detail layout. On error
 * or default it sets the error flag unless the UI state is still loading, and an error also sets
 * the blank-state message. Each result first stops the swipe-refresh spinner.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.main.StreamDetailActivity
import com.zoho.zohopulse.main.model.getEditableContent
import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel
import com.zoho.zohopulse.viewmodel.StreamApiResult
import com.zoho.zohopulse.viewmodel.StreamScreenUIState
import kotlinx.coroutines.flow.FlowCollector

class StreamApiResultCollector(
    private val activity: TownhallQuestionActivity,
    private val viewModel: StreamQuestionViewModel
) : FlowCollector<StreamApiResult> {

    override suspend fun emit(value: StreamApiResult) {
        // Cleared before branching so the spinner stops for success, error and default alike.
        activity.townhallQuestionDetailLayoutBinding.swipeRefreshLayout.isRefreshing = false

        when (value) {
            is StreamApiResult.Success -> {
                val data = value.data
                // Other collectors in this package write into this model, and their writes are
                // skipped while it is null.
                viewModel.streamModel.value = data
                activity.setToolbarTitle(data.partition?.name)
                viewModel.streamUrl = data.url

                activity.townhallQuestionDetailLayoutBinding.apply {
                    streammodel = data
                    isBookmarked = data.isBookmarked
                    directCommentsCount = data.directCommentsCount
                    privateCommentCount = data.privateCommentCount
                    answersCount = data.answersCount
                    isApproved = data.isApproved
                    canModerate = data.canModerate
                    canEdit = data.canEdit
                    canDelete = data.canDelete
                    canAnswer = data.canAnswer
                    canComment = data.canComment
                    formatedTime = data.formatedTime
                    // Only all-digit strings are parsed: "3" gives 3, while "3a", "-1" or an empty
                    // value gives 0.
                    order = if (isNotNullorEmpty(data.order) && data.order!!.matches("\\d+".toRegex())) {
                        data.order!!.toInt()
                    } else {
                        0
                    }
                    editableContent = data.getEditableContent()
                    activity.translateContentView(this.translateViewLayout)
                    (activity as StreamDetailActivity).bindFileAttachments(
                        this.fileAttachmentView,
                        data.attachments
                    )
                }
            }

            is StreamApiResult.Error -> {
                // The error flag is false while the UI state is Loading and true for any other
                // state.
                activity.townhallQuestionDetailLayoutBinding.isError =
                    (viewModel.streamUIState.value != StreamScreenUIState.Loading)

                when {
                    // A non-empty reason text wins over the string resource id; -1 means no
                    // resource, and with neither the previous text stays.
                    !value.reason.isNullOrEmpty() -> {
                        activity.townhallQuestionDetailLayoutBinding.blankStateText.text = value.reason
                    }
                    value.reasonId != -1 -> {
                        activity.townhallQuestionDetailLayoutBinding.blankStateText.text =
                            when (value.reasonId) {

                                else -> activity.getString(value.reasonId)
                            }
                    }
                }
            }

            is StreamApiResult.Default -> {
                activity.townhallQuestionDetailLayoutBinding.isError =
                    (viewModel.streamUIState.value != StreamScreenUIState.Loading)
            }
        }
    }
}
