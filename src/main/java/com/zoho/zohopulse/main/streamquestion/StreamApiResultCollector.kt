/*
 * Turns each stream load result into screen state. On success it stores the model and its id and
 * url, then fills the detail binding along with its attachment, translation and mandatory-read
 * views. On error it shows a reason in the blank-state text. Every branch, including results that
 * match no case, ends with onStreamRefreshComplete.
 */
package com.zoho.zohopulse.main.streamquestion

import com.zoho.zohopulse.R
import com.zoho.zohopulse.main.StreamDetailActivity
import com.zoho.zohopulse.main.model.getEditableContent
import com.zoho.zohopulse.viewmodel.StreamApiResult
import com.zoho.zohopulse.viewmodel.StreamScreenUIState

import kotlinx.coroutines.flow.FlowCollector

internal class StreamApiResultCollector(
    private val viewModel: StreamQuestionViewModel,
    private val activity: StreamQuestionActivity
) : FlowCollector<StreamApiResult> {
    override suspend fun emit(result: StreamApiResult) {
        when (result) {
            is StreamApiResult.Success -> {
                // LikeTypeCollector later changes the like fields of this stored object.
                viewModel.streamModel.value = result.data
                activity.streamId = result.data.id
                activity.streamUrl = result.data.url
                activity.streamViewModel.streamId = result.data.id
                activity.streamViewModel.streamUrl = result.data.url
                // Both list setters run only after the id and url are set on the activity and on
                // its streamViewModel.
                activity.setQuestionCommentList()
                activity.setQuestionAnswerList()
                with(activity.streamQuestionDetailLayoutBinding) {
                    streammodel = result.data
                    // likeType is read from reactionType, and LikeTypeCollector overwrites these
                    // two fields together.
                    likeType = result.data.reactionType
                    bestComment = result.data.bestComment
                    editableContent = result.data.getEditableContent()
                    isError = false
                    likeCount = result.data.likeCount
                    isBookmarked = result.data.isBookmarked
                    isPinnedPost = result.data.isPinnedPost
                    isMustRead = result.data.isMustRead
                    likeReactionsList = result.data.reactions
                    directCommentsCount = result.data.directCommentsCount
                    answersCount = result.data.commentCount
                    (activity as StreamDetailActivity).bindFileAttachments(
                        fileAttachmentView,
                        result.data.attachments
                    )
                    activity.translateContentView(translateViewLayout)
                    activity.onAddMandatoryReadSubmitLayout(mandatoryReadSubmitLayout)
                }
                activity.onStreamRefreshComplete()
            }

            is StreamApiResult.Error -> {
                with(activity.streamQuestionDetailLayoutBinding) {
                    // isError is false while the UI state is Loading, and true in any other state.
                    isError = viewModel.streamUIState.value != StreamScreenUIState.Loading
                    // A non-empty text reason takes priority over reasonId. If the reason is null
                    // or empty and reasonId is -1, the blank text keeps its previous value.
                    if (!result.reason.isNullOrEmpty()) {
                        blankStateText.text = result.reason
                    } else if (result.reasonId != -1) {
                        // isDeleted is set only on the resource-id path, and is true only for
                        // post_deleted_msg.
                        activity.isDeleted = result.reasonId == R.string.post_deleted_msg
                        blankStateText.text = activity.getString(result.reasonId)
                    }
                }
                activity.onStreamRefreshComplete()
            }

            is StreamApiResult.Default -> {
                // Uses the same Loading check as Error but leaves the blank text unchanged.
                activity.streamQuestionDetailLayoutBinding.isError =
                    viewModel.streamUIState.value != StreamScreenUIState.Loading
                activity.onStreamRefreshComplete()
            }

            else -> {
                // Other results only complete the refresh and leave the binding and the model
                // unchanged.
                activity.onStreamRefreshComplete()
            }
        }
    }
}
