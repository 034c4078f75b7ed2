package com.zoho.zohopulse.main.tasks

import android.os.Build.VERSION_CODES
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.zoho.zohopulse.BR
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ConnectSingleTaskActivity() : ParentActivity(), GalleryMethodCallback, FileUploadService.OnFileUploadInProgress, FileUploadAdapter.onDeleteFileButtonClickListener, OnTimeLogAddListener {

    private var streamId: String = ""
    private var singleCommentId: String = ""
    private var createMode: MutableLiveData<Boolean> = MutableLiveData<Boolean>(true)

    private val addDirectCommentClicked: SharedFlow<Unit> = _addDirectCommentClicked.asSharedFlow()
    private val anonymousCommentFlow = MutableSharedFlow<Boolean>(1)
    private val streamLockedFlow = MutableSharedFlow<Boolean>(1)
    private val privateCommentCountFlow = MutableSharedFlow<Int>(1)
    private val onScrollActive = MutableSharedFlow<Unit>(1)

    lateinit var singleTaskViewModel: SingleTaskVM

    // Updates the send icon and tells whether the task has everything needed to be created.
    private fun checkToEnableCreate(showMessage: Boolean): Boolean {
        // Validation runs in a fixed order: title, then the due date when a start date is set,
        // then task type, then board and section. Only the first failing check sets the disabled
        // send icon and shows its message. Outside create mode, or when the toolbar has no
        // completed_action item, this always returns false and leaves the icon untouched.
        if(createMode.value!!) {
            if (binding.toolBar.menu.findItem(R.id.completed_action) != null) {
                // An empty title fails the check, and so does a null text value.
                if(!(binding.taskTitleText.text != null && !StringUtils.isEmpty(binding.taskTitleText.text.toString()))){
                    binding.toolBar.menu
                        .findItem(R.id.completed_action)
                        .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_send_disable))
                    if (showMessage)
                        Utils.toastMsgSnackBar(getString(R.string.task_title_empty_warning), binding.taskParentView)
                    return false
                }else{
                    // A missing start or end date counts as 0. A start date with no end date is
                    // rejected, for example startDateLong 1700000000000 with endDateLong 0. A task
                    // with neither date passes this check.
                    if ((singleTaskViewModel.taskSingleStreamModel.value!!.task?.startDateLong?: 0) > 0 && (singleTaskViewModel.taskSingleStreamModel.value!!.task?.endDateLong?: 0) == 0.toLong()){
                        binding.toolBar.menu
                            .findItem(R.id.completed_action)
                            .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_send_disable))
                        if (showMessage)
                            Utils.toastMsgSnackBar(getString(R.string.due_date_empty), binding.taskParentView)
                        return false
                    }

                    // With showMessage set, a missing type opens the task type picker instead of
                    // showing a snackbar.
                    if (binding.taskTypeText.text == null || StringUtils.isEmpty(binding.taskTypeText.text.toString())) {
                        binding.toolBar.menu
                            .findItem(R.id.completed_action)
                            .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_send_disable))
                        if (showMessage)
                            singleTaskViewModel.openTaskTypeFragment(
                                binding.taskTypeText
                            )
                        return false
                    } else {
                        // A private task only needs a title and a type. Board and section are
                        // never checked for it.
                        if ((singleTaskViewModel.taskSingleStreamModel.value!!.task != null && singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate != null && singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate!!)) {
                            binding.toolBar.menu
                                .findItem(R.id.completed_action)
                                .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_send_enable))
                            return true
                        }else {
                            // A non-private task needs a board (partition) with a non-empty id
                            // before the section is checked.
                            if (!(singleTaskViewModel.taskSingleStreamModel.value!!.task != null && singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition != null && !StringUtils.isEmpty(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!.id))) {
                                binding.toolBar.menu
                                    .findItem(R.id.completed_action)
                                    .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_send_disable))
                                if (showMessage)
                                    Utils.toastMsgSnackBar(getString(R.string.select_board_alert), binding.taskParentView)
                                return false
                            } else {
                                // Once the board is set, a section with a non-empty id is the last
                                // requirement for enabling send.
                                if (!(singleTaskViewModel.taskSingleStreamModel.value!!.task != null && singleTaskViewModel.taskSingleStreamModel.value!!.task!!.section != null && !StringUtils.isEmpty(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.section!!.id))) {
                                    binding.toolBar.menu
                                        .findItem(R.id.completed_action)
                                        .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_send_disable))
                                    if (showMessage)
                                        Utils.toastMsgSnackBar(getString(R.string.select_section), binding.taskParentView)
                                    return false
                                } else {
                                    binding.toolBar.menu
                                        .findItem(R.id.completed_action)
                                        .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_send_enable))
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when createMode is false or the toolbar menu lacks
        // completed_action.
        return false
    }
    /**
     * Of these callbacks, only commentSuccess has a body. The other methods are empty, so those
     * fragment events do nothing here.
     */
    val onCommentFragmentInteractionListener: OnCommentFragmentInteractionListener =
        object : OnCommentFragmentInteractionListener {

            override fun onFragmentInteraction(
                message: String,
                isEmail: Boolean,
                isCommentSuccess: Boolean,
                commentText: String,
                isPrivate: Boolean,
                privateuserids: String,
                privateusername: String,
                commentTypeValue: String,
                mentionStr: String
            ) {

            }

            override fun commentSuccess(
                message: String,
                views: String?,
                likes: String?,
                response: String?
            ) {

                // Only a message equal to BR.comment_count refreshes the fragment's delete count
                // and the count label. This call assumes a CommentFragment is already in
                // commentsContainer, because the !! fails otherwise.
                if (message.equals(BR.comment_count)) {

                    val fragment: CommentFragment? =
                        supportFragmentManager.findFragmentById(binding.commentsContainer.id) as CommentFragment?
                    fragment!!.updateDeleteCommentCount()

                    // views can be null, and it is written to the comment count label as is.
                    binding.commentCountTxt.text = views
                   }

            }

            override    fun dismissFab() {

            }

            override fun scrolledComments() {

            }

            override fun fabClicked() {

            }

            @RequiresApi(VERSION_CODES.M)
            override fun addMenuLayout(from: Boolean, skipAnimation: Boolean) {

            }


            override fun removeModifedList() {

            }

            override fun onBackPressed() {
            }

            override fun commentSuccessCallBack(message: Any) {

            }

        }

    private fun setCommentFragment() {

        // When the stream id is empty, no comment fragment is attached.
        if (isNotNullorEmpty(streamId)) {
            var commentFragment: CommentFragment?
            var fragment: Fragment? = supportFragmentManager.findFragmentById(binding.commentsContainer.id)
            // A CommentFragment already in the container is reused, which keeps its state and the
            // flows it was created with. A new one is built only when the container holds
            // something else or nothing.
            if(fragment is CommentFragment){
                commentFragment= fragment
            }else{
                commentFragment=
                    CommentFragment(
                        null,
                        false,
                        onCommentFragmentInteractionListener,
                        addDirectCommentClicked = addDirectCommentClicked,
                        privateCommentCountFlow = privateCommentCountFlow,
                        anonymousCommentFlow = anonymousCommentFlow,
                        streamLockedFlow = streamLockedFlow,
                        streamId = streamId,
                        fromFragment = "TASK",
                        scrollToCommentId = singleCommentId,
                        onScrollActive = onScrollActive,
                        postUserDetails = singleTaskViewModel.taskSingleStreamModel.value?.userDetails
                    )
            }
            // userDetails is set again even on a reused fragment, so it follows the latest value
            // of taskSingleStreamModel.
            commentFragment.postUserDetails = singleTaskViewModel.taskSingleStreamModel.value?.userDetails
            // An added fragment is replaced in place, and a new one is added. Adding a fragment
            // that is already attached would not put the same instance in the container twice.
            if (commentFragment.isAdded) {
                supportFragmentManager.beginTransaction()
                    .replace(binding.commentsContainer.id, commentFragment).commit()
            } else {
                supportFragmentManager.beginTransaction()
                    .add(binding.commentsContainer.id, commentFragment).commit()
            }
        }
    }
}
