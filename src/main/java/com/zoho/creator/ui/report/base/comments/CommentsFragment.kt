/*
 * Shows and manages the comment thread of one report record inside a report sub-screen. On the
 * first view creation it resolves the record id, the report (or a related report when linked-view
 * JSON is passed) and a CommentsConfig, hands them to CommentsViewModel and starts the default
 * load. If the view model is already initialized, it redraws from the cached conversation instead.
 * CommentsLayout calls back through the CommentsDataHelper methods, which build async properties
 * with an action id and forward to the view model. Results arrive through observed events that
 * merge data into the conversation and notify the layout, while the record's comment count and
 * conversation are kept in sync.
 */
package com.zoho.creator.ui.report.base.comments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.zoho.creator.framework.businessusecase.ZCReportBusinessUtil
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.conversation.ZCComment
import com.zoho.creator.framework.model.conversation.ZCCommentContent
import com.zoho.creator.framework.model.conversation.ZCCommentFetchType
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.common.removeDuplicates
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.android.ReportSubScreenContainerFragment

class CommentsFragment : ReportSubScreenContainerFragment(), CommentsDataHelper {

    /**
     * Set in onCreateView and used as the root for view lookups and default screen handling, so it
     * must not be read before that callback.
     */
    private lateinit var fragmentView: View
    private lateinit var mActivity: AppCompatActivity
    private lateinit var viewModel: CommentsViewModel

    private lateinit var commentsLayout: CommentsLayout
    private lateinit var titleDividerView: View

    /**
     * Limits the mention onboarding message to once per fragment instance, on top of the stored
     * preference.
     */
    private var mentionOnBoardingMsgIsShown = false

    /**
     * Optional host; when null, navigating back and title updates are silently skipped.
     */
    var containerImpl: CommentsFragmentContainerHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity as AppCompatActivity
        // The view model is scoped to this fragment, so its isInitialized state tells
        // onViewCreated whether data must be loaded or can be reused.
        viewModel = ViewModelProvider(this).get(CommentsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.comments_fragment_layout, container, false)
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        commentsLayout = fragmentView.findViewById(R.id.comments_layout)
        titleDividerView = fragmentView.findViewById(R.id.title_divider_view)

        // Without a theme config the divider is hidden rather than drawn with a default colour.
        val themeConfig = requireContext().getZCNewThemeConfig()
        if (themeConfig != null) {
            titleDividerView.setBackgroundColor(themeConfig.neutralColor.border.subtle)
            titleDividerView.visibility = View.VISIBLE
        } else {
            titleDividerView.visibility = View.GONE
        }

