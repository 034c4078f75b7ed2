/*
 * Keeps the report, the record and a conversation object for one record's comment thread, and runs
 * fetch, post, delete and mention-suggestion requests against them. setData must run before any
 * request, because every request reads the lateinit fields that setData assigns. Each request
 * method launches on viewModelScope and posts a loading Resource to its own LiveData. It then runs
 * the server call inside executeAsync and posts success or failure, each wrapped in a
 * ViewModelEvent. The shared ZCConversation is passed to every fetch and supplies the first and
 * last fetched comments that paging starts from, and a successful post or delete updates it.
 */
package com.zoho.creator.ui.report.base.comments

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.conversation.ZCComment
import com.zoho.creator.framework.model.conversation.ZCCommentContent
import com.zoho.creator.framework.model.conversation.ZCCommentFetchType
import com.zoho.creator.framework.model.conversation.ZCCommentsUrlParams
import com.zoho.creator.framework.model.conversation.ZCConversation
import com.zoho.creator.framework.model.conversation.ZCUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel

import kotlinx.coroutines.launch

class CommentsViewModel(application: Application) : BaseViewModel(application) {

    lateinit var zcReport: ZCReport
        private set
    lateinit var zcRecord: ZCRecord
        private set
    /**
     * Rebuilt by each setData call, so calling setData again discards whatever paging state the
     * earlier conversation held.
     */
    lateinit var zcConversation: ZCConversation
        private set
    /**
     * Unlike the other lateinit fields, this one has a public setter and can be replaced from
     * outside after setData.
     */
    lateinit var config: CommentsConfig
    /**
     * Set only at the end of setData, so callers can check it before touching the lateinit fields,
     * which throw if read unassigned.
     */
    private var isInitialized = false

    /**
     * The holder carries the parent comment (null for top-level comments), the fetched list and
     * the fetch type, so observers can tell where the results belong.
     */
    val commentsUpdatedEvent = MutableLiveData<ViewModelEvent<Resource<CommentsDataHolder>>>()
    val commentPostEvent = MutableLiveData<ViewModelEvent<Resource<CommentDataHolder>>>()
    /**
     * Each outcome is paired with its comment, so an observer knows which comment a loading,
     * success or failure state refers to.
     */
    val commentDeleteEvent = MutableLiveData<ViewModelEvent<Pair<ZCComment, Resource<Boolean>>>>()
    val userSuggestionsFetchEvent = MutableLiveData<ViewModelEvent<Resource<List<ZCUser>>>>()

    fun isInitialized(): Boolean {
        return isInitialized
    }

    internal fun setData(zcReport: ZCReport, zcRecord: ZCRecord, config: CommentsConfig) {
        this.zcReport = zcReport
        this.zcRecord = zcRecord
        this.config = config
        // The new conversation starts with only the record's comment count and no fetched
        // comments.
        this.zcConversation = ZCConversation().also {
            it.totalCommentsCount = zcRecord.commentsCount
        }
        isInitialized = true
    }

    fun fetchComments(parentComment: ZCComment?, fetchType: ZCCommentFetchType, asyncProperties: AsyncProperties) {
        // A NEXT or PREVIOUS fetch with no anchor comment returns here, and no event is posted,
        // not even loading.
        val commentFetchParams = getCommentFetchParams(parentComment, fetchType) ?: return

        viewModelScope.launch {
            // Loading is posted before executeAsync runs, so observers see it even if the call
            // fails at once.
            commentsUpdatedEvent.postValue(ViewModelEvent(Resource.loading(asyncProperties)))

            executeAsync(getApplication(), asyncProperties) {
                try {
                    val fetchedComments = ZOHOCreatorReportUtil.getCommentsForRecord(
                        zcReport, zcRecord, zcConversation, parentComment, commentFetchParams
                    )
                    commentsUpdatedEvent.postValue(
                        ViewModelEvent(
                            Resource.success(
                                CommentsDataHolder(parentComment, fetchedComments, commentFetchParams.fetchType),
                                asyncProperties
                            )
                        )
                    )
                } catch (e: ZCException) {
                    // Only ZCException is caught here, and other exceptions are not turned into a
                    // failure event.
                    commentsUpdatedEvent.postValue(ViewModelEvent(Resource.failure(e, asyncProperties)))
                }
            }
        }
    }

