/*
 * Supplies view models for one stream screen, handing the same API client, permission manager,
 * identifiers and optional UI callbacks to whichever view model class is requested. The screen
 * builds the factory once with its callbacks, and the lifecycle library calls create with a class.
 * create checks the stream view model first, then the question view model, and rejects any other
 * class. Both view models get the arguments in the same order, so a constructor change in either
 * one means editing that call here.
 */
package com.zoho.zohopulse.viewmodel

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.zohopulse.commonUtils.permission.PermissionManager
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController

/**
 * scopeId's default is read from AppController when the factory is built, not when create runs.
 * Callbacks left out stay null and reach the view model as null.
 * commentFragmentInteractionListener has no default, so callers must pass it, by name if they skip
 * earlier defaulted parameters.
 */
class StreamViewModelProviderFactory(
    private val apiInterface: ApiInterface,
    val permissionManager: PermissionManager,
    private val scopeId: String = AppController.getInstance().currentScopeId,
    private var streamId: String?,
    private val selectedCommentId: String?,
    private var streamUrl: String? = null,
    private val showToast: ((message: String?, length: Int?) -> Unit)? = null,
    private val showSnackbar: ((message: Int?, length: Int?, positiveButton: Int?, onClick: (() -> Unit)?, iconResource: Int?, contentDescription: Int?, undo: Int?, iconEnabled: Int?) -> Unit)? = null,
    private val showAlertDialog: ((title: Int?, message: Int?, negativeButtonText: Int?, positiveButtonText: Int?, onClick: (() -> Unit)?, negativeClick: (() -> Unit)?) -> Unit)? = null,
    private val addTaskForPost: ((baseUrl: String?, id: String?) -> Unit)? = null,
    private val editPost: ((editableContent: ConnectSingleStreamModel.EditableContent?) -> Unit)? = null,
    private val addComment: (() -> Unit)? = null,
    private val openFragment: ((newFragment: Fragment?, editPollFragment: DialogFragment?) -> Unit)? = null,
    private val scrollEnableListener: ((canScroll: Boolean) -> Unit)? = null,
    private val readLater: ((item: ConnectSingleStreamModel?) -> Unit)? = null,
    private val likedUserList: (() -> Unit)? = null,
    private val viewedUserList: (() -> Unit)? = null,
    private val optionsPopup: ((actionList: List<StreamAction>?) -> Unit)? = null,
    private val reportPost: (() -> Unit)? = null,
    private val commentFragmentInteractionListener: OnCommentFragmentInteractionListener?,
    private val streamType: String? = null,
    private val partitionType: String? = null,
) : ViewModelProvider.Factory {

    // Checks run in order and the first match wins. The result is cast to T without a check, which
    // holds only because each branch builds the class it tested for or a subclass of it.
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is also true for supertypes, so asking for ViewModel::class.java itself
        // gets a StreamViewModel here.
        return if (modelClass.isAssignableFrom(StreamViewModel::class.java)) {
            // Arguments are passed by position and must follow the constructor's parameter order.
            StreamViewModel(
                apiInterface,
                permissionManager,
                scopeId,
                streamId,
                selectedCommentId,
                streamUrl,
                showToast,
                showSnackbar,
                showAlertDialog,
                addTaskForPost,
                editPost,
                addComment,
                openFragment,
                scrollEnableListener,
                readLater,
                likedUserList,
                viewedUserList,
                optionsPopup,
                reportPost,
                commentFragmentInteractionListener,
                streamType,
                partitionType,
            ) as T
        } else if (modelClass.isAssignableFrom(StreamQuestionViewModel::class.java)) {
            // Gets exactly the same argument list as the branch above.
            StreamQuestionViewModel(
                apiInterface,
                permissionManager,
                scopeId,
                streamId,
                selectedCommentId,
                streamUrl,
                showToast,
                showSnackbar,
                showAlertDialog,
                addTaskForPost,
                editPost,
                addComment,
                openFragment,
                scrollEnableListener,
                readLater,
                likedUserList,
                viewedUserList,
                optionsPopup,
                reportPost,
                commentFragmentInteractionListener,
                streamType,
                partitionType,
            ) as T
        } else {
            // Any other requested class fails here, with no message naming the class.
            throw IllegalArgumentException()
        }
    }
}
