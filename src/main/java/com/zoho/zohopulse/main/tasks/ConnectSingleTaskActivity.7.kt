package com.zoho.zohopulse.main.tasks

import android.net.Uri
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.databinding.ActivityConnectSingleTaskBinding
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.model.tasks.BoardSectionsModel
import com.zoho.zohopulse.main.model.tasks.CheckListModel
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class ConnectSingleTaskActivity : ParentActivity(),
    GalleryMethodCallback,
    FileUploadService.OnFileUploadInProgress,
    FileUploadAdapter.onDeleteFileButtonClickListener, OnTimeLogAddListener {

    lateinit var binding: ActivityConnectSingleTaskBinding

    var checklistModel: CheckListModel? = null

    private var isBackpressed = false

    var createMode = MutableLiveData(true)
    var streamId = ""
    var myBoardsModel = MyBoarsModel()
    private var boardSectionsModel : BoardSectionsModel? = BoardSectionsModel()
    private var galleryAdapterList = ArrayList<GalleryRecAdapter>()

    var canChangeBoard = true

    private val privateCommentCountFlow = MutableSharedFlow<Int>(replay = 1)

    // Creates the view model and wires its live data to the binding, the comment count flow,
    // the board sections and the timer
    private fun setViewModel() {

        val singleTaskViewModel = ViewModelProvider(this)[SingleTaskVM::class.java]
        binding.viewmodel = singleTaskViewModel
        binding.setOnLayoutCompleted {
            onChecklistLayoutCompleted()
        }
        // A blank stream model is created only in create mode, and only if none exists yet. A
        // model kept by the view model, for example across a configuration change, is left as it
        // is.
        if (createMode.value!! && singleTaskViewModel.taskSingleStreamModel.value ==null)
        {
            singleTaskViewModel.taskSingleStreamModel.value = ConnectSingleStreamModel()
        }
        if (createMode.value!!)
        {
            singleTaskViewModel.reminderDate.value = ""
        }
        // The checklist item is preselected only when the intent was not opened in create mode. A
        // missing extra counts as not create mode.
        if (checklistModel != null && intent != null && !intent.getBooleanExtra("createMode", false))
            singleTaskViewModel.selectedChecklistItem.value = checklistModel

        // The collector runs in viewModelScope, not the activity's scope, so it lives until the
        // view model is cleared rather than stopping with the activity.
        singleTaskViewModel.viewModelScope.launch { 
            privateCommentCountFlow.collect(
                PrivateCommentCountCollector(
                this@ConnectSingleTaskActivity
            ))
            }

            singleTaskViewModel.descArray.observe(this) {
                binding.descArray = it
            }
            singleTaskViewModel.onAudioRecordReceived.observe(this) {
                if (binding.taskDescTextView.editorJavascriptInterface != null)
                    binding.taskDescTextView.editorJavascriptInterface.onUploadFile(
                        this,
                        Uri.parse(it.filePath),
                        21,
                        true
                    )
            }

            singleTaskViewModel.taskModel.observe(this) {
                streamId = it.streamId ?: ""
                singleTaskViewModel.callGetTaskFollowersApi(this)
                setCommentFragment()
                // The flow has replay = 1, so a collector that subscribes after this emit still
                // receives the latest private comment count. A missing stream model or count is
                // sent as 0.
                privateCommentCountFlow.tryEmit(singleTaskViewModel.taskSingleStreamModel.value?.privateCommentCount?:0)
                if (singleTaskViewModel.taskSingleStreamModel.value?.task?.viewCount?:0>0 && singleTaskViewModel.taskSingleStreamModel.value?.task?.canShowViewCount==true) {
                    binding.viewGroup.visibility = View.VISIBLE
                    binding.viewCount.setText(singleTaskViewModel.taskSingleStreamModel.value?.task?.viewCount.toString())
                }
                else
                    binding.viewGroup.visibility = View.GONE
                binding.setCanShowTimer(it?.canFileTimeSheet)
                invalidateOptionsMenu()
            }

            singleTaskViewModel.followersList.observe(this) {
                binding.followersList = it
            }

            singleTaskViewModel.taskTimerParser.observe(this, TaskTimerParserObserver(singleTaskViewModel, this))

            singleTaskViewModel.timerStartTime.observe(this) {
                if (it != null) {
                    // The timer is started from the current time minus the observed value. If that
                    // value is 5000, the display starts at 5000 ms already elapsed.
                    binding.taskTimerText.addStartTime(System.currentTimeMillis() - it)
                    binding.isTimerRunning = true
                    binding.taskTimerText.startTimer()
                }
                else
                    binding.taskTimerText.stopTimer()
            }

            singleTaskViewModel.canChangeBoard.value = canChangeBoard
        if (boardSectionsModel!=null)
            singleTaskViewModel.boardSectionsModel.value = boardSectionsModel

            singleTaskViewModel.isLoading.observe(this) {
                if (!createMode.value!!) {
                    if ((singleTaskViewModel.boardSectionsModel!=null && singleTaskViewModel.boardSectionsModel.value!=null && singleTaskViewModel.boardSectionsModel.value?.board!=null && StringUtils.isEmpty(singleTaskViewModel.boardSectionsModel.value?.board?.id)) 
                        || singleTaskViewModel.boardSectionsModel==null || singleTaskViewModel.boardSectionsModel.value==null || singleTaskViewModel.boardSectionsModel.value?.board==null)
                    {
                        // In edit mode, board sections are fetched again on every loading change
                        // while the model, its board or the board id is null or empty.
                        callBoardSectionsApi("")
                    }
                }
                binding.isLoading = it
                binding.dependencyLinkModel = singleTaskViewModel.taskSingleStreamModel.value?.task?.links
            }

            singleTaskViewModel.closeBottomSheet.observe(this) {
                if (it){
                    // The bottom sheet is hidden only when this close was not caused by a back
                    // press. The flag is then reset, so only the next close is skipped.
                    if (!isBackpressed)
                        binding.attachmentOuterLayout.outerLayout.visibility = View.GONE
                    isBackpressed = false
                }
            }

        singleTaskViewModel.boardSectionsModel.observe(this)
        {
            if (singleTaskViewModel!=null && singleTaskViewModel.taskSingleStreamModel!=null && singleTaskViewModel.taskSingleStreamModel.value!=null) {
                // Custom records belong to the old board unless the task stays on the same board
                if (singleTaskViewModel.taskSingleStreamModel.value!!.task!=null && ((singleTaskViewModel.taskSingleStreamModel.value!!.partition == null || StringUtils.isEmpty(singleTaskViewModel.taskSingleStreamModel.value?.partition?.id)) || 
                            (it?.board==null || StringUtils.isEmpty(it.board?.id) || it.board?.id != singleTaskViewModel.taskSingleStreamModel.value?.partition?.id))
                    )
                    // Custom records are cleared when the task has no partition id, or when the
                    // new board is missing, has no id, or has an id different from the partition
                    // id. They are kept only when both ids are present and equal.
                    singleTaskViewModel.taskSingleStreamModel.value!!.task!!.customRecords = null

                if (singleTaskViewModel.taskSingleStreamModel.value!!.task!=null) {
                    // A board without custom fields also clears the builder's add or update list,
                    // so no fields from the previous board are left pending.
                    if (it?.board==null || it?.board?.customFields == null)
                    {
                        singleTaskViewModel.taskSingleStreamModel.value?.task?.customFields = null
                        singleTaskViewModel.customFieldsBuilder?.customFieldsAddOrUpdateArrayList = null
                    } else
                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.customFields = it?.board!!.customFields
                }
                // Gallery adapters matching RemoveGalleryAdapterPredicate are removed only when
                // more than one adapter is held, so a single adapter is never removed here.
                if (galleryAdapterList.size > 1)
                    galleryAdapterList.removeAll(RemoveGalleryAdapterPredicate)
                singleTaskViewModel.shouldChangeCustomFields.value = true
            }
        }

            if (singleTaskViewModel.taskSingleStreamModel.value!=null) {
                singleTaskViewModel.taskSingleStreamModel.value!!.createMode = createMode.value!!
                if (singleTaskViewModel.taskSingleStreamModel.value!!.task==null)
                    // Create mode is copied onto both the stream model and its task, so a null
                    // task is replaced with a new one first.
                    singleTaskViewModel.taskSingleStreamModel.value!!.task = TaskSingleStreamModel()
                singleTaskViewModel.taskSingleStreamModel.value!!.task!!.createMode = createMode.value!!
            }
            if (!createMode.value!!) {
                // In edit mode with an empty stream id, no task request is made and isLoading is
                // not changed.
                if (!StringUtils.isEmpty(streamId)) {
                    singleTaskViewModel.isLoading.value = true
                    singleTaskViewModel.callSingleTaskApi(this, streamId)
                }
            } else
                singleTaskViewModel.isLoading.value = false

        this.singleTaskViewModel = singleTaskViewModel
        // Board sections and my boards are assigned again at the end. Setting them here triggers
        // the boardSectionsModel observer registered above.
        if (singleTaskViewModel!=null)
        {
            if (boardSectionsModel!=null)
                singleTaskViewModel.boardSectionsModel.value = boardSectionsModel
            if (myBoardsModel!=null)
            {
                singleTaskViewModel.myBoardsModel.value = myBoardsModel
                singleTaskViewModel.assignPriority.value = true
            }
        }
    }

}