    /**
     * Chooses the comment id that a page starts from. For example, a DEFAULT fetch with no parent
     * uses config.commentId, while a DEFAULT fetch for replies uses a null id. A NEXT fetch uses
     * the parent's lastFetchedReply, or the conversation's lastFetchedComment if the parent is
     * null or has no fetched reply. If neither exists, it returns null.
     */
    private fun getCommentFetchParams(
        parentComment: ZCComment?,
        fetchType: ZCCommentFetchType
    ): ZCCommentsUrlParams? {
        val commentFetchId: Long? = when (fetchType) {
            ZCCommentFetchType.DEFAULT -> {
                //Only for root/parent comments fetch we use commentId from clickedCommentId
                if (parentComment == null) {
                    config.commentId
                } else {
                    null
                }
            }

            ZCCommentFetchType.NEXT -> {
                //Could be a reply so fetch commentId from last fetched reply
                return (parentComment?.lastFetchedReply ?: zcConversation.lastFetchedComment)
                    ?.let { ZCCommentsUrlParams(it.commentId, fetchType) }
            }

            ZCCommentFetchType.PREVIOUS -> {
                //Could be a reply so fetch commentId from first fetched reply
                return (parentComment?.firstFetchedReply ?: zcConversation.firtFetchedComment)
                    ?.let { ZCCommentsUrlParams(it.commentId, fetchType) }
            }
        }

        // Only the DEFAULT branch reaches this line, because NEXT and PREVIOUS return from inside
        // the when.
        return ZCCommentsUrlParams(commentFetchId, fetchType)
    }

    fun postComment(content: ZCCommentContent, parentComment: ZCComment?, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            commentPostEvent.postValue(ViewModelEvent(Resource.loading(asyncProperties)))

            executeAsync(getApplication(), asyncProperties) {
                try {
                    // A parent id of -1 marks the new comment as top-level.
                    val addedComment = ZOHOCreatorReportUtil.addCommentToRecord(zcReport, zcRecord, content, parentComment?.commentId ?: -1L)
                    if (addedComment != null) {
                        // The conversation is updated before success is posted, so observers that
                        // read it already see the new comment.
                        zcConversation.addComment(addedComment, parentComment, true)
                        commentPostEvent.postValue(
                            ViewModelEvent(
                                Resource.success(
                                    CommentDataHolder(parentComment, addedComment),
                                    asyncProperties
                                )
                            )
                        )
                    } else {
                        // A null result from the server call is reported as a failure with a
                        // generic localized message.
                        commentPostEvent.postValue(
                            ViewModelEvent(
                                Resource.failure(
                                    ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5),
                                    asyncProperties
                                )
                            )
                        )
                    }
                } catch (e: ZCException) {
                    commentPostEvent.postValue(ViewModelEvent(Resource.failure(e, asyncProperties)))
                }
            }
        }
    }

    fun deleteComment(zcComment: ZCComment, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            commentDeleteEvent.postValue(ViewModelEvent(zcComment to Resource.loading(asyncProperties)))

            executeAsync(getApplication(), asyncProperties) {
                try {
                    val isSuccessful = ZOHOCreatorReportUtil.deleteCommentFromRecord(zcReport, zcRecord, zcComment)
                    if (isSuccessful) {
                        // The comment is removed locally only after the server call reports
                        // success, so a failed delete leaves the conversation unchanged.
                        zcConversation.removeComment(zcComment, true)
                        commentDeleteEvent.postValue(ViewModelEvent(zcComment to Resource.success(true, asyncProperties)))
                    } else {
                        commentDeleteEvent.postValue(
                            ViewModelEvent(
                                zcComment to
                                        Resource.failure(
                                            ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5),
                                            asyncProperties
                                        )
                            )
                        )
                    }
                } catch (e: ZCException) {
                    commentDeleteEvent.postValue(ViewModelEvent(zcComment to Resource.failure(e, asyncProperties)))
                }
            }
        }
    }

    fun fetchUserSuggestions(query: String, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            userSuggestionsFetchEvent.postValue(ViewModelEvent(Resource.loading(asyncProperties)))

            executeAsync(getApplication(), asyncProperties) {
                try {
                    // The query is passed through unchanged, and blank queries are not filtered
                    // before the request.
                    val suggestions = ZOHOCreatorReportUtil.getUsersForCommentMention(zcReport, query)
                    userSuggestionsFetchEvent.postValue(
                        ViewModelEvent(
                            Resource.success(
                                suggestions,
                                asyncProperties
                            )
                        )
                    )
                } catch (e: ZCException) {
                    userSuggestionsFetchEvent.postValue(ViewModelEvent(Resource.failure(e, asyncProperties)))
                }
            }
        }
    }
}
