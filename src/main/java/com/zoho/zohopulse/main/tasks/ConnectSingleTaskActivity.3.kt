package com.zoho.zohopulse.main.tasks

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.RichEditorScroll
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.getDeviceHeight
import com.zoho.zohopulse.databinding.ActivityConnectSingleTaskBinding
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.main.model.tasks.BoardSectionsModel
import com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import com.zoho.zohopulse.main.tasks.timelog.ui.TaskTimeLogListFragment
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewutils.ConnectTimerTextView
import com.zoho.zohopulse.volley.AppController
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback, FileUploadService.OnFileUploadInProgress,
    FileUploadAdapter.onDeleteFileButtonClickListener, OnTimeLogAddListener {
    lateinit var binding: ActivityConnectSingleTaskBinding
    private val timeLogFragmentResult = "timeLogFragmentResult"

    private lateinit var checklistToTaskResultLauncher: ActivityResultLauncher<Intent>
    private var streamId : String = ""
    private var boardSectionsModel = BoardSectionsModel()

    private val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
    /**
     * Replay of one keeps the latest click or scroll event, so a collector that subscribes later
     * still receives it; tryEmit never suspends here because the replay slot absorbs the value.
     */
    private val _addDirectCommentClicked = MutableSharedFlow<Unit>(replay = 1)
    private val onScrollActive = MutableSharedFlow<Unit>(replay = 1)

    private fun setListeners() {
        binding.commentImg.setOnClickListener {
            _addDirectCommentClicked.tryEmit(Unit)
        }
        // The launcher must be registered during setListeners, before the activity is started, and
        // is handed to the adapter only if one already exists at this point.
        checklistToTaskResultLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                if (singleTaskViewModel != null && singleTaskViewModel!!.adapter != null) {
                    singleTaskViewModel!!.adapter!!.convertToTask(result)
                }
            }
        if (singleTaskViewModel?.adapter != null) {
            singleTaskViewModel!!.adapter!!.convertToTaskResultLauncher =
                checklistToTaskResultLauncher
        }

        // The first check fires once the view is within one device height of the top of the
        // comments container, so comment loading can start before the section is visible; the
        // second fires only at the very end of the content.
        binding.scrollview.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, _, scrollY, _, _ ->
            val commentsContainer = binding.commentsContainer
            // Comments section is within one screen height
            if (scrollY >= (binding.scrollviewChild.measuredHeight - commentsContainer.measuredHeight - getDeviceHeight(
                    this
                ))
            ) {
                onScrollActive.tryEmit(Unit)
            }

            // Scrolled to the bottom of the content
            val scrollView = view as RichEditorScroll
            // Scrollable range of the last child; e.g. a child 3000 tall in a view 1200 tall gives
            // 1800, so scrollY of 1800 or more means the bottom is reached.
            val viewBottom =
                (scrollView.getChildAt(scrollView.childCount - 1).measuredHeight - scrollView.measuredHeight)
            if (scrollY >= viewBottom) {
                processForTranslation()
            }
        })

        supportFragmentManager.setFragmentResultListener(
            timeLogFragmentResult,
            this
        ) { requestKey, result ->
            if (requestKey == timeLogFragmentResult) {
                // Either key may be missing from the result, so each is applied independently; the
                // formatted total goes to both the task model and the bound parser so the header
                // text updates.
                if (result.containsKey("formattedTimesheet")) {
                    val parser = singleTaskViewModel?.taskTimerParser?.value
                    singleTaskViewModel?.taskSingleStreamModel?.value?.task?.overallFormattedTimeSheet =
                        result.getString(
                            "formattedTimesheet"
                        )
                    parser?.overallFormattedTimeSheet =
                        result.getString("formattedTimesheet")
                    binding.taskTimerParser = parser
                }
                if (result.containsKey("timeSheetList")) {
                    val task = singleTaskViewModel?.taskSingleStreamModel?.value?.task
                    task?.timeSheet =
                        result.getParcelableArrayList<UserTimesheetModel>("timeSheetList") as ArrayList<UserTimesheetModel>
                }
            }
        }

        binding.taskTimeLogText.setOnClickListener {
            // Both the timesheet and the task id must be non-null, because the fragment takes them
            // as non-null arguments.
            if (singleTaskViewModel?.taskSingleStreamModel?.value?.task?.timeSheet != null &&
                singleTaskViewModel?.taskSingleStreamModel?.value?.task?.id != null)
                    TaskTimeLogListFragment.newInstance(
                        singleTaskViewModel?.boardSectionsModel?.value?.members,
                        singleTaskViewModel?.taskSingleStreamModel?.value?.task?.timeSheet!!,
                        singleTaskViewModel?.taskSingleStreamModel?.value?.task?.overallFormattedTimeSheet
                            ?: "",
                        singleTaskViewModel?.taskSingleStreamModel?.value?.task?.id!!
                    ).show(supportFragmentManager, "taskTimeLog")
        }

        binding.taskTitleText.addTextChangedListener(titleTextWatcher)

        binding.refreshLayout.setOnRefreshListener {
            // Refresh only runs for a task with a non-empty stream id; otherwise the refresh
            // indicator is left unchanged.
            if (singleTaskViewModel?.taskSingleStreamModel?.value?.task?.streamId != null && !StringUtils.isEmpty(
                    singleTaskViewModel?.taskSingleStreamModel?.value?.task?.streamId ?: ""
                )
            ) {
                singleTaskViewModel?.isRefreshing?.value = true
                singleTaskViewModel?.callSingleTaskApi(
                    this,
                    singleTaskViewModel?.taskSingleStreamModel?.value?.task?.streamId!!
                )
            }
        }

        binding.taskTimerText.setOnClickListener {
            // The binding flag is set to the opposite of the current state before toggling; a
            // running timer is recorded and stopped, a stopped one is recorded and restarted from
            // zero.
            binding.isTimerRunning = !(it as ConnectTimerTextView).isRunning
            if (it.isRunning) {
                singleTaskViewModel!!.addTaskTimer(this, true, binding.taskParentView)
                binding.taskTimerText.stopTimer()
            } else {
                singleTaskViewModel!!.addTaskTimer(this, false, binding.taskParentView)
                binding.taskTimerText.addStartTime(0L)
                binding.taskTimerText.startTimer()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers this screen as the current activity each time it returns to the foreground.
        AppController.getInstance().currentActivity = this
    }

    private fun callBoardsApi() {
        lifecycleScope.launch(Dispatchers.IO) {
            val model = AppController.getInstance().currentScopeId
            // enqueue runs the request asynchronously, and the result is delivered through
            // BoardsApiCallback.
            apiInterface.myBoardsApiWithoutCategories(model).enqueue(
                BoardsApiCallback(
                    this@ConnectSingleTaskActivity
                )
            )
        }
    }
}
