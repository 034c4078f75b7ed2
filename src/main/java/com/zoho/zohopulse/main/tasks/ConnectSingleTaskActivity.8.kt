package com.zoho.zohopulse.main.tasks

import android.app.Activity
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.apiUtils.AttachmentUtils
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray

class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback, FileUploadService.OnFileUploadInProgress,
    FileUploadAdapter.onDeleteFileButtonClickListener, OnTimeLogAddListener {
    private var currentGalleryRecAdapter: GalleryRecAdapter? = null
    private lateinit var galleryAttachmentView: RecyclerView
    lateinit var singleTaskViewModel: SingleTaskVM
    private var wasKeyBoardOpened = false

    private var createMode = MutableLiveData(true)
    private var streamId = ""
    private var singleCommentId = ""




    private var galleryAdapterList = ArrayList<GalleryRecAdapter>()

    fun openAttachmentView(view: View) {
        // The attachment sheet always shows the first gallery adapter. The adapter is in update
        // mode unless the activity is in create mode.
        singleTaskViewModel.closeBottomSheet.value = false
        if (galleryAdapterList.size > 0) {
            currentGalleryRecAdapter = galleryAdapterList[0]
            galleryAttachmentView.adapter = currentGalleryRecAdapter
            if (currentGalleryRecAdapter != null) {
                // createMode starts as true, so value is non-null unless it is later set to null.
                currentGalleryRecAdapter!!.setTaskUpdate(!createMode.value!!)
                if (singleTaskViewModel != null && singleTaskViewModel!!.taskSingleStreamModel != null
                    && singleTaskViewModel!!.taskSingleStreamModel.value != null && singleTaskViewModel!!.taskSingleStreamModel
                        .value!!.id != null) {
                    currentGalleryRecAdapter!!.taskId = singleTaskViewModel!!.taskSingleStreamModel.value?.id
                }
                if (singleTaskViewModel != null && singleTaskViewModel!!.taskSingleStreamModel != null
                    && singleTaskViewModel!!.taskSingleStreamModel.value != null && singleTaskViewModel!!.taskSingleStreamModel
                        .value!!.streamId != null) {
                    currentGalleryRecAdapter!!.streamID = singleTaskViewModel!!.taskSingleStreamModel.value?.streamId
                }
            }
        }
        CommonUtilUI.hideKeyboard(this)
        binding.attachmentOuterLayout.outerLayout.visibility = View.VISIBLE
    }


    fun setSelectedItemId(commentId: String?) {
        if (StringUtils.isEmpty(commentId).not() && binding != null && singleTaskViewModel != null
            && singleTaskViewModel!!.taskSingleStreamModel != null
            && singleTaskViewModel!!.taskSingleStreamModel.value != null
        ) {
            // If the id matches the task's own streamId, it refers to the task rather than a
            // comment, so only a scroll to the top is done and singleCommentId is left unchanged.
            if (singleTaskViewModel!!.taskSingleStreamModel.value!!.streamId.isNullOrEmpty().not()
                && (commentId == singleTaskViewModel!!.taskSingleStreamModel.value!!.streamId)
            ) {
                binding.scrollview.scrollTo(0, 0)
                return
            }
            // This line is reached only when commentId is non-empty, so the non-null assertion
            // holds.
            singleCommentId = commentId!!
            scrollToSelectedComment()
        }
    }

    private fun processForTranslation() {
        if (binding.commentsContainer != null) {
            val commentsFragment = supportFragmentManager.findFragmentById(binding.commentsContainer.id)
            if (commentsFragment is CommentFragment) {
                // Translation work runs on the IO dispatcher instead of the main thread.
                lifecycleScope.launch(Dispatchers.IO) {
                    commentsFragment.processForTranslation()
                }
            }
        }
    }

    private fun scrollToSelectedComment() {
        val commentsFragment = supportFragmentManager.findFragmentById(binding.commentsContainer.id)
        if (commentsFragment is CommentFragment) {

            commentsFragment.setSelectedCommentId(singleCommentId)
            commentsFragment.onLayoutCompleted
        }
    }

    private fun isValidListIndex(index: Int?): Boolean {
        return index != null && index >= 0
    }

    private fun scrollToSelectedChecklist() {
        try {
            // indexOfFirst returns -1 when no item matches checklistId, and the result is null
            // when the adapter or its list is missing. isValidListIndex rejects both cases.
            val index = singleTaskViewModel?.adapter?.checkListItems?.indexOfFirst { it.id == checklistId }

            if (isValidListIndex(index)) {

                singleTaskViewModel!!.selectedChecklistItem.value = singleTaskViewModel?.adapter?.checkListItems!![index!!]
                // The offset comes from the child view at index, which exists only if that row is
                // currently laid out. Any failure here is caught below.
                val scrollToY = binding.checklistRecycleview.getChildAt(index).y + binding.checklistRecycleview.y

                binding.scrollview.scrollTo(0, scrollToY.toInt())
                if (singleTaskViewModel?.adapter != null) {
                    singleTaskViewModel?.adapter!!.selectedItem(
                        binding.checklistRecycleview.getChildAt(index)
                    )
                }
            }

        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
    }


    var checklistId: String? = null

    fun getWasKeyBoardOpened(): Boolean {
        return wasKeyBoardOpened
    }

    fun setWasKeyBoardOpened(wasKeyBoardOpened: Boolean) {
        this.wasKeyBoardOpened = wasKeyBoardOpened
    }

    private fun setKeyBoardListener() {
        // SOFT_INPUT_ADJUST_NOTHING is checked by bit mask, so it matches even when combined with
        // other soft input flags. Under that mode the window is never resized, so the keyboard
        // listener would be pointless and the call fails fast instead.
        if (this@ConnectSingleTaskActivity.window.attributes.softInputMode
            and WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING ==
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        ) {
            throw IllegalArgumentException(
                "Parameter:activity " +
                        "window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized"
            )
        }
        val activityRoot = getActivityRoot(this@ConnectSingleTaskActivity)
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Notify only when the keyboard visibility actually changes
                    val isOpen = ViewCompat.getRootWindowInsets(activityRoot)
                        ?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
                    // Global layout fires on every layout pass. Comparing against
                    // wasKeyBoardOpened means onKeyboardVisibiltyChanged runs once per open or
                    // close transition, not on every relayout.
                    if (isOpen != wasKeyBoardOpened) {
                        wasKeyBoardOpened = isOpen
                        onKeyboardVisibiltyChanged(isOpen)
                    }
                }
            }
        )
    }

    internal fun onKeyboardVisibiltyChanged(opened: Boolean) {
        if (opened) {
            // With the keyboard open, the comment bar is hidden and its padding removed, and any
            // open attachment sheet is collapsed.
            binding.scrollview.setPadding(0, 0, 0, 0)
            binding.commentBottomLayout.visibility = View.GONE
            collapseBottomSheet()
            if (currentFocus != null && currentFocus is WebViewEnterHandler
                && (currentFocus as WebViewEnterHandler).editorMenu != null
            ) {
                (currentFocus as WebViewEnterHandler?)!!.editorMenu.visibility =
                    View.VISIBLE
            }
        } else {
            if (!createMode.value!!) {
                // The bottom comment bar is restored after a 200 ms delay, so its height and the
                // scroll padding are applied once the keyboard has finished closing. In create
                // mode the bar stays hidden.
                Handler().postDelayed({
                    // Bottom padding equal to the comment bar's height keeps the last scroll
                    // content from sitting under the bar.
                    binding.scrollview.setPadding(0, 0, 0, binding.commentBottomLayout.height)
                    binding.commentBottomLayout.visibility = View.VISIBLE
                }, 200)
            }
            if (currentFocus != null && currentFocus is WebViewEnterHandler
                && (currentFocus as WebViewEnterHandler).editorMenu != null
            ) {
                (currentFocus as WebViewEnterHandler?)!!.editorMenu.visibility =
                    View.GONE
            }
        }
    }

    fun imageViewer(
        mainUrlsArray: JSONArray, selectedPosition: Int,
        view: View?,
    ) {
        try {
            val list = JSONArray()
            // Each attachment gets a contentType worked out from its file name before being handed
            // to the viewer. A missing name is treated as an empty string. The JSON objects are
            // modified in place.
            for (i in 0 until mainUrlsArray.length()) {
                val attachment = mainUrlsArray.getJSONObject(i)
                attachment.put(
                    "contentType",
                    CommonUtils.getMimeType(attachment.optString("name", ""), this@ConnectSingleTaskActivity))
                list.put(attachment)
            }
            AttachmentUtils(this@ConnectSingleTaskActivity, false).imageViewer(
                list,
                selectedPosition,
                view,
                isFromDraft = false,
                isFromBottomSheetPreview = false,
                isEditMode = false,
                addAttachmentBtnBlock = null
            )
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
    }


    /**
     * Exceptions are ignored here, so this method can be called before the layout is ready.
     */
    fun collapseBottomSheet(){
        try {
            binding.attachmentOuterLayout.outerLayout.setVisibility(View.GONE)
        }catch (ex: Exception){

        }
    }



    internal fun getActivityRoot(activity: Activity): View {
        // The first child of android.R.id.content is the activity's inflated root view.
        return (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
    }
}