        // First setup path: every early return below leaves the view model uninitialized and
        // registers no observers.
        if (!viewModel.isInitialized()) {
            val arguments = requireArguments()
            val recordId = arguments.getString("RECORD_ID")
            if (recordId == null) {
                containerImpl?.navigateBack()
                return
            }
            var baseZcReport = getZCReport()
            if (baseZcReport == null) {
                containerImpl?.navigateBack()
                return
            }
            val linkedViewJson = getArguments()?.getString("LINKED_VIEW_JSON")
            val zcReport: ZCReport = if (linkedViewJson != null) {
                // The non-null assertion throws if no related report can be built from the
                // linked-view JSON.
                ZCReportBusinessUtil.getRelatedReportFromBaseReport(baseZcReport, linkedViewJson)!!
            } else {
                baseZcReport
            }

            val selectedRecord = zcReport.getRecord(recordId)

            // Config is looked up in the fragment arguments first, then in the activity intent,
            // and finally falls back to a default CommentsConfig.
            var commentsConfig = getArguments()?.getParcelable<CommentsConfig>("COMMENTS_CONFIG")
            if (getArguments() == null || commentsConfig == null) {
                commentsConfig = mActivity.getIntent().getParcelableExtra<CommentsConfig>("COMMENTS_CONFIG")
            }

            if (commentsConfig == null) {
                commentsConfig = CommentsConfig()
            }
            // When the record id is not found in the report, nothing is set or loaded and the
            // layout keeps its inflated state.
            if (selectedRecord != null) {
                viewModel.setData(zcReport, selectedRecord, commentsConfig)
                initializeViewsAndObservers()
                loadComments(null, ZCCommentFetchType.DEFAULT)
            }

        } else {
            // Restored path: the layout is rebuilt from comments already held by the view model,
            // so no network call is made.
            initializeViewsAndObservers()
            val comments = viewModel.zcConversation.comments
            val hasMoreComments = viewModel.zcConversation.hasMoreComments
            commentsLayout.onCommentsFetchCompleted(comments, hasMoreComments, viewModel.zcConversation.hasPreviousComments, ZCCommentFetchType.DEFAULT)
        }
    }

    /**
     * Must run only after viewModel.setData, since it reads the record, report and config from the
     * view model. Attaching the conversation to the record makes the record and the layout share
     * the same conversation object.
     */
    private fun initializeViewsAndObservers() {
        val zcRecord = viewModel.zcRecord
        zcRecord.conversation = viewModel.zcConversation

        commentsLayout.dataHelper = this
        commentsLayout.zcConversation = viewModel.zcConversation
        commentsLayout.isReadOnlyComments = viewModel.zcReport.isReadOnlyComments

        val commentIdToHighlight = viewModel.config.commentId
        if (commentIdToHighlight != null) {
            commentsLayout.commentIdToHighlight = commentIdToHighlight
        }

        commentsLayout.visibility = View.VISIBLE

        registerObeservers()

        updateTitle()
    }


    /**
     * Maps the request to an action id. For example, a non-null parent with DEFAULT gives
     * COMMENTS_REPLIES_LOAD, while a null parent with any other fetch type gives
     * COMMENTS_LOAD_MORE.
     */
    override fun loadComments(parentComment: ZCComment?, fetchType: ZCCommentFetchType) {
        val isReverseFetch = fetchType != ZCCommentFetchType.DEFAULT
        val actionId = if (parentComment != null) {
            if (isReverseFetch) COMMENTS_REPLIES_LOAD_MORE else COMMENTS_REPLIES_LOAD
        } else {
            if (isReverseFetch) COMMENTS_LOAD_MORE else COMMENTS_LOAD
        }

        val asyncProperties = viewModel.asyncProperties {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
            actionID = actionId
            // Paging and reply loads run silently; only the first load shows the full loader
            if (actionId == COMMENTS_LOAD_MORE || actionId == COMMENTS_REPLIES_LOAD || actionId == COMMENTS_REPLIES_LOAD_MORE) {
                showLoading = false
                networkErrorType = 701
            } else {
                // Only the top-level default load leaves showLoading unchanged and sets a loader
                // type.
                loaderType = 998
            }

        }

        viewModel.fetchComments(parentComment, fetchType, asyncProperties)
    }

    /**
     * Posting runs without a loader; failures are reported through an alert dialog and the post
     * event observer.
     */
    override fun postComment(content: ZCCommentContent, parentComment: ZCComment?) {
        val asyncProperties = viewModel.asyncProperties {
            networkErrorId = R.id.networkerrorlayout
            showLoading = false
            networkErrorType = 701
            showAlertDialogForErrorOccurredCase = true
            actionID = COMMENTS_ADD

        }

        viewModel.postComment(content, parentComment, asyncProperties)
    }

    /**
     * Deleting shows a blocking loader with a "Deleting..." text until the delete event arrives.
     */
    override fun deleteComment(zcComment: ZCComment) {

        val asyncProperties = viewModel.asyncProperties {
            loaderType = 999
            networkErrorId = R.id.networkerrorlayout
            showLoading = true
            setLoaderText(mActivity.resources.getString(R.string.recordsummary_label_deleting) + "...")
            networkErrorType = 701
            showAlertDialogForErrorOccurredCase = true
            actionID = COMMENTS_DELETE

        }

        viewModel.deleteComment(zcComment, asyncProperties)
    }

    /**
     * Suggestion fetches run silently; the result or its failure reaches the layout through
     * userSuggestionsFetchEvent.
     */
    override fun getUserSuggestions(query: String) {
        val asyncProperties = viewModel.asyncProperties {
            actionID = COMMENTS_USER_SUGGESTIONS_FETCH
            showLoading = false
            networkErrorId = R.id.networkerrorlayout
            networkErrorType = 701
            showAlertDialogForErrorOccurredCase = true
        }
        viewModel.fetchUserSuggestions(query, asyncProperties)
    }

    private fun registerObeservers() {
        // Fetch results split on parentComment. Replies are merged into that parent, and top-level
        // comments are merged into the shared conversation. Entries already in the client-action
        // lists are removed before merging.
        viewModel.commentsUpdatedEvent.observerEvent(this, {
            handleResourceStatusUpdate(it)
            if (it.status == ResourceStatus.SUCCESS) {
                val data = it.data
                if (data != null) {
                    val parentCommentReceived = data.parentComment
                    if (parentCommentReceived != null) {
                        var commentsReceived = data.comments
                        if (commentsReceived != null) {
                            commentsReceived = commentsReceived.removeDuplicates(parentCommentReceived.clientActionReplies_2)
                            parentCommentReceived.addReplyComments(commentsReceived, data.fetchType)
                        }
                        // The layout is notified even when the received list is null, so it can
                        // end its loading state.
                        commentsLayout.onReplyCommentsFetchCompleted(parentCommentReceived, commentsReceived, data.fetchType)
                    } else {
                        var commentsReceived = data.comments
                        if (commentsReceived != null) {
                            commentsReceived = commentsReceived.removeDuplicates(viewModel.zcConversation.clientActionComments)
                            viewModel.zcConversation.addComments(commentsReceived, data.fetchType)
                        }
                        val hasMoreComments = viewModel.zcConversation.hasMoreComments
                        commentsLayout.onCommentsFetchCompleted(commentsReceived, hasMoreComments, viewModel.zcConversation.hasPreviousComments, data.fetchType)
                    }
                    // Each successful fetch retries the mention onboarding, which shows only once.
                    showOnBoardingIfRequired()
                }

            }
        })

        viewModel.commentPostEvent.observerEvent(this, {
            handleResourceStatusUpdate(it)
            // Both outcomes are handled so the layout can always finish the add action.
            if (it.status == ResourceStatus.SUCCESS || it.status == ResourceStatus.ERROR) {
                val data = it.data

                // A success that carries null data also falls through to the failure branch.
                if (data != null && it.status != ResourceStatus.ERROR) {
                    commentsLayout.onAddCommentActionCompleted(data.comment, data.parentComment, false)
                    afterCommentsListChanged()
                } else {
                    // A null exception gives true here, since null differs from both 1 and 5; the
                    // error is hidden only for those two types.
                    val displayApiError = it.zcException?.type != 1 && it.zcException?.type != 5
                    commentsLayout.onAddCommentActionCompleted(null, null, displayApiError)
                }
            }
        })

        // The delete event is a pair of the target comment and its resource status.
        viewModel.commentDeleteEvent.observerEvent(this, {
            val data = it.second
            handleResourceStatusUpdate(data)
            if (data.status == ResourceStatus.SUCCESS) {
                commentsLayout.onCommentDeleteResultReceived(it.first, true)
                afterCommentsListChanged()
            } else if (data.status == ResourceStatus.ERROR) {
                commentsLayout.onCommentDeleteResultReceived(it.first, false)
            }
        })

        // An error passes null, so the layout is told the fetch ended without results.
        viewModel.userSuggestionsFetchEvent.observerEvent(this, {
            handleResourceStatusUpdate(it)
            if (it.status == ResourceStatus.SUCCESS) {
                commentsLayout.onUserSuggestionsFetched(it.data)
            } else if (it.status == ResourceStatus.ERROR) {
                commentsLayout.onUserSuggestionsFetched(null)
            }
        })

    }

    /**
     * After showing the message, the preference is set to false so later screens skip it.
     */
    private fun showOnBoardingIfRequired() {
        if (!mentionOnBoardingMsgIsShown) {
            if (ZCViewUtil.isNeedToShowOnBoarding(mActivity, "COMMENT_MENTIONS_ON_BOARDING")) {
                commentsLayout.showMentionOnBoardingMsg(mActivity)
                mentionOnBoardingMsgIsShown = true
                ZCViewUtil.updateReportPreference(mActivity, "COMMENT_MENTIONS_ON_BOARDING", false)
            }
        }
    }

    /**
     * LOADING updates from silent requests are dropped; every other status goes to the shared
     * default screen handling.
     */
    private fun handleResourceStatusUpdate(resource: Resource<*>) {
        if (resource.status == ResourceStatus.LOADING && !resource.asyncProperties.showLoading) {
            return
        }
        ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, fragmentView, resource)
    }

    override fun reloadComponent() {

    }

    private fun updateTitle() {
        containerImpl?.updateTitle(getTitleString())
    }

    /**
     * Builds the title from the total count: below 1 gives the plural label alone, 1 gives "1 "
     * plus the singular label, and 5 gives "5 " plus the plural label.
     */
    private fun getTitleString(): String {
        if(viewModel.zcConversation.totalCommentsCount < 1) {
            return resources.getString(R.string.recordsummary_comment_commentslabel)
        }
        return if(viewModel.zcConversation.totalCommentsCount == 1) {
            "1" + " " + resources.getString(R.string.recordsummary_comment_commentlabel)
        } else {
            viewModel.zcConversation.totalCommentsCount.toString() + " " + resources.getString(R.string.recordsummary_comment_commentslabel)
        }
    }

    override fun getFragmentView(): View {
        return fragmentView
    }

    /**
     * Called after a successful add or delete so the title and the record's stored count reflect
     * the new total.
     */
    private fun afterCommentsListChanged() {
        updateTitle()
        viewModel.zcRecord.commentsCount = viewModel.zcConversation.totalCommentsCount
    }

    /**
     * The record's conversation is cleared only if it still equals the one this view model set, so
     * a conversation assigned in the meantime is left untouched.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (viewModel.isInitialized()) {
            // Nullify the record's conversation soon after CommentsFragment is not needed anymore.
            if (viewModel.zcConversation == viewModel.zcRecord.conversation) {
                viewModel.zcRecord.conversation = null
            }
        }

    }

    /**
     * Copies the current total to the record whenever the fragment stops, keeping the count in
     * step even without a destroy.
     */
    override fun onStop() {
        super.onStop()
        if (viewModel.isInitialized()) {
            viewModel.zcRecord.commentsCount = viewModel.zcConversation.totalCommentsCount
        }
    }

    /**
     * Action ids tag each async request, so progress and error handling can tell loads, paging,
     * replies, adds, deletes and suggestions apart.
     */
    companion object {
        private const val COMMENTS_LOAD = 12001
        private const val COMMENTS_LOAD_MORE = 12002
        private const val COMMENTS_ADD = 12003
        private const val COMMENTS_DELETE = 12004
        private const val COMMENTS_USER_SUGGESTIONS_FETCH = 12005
        private const val COMMENTS_REPLIES_LOAD = 12006
        private const val COMMENTS_REPLIES_LOAD_MORE = 12007
    }
}
