package com.zoho.zohopulse.main.tasks

import android.os.Handler
import android.os.Looper
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.databinding.ActivityConnectSingleTaskBinding
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.TaskDependencyLinkModel
import com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel.DependantType
import com.zoho.zohopulse.main.tasks.timelog.data.TimesheetModel
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import org.json.JSONObject

class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback,
    FileUploadService.OnFileUploadInProgress, FileUploadAdapter.onDeleteFileButtonClickListener,
    OnTimeLogAddListener {
    private var currentGalleryRecAdapter: GalleryRecAdapter? = null
    lateinit var binding: ActivityConnectSingleTaskBinding

    // Replaces the predecessor or successor links of the current task, or appends to
    // the existing ones when shouldAdd is true.
    fun setDependentDetails(
        list: ArrayList<DependencyTaskModel>,
        dependentType: DependantType,
        shouldAdd: Boolean?
    ) {
        if (singleTaskViewModel.taskSingleStreamModel != null && singleTaskViewModel.taskSingleStreamModel.value != null) {
            if (singleTaskViewModel.taskSingleStreamModel.value?.task != null) {
                // A task with no link model gets an empty one first, so the parent or child list
                // below always has a model to attach to.
                if (singleTaskViewModel.taskSingleStreamModel.value?.task!!.links == null) run {
                    singleTaskViewModel.taskSingleStreamModel.value?.task!!.links =
                        TaskDependencyLinkModel();
                }
                if (dependentType == DependantType.PREDECESSOR) {
                    // Appending only happens when shouldAdd is true and a list already exists;
                    // with shouldAdd null or false, or no list yet, the passed list replaces the
                    // old one and becomes the stored list itself.
                    if (shouldAdd == true && singleTaskViewModel.taskSingleStreamModel.value?.task!!.links?.parent != null) {
                        singleTaskViewModel.taskSingleStreamModel.value?.task!!.links?.parent!!.addAll(
                            list
                        )
                    } else {
                        singleTaskViewModel.taskSingleStreamModel.value?.task!!.links?.parent =
                            list

                    }

                } else {
                    // Any type other than PREDECESSOR is treated as successor links, kept in
                    // child.
                    if (shouldAdd == true && singleTaskViewModel.taskSingleStreamModel.value?.task!!.links?.child != null) {
                        singleTaskViewModel.taskSingleStreamModel.value?.task!!.links?.child!!
                            .addAll(list)
                    } else {
                        singleTaskViewModel.taskSingleStreamModel.value?.task!!.links?.child =
                            list
                    }

                }
                // Rebinding after the list change lets the dependency views show the new links;
                // the bound object is the task's own link model, so later edits to it are shared.
                binding.dependencyLinkModel =
                    singleTaskViewModel.taskSingleStreamModel.value?.task!!.links

            }
        }
    }

    override fun onTimeLogAdded(timesheetModel: TimesheetModel) {
        val taskTimerModel = singleTaskViewModel?.taskTimerParser?.value
        taskTimerModel?.run {
            overallFormattedTimeSheet = timesheetModel.overallFormattedTimeSheet
            overallUserFormattedTimeSheet =
                timesheetModel.overallUserFormattedTimeSheet
            timeSheet = timesheetModel.timeSheet
        }
        singleTaskViewModel?.taskSingleStreamModel?.value?.task?.timeSheet =
            timesheetModel.timeSheet

        singleTaskViewModel?.taskSingleStreamModel?.value?.task?.timeSheetStartTime =
            timesheetModel.timeSheetStartTime

        // Reassigning the timer value, even when it is the same object changed above, notifies
        // observers of the new totals.
        singleTaskViewModel.taskTimerParser.value = taskTimerModel
        // The start time is taken from the timer model, so it stays null when no timer model was
        // loaded.
        singleTaskViewModel.timerStartTime.value = singleTaskViewModel.taskTimerParser.value?.timeSheetStartTime
    }


    override fun onDestroy() {
        super.onDestroy()
        binding.taskTimerText.stopTimer()
    }

    override fun onFileUploadError(uploadId: String?, exception: Exception?, reqType: Int) {
    }

    // Shows failure reasons pushed for mobile and matches pushed file ids to pending uploads.
    fun receiveMessageFromWMS(msg : String) {
        try {
            // Only JSON object text is parsed; any other message is ignored.
            if (msg.startsWith("{")) {
               LoggerUtil.largeLogger("WmsMsg=",msg)
                val message = JSONObject(msg)
                // A failure shows a toast only when it carries both reason and ismobile; other
                // failures are dropped without reaching the fileId branch.
                if (message!!.has("status") && message.optString("status")=="failure") {
                if (message.has("reason") && message.has("ismobile")) {

                    // The toast is posted to the main looper because this message may arrive on
                    // another thread.
                    Handler( Looper.getMainLooper()).post{
                        CommonUtilUI.showToast(message.optString("reason"))


                    }

                    return
                }
            }
                else if (message!!.has("fileId")) {
                    // Missing fileId or fileindex fall back to empty strings before the pending
                    // upload lookup.
                    val fileId: String = message!!.optString("fileId", "")
                    val fileIndex: String = message!!.optString("fileindex", "")
                    if(currentGalleryRecAdapter!=null ) {

                            currentGalleryRecAdapter?.checkAndSetUploadIdFromWms(fileId, fileIndex);

                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // Malformed JSON or adapter errors are logged and swallowed so a bad push cannot crash
            // the screen.
            PrintStackTrack.printStackTrack(e)
        }
    }

    companion object {
        private val timeLogFragmentResult :String = "timeLogFragmentResult"

        fun getTimeLogFragmentResult(): String {
            return timeLogFragmentResult
        }
    }

}
