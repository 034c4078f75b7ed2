/*
 * Builds comment-list fragments for SDK hosts, with no state kept between calls. Params gathers
 * the two required stream identifiers plus optional settings and flows. The short overload packs
 * six of these values into Params and passes it to the full overload. The full overload hands
 * every field to the CommentFragment constructor and always turns SDK mode on. The flows pass
 * through as given, so the caller owns them, and the fragment can emit into any flow typed as
 * MutableSharedFlow.
 */
package com.zoho.zohopulse.sdk

import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.fragment.CommentListType
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Manager class to create and retrieve [CommentFragment].
 */
object CommentComposableManager {

    /**
     * Only streamId and streamType have no default. The isThread and isRecent defaults read the
     * AppController properties each time a Params is constructed, not when the fragment is
     * created. A later change to those properties therefore does not affect a Params that already
     * exists. Callers who need a fixed view mode should pass both values explicitly.
     */
    data class Params(
        val streamId: String,
        val streamType: String,
        val listType: CommentListType = CommentListType.COMMENT,
        val isInnerComment: Boolean = false,
        val listener: OnCommentFragmentInteractionListener? = null,
        val bestCommentFlow: MutableSharedFlow<CommentsModel?>? = null,
        val addCommentFlow: SharedFlow<Unit>? = null,
        val privateCommentCountFlow: MutableSharedFlow<Int>? = null,
        val canAnonymousCommentFlow: SharedFlow<Boolean>? = null,
        val isStreamLockedFlow: SharedFlow<Boolean>? = null,
        val selectedCommentId: String? = null,
        val onScrollActiveFlow: SharedFlow<Unit>? = null,
        val postUserDetails: UserDetailsMainModel? = null,
        val isPrivateComment: Boolean = false,
        val manualId: String? = null,
        val privateCommentListClick: MutableSharedFlow<Unit>? = null,
        val showSortingOptions: Boolean = true,
        val showHeader: Boolean = true,
        val isThread: Boolean = AppController.isCommentDetailThreadView,
        val isRecent: Boolean = AppController.isCommentDetailRecentView,
        val partitionType: String? = null,
        val sortingOptionClick: SharedFlow<Unit>? = null,
        val commentCountFlow: MutableSharedFlow<Int>? = null,
        val failureReasonFlow: MutableSharedFlow<String>? = null
    )

    /**
     * Creates and returns a new instance of [CommentFragment] configured with the given [params].
     *
     * @param params Custom parameters required and optional for constructing [CommentFragment].
     * @return A configured instance of [CommentFragment].
     */
    @JvmStatic
    @OptIn(ExperimentalCoroutinesApi::class)
    fun createCommentFragment(params: Params): CommentFragment {
        /**
         * Fields map one-to-one, and only the names change: listener becomes
         * onCommentFragmentInteractionListener, and bestCommentFlow, addCommentFlow,
         * isStreamLockedFlow and onScrollActiveFlow lose their Flow suffix. isSdkMode is always
         * true and cannot be set through Params. A new option must be added both to Params and to
         * this call, or it never reaches the fragment.
         */
        return CommentFragment(
            listType = params.listType,
            isInnerComment = params.isInnerComment,
            onCommentFragmentInteractionListener = params.listener,
            bestComment = params.bestCommentFlow,
            addComment = params.addCommentFlow,
            privateCommentCountFlow = params.privateCommentCountFlow,
            canAnonymousCommentFlow = params.canAnonymousCommentFlow,
            isStreamLocked = params.isStreamLockedFlow,
            streamId = params.streamId,
            streamType = params.streamType,
            selectedCommentId = params.selectedCommentId,
            onScrollActive = params.onScrollActiveFlow,
            postUserDetails = params.postUserDetails,
            isPrivateComment = params.isPrivateComment,
            manualId = params.manualId,
            privateCommentListClick = params.privateCommentListClick,
            showSortingOptions = params.showSortingOptions,
            showHeader = params.showHeader,
            isThread = params.isThread,
            isRecent = params.isRecent,
            partitionType = params.partitionType,
            sortingOptionClick = params.sortingOptionClick,
            commentCountFlow = params.commentCountFlow,
            failureReasonFlow = params.failureReasonFlow,
            isSdkMode = true
        )
    }

    /**
     * Helper method to create a [CommentFragment] with just the mandatory parameters and default configurations.
     */
    @JvmStatic
    @OptIn(ExperimentalCoroutinesApi::class)
    fun createCommentFragment(
        streamId: String,
        streamType: String,
        listType: CommentListType = CommentListType.COMMENT,
        listener: OnCommentFragmentInteractionListener? = null,
        addCommentFlow: SharedFlow<Unit>? = null,
        selectedCommentId: String? = null
    ): CommentFragment {
        // Any setting left out here takes its Params default. For example,
        // createCommentFragment("s1", "post") gives listType COMMENT, no listener,
        // isPrivateComment false, and showHeader and showSortingOptions true. It also gives
        // isThread and isRecent as AppController holds them at the moment of this call.
        return createCommentFragment(
            Params(
                streamId = streamId,
                streamType = streamType,
                listType = listType,
                listener = listener,
                addCommentFlow = addCommentFlow,
                selectedCommentId = selectedCommentId
            )
        )
    }
}
