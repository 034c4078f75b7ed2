/*
 * Drives the screen that shows one task for editing, or gathers the fields for a new task, which
 * may be converted from a checklist item. onCreate reads the intent extras, creates SingleTaskVM
 * and its observers, copies intent data into its task, wires views and listeners, and then
 * requests the board's sections. Most paths change singleTaskViewModel.taskSingleStreamModel.value
 * in place and reassign it so the bound layout refreshes. File results go to
 * currentGalleryRecAdapter, taken from galleryAdapterList, whose index 0 holds the task's own
 * attachments. Create mode posts through createTask on an AsyncTask, while view mode calls update
 * APIs directly and returns the edited task on leaving.
 */
package com.zoho.zohopulse.main.tasks

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.RichEditorScroll
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.databinding.ActivityConnectSingleTaskBinding
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.fragment.CommentListType
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.main.model.BoardModel
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.model.tasks.BoardSectionsModel
import com.zoho.zohopulse.main.model.tasks.CheckListModel
import com.zoho.zohopulse.main.model.tasks.SectionMainModel
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.model.QuickLinksModel
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.zoho.zohopulse.commonUtils.getDeviceHeight
import com.zoho.zohopulse.volley.UpdateTaskParser
import com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel
import com.zoho.zohopulse.main.tasks.timelog.ui.TaskTimeLogListFragment
import com.zoho.zohopulse.viewutils.ConnectTimerTextView
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.volley.BoardSectionsOuterModel
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import androidx.fragment.app.Fragment
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fragment.CommentFragment
import org.json.JSONArray
import android.os.Build.VERSION_CODES
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.zoho.zohopulse.BR
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import android.app.Activity
import android.os.Handler
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.zoho.zohopulse.apiUtils.AttachmentUtils
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import com.zoho.zohopulse.fragment.InviteesTypeFragment
import com.zoho.zohopulse.fragment.RepeatTaskFragment
import com.zoho.zohopulse.fragment.TaskTagAdditionFragment
import com.zoho.zohopulse.main.tasks.timelog.ui.EditTimeLogFragment
import java.lang.ref.WeakReference
import android.text.format.DateUtils
import com.zoho.zohopulse.main.tasks.dependency.DependencyListFragment
import com.zoho.zohopulse.main.tasks.dependency.TaskDependencyFragment
import com.zoho.zohopulse.main.tasks.timelog.ui.UserSelectionListFragment
import com.zoho.zohopulse.main.tasks.timelog.ui.UserTimeLogListFragment
import java.util.Calendar
import java.util.HashMap
import com.zoho.zohopulse.main.model.RepetitionModel
import com.zoho.zohopulse.volley.AddTaskRepetitionParser
import com.zoho.zohopulse.volley.DeleteTaskRepetitionParser
import com.zoho.zohopulse.volley.UpdateTaskRepetitionParser
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.google.gson.JsonObject
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel
import android.content.pm.PackageManager
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery
import org.json.JSONException
import android.text.TextUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.zohopulse.customFieldsTask.CustomFieldsModel
import com.zoho.zohopulse.customFieldsTask.CustomFileUploadCallBack
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.TaskDependencyLinkModel
import com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel.DependantType
import com.zoho.zohopulse.main.tasks.timelog.data.TimesheetModel
import android.os.AsyncTask
import com.zoho.zohopulse.commonUtils.NetworkUtil
import java.net.URLEncoder

/**
 * Acts as the gallery callback, the upload progress listener, the file delete listener and the
 * time log listener for the adapters and fragments it hosts. Picker, upload and time sheet events
 * from them therefore arrive in the overrides below and change the same shared task model.
 */
class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback, FileUploadService.OnFileUploadInProgress, FileUploadAdapter.onDeleteFileButtonClickListener, OnTimeLogAddListener {

    /**
     * Inflated in onCreate into ParentActivity's parentContainer. Reading it before then throws
     * UninitializedPropertyAccessException, so every method here expects onCreate to have run.
     */
    lateinit var binding: ActivityConnectSingleTaskBinding

    // Replaces the predecessor or successor links of the current task, or appends to
    // the existing ones when shouldAdd is true.
    fun setDependentDetails(
        list: ArrayList<DependencyTaskModel>,
        dependentType: DependantType,
        shouldAdd: Boolean?
    ) {
        // Nothing happens while the stream model or its task is missing, so lists handed back
        // before the task has loaded are dropped.
        if (singleTaskViewModel.taskSingleStreamModel != null && singleTaskViewModel.taskSingleStreamModel.value != null) {
            if (singleTaskViewModel.taskSingleStreamModel.value?.task != null) {
                // A task without links first gets an empty TaskDependencyLinkModel, so the parent
                // or child list below has an object to be stored on.
                if (singleTaskViewModel.taskSingleStreamModel.value?.task!!.links == null) run {
                    singleTaskViewModel.taskSingleStreamModel.value?.task!!.links =
                        TaskDependencyLinkModel();
                }
                // Any type other than PREDECESSOR is treated as a successor and goes to the child
                // list.
                if (dependentType == DependantType.PREDECESSOR) {
                    // Appending needs an existing parent list. With shouldAdd true but no list
                    // yet, the else branch assigns the passed list instead. Example: existing
                    // parents A with list B and shouldAdd true give A and B, while shouldAdd false
                    // gives only B.
                    if (shouldAdd == true && singleTaskViewModel.taskSingleStreamModel.value?.task!!.links?.parent != null) {
                        singleTaskViewModel.taskSingleStreamModel.value?.task!!.links?.parent!!.addAll(
                            list
                        )
                    } else {
                        singleTaskViewModel.taskSingleStreamModel.value?.task!!.links?.parent =
                            list

                    }

                } else {
                    // Successors follow the same rule: the list is appended when asked and a child
                    // list exists, and replaced otherwise.
                    if (shouldAdd == true && singleTaskViewModel.taskSingleStreamModel.value?.task!!.links?.child != null) {
                        singleTaskViewModel.taskSingleStreamModel.value?.task!!.links?.child!!
                            .addAll(list)
                    } else {
                        singleTaskViewModel.taskSingleStreamModel.value?.task!!.links?.child =
                            list
                    }

                }
                // Only the binding is given the links. The LiveData holding the stream model is
                // not reassigned, so its observers do not run for this change.
                binding.dependencyLinkModel =
                    singleTaskViewModel.taskSingleStreamModel.value?.task!!.links

            }
        }
    }

    /**
     * Copies the totals and entries of the saved time log into the timer parser held by the view
     * model and into the task. It then republishes the parser and the start time so the timer text
     * and the totals follow the new log.
     */
    override fun onTimeLogAdded(timesheetModel: TimesheetModel) {
        val taskTimerModel = singleTaskViewModel?.taskTimerParser?.value
        // When no timer parser is loaded, the copy is skipped and null is republished below, which
        // also stops the timer text through the timerStartTime observer.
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

        // Reassigning the same object still notifies the LiveData's observers, which is what
        // refreshes the time log views.
        singleTaskViewModel.taskTimerParser.value = taskTimerModel
        // The timerStartTime observer starts the timer text when this is non-null and stops it
        // when null. It passes the current time minus the start, so a start 90,000 ms ago makes
        // the text begin at 90 seconds.
        singleTaskViewModel.timerStartTime.value = singleTaskViewModel.taskTimerParser.value?.timeSheetStartTime
    }

    /**
     * Stops the timer text, which the timerStartTime observer or a tap may have started, once the
     * activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.taskTimerText.stopTimer()
    }

    override fun onFileUploadError(uploadId: String?, exception: Exception?, reqType: Int) {
    }

    // Shows failure reasons pushed for mobile and matches pushed file ids to pending uploads.
    fun receiveMessageFromWMS(msg : String) {
        try {
            // Only payloads that start with a brace are parsed as JSON; any other text is ignored.
            if (msg.startsWith("{")) {
               LoggerUtil.largeLogger("WmsMsg=",msg)
                val message = JSONObject(msg)
                // A failure status is shown only when the message has both reason and ismobile. A
                // failure without them falls through and does nothing, since the fileId branch is
                // its else.
                if (message!!.has("status") && message.optString("status")=="failure") {
                if (message.has("reason") && message.has("ismobile")) {

                    // Posting to the main looper lets the toast be raised even when this method is
                    // called off the main thread.
                    Handler( Looper.getMainLooper()).post{
                        CommonUtilUI.showToast(message.optString("reason"))


                    }

                    return
                }
            }
                else if (message!!.has("fileId")) {
                    val fileId: String = message!!.optString("fileId", "")
                    val fileIndex: String = message!!.optString("fileindex", "")
                    // Without a current gallery adapter there is nothing to match the id against,
                    // so the message is dropped.
                    if(currentGalleryRecAdapter!=null ) {

                            currentGalleryRecAdapter?.checkAndSetUploadIdFromWms(fileId, fileIndex);

                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // Malformed JSON and any error while handling it are printed and swallowed, so a bad
            // message never reaches the caller.
            PrintStackTrack.printStackTrack(e)
        }
    }

    //region ViewModels
    lateinit var singleTaskViewModel: SingleTaskVM

    /**
     * Replays the last private comment count to new collectors. Results for request code 48 emit
     * into it with tryEmit in onActivityResult.
     */
    private val _privateCommentCountFlow = MutableSharedFlow<Int>(replay = 1)

    /**
     * Request code handled like 123 in onActivityResult: both return the users picked for the
     * task, its followers or a checklist item.
     */
    private var INVITE_MEMBERS = 4

    /**
     * Routes results from the screens and pickers this activity starts. User selection codes are
     * handled whatever the result code is. Other requests need RESULT_OK, result code 111 carries
     * an edited description, and request 108 with any other result code updates or removes a
     * dependent task shown in a dependency fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            INVITE_MEMBERS, 123 -> {
                //Mapping selected user
                if (data != null) {
                    // The position is only used to find a checklist item and is -1 when the extra
                    // is absent.
                    val position = if (data.hasExtra("position")) {
                        data.getIntExtra("position", -1)
                    } else {
                        -1
                    }
                    // usersListType picks the target: TASK replaces the task's assignees,
                    // TASK_FOLLOWERS replaces its followers, and any other value replaces the
                    // assignees of the checklist item at position. A missing type defaults to
                    // TASK.
                    var from: String = if (data.hasExtra("usersListType")) {
                        data.getStringExtra("usersListType")!!
                    } else {
                        "TASK"
                    }
                    // countObject is a JSON string holding userCount and userDetails. Without it,
                    // or when it is empty, the result is ignored.
                    if (data.hasExtra("countObject") && !StringUtils.isEmpty(data.getStringExtra("countObject"))) {
                        try {
                            val countObj = JSONObject(data.getStringExtra("countObject")!!)
                            // A task that has not loaded yet leaves everything unchanged, and a
                            // missing stream model throws and is caught below.
                            if (singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                                // A userCount of 0 means every user was removed; the outer else
                                // clears the chosen target.
                                if (countObj.optInt("userCount", 0) > 0) {

                                    if (countObj.has("userDetails") && countObj.getJSONArray("userDetails").length() > 0) {
                                        if (from == "TASK") {
                                            // Assignees are replaced, not merged, and the count
                                            // comes from the array length, so three userDetails
                                            // entries give assigneesCount 3.
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assignees =
                                                UtilityFunctions.convertJsonArrayToList(countObj.getJSONArray("userDetails"))
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assigneesCount = countObj.getJSONArray("userDetails").length()
                                            singleTaskViewModel.assigneesList.value = singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assignees
                                            singleTaskViewModel.setAssignedIdsList(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assignees)
                                        } else if (from == "TASK_FOLLOWERS") {
                                            singleTaskViewModel.followersList.value = UtilityFunctions.convertJsonArrayToList(countObj.getJSONArray("userDetails"))
                                            singleTaskViewModel.setFollowersIdsList(singleTaskViewModel.followersList.value)
                                        } else {
                                            // Checklist items get light UserDetailsMainModel
                                            // entries built from the picked users. Each id falls
                                            // back to zuid and then to an empty string.
                                            val assignedList: ArrayList<UserDetailsMainModel> = arrayListOf()
                                            for (i in 0 until countObj.getJSONArray("userDetails").length()) {
                                                val assignee = UserDetailsMainModel()
                                                assignee.id = countObj.getJSONArray("userDetails").getJSONObject(i).optString("id", countObj.getJSONArray("userDetails").getJSONObject(i).optString("zuid", ""))
                                                assignee.name = countObj.getJSONArray("userDetails").getJSONObject(i).optString("name", "")
                                                assignee.hasCustomImg = countObj.getJSONArray("userDetails").getJSONObject(i).optBoolean("hasCustomImg", false)
                                                assignee.canFollow = countObj.getJSONArray("userDetails").getJSONObject(i).optBoolean("canFollow", false)
                                                assignedList.add(assignee)
                                            }
                                            // The subtasks take a round trip through JSON so the
                                            // adapter receives a fresh CheckListModel list with
                                            // the new assignees at position. The model's own
                                            // subtask at that position is then updated directly as
                                            // well.
                                            var subTasks: JSONArray? = UtilityFunctions.convertListToJsonArray(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks)
                                            var assignessList = UtilityFunctions.convertListToJsonArray(assignedList)
                                            if (assignessList == null) {
                                                assignessList = JSONArray()
                                            }
                                            // A position of -1, or one past the end of the list,
                                            // makes getJSONObject throw. The catch below prints
                                            // the error and leaves the checklist unchanged.
                                            subTasks?.getJSONObject(position)?.put("assignees", assignessList)
                                            val checkListItems: ArrayList<CheckListModel>? = UtilityFunctions.convertJsonArrayToList(subTasks)
                                            singleTaskViewModel.adapter.updateChecklistItems(checkListItems)
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![position].assignees = assignedList
                                            // Republishing checklistItems lets the observers of
                                            // the checklist see the new assignees.
                                            singleTaskViewModel.checklistItems.value = singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks
                                        }
                                    } else if (from == "TASK") {
                                        // When no user details came back for the task itself, its
                                        // assignees are cleared and the count is reset to 0.
                                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assignees = null
                                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assigneesCount = 0
                                        singleTaskViewModel.assigneesList.value = arrayListOf()
                                        singleTaskViewModel.setAssignedIdsList(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assignees)
                                    } else {
                                        // Clearing a checklist item's assignees uses the same JSON
                                        // round trip, with an empty array.
                                        val subTasks: JSONArray? = UtilityFunctions.convertListToJsonArray(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks)
                                        subTasks?.getJSONObject(position)?.put("assignees", JSONArray())
                                        val checkListItems: ArrayList<CheckListModel>? = UtilityFunctions.convertJsonArrayToList(subTasks)
                                        singleTaskViewModel.adapter.updateChecklistItems(checkListItems)
                                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![position].assignees = null
                                    }
                                } else {
                                    // A userCount of 0 triggers the same clearing for whichever
                                    // target usersListType named.
                                    if (from == "TASK") {
                                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assignees = null
                                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assigneesCount = 0
                                        singleTaskViewModel.assigneesList.value = arrayListOf()
                                        singleTaskViewModel.setAssignedIdsList(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assignees)
                                    } else if (from == "TASK_FOLLOWERS") {
                                        singleTaskViewModel.followersList.value = arrayListOf()
                                        singleTaskViewModel.setFollowersIdsList(singleTaskViewModel.followersList.value)
                                    } else {
                                        val subTasks: JSONArray? = UtilityFunctions.convertListToJsonArray(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks)
                                        subTasks?.getJSONObject(position)?.put("assignees", JSONArray())
                                        val checkListItems: ArrayList<CheckListModel>? = UtilityFunctions.convertJsonArrayToList(subTasks)
                                        singleTaskViewModel.adapter.updateChecklistItems(checkListItems)
                                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![position].assignees = null
                                    }
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            else -> if (resultCode == RESULT_OK) {
                // Request code 48 carries the number of private comments when that screen closes,
                // and the count is pushed into _privateCommentCountFlow.
                if (requestCode == 48) {
                    if (data != null && data.hasExtra("privateCommentCount")) {
                        _privateCommentCountFlow.tryEmit(data.getIntExtra("privateCommentCount", 0))
                    }
                } else {
                    // Picked or captured files go to the attachment adapter, editor uploads to the description editor
                    val galleryRecAdapter = currentGalleryRecAdapter
                    // The branches are tried in order. The adapter cases need a current gallery
                    // adapter; request codes 1 and 3 are file picks and 2 is a camera capture.
                    when {
                        galleryRecAdapter != null && (requestCode == 1 || requestCode == 3) -> galleryRecAdapter.onPickFileResultCode(data)
                        galleryRecAdapter != null && requestCode == 2 -> galleryRecAdapter.onCaptureImageResult(data)
                        // A camera capture for the description editor uses the image URI the
                        // editor interface kept before launching, not the result intent.
                        requestCode == PulseConstants.EMBED_CAMERA_REQUEST_CODE -> if (binding.taskDescTextView.editorJavascriptInterface != null) {
                            binding.taskDescTextView.editorJavascriptInterface?.onUploadFile(this,
                                binding.taskDescTextView.editorJavascriptInterface?.getmCapturedImageURI(), requestCode, false)
                        }
                        // Gallery and folder picks for the editor need the picked URI in data; a
                        // result without one is ignored.
                        requestCode == PulseConstants.EMBED_GALLERY_REQUEST_CODE || requestCode == PulseConstants.EMBED_FOLDER_CODE -> if (data != null && data.data != null && binding.taskDescTextView.editorJavascriptInterface != null) {
                            binding.taskDescTextView.editorJavascriptInterface?.onUploadFile(this, data.data, requestCode, false)
                        }
                    }
                }
            } else if (resultCode == 111) {
                // Result code 111 returns the edited description as a JSON array string in
                // streamContent and its HTML in rawHtml.
                if (data != null && singleTaskViewModel.taskSingleStreamModel.value != null) {
                    if (singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                        val array: JSONArray
                        // Only a value shaped like a JSON array is parsed. Anything else becomes
                        // an empty array, which clears the description below.
                        array = if (data.hasExtra("streamContent") && data.getStringExtra("streamContent")!!.startsWith("[") && data.getStringExtra("streamContent")!!.endsWith("]")) {
                            JSONArray(data.getStringExtra("streamContent"))
                        } else {
                            JSONArray()
                        }

                        val streamModel = singleTaskViewModel.taskSingleStreamModel.value
                        if (streamModel != null) {
                            // The old description is kept as JSON, and its HTML just below, so
                            // restoreDescription can put both back if the save fails.
                            var initialArray = JSONArray()
                            if (streamModel.task!!.desc != null && streamModel.task!!.desc!!.isNotEmpty()) {
                                initialArray = UtilityFunctions.convertListToJsonArray(streamModel.task!!.desc)
                                    ?: JSONArray()
                            }
                            val initialDescHtml = streamModel.task!!.descHtml

                            if (array.length() > 0) {
                                streamModel.task!!.desc = UtilityFunctions.convertJsonArrayToList(array)
                            } else {
                                streamModel.task!!.desc = null
                            }

                            // A missing rawHtml clears the stored HTML to an empty string.
                            if (data.hasExtra("rawHtml")) {
                                streamModel.task!!.descHtml = data.getStringExtra("rawHtml")
                            } else {
                                streamModel.task!!.descHtml = ""
                            }

                            // In create mode the description stays local and goes out with the add
                            // request. Only an existing task is saved here.
                            if (!createMode.value!!) {
                                if (initialArray != array) {
                                    // When the save fails, the earlier description is put back on
                                    // the local model and a message is shown.
                                    fun restoreDescription() {
                                        streamModel.task!!.desc = if (initialArray.length() > 0) UtilityFunctions.convertJsonArrayToList<HashMap<String, String>>(initialArray) else null
                                        streamModel.task!!.descHtml = initialDescHtml
                                        singleTaskViewModel.taskSingleStreamModel.value = ensureAttachments(streamModel)
                                        Utils.toastMsgSnackBar(getString(R.string.something_went_wrong), binding.taskParentView)
                                    }
                                    // Only the description HTML argument is filled; every other
                                    // positional argument of the update call is null.
                                    apiInterface.updateTaskApi(AppController.getInstance().currentScopeId, streamModel.task!!.id!!, null, null, null, null,
                                        streamModel.task!!.descHtml, null, null, null, null, null, null, null, null, null,
                                        null, null, null, null, null).enqueue(object : Callback<UpdateTaskParser> {
                                        override fun onResponse(call: Call<UpdateTaskParser>, response: Response<UpdateTaskParser>) {
                                            // A response that is not successful, an empty body or
                                            // a result of failure all roll the description back.
                                            if (!response.isSuccessful || response.body() == null || response.body()?.updateTask?.result == "failure") restoreDescription()
                                        }

                                        override fun onFailure(call: Call<UpdateTaskParser>, t: Throwable) {
                                            restoreDescription()
                                        }
                                    })
                                }
                            }
                        }
                        // ensureAttachments rebuilds the image and file lists from the task's
                        // attachment adapter before the model is republished, so the files picked
                        // on this screen stay on the model.
                        val singleTaskModel = ensureAttachments(streamModel)
                        singleTaskViewModel.taskSingleStreamModel.value = singleTaskModel
                    }
                }
            } else if (requestCode == 108) {
                // Request 108 with DELETE_STREAM_CODE means a task opened from a dependency list
                // was deleted. Its position and dependentType say which entry to drop.
                if (resultCode == PulseConstants.DELETE_STREAM_CODE) { //for delete
                    var index = -1
                    var dependantTypeValue: TaskDependencyViewModel.DependantType? = null
                    if (data != null && data.hasExtra("position")) {
                        index = data.getIntExtra("position", -1)

                        if (data.hasExtra("dependentType")) {
                            // dependentType must hold an exact DependantType name, since valueOf
                            // accepts nothing else.
                            dependantTypeValue = TaskDependencyViewModel.DependantType.valueOf(data.getStringExtra("dependentType")!!)
                        }

                        // Only the dependency fragments can drop the entry. Any other fragment in
                        // R.id.content is removed instead.
                        if (supportFragmentManager.findFragmentById(R.id.content) != null) {
                            if (supportFragmentManager.findFragmentById(R.id.content) is DependencyListFragment) {
                                if ((supportFragmentManager.findFragmentById(R.id.content) as DependencyListFragment).viewModel != null) {
                                    (supportFragmentManager.findFragmentById(R.id.content) as DependencyListFragment).viewModel?.deleteTaskItem(index, dependantTypeValue)
                                }
                            } else if (supportFragmentManager.findFragmentById(R.id.content) is TaskDependencyFragment) {
                                if ((supportFragmentManager.findFragmentById(R.id.content) as TaskDependencyFragment).viewModel != null) {
                                    (supportFragmentManager.findFragmentById(R.id.content) as TaskDependencyFragment).viewModel?.deleteTaskItem(index, dependantTypeValue)
                                }
                            } else {
                                supportFragmentManager.beginTransaction().remove((supportFragmentManager.findFragmentById(R.id.content) as Fragment)).commit()
                            }
                        }
                    }
                } else if (data != null && data.hasExtra("tasksObj") && data.getStringExtra("tasksObj") != null && data.hasExtra("position")) { //for updation.
                    var index = -1
                    var model: TaskSingleStreamModel? = null
                    var dependantTypeValue: TaskDependencyViewModel.DependantType? = null
                    if (data.hasExtra("dependentType")) {
                        dependantTypeValue = TaskDependencyViewModel.DependantType.valueOf(data.getStringExtra("dependentType")!!)
                    }

                    val taskObject = JSONObject(data.getStringExtra("tasksObj")!!)
                    try {
                        // A tasksObj that Gson cannot map leaves model null, so no fragment is
                        // updated.
                        model = Gson().fromJson(taskObject.toString(), TaskSingleStreamModel::class.java)
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                    if (data.hasExtra("position")) {
                        index = data.getIntExtra("position", -1)
                    }
                    // The fragment in R.id.content decides who takes the update, in the same way
                    // as the delete branch above.
                    if (supportFragmentManager.findFragmentById(R.id.content) != null) {
                        if (supportFragmentManager.findFragmentById(R.id.content) is DependencyListFragment) {
                            if ((supportFragmentManager.findFragmentById(R.id.content) as DependencyListFragment).viewModel != null) {
                                model?.let {
                                    (supportFragmentManager.findFragmentById(R.id.content) as DependencyListFragment).viewModel?.updateTaskItem(it, index, dependantTypeValue)
                                }
                            }
                        } else if (supportFragmentManager.findFragmentById(R.id.content) is TaskDependencyFragment) {
                            if ((supportFragmentManager.findFragmentById(R.id.content) as TaskDependencyFragment).viewModel != null) {
                                model?.let {
                                    (supportFragmentManager.findFragmentById(R.id.content) as TaskDependencyFragment).viewModel?.updateTaskItem(it, index, dependantTypeValue)
                                }
                            }
                        } else {
                            supportFragmentManager.beginTransaction().remove((supportFragmentManager.findFragmentById(R.id.content) as Fragment)).commit()
                        }
                    }
                }
            }
        }
    }

    // Updates the send icon and tells whether the task has everything needed to be created.
    private fun checkToEnableCreate(showMessage: Boolean): Boolean {
        // Outside create mode nothing is checked and false is returned.
        if(createMode.value!!) {
            // If the menu has no send item yet, for example before onCreateOptionsMenu has run,
            // the checks are skipped and false is returned.
            if (binding.toolBar.menu.findItem(R.id.completed_action) != null) {
                // Checks run in order: title, due date when a start date exists, task type, then
                // board and section unless the task is private. The first failure disables the
                // send icon and stops.
                if(!(binding.taskTitleText.text != null && !StringUtils.isEmpty(binding.taskTitleText.text.toString()))){
                    binding.toolBar.menu
                        .findItem(R.id.completed_action)
                        .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_send_disable))
                    // Messages appear only when the user pressed send. Calls from the title
                    // watcher and the pickers pass false and only refresh the icon.
                    if (showMessage)
                        Utils.toastMsgSnackBar(getString(R.string.task_title_empty_warning), binding.taskParentView)
                    return false
                }else{
                    // A start date without a due date fails. Example: startDateLong 1000 with
                    // endDateLong 0 shows due_date_empty, while endDateLong 0 with no start date
                    // passes this check.
                    if ((singleTaskViewModel.taskSingleStreamModel.value!!.task?.startDateLong?: 0) > 0 && (singleTaskViewModel.taskSingleStreamModel.value!!.task?.endDateLong?: 0) == 0.toLong()){
                        binding.toolBar.menu
                            .findItem(R.id.completed_action)
                            .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_send_disable))
                        if (showMessage)
                            Utils.toastMsgSnackBar(getString(R.string.due_date_empty), binding.taskParentView)
                        return false
                    }

                    // With no task type chosen, the type picker opens instead of a message when
                    // showMessage is true.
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
                        // Private tasks need no board or section, so they pass here with the send
                        // icon enabled.
                        if ((singleTaskViewModel.taskSingleStreamModel.value!!.task != null && singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate != null && singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate!!)) {
                            binding.toolBar.menu
                                .findItem(R.id.completed_action)
                                .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_send_enable))
                            return true
                        }else {
                            // A board task needs a partition with a non-empty id.
                            if (!(singleTaskViewModel.taskSingleStreamModel.value!!.task != null && singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition != null && !StringUtils.isEmpty(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!.id))) {
                                binding.toolBar.menu
                                    .findItem(R.id.completed_action)
                                    .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_send_disable))
                                if (showMessage)
                                    Utils.toastMsgSnackBar(getString(R.string.select_board_alert), binding.taskParentView)
                                return false
                            } else {
                                // It also needs a section with a non-empty id before the send icon
                                // is enabled.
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
        // Reached only outside create mode, or when the menu has no send item.
        return false
    }
    //endregion

    private var isTaskDeleted = false

    private var showComments = false
    private var checklistToTaskResultLauncher: ActivityResultLauncher<Intent>? = null
    private lateinit var galleryAttachmentView: RecyclerView

    /**
     * When z is false, a toast explains why the field cannot be changed: a completed task gets the
     * completed-task message and any other task the no-permission message. When z is true nothing
     * happens, and clickedView is not read.
     */
    private fun onCustomFileFieldClick(z: Boolean, activity: ConnectSingleTaskActivity, finalCustomFieldsView1: View, clickedView: View) {
        if (!z) {
            CommonUtilUI.showToast(if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isCompleted) finalCustomFieldsView1.context.getString(R.string.complete_task_update_message) else finalCustomFieldsView1.context.getString(R.string.no_permission_edit_task_msg))
        }
    }

    /**
     * Follows the same rule as onCustomFileFieldClick, for the upload control.
     */
    private fun onCustomFileUploadClick(z: Boolean, activity: ConnectSingleTaskActivity, finalCustomFieldsView1: View, clickedView: View) {
        if (!z) {
            CommonUtilUI.showToast(if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isCompleted) finalCustomFieldsView1.context.getString(R.string.complete_task_update_message) else finalCustomFieldsView1.context.getString(R.string.no_permission_edit_task_msg))
        }
    }

    /**
     * Opens the attachment panel for one custom file field. The view must carry its
     * CustomFieldsModel as its tag and its GalleryRecAdapter under R.id.tag1. Otherwise, or when z
     * is false, only the explanation toast appears.
     */
    private fun onCustomFileAttachClick(z: Boolean, activity: ConnectSingleTaskActivity, finalCustomFieldsView: View?) {
        try {
            if (finalCustomFieldsView == null || finalCustomFieldsView.tag !is CustomFieldsModel || finalCustomFieldsView.getTag(
                    R.id.tag1
                ) !is GalleryRecAdapter
            ) {
                if (!z) {
                    CommonUtilUI.showToast(if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isCompleted) finalCustomFieldsView!!.context.getString(R.string.complete_task_update_message) else finalCustomFieldsView!!.context.getString(R.string.no_permission_edit_task_msg))
                }
                return
            } else if (!z) {
                CommonUtilUI.showToast(if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isCompleted) finalCustomFieldsView.context.getString(R.string.complete_task_update_message) else finalCustomFieldsView.context.getString(R.string.no_permission_edit_task_msg))
                return
            } else {
                val finalCustomFieldsModel = finalCustomFieldsView.tag as CustomFieldsModel
                val model = finalCustomFieldsView.getTag(R.id.tag1) as GalleryRecAdapter
                var index = -1
                // R.id.tag2 holds the adapter's index in galleryAdapterList. Without it the index
                // stays -1 and the current adapter is left as it was.
                if (finalCustomFieldsView.getTag(R.id.tag2) != null) {
                    index = finalCustomFieldsView.getTag(R.id.tag2).toString().toInt()
                }
                if (activity.galleryAdapterList != null) {
                    // An index outside the list is ignored, so the panel keeps showing the
                    // previous adapter.
                    if (activity.galleryAdapterList!!.size > index && index >= 0) {
                        if (activity.galleryAdapterList!![index] != null) {
                            if (activity.galleryAdapterList!![index] != null) {
                                activity.setCurrentGalleryRecAdapterObject(
                                    activity.galleryAdapterList!![index]!!
                                )
                            }
                            activity.galleryAttachmentView.adapter=activity.currentGalleryRecAdapter
                        }
                    }
                }
                CommonUtilUI.hideKeyboard(activity)
                activity.binding.attachmentOuterLayout.outerLayout.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }


    }

    /**
     * Every picker, capture, permission and upload result is routed to the adapter set here, so it
     * must be set before the panel's pickers are used.
     */
    fun setCurrentGalleryRecAdapterObject(adapter: GalleryRecAdapter) {
        this.currentGalleryRecAdapter=adapter
    }

    /**
     * Builds the endpoint a custom file field uploads to, from the scope, the field id and this
     * task's id. customFieldsModel must not be null, and taskId may be empty while creating.
     */
    private fun getUploadCustomServerUrl(customFieldsModel: CustomFieldsModel?): String {
        val bundle = Bundle()
        bundle.putString("scopeID", AppController.getInstance().currentScopeId)
        bundle.putString("fieldId", customFieldsModel!!.id)
        bundle.putString("taskId", taskId)
        // A field without an uploaded file gets a new record, otherwise the existing one is updated
        if (TextUtils.isEmpty(customFieldsModel.uploadFileId)) {
            return ConnectAPIHandler.addCustomFieldRecord(bundle)
        }
        return ConnectAPIHandler.updateCustomFieldRecord(bundle)
    }

    /**
     * Returns true for the first mandatory field without a value, after scrolling to 40 dp below
     * its scrollY and showing please_fill_mandatory. It returns false when none is empty.
     * isMandatory and scrollY must be set on every field.
     */
    private fun isMandatoryAndFieldsIsEmpty(customFieldsModelArrayList: ArrayList<CustomFieldsModel>): Boolean {
        for (i in 0 until customFieldsModelArrayList.size) {
            // In create mode the local value alone decides.
            if (createMode.value!!) {
                if (customFieldsModelArrayList[i].isMandatory!!) {
                    if (isCustomFieldsValueEmpty(customFieldsModelArrayList[i])) {
                        binding.scrollview.smoothScrollTo(0, customFieldsModelArrayList[i].scrollY!! + Utils.int2dp(this, 40))
                        Utils.toastMsgSnackBar(getString(R.string.please_fill_mandatory), binding.taskParentView)
                        return true
                    }
                }
            }
            // When editing, a field found empty blocks saving only if
            // isNotEmptyMandatoryCheckWithUpdateCase also finds no stored value for it.
            if (!createMode.value!!) {
                if (customFieldsModelArrayList[i].isMandatory!!) {
                    if (isCustomFieldsValueEmpty(customFieldsModelArrayList[i])) {
                        if (!isNotEmptyMandatoryCheckWithUpdateCase(customFieldsModelArrayList[i])) {
                            binding.scrollview.smoothScrollTo(0, customFieldsModelArrayList[i].scrollY!! + Utils.int2dp(this, 40))
                            Utils.toastMsgSnackBar(getString(R.string.please_fill_mandatory), binding.taskParentView)
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Returns true when a field of a known type has a value: text types by value, SELECTBOX by
     * optionID, FILE by uploadFileId, and MULTI_SELECTBOX by a non-empty JSON array. DATE,
     * DATE_TIME and unknown types return false.
     */
    private fun isNotEmptyMandatoryCheckWithUpdateCase(customFieldsModel: CustomFieldsModel): Boolean {
        try {
            if (!customFieldsModel.type.equals("TEXTAREA", true)
                && !customFieldsModel.type.equals("NUMBER", true)
                && !customFieldsModel.type.equals("TEXT", true)) {
                if (customFieldsModel.type.equals("SELECTBOX", true)) {
                    if (!StringUtils.isEmpty(customFieldsModel.optionID)) {
                        return true
                    }
                } else if (customFieldsModel.type.equals("FILE", true)) {
                    if (!StringUtils.isEmpty(customFieldsModel.uploadFileId)) {
                        return true
                    }
                } else if (customFieldsModel.type.equals("MULTI_SELECTBOX", true)) {
                    // A one-element JSON array passes. A null option string throws inside the try,
                    // is printed and yields false.
                    if (customFieldsModel.multiSelectedOption!!.startsWith("[")
                        && customFieldsModel.multiSelectedOption!!.endsWith("]")
                        && JSONArray(customFieldsModel.multiSelectedOption).length() > 0) {
                        return true
                    }
                }
            } else if (!StringUtils.isEmpty(customFieldsModel.value)) {
                return true
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return false
    }

    /**
     * Decides emptiness by type: text types by value, SELECTBOX by optionID, FILE by uploadFileId,
     * DATE and DATE_TIME by year, and MULTI_SELECTBOX by an empty string or an empty JSON array.
     * Unknown types count as filled, and so does a value that fails to parse.
     */
    private fun isCustomFieldsValueEmpty(customFieldsModel: CustomFieldsModel): Boolean {
        try {
            if (!customFieldsModel.type.equals("TEXTAREA", true)
                && !customFieldsModel.type.equals("NUMBER", true)
                && !customFieldsModel.type.equals("TEXT", true)) {
                if (customFieldsModel.type.equals("SELECTBOX", true)) {
                    if (StringUtils.isEmpty(customFieldsModel.optionID)) {
                        return true
                    }
                } else if (!customFieldsModel.type.equals("DATE_TIME", true)
                    && !customFieldsModel.type.equals("DATE", true)) {
                    if (customFieldsModel.type.equals("FILE", true)) {
                        if (StringUtils.isEmpty(customFieldsModel.uploadFileId)) {
                            return true
                        }
                    } else if (customFieldsModel.type.equals("MULTI_SELECTBOX", true)) {
                        // An empty string counts as empty, and so does an array string with no
                        // items. A string not wrapped in brackets counts as filled.
                        if (StringUtils.isEmpty(customFieldsModel.multiSelectedOption)) {
                            return true
                        }
                        if (customFieldsModel.multiSelectedOption != null) {
                            if (customFieldsModel.multiSelectedOption!!.startsWith("[")
                                && customFieldsModel.multiSelectedOption!!.endsWith("]")
                                && JSONArray(customFieldsModel.multiSelectedOption).length() == 0) {
                                return true
                            }
                        }
                    }
                } else if (StringUtils.isEmpty(customFieldsModel.year)) {
                    return true
                }
            } else if (StringUtils.isEmpty(customFieldsModel.value)) {
                return true
            }
        } catch (e: Exception) {
            // A value that cannot be parsed is treated as not empty
        }
        return false
    }

    /**
     * Copies the data derived from the intent into the view model's task. It runs after
     * setViewModel, which creates the view model this reads.
     */
    private fun setIntentValuesToViewModel() {
        singleTaskViewModel?.run {
            // Makes sure a stream model and a task exist, so the blocks below can write to them.
            if (taskSingleStreamModel == null || taskSingleStreamModel.value == null) {
                taskSingleStreamModel = MutableLiveData(ConnectSingleStreamModel())
            }
            taskSingleStreamModel.value?.run {
                if (task == null) {
                    task = TaskSingleStreamModel()
                }
                //Setting baseStreamModel
                if (!StringUtils.isEmpty(baseStreamId)) {
                    (QuickLinksModel().run {
                        id = baseStreamId
                        url = baseStreamUrl
                        task?.baseStream = this
                    })
                }
                //Setting task values from checklist
                if (checklistModel != null && intent?.getBooleanExtra(
                        "createMode",
                        false
                    ) == true
                ) {
                    // When a checklist item is converted in create mode, its title becomes the
                    // task title, converted through convertTextToArrayList and Gson into a list of
                    // maps. A parse failure leaves the title null.
                    if (!StringUtils.isEmpty(checklistModel?.title)) {
                        if (task == null) {
                            task = TaskSingleStreamModel()
                        }
                        val titleList = UtilityFunctions.convertTextToArrayList(
                            checklistModel?.title!!
                        )
                        task?.title = if (titleList != null) try {
                            Gson().fromJson<java.util.ArrayList<HashMap<String, String>>>(
                                titleList.toString(),
                                object : TypeToken<java.util.ArrayList<HashMap<String, String>>>() {}.type
                            )
                        } catch (ex: Exception) {
                            PrintStackTrack.printStackTrack(ex)
                            null
                        } else null
                    }
                    // A checklist item without a due date gives 0, which the rest of this class
                    // treats as no due date.
                    task?.endDateLong = checklistModel?.endDataLong?.toLong() ?: 0
                    task?.formattedDueDateTime = checklistModel?.formattedDueDate
                    task?.assignees = checklistModel?.assignees
                    task?.assigneesCount = checklistModel?.assignees?.size ?: 0
                    assigneesList.value = checklistModel?.assignees
                    dueDateString.value = checklistModel?.formattedDueDate
                    // Refreshes the send icon without messages, now that the due date and
                    // assignees are set.
                    checkToEnableCreate(false)
                }
                // A board id from the intent marks the task as a board task and fills the type
                // label, so the type check in checkToEnableCreate passes.
                if (!StringUtils.isEmpty(boardId)) {
                    task?.isPrivate = false
                    binding.taskTypeText.text = getString(R.string.board_type_task_label)
                }
                // Text shared from another app becomes the description, both as HTML and as the
                // parsed list handed to descArray.
                if (isFromSharedContent) {
                    if (task == null) task = TaskSingleStreamModel()
                    var sharedData = loadSharedContentString()
                    if (!StringUtils.isEmpty(sharedData)) {
                        task?.descHtml = sharedData
                        task?.desc = UtilityFunctions.convertTextToArrayList(sharedData!!).let { descList ->
                            if (descList != null) try {
                                Gson().fromJson<java.util.ArrayList<HashMap<String, String>>>(
                                    descList.toString(),
                                    object : TypeToken<java.util.ArrayList<HashMap<String, String>>>() {}.type
                                )
                            } catch (ex: Exception) {
                                PrintStackTrack.printStackTrack(ex)
                                null
                            } else null
                        }
                        descArray.value = task?.desc
                    }
                }
                // Reassigning the same model notifies the observers once every change above is in.
                taskSingleStreamModel.value = this
            }
        }
    }

    /**
     * Returns the shared text only for ACTION_SEND with a MIME type containing text and a non-null
     * EXTRA_TEXT. Every other intent, or an error, gives null.
     */
    private fun loadSharedContentString(): String? {
        try {
            var receivedIntent = intent
            var receiveAction = receivedIntent.action
            var receivedType = receivedIntent.type
            if (Intent.ACTION_SEND == receiveAction && receivedType != null) {

                // handle sent text
                if (receivedType.contains("text") && receivedIntent.getCharSequenceExtra(Intent.EXTRA_TEXT) != null) {
                    return receivedIntent.getCharSequenceExtra(Intent.EXTRA_TEXT)?.toString()
                }
            }
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
        return null
    }

    /**
     * Sets up the attachment panel and the bottom padding. createMode must already hold the intent
     * value.
     */
    private fun initViews() {
        galleryAttachmentView = binding.attachmentOuterLayout.galleryRecView
        galleryAttachmentView.layoutManager = LinearLayoutManager(this)
        // The first adapter is the task's own, opening the pickers itself as the event screen's does:
        // its uploads are listed in the attachments list and sent as the task's fileIds; custom
        // file fields add theirs after it.
        galleryAdapterList.add(GalleryRecAdapter(this, binding.attachmentsRecyclerview, null, false, null, !createMode.value!!, taskId, streamId, "TASK", this))
        if (!createMode.value!!) {
            // The padding waits for a post because the comment bar has no height until it is laid
            // out. The scroll view then gets bottom padding equal to that height, so the bar does
            // not cover the last content.
            binding.commentBottomLayout.post {
                binding.scrollview.setPadding(
                    0,
                    0,
                    0,
                    binding.commentBottomLayout.height
                )
            }
            binding.commentBottomLayout.visibility = View.VISIBLE
        }
        // A new task gets 32 dp of bottom padding in the scroll child, while an existing task gets
        // none.
        if (singleTaskViewModel != null && singleTaskViewModel.taskSingleStreamModel.value != null && createMode.value!!) {
            binding.scrollviewChild.setPadding(0, 0, 0, Utils.int2dp(this, 32))
        } else {
            binding.scrollviewChild.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * The title reflects create or view mode, and the toolbar becomes the action bar with an up
     * arrow that onOptionsItemSelected turns into onBackPressed.
     */
    private fun setToolbar() {
        if (createMode.value!!) {
            binding.toolbarTitle.text = getString(R.string.create_task)
        } else {
            binding.toolbarTitle.text = getString(R.string.task_text)
        }
        setSupportActionBar(binding.toolBar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
    /**
     * The getter is exposed to Java as getTaskId_2, while Kotlin callers use taskId. It is filled
     * from the taskId extra, or is empty.
     */
    @get:JvmName("getTaskId_2")
    var taskId: String? = null
    /**
     * Set by onBackPressed and cleared by the closeBottomSheet observer, which skips hiding the
     * panel once after a back press.
     */
    private var isBackpressed = false
    /**
     * The board from the intent; callBoardSectionsApi replaces it with the task's partition id
     * whenever the task has one.
     */
    var boardId: String? = null
    /**
     * Id of the checklist item to scroll to once the checklist layout completes.
     */
    var checklistId: String? = null

    fun getWasKeyBoardOpened(): Boolean {
        return wasKeyBoardOpened
    }

    fun setWasKeyBoardOpened(wasKeyBoardOpened: Boolean) {
        this.wasKeyBoardOpened = wasKeyBoardOpened
    }

    /**
     * Watches global layout changes and reports the keyboard showing or hiding to
     * onKeyboardVisibiltyChanged. It throws IllegalArgumentException when the window's soft input
     * mode includes adjustNothing, since the window would not be resized.
     */
    private fun setKeyBoardListener() {
        if (this@ConnectSingleTaskActivity.window.attributes.softInputMode
            and WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING ==
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        ) {
            throw IllegalArgumentException(
                "Parameter:activity " +
                        "window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized"
            )
        }
        // The root is the first child of the content frame, whose window insets report whether the
        // keyboard is visible.
        val activityRoot = getActivityRoot(this@ConnectSingleTaskActivity)
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Notify only when the keyboard visibility actually changes
                    val isOpen = ViewCompat.getRootWindowInsets(activityRoot)
                        ?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
                    // wasKeyBoardOpened starts false, so the first layout with the keyboard up
                    // reports it as opened, and repeated layouts in the same state report nothing.
                    if (isOpen != wasKeyBoardOpened) {
                        wasKeyBoardOpened = isOpen
                        onKeyboardVisibiltyChanged(isOpen)
                    }
                }
            }
        )
    }

    /**
     * When the keyboard opens, this frees space by dropping the scroll padding, hiding the comment
     * bar and closing the attachment panel, and shows the focused rich editor's menu. When it
     * closes, it hides that menu and, for existing tasks, restores the bar.
     */
    internal fun onKeyboardVisibiltyChanged(opened: Boolean) {
        if (opened) {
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
                // The bar comes back 200 ms later, with padding equal to the bar's height at that
                // moment.
                Handler().postDelayed({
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

    /**
     * Opens the attachment viewer at selectedPosition. Each attachment gets a contentType guessed
     * from its name, written into the JSONObjects of mainUrlsArray themselves.
     */
    fun imageViewer(
        mainUrlsArray: JSONArray, selectedPosition: Int,
        view: View?,
    ) {
        try {
            val list = JSONArray()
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
                false,
                false,
                false,
                null
            )
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
    }

    /**
     * Hides the attachment panel. Any exception, such as one raised before the binding exists, is
     * ignored.
     */
    fun collapseBottomSheet(){
        try {
            binding.attachmentOuterLayout.outerLayout.setVisibility(View.GONE)
        }catch (ex: Exception){

        }
    }

    /**
     * Returns the first child of the window's content frame.
     */
    internal fun getActivityRoot(activity: Activity): View {
        return (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
    }
    /**
     * Set from the checklistModel extra. When it is present, create mode converts that checklist
     * item and the add request goes to convertSubTaskToTask.
     */
    var checklistModel: CheckListModel? = null
    /**
     * The section to select, from the intent or the last section picked. callBoardSectionsApi
     * matches it against the loaded sections.
     */
    var sectionId: String? = null
    /**
     * Both are false unless the intent sets them. callBoardSectionsApi copies them onto the task
     * as onlyPrivate, onlyBoard and isPrivate.
     */
    var onlyPrivateTask: Boolean? = null
    var onlyBoardTask: Boolean? = null
    var parentCommentIdPos: Int? = -1
    /**
     * The board picked in MoveBoardSectionFragment. It becomes null when the picked JSON cannot be
     * parsed.
     */
    var boardDetails: BoardModel? = BoardModel()
    /**
     * The section picked last; callMoveTaskApi sends its id.
     */
    var sectionDetails = SectionMainModel()

    /**
     * Receives picks from MoveBoardSectionFragment and does nothing unless that fragment is in
     * R.id.content and the JSON has an id. A board pick stores the board and loads its sections
     * into the fragment. A section pick stores the pair, saves or reloads, and closes the picker.
     */
    fun setBoardAndSection(isBoard: Boolean, jsonObject: JSONObject?) {
        val fragment = supportFragmentManager.findFragmentById(R.id.content)
        if (fragment is MoveBoardSectionFragment) {

            if (jsonObject != null && jsonObject.has("id")) {
                if (isBoard) {
                    boardDetails = try {
                        Gson().fromJson(jsonObject.toString(), BoardModel::class.java)
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                        null
                    }
                    // Gives the fragment the task's current board id, the one held before this
                    // pick.
                    if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition != null) fragment.setBoardId(
                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!.id
                    )

                    // The sections come from the cached boards list, not from a request. The first
                    // entry with this id and a sections array wins, and a board without one gets
                    // an empty array.
                    CommonUtils.getFlattenedBoardsList(CommonUtils.getBoardsListFromPrefs())
                        ?.let {
                            if (it.length() > 0) {
                                var sectionsArray = JSONArray()
                                if (!StringUtils.isEmpty(boardDetails?.id)) {
                                    for (index in 0 until it.length()) {
                                        if (it.getJSONObject(index).optString(
                                                "id",
                                                ""
                                            ) == boardDetails?.id
                                        ) {
                                            if (it.getJSONObject(index).optJSONArray("sections") != null) {
                                                sectionsArray =
                                                    it.getJSONObject(index).getJSONArray("sections")
                                                break
                                            }
                                        }
                                    }
                                }
                                if (sectionsArray.length() > 0) fragment.setSectionsArray(sectionsArray)
                                else fragment.setSectionsArray(JSONArray())
                            }
                        }
                    checkToEnableCreate(false)
                    // Moves the picker to its second page, the list of sections.
                    fragment.changePagerItem(1)
                } else {
                    val sectionModel = SectionMainModel()
                    sectionModel.id = jsonObject.optString("id", "")
                    sectionId = jsonObject.optString("id", "")
                    sectionModel.name = jsonObject.optString("name", "")
                    sectionModel.isPrivate = jsonObject.optBoolean("isPrivate", false)
                    // In create mode the task takes the picked board only when the board may
                    // change. Otherwise the task's own board is kept and copied into boardDetails.
                    if (createMode.value!!) {
                        if (singleTaskViewModel.taskSingleStreamModel.value!!.task == null) singleTaskViewModel.taskSingleStreamModel.value!!.task =
                            TaskSingleStreamModel()
                        if (canChangeBoard) singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition =
                            boardDetails else {
                            if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition != null) boardDetails =
                                singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!
                        }
                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.section = sectionModel
                    } else if (boardDetails != null && !StringUtils.isEmpty(boardDetails?.id)) {
                        // Keep the board already chosen
                    } else if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition != null) {
                        // When editing with no board picked, the task's current board becomes the
                        // move target.
                        boardDetails = singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!
                    }
                    sectionDetails = sectionModel
                    checkToEnableCreate(false)
                    // Editing moves the task on the server now. Creating only reloads the sections
                    // of the picked board, with movetask so that board's default priority and
                    // status are applied.
                    if (!createMode.value!!) {
                        callMoveTaskApi()
                    } else {
                        if (canChangeBoard) callBoardSectionsApi("movetask")
                    }
                    // Closes the picker through onBackPressed, which removes whatever fragment
                    // sits in R.id.content.
                    onBackPressed()
                    singleTaskViewModel.isBoardGroupVisible.value = true
                }
            }
        }
    }

    /**
     * Moves an existing task to sectionDetails, within its board or to boardDetails. Example: a
     * task on board b1 moved to section s2 of b1 posts moveTask with sectionId=s2 and position=1.
     * A move to a section of board b2 posts moveTaskToBoard with sectionId and boardId=b2.
     */
    private fun callMoveTaskApi() {
        if (!createMode.value!!) {
            var url = PulseConstants.pULSE_API_URL
            // Nothing to move when the task already sits in the chosen section
            if ((singleTaskViewModel.taskSingleStreamModel.value!!.task == null || singleTaskViewModel.taskSingleStreamModel.value!!.task!!.section != null) && !StringUtils.isEmpty(
                    singleTaskViewModel.taskSingleStreamModel.value!!.task!!.section!!.id
                ) && sectionDetails.id == singleTaskViewModel.taskSingleStreamModel.value!!.task!!.section!!.id
            ) return
            val apiName = if ((singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition != null && !StringUtils.isEmpty(
                    singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!.id
                ))
            ) {
                // When boardDetails or its id is null, equals gives false here and the board move
                // is used.
                if (boardDetails?.id.equals(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!.id)) "moveTask" else "moveTaskToBoard"
            } else "moveTaskToBoard"
            url += "$apiName?taskId=${singleTaskViewModel.taskSingleStreamModel.value!!.task!!.id}&scopeID=${AppController.getInstance().currentScopeId}&sectionId=${sectionDetails.id}"
            url = if (apiName == "moveTask") "$url&position=1" else "$url&boardId=${boardDetails?.id}"
            // The response goes to MoveTaskRequestCallback together with the API name used.
            JsonRequest().requestPost(
                this,
                apiName,
                url,
                MoveTaskRequestCallback(apiName, this)
            )
        }
    }
    /**
     * True unless the intent sets createMode to false. It is read with !! throughout, so it must
     * never be set to null.
     */
    var createMode = MutableLiveData(true)

    // Applies the chosen repetition to the task: in create mode it is only stored on the task,
    // otherwise the delete, update or add repetition API is called.
    fun setRepetionObject(repetitionModel: RepetitionModel) {
        // The message is published first, whatever the outcome of the requests below.
        singleTaskViewModel.repetitionMessage.value=repetitionModel.repetitionMessage
        // Only an exact match of the never string removes the repetition in this branch.
        if (repetitionModel.repetitionMessage?.equals(getString(R.string.never_text))==true) {
            if(!createMode.value!!){
                // Deletion is attempted only when the task allows it, and the request needs the
                // repetition's stream id.
                if(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canDeleteRepetition==true){
                    apiInterface.deleteTaskRepetitionApi(AppController.getInstance().currentScopeId,singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionStreamId!!).enqueue(object : Callback<DeleteTaskRepetitionParser> {
                        override fun onResponse(call: Call<DeleteTaskRepetitionParser>, response: Response<DeleteTaskRepetitionParser>) {
                            if(response.body() != null){
                                // Only the literal result "failure" is treated as an error. Any
                                // other body, including one with no result, counts as success and
                                // unlocks add.
                                if(response.body()!!.deleteTaskRepetition?.result.equals("failure")){
                                    val jsonObject = UtilityFunctions.convertModelJsonObject(response.body()?.deleteTaskRepetition)
                                    APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(jsonObject)
                                    return
                                }
                                Utils.toastMsgSnackBar(resources.getString(R.string.delete_repeat_task_toast_text), binding.taskParentView)
                                // After this delete, canDeleteRepetition is cleared and
                                // canAddRepetition is set true.
                                singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canDeleteRepetition=false
                                singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canAddRepetition=true
                            }
                        }
                        override fun onFailure(call: Call<DeleteTaskRepetitionParser>, t: Throwable) {

                        }
                    })
                }

            } else if(createMode.value!! && singleTaskViewModel.taskSingleStreamModel.value != null && singleTaskViewModel.taskSingleStreamModel.value!!.task!=null){
                // A new task simply drops its repetition, so createTask sends no frequency.
                singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition=null
            }
        } else {
            if(!createMode.value!!){
                // This case-insensitive test catches a never message that differs from the
                // resource only in letter case, since an exact match already took the first
                // branch.
                if(repetitionModel.repetitionMessage?.equals(getString(R.string.never_text),true)==true) {
                    if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canDeleteRepetition == true && singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!=null && singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionStreamId!=null) {
                        apiInterface.deleteTaskRepetitionApi(
                            AppController.getInstance().currentScopeId,
                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionStreamId!!
                        ).enqueue(object : Callback<DeleteTaskRepetitionParser> {
                            override fun onResponse(
                                call: Call<DeleteTaskRepetitionParser>,
                                response: Response<DeleteTaskRepetitionParser>
                            ) {
                                if (response.body() != null) {
                                    if (response.body() is DeleteTaskRepetitionParser) {
                                        val responseObject =
                                            response.body() as DeleteTaskRepetitionParser
                                        if (responseObject.deleteTaskRepetition.result != null && responseObject.deleteTaskRepetition.result.equals("success")) {
                                            Utils.toastMsgSnackBar(
                                                resources.getString(R.string.delete_repeat_task_toast_text),
                                                binding.taskParentView
                                            )
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canDeleteRepetition =
                                                false
                                        } else if (responseObject.deleteTaskRepetition.reason != null) {
                                            val jsonObject =
                                                UtilityFunctions.convertModelJsonObject(response.body()?.deleteTaskRepetition)
                                            APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(
                                                jsonObject
                                            )
                                            Utils.toastMsgSnackBar(
                                                responseObject.deleteTaskRepetition.reason!!,
                                                binding.taskParentView
                                            )
                                        } else {
                                            Utils.toastMsgSnackBar(
                                                resources.getString(R.string.something_went_wrong),
                                                binding.taskParentView
                                            )
                                        }
                                    }
                                }
                            }

                            override fun onFailure(call: Call<DeleteTaskRepetitionParser>, t: Throwable) {

                            }
                        })
                    }
                } else {
                    // A task whose repetition may be updated gets an update call; otherwise one
                    // that may add a repetition gets an add call, and in every other case nothing
                    // is sent.
                    if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canUpdateRepetition == true) {
                        try {
                            apiInterface.updateTaskRepetitionApi(
                                AppController.getInstance().currentScopeId,
                                if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canUpdateRepetition == true) repetitionModel.repetitionStreamId!! else singleTaskViewModel.taskSingleStreamModel.value!!.task!!.streamId!!,
                                repetitionModel.repetitionType,
                                repetitionModel.howOftenRepetition,
                                // Days of week are sent as a plain comma list, without brackets or spaces
                                if (repetitionModel.repetitionDaysOfWeek != null && !StringUtils.isEmpty(repetitionModel.repetitionDaysOfWeek.toString())) repetitionModel.repetitionDaysOfWeek.toString()
                                    .replace("[", "").replace("]", "").replace(" ", "") else null,
                                if (repetitionModel.repetitionDayOfMonth > 0) repetitionModel.repetitionDayOfMonth else null,
                                if (repetitionModel.repetitionMonthOfYear > 0) repetitionModel.repetitionMonthOfYear else null,
                                if (repetitionModel.repetitionEndYear > 0) repetitionModel.repetitionEndYear else null,
                                if (repetitionModel.repetitionEndMonth > 0) repetitionModel.repetitionEndMonth else null,
                                if (repetitionModel.repetitionEndDate > 0) repetitionModel.repetitionEndDate else null,
                                if (repetitionModel.repetitionWeekType >= 0) repetitionModel.repetitionWeekType else null
                            ).enqueue(object :
                                Callback<UpdateTaskRepetitionParser> {
                                override fun onResponse(
                                    call: Call<UpdateTaskRepetitionParser>,
                                    response: Response<UpdateTaskRepetitionParser>
                                ) {
                                    if (response.body() != null) {
                                        if (response.body() is UpdateTaskRepetitionParser) {
                                            val responseObject = response.body()
                                            if (responseObject?.updateTaskRepetition?.result != null && responseObject.updateTaskRepetition?.result.equals("success")) {

                                                Utils.toastMsgSnackBar(
                                                    resources.getString(R.string.repeat_task_toast_text),
                                                    binding.taskParentView
                                                )
                                                // A successful update allows the repetition to be
                                                // deleted afterwards.
                                                singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canDeleteRepetition =
                                                    true
                                            } else if (responseObject?.updateTaskRepetition?.reason != null) {
                                                val jsonObject =
                                                    UtilityFunctions.convertModelJsonObject(response.body()?.updateTaskRepetition)
                                                APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(
                                                    jsonObject
                                                )
                                                Utils.toastMsgSnackBar(
                                                    responseObject.updateTaskRepetition?.reason!!,
                                                    binding.taskParentView
                                                )
                                            } else {
                                                Utils.toastMsgSnackBar(
                                                    resources.getString(R.string.something_went_wrong),
                                                    binding.taskParentView
                                                )
                                            }
                                        }
                                    }
                                }

                                override fun onFailure(
                                    call: Call<UpdateTaskRepetitionParser>,
                                    t: Throwable
                                ) {
                                }
                            })
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    } else {
                        // Adding uses the task's stream id, because canUpdateRepetition is not
                        // true in this branch.
                        if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canAddRepetition == true) {
                            apiInterface.addTaskRepetitionApi(
                                AppController.getInstance().currentScopeId,
                                if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canUpdateRepetition == true) singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionStreamId!! else singleTaskViewModel.taskSingleStreamModel.value!!.task!!.streamId!!,
                                repetitionModel.repetitionType,
                                repetitionModel.howOftenRepetition,
                                // Days of week are sent as a plain comma list, without brackets or spaces
                                if (repetitionModel.repetitionDaysOfWeek != null && !StringUtils.isEmpty(repetitionModel.repetitionDaysOfWeek.toString())) repetitionModel.repetitionDaysOfWeek.toString()
                                    .replace("[", "").replace("]", "").replace(" ", "") else null,
                                if (repetitionModel.repetitionDayOfMonth > 0) repetitionModel.repetitionDayOfMonth else null,
                                if (repetitionModel.repetitionMonthOfYear > 0) repetitionModel.repetitionMonthOfYear else null,
                                if (repetitionModel.repetitionEndYear > 0) repetitionModel.repetitionEndYear else null,
                                if (repetitionModel.repetitionEndMonth > 0) repetitionModel.repetitionEndMonth else null,
                                if (repetitionModel.repetitionEndDate > 0) repetitionModel.repetitionEndDate else null,
                                if (repetitionModel.repetitionWeekType >= 0) repetitionModel.repetitionWeekType else null
                            ).enqueue(object : Callback<AddTaskRepetitionParser> {
                                override fun onResponse(
                                    call: Call<AddTaskRepetitionParser>,
                                    response: Response<AddTaskRepetitionParser>
                                ) {
                                    if (response.body() != null) {
                                        val responseObject =
                                            response.body() as AddTaskRepetitionParser
                                        if (responseObject.addTaskRepetition.result != null && responseObject.addTaskRepetition.result.equals(
                                                "success"
                                            )
                                        ) {
                                            Utils.toastMsgSnackBar(
                                                resources.getString(R.string.repeat_task_toast_text),
                                                binding.taskParentView
                                            )
                                            // The server's repetition is stored and the flags
                                            // flip, so the next change updates the repetition
                                            // instead of adding another.
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition =
                                                responseObject.addTaskRepetition.repetition
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canDeleteRepetition =
                                                true
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canAddRepetition =
                                                false
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canUpdateRepetition =
                                                true
                                        } else if (responseObject.addTaskRepetition.reason != null) {
                                            val jsonObject =
                                                UtilityFunctions.convertModelJsonObject(response.body()?.addTaskRepetition)
                                            APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(
                                                jsonObject
                                            )
                                            Utils.toastMsgSnackBar(
                                                responseObject.addTaskRepetition.reason!!,
                                                binding.taskParentView
                                            )
                                        } else {
                                            Utils.toastMsgSnackBar(
                                                resources.getString(R.string.something_went_wrong),
                                                binding.taskParentView
                                            )
                                        }
                                    }


                                }

                                override fun onFailure(
                                    call: Call<AddTaskRepetitionParser>,
                                    t: Throwable
                                ) {

                                }
                            })
                        }
                    }
                }
            } else if(singleTaskViewModel.taskSingleStreamModel.value!=null && singleTaskViewModel.taskSingleStreamModel.value!!.task!=null){
                // A new task keeps the picked repetition locally, and createTask turns it into
                // frequency and the related parameters.
                singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition=repetitionModel
            }
        }

        // The repeat picker added to R.id.content is removed, whichever branch ran above.
        if(supportFragmentManager.findFragmentById(R.id.content)!=null){
            supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentById(R.id.content)!!).commit()
        }

    }

    /**
     * A back press first closes the attachment panel, then lets a fragment in R.id.content handle
     * it or removes that fragment. Only then does it leave the screen, returning a result code and
     * an intent that describe the task.
     */
    override fun onBackPressed() {

        isBackpressed = true
        // Focus moves to the root view and the keyboard is hidden on every back press, whichever
        // branch follows.
        currentFocus?.clearFocus()
        binding.root.requestFocus()
        CommonUtilUI.hideKeyboard(this)

        if (binding.attachmentOuterLayout.outerLayout.visibility == View.VISIBLE) {
            binding.attachmentOuterLayout.outerLayout.visibility = View.GONE
        } else if (supportFragmentManager.findFragmentById(R.id.content) != null) {
            // Dependency fragments are asked to hand their lists back instead of being removed
            // here.
            if (supportFragmentManager.findFragmentById(R.id.content) is DependencyListFragment) {
                 (supportFragmentManager.findFragmentById(R.id.content) as DependencyListFragment).setDependentDetails()
            } else if (supportFragmentManager.findFragmentById(R.id.content) is TaskDependencyFragment) {
                // A dependency page with its own child back stack goes back one step there first.
                // Without one it hands back its lists and is removed.
                if ((supportFragmentManager.findFragmentById(R.id.content) as TaskDependencyFragment).childFragmentManager.backStackEntryCount > 0) {
                    (supportFragmentManager.findFragmentById(R.id.content) as TaskDependencyFragment).backFromChildFragment()
                } else {
                    (supportFragmentManager.findFragmentById(R.id.content) as TaskDependencyFragment).setDependentDetails()
                    supportFragmentManager.beginTransaction().remove(
                        supportFragmentManager.findFragmentById(R.id.content) as TaskDependencyFragment
                    ).commit()
                }
            } else if (supportFragmentManager.findFragmentById(R.id.content) is UserTimeLogListFragment) {
                (supportFragmentManager.findFragmentById(R.id.content) as UserTimeLogListFragment).onBackPressed()
            }  else if (supportFragmentManager.findFragmentById(R.id.content) is UserSelectionListFragment) {
                (supportFragmentManager.findFragmentById(R.id.content) as UserSelectionListFragment).onBackPressed()
            }
            else {
                // Any other fragment, such as the repeat or tag pages added to R.id.content, is
                // simply removed.
                supportFragmentManager.beginTransaction().remove(
                    supportFragmentManager.findFragmentById(R.id.content) as Fragment
                ).commit()
            }
        } else {
            // With no other activity beneath this one, the user is sent home instead of back.
            if (!CommonUtils.hasAnyEntryInStack(this)) {
                CommonUtils.redirectToHome(this)
                finish()
            } else {
                // Result code 108 is the default. Creating gives 107, or 124 when a checklist item
                // was converted.
                var i = 108
                val data = Intent()
                // For an existing task, position and dependentType travel back so the caller can
                // update the right row, using the same keys this activity reads in its own
                // request-108 handling.
                if (singleTaskViewModel.taskSingleStreamModel.value!!.createMode == false) {
                    if (intent.hasExtra("position")) data.putExtra(
                        "position",
                        intent.getIntExtra("position", -1)
                    )
                    if (intent.hasExtra("dependentType")) data.putExtra(
                        "dependentType",
                        intent.getStringExtra("dependentType")
                    )
                    if (singleTaskViewModel?.taskSingleStreamModel?.value?.task != null) {
                        // Custom field edits gathered by customFieldsBuilder are stored on the
                        // task as customRecords, parsed from the builder's JSON into a map. A
                        // parse failure stores null.
                        val customFieldsJsonObject: Any?

                        if (singleTaskViewModel?.customFieldsBuilder?.customFieldsAddOrUpdateArrayList != null
                            && singleTaskViewModel?.customFieldsBuilder?.customFieldsAddOrUpdateObject != null
                        ) {
                            customFieldsJsonObject = try {
                                Gson().fromJson(
                                    singleTaskViewModel?.customFieldsBuilder?.customFieldsAddOrUpdateObject.toString(),
                                    java.util.HashMap::class.java
                                )
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                                null
                            }
                            singleTaskViewModel?.taskSingleStreamModel?.value?.task?.customRecords =
                                customFieldsJsonObject as HashMap<String, Any>?;
                        }

                        try {
                            // The task JSON and the filter ids are returned only when the task has
                            // a title.
                            if (singleTaskViewModel?.taskSingleStreamModel?.value?.task?.title != null
                                && singleTaskViewModel?.taskSingleStreamModel?.value?.task?.title!!.size > 0
                            ) {
                                val tasksObj: JSONObject? =
                                    UtilityFunctions.convertModelJsonObject(
                                        singleTaskViewModel?.taskSingleStreamModel?.value?.task!!
                                    )
                                data.putExtra("tasksObj", tasksObj?.toString())

                                if (singleTaskViewModel?.taskSingleStreamModel?.value?.task?.section != null
                                    && !StringUtils.isEmpty(
                                        (singleTaskViewModel?.taskSingleStreamModel?.value?.task?.section!!.id)
                                    )
                                ) {
                                    data.putExtra(
                                        "sectionId",
                                        singleTaskViewModel?.taskSingleStreamModel?.value?.task?.section!!.id
                                    )
                                }

                                if (singleTaskViewModel?.taskSingleStreamModel?.value?.task?.taskStatus != null
                                    && !StringUtils.isEmpty(
                                        singleTaskViewModel?.taskSingleStreamModel?.value?.task?.taskStatus!!.id
                                    )
                                ) {
                                    data.putExtra(
                                        "statusId",
                                        singleTaskViewModel?.taskSingleStreamModel?.value?.task?.taskStatus!!.id
                                    )
                                }

                                if (singleTaskViewModel?.taskSingleStreamModel?.value?.task?.taskPriority != null
                                    && !StringUtils.isEmpty(
                                        singleTaskViewModel?.taskSingleStreamModel?.value?.task?.taskPriority!!.id
                                    )
                                ) {
                                    data.putExtra(
                                        "priorityId",
                                        singleTaskViewModel?.taskSingleStreamModel?.value?.task?.taskPriority!!.id
                                    )
                                }

                                // duedateId classifies the due date: today first, then overdue if
                                // it has passed and upcoming if it lies ahead, while 0 gives
                                // noduedate. A due time earlier today still counts as today.
                                if (singleTaskViewModel?.taskSingleStreamModel?.value?.task?.endDateLong!! > 0) {
                                    val calendar = Calendar.getInstance()
                                    calendar.timeInMillis =
                                        singleTaskViewModel?.taskSingleStreamModel?.value?.task?.endDateLong!!
                                    if (DateUtils.isToday(calendar.timeInMillis)) {
                                        data.putExtra("duedateId", "today")
                                    } else if (Calendar.getInstance().time.after(calendar.time)) {
                                        data.putExtra(
                                            "duedateId",
                                            "overdue"
                                        )
                                    } else if (Calendar.getInstance().time.before(calendar.time)) {
                                        data.putExtra(
                                            "duedateId",
                                            "upcoming"
                                        )
                                    }
                                } else {
                                    data.putExtra("duedateId", "noduedate")
                                }
                            }
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    }
                }
                if (intent != null && intent.hasExtra("widget_title")) data.putExtra(
                    "widget_title",
                    intent.getStringExtra("widget_title")
                )
                if (intent != null && intent.hasExtra("createMode") && intent.getBooleanExtra(
                        "createMode",
                        false
                    )
                )
                    i = if (checklistModel != null) {
                        124
                    } else 107
                // When the screen was opened for a checklist item with taskType CHECKLIST, the
                // selected item is returned as checklistObj with the task's priority attached, or
                // with a null priority.
                if (!StringUtils.isEmpty(scrollToTaskType) && scrollToTaskType.equals("CHECKLIST") && singleTaskViewModel != null && singleTaskViewModel.selectedChecklistItem != null && singleTaskViewModel.selectedChecklistItem.value != null) {
                    val chcklistJsonObject = UtilityFunctions.convertModelJsonObject(
                        singleTaskViewModel.selectedChecklistItem.value
                    )
                    if (chcklistJsonObject != null) {
                        val connectSingleStreamModel =
                            singleTaskViewModel.taskSingleStreamModel.value
                        val task = connectSingleStreamModel?.task
                        val taskPriority = task?.taskPriority
                        val taskPriorityjson = if (connectSingleStreamModel != null &&
                            task != null &&
                            taskPriority != null
                        ) {
                            UtilityFunctions.toJSONObject(taskPriority)
                        } else {
                            null
                        }

                        chcklistJsonObject.put("taskPriority", taskPriorityjson)
                    }

                    data.putExtra("checklistObj", chcklistJsonObject?.toString())
                }
                // setResult comes before finish so the caller receives the data. The screen then
                // exits with a slide to the right.
                setResult(i, data)
                finish()
                overridePendingTransition(0, R.anim.push_right_out)
            }
        }
    }
    /**
     * Stream id of the task, taken from the intent and then from each loaded task. The comment
     * section is set up only once it is non-empty.
     */
    var streamId = ""
    /**
     * The comment to scroll to, from the singleStreamId extra or from setSelectedItemId.
     */
    var singleCommentId=""
    /**
     * Boards list state handed to the view model in setViewModel.
     */
    var myBoardsModel = MyBoarsModel()
    /**
     * Sections, board and members of the task's board, replaced by each callBoardSectionsApi
     * response.
     */
    private var boardSectionsModel = BoardSectionsModel()

    /**
     * Applies the private or board type chosen in InviteesTypeFragment. A view tagged PRIVATE
     * makes the task private, and any other tag makes it a board task.
     */
    fun setInviteType(v: View) {
        binding.taskTypeText.visibility = View.VISIBLE
        if (singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
            val model = singleTaskViewModel.taskSingleStreamModel.value!!.apply {
                    task!!.isPrivate = (v.tag.toString() == "PRIVATE")

                    // A private task carries no board, section or board-specific fields
                    if (task!!.isPrivate!!) {
                        task!!.partition = null
                        task!!.section = null
                        task!!.customRecords = null
                        task!!.customFields = null
                        singleTaskViewModel.customFieldsBuilder?.customFieldsAddOrUpdateArrayList =
                            null
                        task!!.customStatus = null
                        task!!.customPriority = null
                    }
                }
            // ensureAttachments keeps the picked files on the model before it is republished.
            val updatedModel = ensureAttachments(model)
            singleTaskViewModel.taskSingleStreamModel.value = updatedModel
            // The board and section row shows only for board tasks.
            singleTaskViewModel.isBoardGroupVisible().value = !updatedModel.task!!.isPrivate!!
            // Signals that the custom fields changed, since a private task has just lost them.
            singleTaskViewModel.shouldChangeCustomFields.value = true
            binding.taskTypeText.text = if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate != null) {
                if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate!!)
                    getString(R.string.private_txt)
                else
                    getString(R.string.board_type_task_label)
            } else {
                getString(R.string.board_type_task_label)
            }
        }

        checkToEnableCreate(false)
        // The type picker is removed and popped from the back stack once the choice has been
        // applied.
        if (supportFragmentManager.findFragmentById(R.id.content) is InviteesTypeFragment) {
            (supportFragmentManager.findFragmentById(R.id.content) as InviteesTypeFragment).setSelecetedView(
                v.tag.toString()
            )
            supportFragmentManager.beginTransaction()
                .remove(supportFragmentManager.findFragmentById(R.id.content) as InviteesTypeFragment)
                .commit()
            supportFragmentManager.popBackStack()
        }

        // A board task with no board yet opens the board and section picker right away. This needs
        // the task to exist with its privacy set.
        if (!singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate!!) {
            if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition == null || StringUtils.isEmpty(
                    singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!.id
                )) {
                singleTaskViewModel.openBoardSectionFragment(binding.boardNameView)

            }
        }
    }

    /**
     * A deleted task shows an empty menu. The send item shows only in create mode and the time log
     * item only when the task allows filing time. invalidateOptionsMenu in the task observer
     * reruns this after each load.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.create_task_menu, menu)
        if (isTaskDeleted) {
            menu.clear()
        }
        val itemComplete = menu.findItem(R.id.completed_action)
        if (itemComplete != null)
            itemComplete.isVisible = createMode.value!!

        val itemTimeLog = menu.findItem(R.id.add_time_log)
        itemTimeLog?.isVisible = singleTaskViewModel?.taskSingleStreamModel?.value?.task?.canFileTimeSheet ?: false

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * While the attachment panel is open, any item just closes it. Otherwise home goes back,
     * add_time_log opens the time log editor with the board's members, and send validates and
     * creates the task.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (binding.attachmentOuterLayout.outerLayout.visibility == View.VISIBLE) {
            binding.attachmentOuterLayout.outerLayout.visibility = View.GONE
            return true
        } else {
            when {
                item.itemId == android.R.id.home -> {
                    onBackPressed()
                }
                item.itemId == R.id.add_time_log -> {
                    EditTimeLogFragment.newInstance(
                        false,
                        null,
                        usersList = singleTaskViewModel?.boardSectionsModel?.value?.members,
                        taskId = singleTaskViewModel?.taskSingleStreamModel?.value?.task?.id, onTimeLogAddListener = this
                    ).show(supportFragmentManager, "addTimeLog")
                }
                (item.itemId == R.id.completed_action) -> {
                    CommonUtilUI.hideKeyboard(this)
                    collapseBottomSheet()
                    currentFocus?.clearFocus()
                    // A board task with custom fields must pass the mandatory check first. If that
                    // fails, checkToEnableCreate does not run, so only the mandatory message
                    // shows. Private tasks, tasks with unset privacy and board tasks without
                    // custom fields go straight to checkToEnableCreate.
                    if (singleTaskViewModel.taskSingleStreamModel == null || singleTaskViewModel.taskSingleStreamModel.value == null || singleTaskViewModel.taskSingleStreamModel.value!!.task == null || (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate != null && !singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate!!)) {
                        if (singleTaskViewModel.taskSingleStreamModel != null && singleTaskViewModel.taskSingleStreamModel.value != null && singleTaskViewModel.taskSingleStreamModel.value!!.task != null && singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate != null && !singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate!!) {
                            if (singleTaskViewModel.customFieldsBuilder != null && singleTaskViewModel.customFieldsBuilder!!.customFieldsAddOrUpdateArrayList != null) {
                                if (!isMandatoryAndFieldsIsEmpty(
                                        singleTaskViewModel.customFieldsBuilder!!.customFieldsAddOrUpdateArrayList
                                    ) && checkToEnableCreate(true)) {
                                    // The loading flag is raised at once and AddTask starts 100 ms
                                    // later. AddTask only posts in create mode.
                                    singleTaskViewModel.isLoading().value = true
                                    Handler(Looper.myLooper()!!).postDelayed({
                                        AddTask(WeakReference(this)).execute()
                                    }, 100)
                                }
                            } else if (checkToEnableCreate(true)) {
                                singleTaskViewModel.isLoading().value = true
                                Handler().postDelayed({
                                    AddTask(WeakReference(this)).execute()
                                }, 100)
                            }
                        } else {
                            if (checkToEnableCreate(true)) {
                                singleTaskViewModel.isLoading().value = true
                                Handler().postDelayed({
                                    AddTask(WeakReference(this)).execute()
                                }, 100)
                            }
                        }

                    } else {
                        if (checkToEnableCreate(true)) {
                            singleTaskViewModel.isLoading().value = true
                            Handler(Looper.myLooper()!!).postDelayed({
                                AddTask(WeakReference(this)).execute()
                            }, 100)
                        }
                    }

                }

            }
            return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Lets a click declared in the layout run the same back handling.
     */
    fun onBackPressed(v: View) {
        onBackPressed()
    }
    private val timePickerDialogFragment = TimePickerDialogFragment()
    /**
     * Index 0 holds the task's own attachment adapter, added in initViews. Each custom file field
     * appends its own adapter and tags its views with that index.
     */
    var galleryAdapterList: ArrayList<GalleryRecAdapter> = ArrayList()

    /**
     * Taps on an upload field's value area or text act like a tap on its arrow: when the field can
     * be edited, the attachment panel of that field opens.
     */
    private fun onCustomUploadValueViewClick(canEdit: Boolean, activity: ConnectSingleTaskActivity, holderView: View, view: View) {
        if (canEdit) holderView.findViewById<View>(R.id.arrow_icon)?.performClick()
    }

    private fun onCustomUploadValueTextClick(canEdit: Boolean, activity: ConnectSingleTaskActivity, holderView: View, view: View) {
        onCustomUploadValueViewClick(canEdit, activity, holderView, view)
    }

    /**
     * The text's parent is used as the field holder when it is a View; otherwise the tap is
     * ignored.
     */
    private fun onCustomUploadTextClick(canEdit: Boolean, activity: ConnectSingleTaskActivity, view: View) {
        (view.parent as? View)?.let { onCustomUploadValueViewClick(canEdit, activity, it, view) }
    }

    /**
     * Sets up one custom file field row. Taps on its value forward to its arrow, and the row shows
     * either the uploaded file list or an upload prompt depending on fileName and canEdit. A new
     * GalleryRecAdapter, whose callbacks keep the field model and the builder's update list in
     * step, is appended to galleryAdapterList.
     */
    fun addUploadFileForCustomFields(
        view: View?,
        canEdit: Boolean,
        customFieldsModel: CustomFieldsModel?
    ) {
        // A null view leaves the row untouched.
        view?.let { holderView ->
            val recyclerView: RecyclerView = holderView.findViewById(R.id.photo_view_recycler_view)

            if (galleryAdapterList == null) {
                galleryAdapterList = ArrayList<GalleryRecAdapter>()
            }
            val textView: CustomTextView = holderView.findViewById(R.id.value_txt)
            val imageView: ImageView = holderView.findViewById(R.id.upload_icon)
            val viewarrow = holderView.findViewById<ImageView>(R.id.arrow_icon)

            val valueView = holderView.findViewById<View>(R.id.value_view)
            // The text's listener set here is replaced further down by one that takes the text's
            // parent as the holder.
            valueView.setOnClickListener { onCustomUploadValueViewClick(canEdit,this,holderView, it) }
            textView.setOnClickListener { onCustomUploadValueTextClick(canEdit,this,holderView, it) }

            // customFieldsModel must not be null, and its editable flag follows canEdit.
            customFieldsModel!!.isEditable = canEdit
            textView.isClickable = true
            textView.isEnabled = true

            // With an uploaded file the prompt is hidden, and the arrow shows only when the field
            // is editable.
            if (!StringUtils.isEmpty(customFieldsModel.fileName)) {
                val mGallery = CustomGallery()
                mGallery.fileId = customFieldsModel.value
                mGallery.name = customFieldsModel.fileName
                mGallery.contentType = customFieldsModel.contentType
                if (canEdit) {
                    recyclerView.isClickable = true
                    viewarrow.visibility = View.VISIBLE
                } else {
                    recyclerView.isClickable = false
                    viewarrow.visibility = View.GONE
                }
                textView.visibility = View.GONE
                imageView.visibility = View.GONE
            } else {
                // Without a file the prompt shows. Editable rows get a right arrow, and read-only
                // rows a disabled text color.
                if (canEdit) {
                    recyclerView.isClickable = true
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_arrow_right,
                        0
                    )
                } else {
                    recyclerView.isClickable = false
                    textView.setTextColor(CommonUtils.getColor(this, R.color.feed_username_disable))
                }
                viewarrow.visibility = View.GONE
                textView.visibility = View.VISIBLE
                imageView.visibility = View.VISIBLE
            }


            // Read-only empty fields use the disabled colors, and all other fields the normal
            // ones.
            if (!canEdit && StringUtils.isEmpty(customFieldsModel.fileName)) {
                textView.setTextColor(CommonUtils.getColor(this, R.color.feed_username_disable))
                textView.setHintTextColor(
                    CommonUtils.getColor(
                        this,
                        R.color.feed_time_50
                    )
                )
            } else {
                textView.setTextColor(CommonUtils.getColor(this, R.color.feed_username))
                textView.setHintTextColor(CommonUtils.getColor(this, R.color.feed_time))
            }
            if (canEdit) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_right,
                    0
                )
            } else {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            }
            // Each clickable view carries the field model. The adapter and its index are added as
            // R.id.tag1 and R.id.tag2 once the adapter exists.
            recyclerView.tag = customFieldsModel
            textView.tag = customFieldsModel
            viewarrow.tag = customFieldsModel
            // The arrow opens the panel for this field's adapter, found by the index in R.id.tag2,
            // in single selection with the field's mandatory flag. Once the task has an id, the
            // adapter also gets the upload URL.
            viewarrow.setOnClickListener {
                try {
                    if (it != null && it.tag is CustomFieldsModel
                            && it.getTag(R.id.tag1) is GalleryRecAdapter
                    ) {
                        val galPos: Int = if (it.getTag(R.id.tag2) != null)
                            it.getTag(R.id.tag2).toString().toInt()
                        else
                            -1

                        if (galleryAdapterList != null && (galleryAdapterList!!.size >= galPos) && galPos >= 0) {
                            if (galleryAdapterList!![galPos] != null) {
                                if (galleryAdapterList!![galPos] != null) {
                                    setCurrentGalleryRecAdapterObject(galleryAdapterList!![galPos] as GalleryRecAdapter)
                                }
                                currentGalleryRecAdapter!!.setSelectSingle(true)
                                if (customFieldsModel != null) {
                                    currentGalleryRecAdapter!!.isCustomUploadMandatory =
                                        customFieldsModel.isMandatory!!
                                }
                                // The upload URL is set only when taskId is known, since the URL
                                // is built from the task id.
                                if (!TextUtils.isEmpty(taskId) && customFieldsModel != null ) {
                                    currentGalleryRecAdapter!!.taskId = (taskId)
                                    currentGalleryRecAdapter!!.fileUploadCustomFieldsUrl =
                                        getUploadCustomServerUrl(customFieldsModel)

                                }
                            }
                        }
                        galleryAttachmentView.adapter = currentGalleryRecAdapter
                        CommonUtilUI.hideKeyboard(this)
                        binding.attachmentOuterLayout.outerLayout.visibility = View.VISIBLE

                    }
                } catch (ex: Exception) {
                    PrintStackTrack.printStackTrack(ex)
                }
            }

            // Tapping the file list does the same as tapping the arrow.
            recyclerView.setOnClickListener {
                try {
                    if (it != null && it.tag is CustomFieldsModel
                            && it.getTag(R.id.tag1) is GalleryRecAdapter
                    ) {
                        val holderField = it.tag as CustomFieldsModel
                        val holderGallery = it.getTag(R.id.tag1) as GalleryRecAdapter
                        val galPos: Int = if (it.getTag(R.id.tag2) != null)
                            it.getTag(R.id.tag2).toString().toInt()
                        else
                            -1

                        if (galleryAdapterList != null && (galleryAdapterList!!.size >= galPos) && galPos >= 0) {
                            if (galleryAdapterList!![galPos] != null) {
                                if (galleryAdapterList!![galPos] != null) {
                                    setCurrentGalleryRecAdapterObject(galleryAdapterList!![galPos] as GalleryRecAdapter)
                                }
                                currentGalleryRecAdapter!!.setSelectSingle(true)
                                if (customFieldsModel != null) {
                                    currentGalleryRecAdapter!!.isCustomUploadMandatory =
                                        customFieldsModel.isMandatory!!
                                }
                                if (!TextUtils.isEmpty(taskId) && customFieldsModel != null ) {
                                    currentGalleryRecAdapter!!.taskId = (taskId)
                                    currentGalleryRecAdapter!!.fileUploadCustomFieldsUrl =
                                        getUploadCustomServerUrl(customFieldsModel)

                                }
                            }
                        }
                        galleryAttachmentView.adapter = currentGalleryRecAdapter
                        CommonUtilUI.hideKeyboard(this)
                        binding.attachmentOuterLayout.outerLayout.visibility = View.VISIBLE

                    }
                } catch (ex: Exception) {
                    PrintStackTrack.printStackTrack(ex)
                }
            }


            textView.setOnClickListener {
                onCustomUploadTextClick(canEdit,this, it)
            }

           // The adapter gets the field model, the callback below and the initial upload URL.
           val mGalleryRecAdapter =
                GalleryRecAdapter(
                    this,
                    recyclerView,
                    ArrayList<String>(),
                    false,
                    this,
                    customFieldsModel,
                    object : CustomFileUploadCallBack {
                        override fun uploadedFileId(
                            fileId: String?,
                            customFieldsModel: CustomFieldsModel?,  fileUploadView: View?) {

                            // After an upload the prompt and upload icon hide and the arrow and
                            // file list show; they are found through the list's ConstraintLayout
                            // parent.
                            if((fileUploadView is  RecyclerView) && ((fileUploadView as RecyclerView).parent) is ConstraintLayout)
                            {
                                val textView: CustomTextView = (((fileUploadView as RecyclerView).parent) as ConstraintLayout).findViewById(R.id.value_txt)
                                val imageView: ImageView = (((fileUploadView as RecyclerView).parent) as ConstraintLayout).findViewById(R.id.upload_icon)
                                val viewarrow = (((fileUploadView as RecyclerView).parent) as ConstraintLayout).findViewById<ImageView>(R.id.arrow_icon)
                                textView.visibility = View.GONE
                                imageView.visibility = View.GONE
                                viewarrow.visibility = View.VISIBLE
                                ((fileUploadView as RecyclerView).visibility) = View.VISIBLE
                            }
                            if (singleTaskViewModel != null && singleTaskViewModel.customFieldsBuilder != null && customFieldsModel != null) {
                                // The file id becomes both uploadFileId and value, isLocal follows
                                // create mode, and the field is recorded in the builder for
                                // sending.
                                customFieldsModel.uploadFileId = (fileId)
                                customFieldsModel.value = (fileId)
                                customFieldsModel.isLocal = (this@ConnectSingleTaskActivity.createMode.value ?: false)
                                singleTaskViewModel.customFieldsBuilder!!.checkAndAddInUpdateList(
                                    customFieldsModel
                                )
                            }

                            // Now that uploadFileId is set, getUploadCustomServerUrl returns the
                            // update endpoint instead of the add endpoint.
                            if((fileUploadView is  RecyclerView) && (fileUploadView.getTag(R.id.tag1) as? GalleryRecAdapter) != null) {
                                (fileUploadView.getTag(R.id.tag1) as GalleryRecAdapter).fileUploadCustomFieldsUrl = getUploadCustomServerUrl(customFieldsModel)
                            }

                        }

                        override fun visibleUploadFile() {}
                        // A reported file name also records the field for sending.
                        override fun uploadedFileDetails(fileName: String?, customFields: CustomFieldsModel?) {
                         if (singleTaskViewModel != null && singleTaskViewModel.customFieldsBuilder != null && customFields != null)
                                singleTaskViewModel.customFieldsBuilder!!.checkAndAddInUpdateList(
                                    customFields
                                )
                        }

                        // Removing the file restores the prompt, clears the field's file data and
                        // records the now empty field. With uploadFileId null, the URL goes back
                        // to adding a record.
                        override fun onDeleted(fileId:String?,customFields: CustomFieldsModel?, fileView: View?) {
                            try{
                                if((fileView is  RecyclerView) && ((fileView as RecyclerView).parent) is ConstraintLayout)
                                {
                                    val textView: CustomTextView = (((fileView as RecyclerView).parent) as ConstraintLayout).findViewById(R.id.value_txt)
                                    val imageView: ImageView = (((fileView as RecyclerView).parent) as ConstraintLayout).findViewById(R.id.upload_icon)
                                    val viewarrow = (((fileView as RecyclerView).parent) as ConstraintLayout).findViewById<ImageView>(R.id.arrow_icon)
                                    textView.visibility = View.VISIBLE
                                    imageView.visibility = View.VISIBLE
                                    viewarrow.visibility = View.GONE
                                    ((fileView as RecyclerView).visibility) = View.GONE
                                }
                                if (singleTaskViewModel != null && singleTaskViewModel.customFieldsBuilder != null) {
                                    if (singleTaskViewModel.customFieldsBuilder!!.customFieldsAddOrUpdateArrayList != null && customFields != null) {
                                        customFields.uploadFileId = (null)
                                        customFields.value = ( null)

                                        customFields.fileName = null
                                        customFields.uploadFileName = null
                                        singleTaskViewModel.customFieldsBuilder!!
                                            .checkAndAddInUpdateList(customFields)
                                        if((fileView is  RecyclerView) && (fileView.getTag(R.id.tag1) as? GalleryRecAdapter) != null) {
                                            (fileView.getTag(R.id.tag1) as GalleryRecAdapter).fileUploadCustomFieldsUrl = getUploadCustomServerUrl(customFields)
                                        }

                                    }
                                }
                            }catch(e:Exception){
                                PrintStackTrack.printStackTrack(e)
                            }

                        }

                    },
                    getUploadCustomServerUrl(customFieldsModel), taskId, streamId)

            // The file list shows only when the field already has a file.
            if (!StringUtils.isEmpty(customFieldsModel.fileName)) {
                recyclerView.visibility = View.VISIBLE
            } else {
                recyclerView.visibility = View.GONE
            }

            mGalleryRecAdapter.setSelectSingle(true)
            mGalleryRecAdapter.isCustomUploadMandatory = customFieldsModel.isMandatory!!
            if (!TextUtils.isEmpty(taskId)) {
                mGalleryRecAdapter.taskId = (taskId)
                mGalleryRecAdapter.fileUploadCustomFieldsUrl =
                    getUploadCustomServerUrl(customFieldsModel)
            }
            if (galleryAdapterList!!.size == 0)
                galleryAdapterList!!.add(mGalleryRecAdapter)

            //set latest position adapter in the tagged view.
            galleryAdapterList!!.add(mGalleryRecAdapter)
            // The stored index is the one this adapter just took. With the task adapter at 0, the
            // first file field gets index 1.
            textView.setTag(R.id.tag1, mGalleryRecAdapter)
            textView.setTag(R.id.tag2, galleryAdapterList!!.size - 1)
            viewarrow.setTag(R.id.tag1, mGalleryRecAdapter)
            viewarrow.setTag(R.id.tag2, galleryAdapterList!!.size - 1)
            recyclerView.setTag(R.id.tag1, mGalleryRecAdapter)
            recyclerView.setTag(R.id.tag2, galleryAdapterList!!.size - 1)
        }
    }

    /**
     * Finishes a permission request by opening the picker it was made for. With a current gallery
     * adapter, codes 1, 2 and 3 open the folder, camera and gallery. Without one, codes 15, 16 and
     * 17 do the same for the description editor. A denial shows a dialog pointing to the settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        if (currentGalleryRecAdapter != null) {
            when (requestCode) {
                // When isTiramisuPlus is true, one granted result is enough for the camera;
                // otherwise three results must all be granted.
                2 -> if (PulseConstants.isTiramisuPlus() && grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    currentGalleryRecAdapter!!.openCamera()
                } else if (grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    currentGalleryRecAdapter!!.openCamera()
                } else {
                    CommonUtilUI.sendToSettingsDialog(
                        this,
                        getString(R.string.permission_not_granted_camera)
                            .replace("APP_NAME", getString(R.string.connect_app_name), false),
                        getString(R.string.allow_permission),
                        getString(R.string.settings),
                        getString(R.string.dialog_button_cancel))
                }

                // The gallery needs one grant under isTiramisuPlus and two otherwise. On the
                // second path multiple selection is passed unless the adapter is in single
                // selection.
                3 -> if (PulseConstants.isTiramisuPlus() && grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    currentGalleryRecAdapter!!.openGallery(false)
                } else if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    currentGalleryRecAdapter!!.openGallery(!currentGalleryRecAdapter!!.canSelectSingle())
                } else {
                    CommonUtilUI.sendToSettingsDialog(
                        this,
                        getString(R.string.permission_not_granted_gallery)
                            .replace("APP_NAME", getString(R.string.connect_app_name), false),
                        getString(R.string.allow_permission),
                        getString(R.string.settings),
                        getString(R.string.dialog_button_cancel))
                }

                // The folder needs three grants under isTiramisuPlus, or two on the other path.
                1 -> if (PulseConstants.isTiramisuPlus() && grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    currentGalleryRecAdapter!!.openFolder(!currentGalleryRecAdapter!!.canSelectSingle())
                } else if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    currentGalleryRecAdapter!!.openFolder(!currentGalleryRecAdapter!!.canSelectSingle())
                } else {
                    CommonUtilUI.sendToSettingsDialog(
                        this,
                        getString(R.string.permission_not_granted_gallery)
                            .replace("APP_NAME", getString(R.string.connect_app_name), false),
                        getString(R.string.allow_permission),
                        getString(R.string.settings),
                        getString(R.string.dialog_button_cancel))
                }

                else -> {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                }
            }
        } else {
            // Requests made by the task description editor
            when (requestCode) {
                // The editor codes use the same grant counts as the adapter codes and act on the
                // editor's JavaScript interface when it exists.
                15 -> if (PulseConstants.isTiramisuPlus() && grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (binding.taskDescTextView.editorJavascriptInterface != null) binding.taskDescTextView.editorJavascriptInterface.openCamera()
                } else if (grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    if (binding.taskDescTextView.editorJavascriptInterface != null) binding.taskDescTextView.editorJavascriptInterface.openCamera()
                } else {
                    CommonUtilUI.sendToSettingsDialog(
                        this,
                        getString(R.string.permission_not_granted_camera)
                            .replace("APP_NAME", getString(R.string.connect_app_name), false),
                        getString(R.string.allow_permission),
                        getString(R.string.settings),
                        getString(R.string.dialog_button_cancel))
                }

                16 -> if (PulseConstants.isTiramisuPlus() && grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (binding.taskDescTextView.editorJavascriptInterface != null) binding.taskDescTextView.editorJavascriptInterface.openGalleryEmbed()
                } else if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (binding.taskDescTextView.editorJavascriptInterface != null) binding.taskDescTextView.editorJavascriptInterface.openGalleryEmbed()
                } else {
                    CommonUtilUI.sendToSettingsDialog(
                        this,
                        getString(R.string.permission_not_granted_gallery)
                            .replace("APP_NAME", getString(R.string.connect_app_name), false),
                        getString(R.string.allow_permission),
                        getString(R.string.settings),
                        getString(R.string.dialog_button_cancel))
                }

                17 -> if (PulseConstants.isTiramisuPlus() && grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    if (binding.taskDescTextView.editorJavascriptInterface != null) binding.taskDescTextView.editorJavascriptInterface.openFolder()
                } else if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (binding.taskDescTextView.editorJavascriptInterface != null) binding.taskDescTextView.editorJavascriptInterface.openFolder()
                } else {
                    CommonUtilUI.sendToSettingsDialog(
                        this,
                        getString(R.string.permission_not_granted_gallery)
                            .replace("APP_NAME", getString(R.string.connect_app_name), false),
                        getString(R.string.allow_permission),
                        getString(R.string.settings),
                        getString(R.string.dialog_button_cancel))
                }

                else -> {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                }
            }
        }
    }

    /**
     * Picker requests from the panel go to the adapter it currently shows; with none set, they do
     * nothing.
     */
    override fun openCamera() {
        if (currentGalleryRecAdapter != null) {
            currentGalleryRecAdapter!!.openCamera()
        }
    }

    override fun openGallery() {
        if (currentGalleryRecAdapter != null) {
            // Only the task adapter at index 0 passes true to openGallery; custom field adapters
            // pass false.
            if (galleryAdapterList == null || galleryAdapterList.size == 0 || currentGalleryRecAdapter == galleryAdapterList[0]) {
                currentGalleryRecAdapter!!.openGallery(true)
            } else {
                currentGalleryRecAdapter!!.openGallery(false)
            }
        }
    }

    override fun openFolder() {
        if (currentGalleryRecAdapter != null) {
            if (galleryAdapterList == null || galleryAdapterList.size == 0 || currentGalleryRecAdapter == galleryAdapterList[0]) {
                currentGalleryRecAdapter!!.openFolder(true)
            } else {
                currentGalleryRecAdapter!!.openFolder(false)
            }
        }
    }

    /**
     * Updates the attachment row from a copy of the current adapter's upload list. With files it
     * hides the icon and the empty text, shows the add text and scrolls to the last item; with
     * none it shows the empty state. currentGalleryRecAdapter must be set.
     */
    override fun onUploadInProgress(uploadId: String?, progress: Int, reqType: Int) {
        val fileDataModels = ArrayList(currentGalleryRecAdapter!!.imageUploadModelArray)
        if (fileDataModels.size > 0) {
            binding.attachmentIcon.visibility = View.GONE
            binding.attachmentsViewText.visibility = View.INVISIBLE
            binding.attachmentsAddText.visibility = View.VISIBLE
            binding.attachmentsRecyclerview.scrollToPosition(fileDataModels.size - 1)
        } else {
            binding.attachmentIcon.visibility = View.VISIBLE
            binding.attachmentsViewText.visibility = View.VISIBLE
            binding.attachmentsAddText.visibility = View.GONE
        }
    }

    /**
     * Opens the attachment panel on the task's own adapter at index 0. The adapter is marked for
     * update when the task already exists and gets the stream model's id and stream id.
     * closeBottomSheet is cleared first so its observer does not hide the panel.
     */
    fun openAttachmentView(view: View) {
        singleTaskViewModel.closeBottomSheet.value = false
        if (galleryAdapterList.size > 0) {
            currentGalleryRecAdapter = galleryAdapterList[0]
            galleryAttachmentView.adapter = currentGalleryRecAdapter
            if (currentGalleryRecAdapter != null) {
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

    /**
     * An id equal to the task's own stream id scrolls to the top. Any other non-empty id is stored
     * and the comment list scrolls to it, and empty ids are ignored.
     */
    fun setSelectedItemId(commentId: String?) {
        if (StringUtils.isEmpty(commentId).not() && binding != null && singleTaskViewModel != null
            && singleTaskViewModel!!.taskSingleStreamModel != null
            && singleTaskViewModel!!.taskSingleStreamModel.value != null
        ) {
            if (singleTaskViewModel!!.taskSingleStreamModel.value!!.streamId.isNullOrEmpty().not()
                && (commentId == singleTaskViewModel!!.taskSingleStreamModel.value!!.streamId)
            ) {
                binding.scrollview.scrollTo(0, 0)
                return
            }
            singleCommentId = commentId!!
            scrollToSelectedComment()
        }
    }

    /**
     * When the comment fragment is in place, it is handed to the processForTranslation overload
     * that takes a CommentFragment, on the IO dispatcher.
     */
    private fun processForTranslation() {
        if (binding.commentsContainer != null) {
            val commentsFragment = supportFragmentManager.findFragmentById(binding.commentsContainer.id)
            if (commentsFragment is CommentFragment) {
                lifecycleScope.launch(Dispatchers.IO) {
                    processForTranslation(commentsFragment)
                }
            }
        }
    }

    /**
     * Tells the comment fragment which comment to select and runs its layout-completed callback
     * right away.
     */
    private fun scrollToSelectedComment() {
        val commentsFragment = supportFragmentManager.findFragmentById(binding.commentsContainer.id)
        if (commentsFragment is CommentFragment) {

            commentsFragment.selectedCommentId = singleCommentId
            commentsFragment.getOnLayoutCompleted().invoke()
        }
    }

    /**
     * indexOfFirst gives -1 when nothing matches, and the chain gives null without an adapter;
     * both count as invalid.
     */
    private fun isValidListIndex(index: Int?): Boolean {
        return index != null && index >= 0
    }

    /**
     * Selects the checklist item whose id equals checklistId and scrolls to its row. Example: a
     * row at y 120 in a list at y 800 scrolls the page to 920. A row not yet laid out makes
     * getChildAt return null, and the error is caught.
     */
    private fun scrollToSelectedChecklist() {
        try {
            val index = singleTaskViewModel?.adapter?.checkListItems?.indexOfFirst { it.id == checklistId }

            if (isValidListIndex(index)) {

                singleTaskViewModel!!.selectedChecklistItem.value = singleTaskViewModel?.adapter?.checkListItems!![index!!]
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

    /**
     * Passes the board's members to the comment fragment when one is present.
     */
    private fun setPartitionMembersForComment() {
        if (supportFragmentManager.findFragmentById(binding.commentsContainer.id) is CommentFragment) {
            val fragment = supportFragmentManager.findFragmentById(binding.commentsContainer.id) as Fragment
            (fragment as CommentFragment).setPartitionMembers(singleTaskViewModel.partitionMembers)
        }
    }

    /**
     * Drops the assignees of the task and of every checklist item who are not allowed in the
     * current section: a private section checks its member list, and any other section the board's
     * members. Example: assignees a and b with board members a keep only a.
     */
    private fun checkAndSetAssigneesForBoards() {
        singleTaskViewModel.taskSingleStreamModel.value?.let { streamModel ->
            streamModel.task?.let {
                // sectionDetails is reset to the loaded section matching sectionId, or to an empty
                // model when none matches.
                sectionDetails = boardSectionsModel.sections?.find { it.id == sectionId } ?: SectionMainModel()
                val assignees = if (sectionDetails.isPrivate) {
                    streamModel.task?.assignees?.filter { sectionDetails.secMembers?.contains(it.zuid) == true}
                } else {
                    streamModel.task?.assignees?.filter { assignees -> boardSectionsModel.members?.any { it.zuid.equals(assignees.zuid) } == true }
                }
                streamModel.task?.assignees = ArrayList(assignees ?: listOf())
                singleTaskViewModel.assigneesList.value = ArrayList(assignees ?: listOf())
                singleTaskViewModel.checklistItems.value?.let {
                    for (i in it.indices) {
                        val assignees = if (sectionDetails.isPrivate) {
                            it[i].assignees?.filter {
                                // Checklist assignees match by zuid, or by id when zuid is null.
                                sectionDetails.secMembers?.contains(it.zuid ?: it.id) == true
                            }
                        } else {
                            // Against the board's members, either a matching zuid or a matching id
                            // keeps the assignee.
                            it[i].assignees?.filter { assignees -> boardSectionsModel.members?.any { (!it.zuid.isNullOrEmpty() && it.zuid.equals(assignees.zuid)) || (!it.id.isNullOrEmpty() && it.id.equals(assignees.id)) } == true }
                        }
                        it[i].assignees = ArrayList(assignees ?: listOf())
                    }
                    singleTaskViewModel.checklistItems.value = it
                    // The filtered list goes to the LiveData, the adapter and the task, keeping
                    // all three in step.
                    singleTaskViewModel.adapter.updateChecklistItems(it)
                    singleTaskViewModel.taskSingleStreamModel.value?.task?.subTasks = it
                }
                singleTaskViewModel.taskSingleStreamModel.value = ensureAttachments(streamModel)
            }
        }
    }

    /**
     * Rebuilds images and attachments from the task adapter at index 0, splitting its upload
     * models by content type. It returns the same model changed in place, or a new one for null.
     * Example: two images and a PDF give two images, one attachment and attachCount 3. Without
     * that adapter or its list, the model comes back untouched.
     */
    private fun ensureAttachments(streamModel : ConnectSingleStreamModel?) : ConnectSingleStreamModel {
        var connectSingleStreamModel = streamModel ?: ConnectSingleStreamModel()
        if (galleryAdapterList != null && galleryAdapterList.size > 0 && galleryAdapterList[0].imageUploadModelArray != null) {
            val imageUploadModelArray = ArrayList(galleryAdapterList[0].imageUploadModelArray)
            val imagesArray = JSONArray()
            val filesArray = JSONArray()
            // Split the picked files into images and other attachments by content type
            for (i in imageUploadModelArray) {
                val type = i.contentType
                if (!StringUtils.isEmpty(type) && (type!!.contains("image") || CommonUtils.isArrayPresentInType(PulseConstants.IMAGE_SUPPORTED_FILES, type))) {
                    val jsonObject = UtilityFunctions.convertModelJsonObject(i)
                    if (jsonObject != null) {
                        imagesArray.put(jsonObject)
                    }
                }
                else{
                    val jsonObject = UtilityFunctions.convertModelJsonObject(i)
                    if (jsonObject != null) {
                        filesArray.put(jsonObject)
                    }
                }
            }

           // The stream-level lists are replaced only when non-empty, while the task's lists below
           // are always replaced, even with empty lists.
           if (filesArray.length() > 0){
               connectSingleStreamModel.attachments = UtilityFunctions.convertJsonArrayToList(filesArray)
           }
            if (imagesArray.length() > 0){
                connectSingleStreamModel.images = UtilityFunctions.convertJsonArrayToList(imagesArray)
            }

            connectSingleStreamModel.task?.let {
                it.images = UtilityFunctions.convertJsonArrayToList(imagesArray)
                it.attachments = UtilityFunctions.convertJsonArrayToList(filesArray)
            }

            connectSingleStreamModel.task?.let {
                it.attachCount = imageUploadModelArray.size
            }
        }
        return connectSingleStreamModel
    }
    /**
     * Files shared into the app, read from EXTRA_STREAM in getIntentValues.
     */
    var sharedFilesList: ArrayList<Uri>? = null
    /**
     * True when the screen was opened with isFromShareContent; shared text then becomes the
     * description.
     */
    var isFromSharedContent = false
    /**
     * The adapter that receives picker, capture, permission and upload callbacks; it is switched
     * each time a panel opens.
     */
    var currentGalleryRecAdapter: GalleryRecAdapter? = null

    /**
     * Removes a deleted file by fileId from the task's images or, failing that, from its
     * attachments. The same index is removed from the stream-level list when that list is long
     * enough, and attachCount drops by one. A null gallery or fileId changes nothing, and only the
     * first match is removed.
     */
    override fun onDeleteFileButtonClick(
        gallery: CustomGallery?,
        uploadId: String?,
        adapterPos: Int
    ) {
        if (gallery != null) {
            if (singleTaskViewModel != null) {
                if (singleTaskViewModel.taskSingleStreamModel.value != null && singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    try {
                        var isItemDeleted = false
                        if (null != singleTaskViewModel.taskSingleStreamModel.value!!.task!!.images && gallery.fileId != null) {
                            // A text search of the whole list is a quick check before the index
                            // loop.
                            if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.images.toString()
                                    .contains(gallery.fileId.toString())
                            ) {
                                for (index in singleTaskViewModel.taskSingleStreamModel.value!!.task!!.images!!.indices) {
                                    if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.images!![index].fileId.equals(
                                            gallery.fileId
                                        )
                                    ) {
                                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.images!!.removeAt(
                                            index
                                        )
                                        if (singleTaskViewModel.taskSingleStreamModel.value!!.images != null && singleTaskViewModel.taskSingleStreamModel.value!!.images!!.size > index) {
                                            singleTaskViewModel.taskSingleStreamModel.value!!.images!!.removeAt(
                                                index
                                            )
                                        }
                                        isItemDeleted = true
                                        break
                                    }
                                }
                            }
                        }
                        if (!isItemDeleted) {
                            if (null != singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachments && gallery.fileId != null) {
                                if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachments.toString()
                                        .contains(gallery.fileId.toString())
                                ) {
                                    loop@ for (index in singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachments!!.indices) {
                                        if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachments!![index].fileId.equals(
                                                gallery.fileId
                                            )
                                        ) {
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachments!!.removeAt(
                                                index
                                            )
                                            if (singleTaskViewModel.taskSingleStreamModel.value!!.attachments != null && singleTaskViewModel.taskSingleStreamModel.value!!.attachments!!.size > index) {
                                                singleTaskViewModel.taskSingleStreamModel.value!!.attachments!!.removeAt(
                                                    index
                                                )
                                            }
                                            isItemDeleted = true
                                            break@loop
                                        }
                                    }
                                }
                            }
                        }
                        if (isItemDeleted) {
                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachCount--
                            singleTaskViewModel.attachCount.value =
                                singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachCount
                        }
                    } catch (e: JSONException) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            }
        }
    }

    /**
     * Once an upload ends, rebuilds the model's images and attachments from the current adapter,
     * as ensureAttachments does from index 0, and sets attachCount to that adapter's full list
     * size. Files without a content type count as attachments.
     */
    override fun onFileUploadCompleted(
        uploadId: String?,
        serverResponseCode: Int,
        serverResponseMessage: String?,
        reqType: Int
    ) {

        val galleryList = ArrayList(currentGalleryRecAdapter!!.imageUploadModelArray)

        val imageFileJsonArray = JSONArray()
        val otherFileJsonArray = JSONArray()

        // Files with an image content type go to images, everything else to attachments
        for (i in galleryList.indices) {
            if (!StringUtils.isEmpty(galleryList[i].contentType)) {
                if (galleryList[i].contentType!!.contains("image") || CommonUtils.isArrayPresentInType(
                        PulseConstants.IMAGE_SUPPORTED_FILES,
                        galleryList[i].contentType!!
                    )
                ) {
                    val imgFileJson = UtilityFunctions.convertModelJsonObject(galleryList[i])
                    if (imgFileJson != null) {
                        imageFileJsonArray.put(imgFileJson)
                    }
                } else {
                    val fileJson = UtilityFunctions.convertModelJsonObject(galleryList[i])
                    if (fileJson != null) {
                        otherFileJsonArray.put(fileJson)
                    }
                }
            } else {
                val fileJson = UtilityFunctions.convertModelJsonObject(galleryList[i])
                if (fileJson != null) {
                    otherFileJsonArray.put(fileJson)
                }
            }
        }

        if (otherFileJsonArray.length() > 0) {
            singleTaskViewModel.taskSingleStreamModel.value!!.attachments=UtilityFunctions.convertJsonArrayToList(otherFileJsonArray)
        }
        if (imageFileJsonArray.length() > 0) {
            singleTaskViewModel.taskSingleStreamModel.value!!.images=UtilityFunctions.convertJsonArrayToList(imageFileJsonArray)
        }

        if (null != singleTaskViewModel.taskSingleStreamModel.value!!.task) {
            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.images=UtilityFunctions.convertJsonArrayToList(imageFileJsonArray)
            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachments=UtilityFunctions.convertJsonArrayToList(otherFileJsonArray)
            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachCount = galleryList.size
        }
        // LiveData.setValue must run on the main thread, so the count is published through
        // runOnUiThread.
        runOnUiThread { singleTaskViewModel.attachCount.value = singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachCount }
    }

    /**
     * Puts only the non-empty fields of the gallery item into the JSON, so an item with no values
     * gives an empty object.
     */
    private fun setJSONOfCustomGallery(customGallery: CustomGallery): JSONObject {
        val jsonObject = JSONObject()
        if (!StringUtils.isEmpty(customGallery.fileId)) {
            jsonObject.put("fileId", customGallery.fileId)
        }
        if (!StringUtils.isEmpty(customGallery.name)) {
            jsonObject.put("name", customGallery.name)
        }
        if (!StringUtils.isEmpty(customGallery.size)) {
            jsonObject.put("size", customGallery.size)
        }
        if (!StringUtils.isEmpty(customGallery.contentType)) {
            jsonObject.put("contentType", customGallery.contentType)
        }

        return jsonObject
    }

    /**
     * Stores the tags chosen in TaskTagAdditionFragment on the stream model and the task, and
     * updates the tag list. It writes the board's tags into the cached boards list, where the tags
     * row looks first next time, and then closes the tag page.
     */
    fun onTagsAssigned(tagsArray: JSONArray, boardTags: JSONArray) {
        singleTaskViewModel.taskSingleStreamModel.value!!.apply {
            tags = UtilityFunctions.convertJsonArrayToList(tagsArray)
            if (task!=null) {
                task?.tags = UtilityFunctions.convertJsonArrayToList(tagsArray)
            }
            singleTaskViewModel.tagListAdapter.tagsListVM.apply {
                this.tagsArray=tagsArray
            }
            if (null != task) {
                // Tag editing stays allowed when the task does not set canManageTags.
                if (null != task!!.canManageTags) {
                    singleTaskViewModel.tagListAdapter.canManageTags(task?.canManageTags!!)
                } else {
                    singleTaskViewModel.tagListAdapter.canManageTags(true)
                }
            }
            singleTaskViewModel.taskSingleStreamModel.value = ensureAttachments(this)

            val boardList = CommonUtils.getFlattenedBoardsList(CommonUtils.getBoardsListFromPrefs())
            if (boardList!=null && boardList.length()>0 && task != null && task!!.partition!=null
                && task!!.partition!!.id!=null){

                for (index in 0 until boardList.length()) {
                    // Only the first board with the task's partition id is updated, and the cache
                    // is saved right away.
                    if (boardList.getJSONObject(index).optString("id", "")==task!!.partition!!.id?:""){
                        boardList.getJSONObject(index).put("tags", boardTags)

                        CommonUtils.putBoardsListInPrefs(boardList)
                        break;
                    }
                }
            }
            onBackPressed()
        }

    }

    /**
     * Scrolls to the comments once while showComments is true, then clears the flag.
     */
    fun showComments(){
        if(showComments){
            showComments = false
            binding.scrollview.scrollTo(binding.commentsContainer.x.toInt(), binding.commentsContainer.y.toInt())
        }
    }
    internal var inviteMembers = 4
    private var wasKeyBoardOpened = false
    /**
     * Filled from the shouldNotChangeBoard extra, and true by default. When false, a picked
     * section keeps the task's own board.
     */
    var canChangeBoard = true
    /**
     * The value CHECKLIST makes a back press return the selected checklist item.
     */
    private var scrollToTaskType = "COMMENT"
    /**
     * The stream a new task is created from; createTask sends it as streamId when it is non-empty.
     */
    private var baseStreamId = ""
    private var baseStreamUrl = ""

    /**
     * Created with the activity and shared by every direct API call in this class.
     */
    private val apiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    // Loads the board's sections and applies the board's default priority and status to the task
    fun callBoardSectionsApi(from: String?) {
        // The task's board id, when set, replaces the one taken from the intent.
        if (singleTaskViewModel != null && singleTaskViewModel.taskSingleStreamModel != null) {
            val model = singleTaskViewModel.taskSingleStreamModel!!.value
            if (model != null && model.task != null && model.task!!.partition != null && model.task!!.partition!!.id != null) {
                boardId = model.task!!.partition!!.id
            }
        }

        // Without a board id no request is made, and only the private-only or board-only flags are
        // copied onto the task.
        if (!StringUtils.isEmpty(boardId)) {
            apiInterface.boardSectionsApi(
                AppController.getInstance().currentScopeId, boardId!!
            ).enqueue(object : Callback<BoardSectionsOuterModel?> {
                override fun onFailure(
                    call: Call<BoardSectionsOuterModel?>,
                    t: Throwable
                ) {


                }

                override fun onResponse(
                    call: Call<BoardSectionsOuterModel?>,
                    response: Response<BoardSectionsOuterModel?>
                ) {
                    if (response.body() != null) {
                        // A failure result shows an error, but processing continues with whatever
                        // boardSections holds.
                        if (response.body()?.boardSections?.result =="failure") {
                            APIErrorHandler(
                                AppController.getInstance().applicationContext
                            ).handleErrorAndShowMessage(
                                UtilityFunctions.convertModelJsonObject(
                                    response.body()?.boardSections
                                )
                            )
                        }
                        val boardSectionsModel = response.body()!!.boardSections
                        // The field must hold the response before checkAndSetAssigneesForBoards
                        // runs, because that method filters by its sections and members.
                        this@ConnectSingleTaskActivity.boardSectionsModel =
                            response.body()!!.boardSections

                        checkAndSetAssigneesForBoards()
                        // Get or create the ConnectSingleStreamModel from ViewModel
                        var streamModel =
                            singleTaskViewModel.taskSingleStreamModel.value
                                ?: ConnectSingleStreamModel()

                        // Initialize task if null
                        if (streamModel.task == null) {
                            streamModel.task = TaskSingleStreamModel()
                        }

                        // Set section if provided
                        if (!sectionId.isNullOrEmpty()){
                            // When no loaded section matches, the task's section becomes null.
                            streamModel.task!!.section = boardSectionsModel?.sections?.firstOrNull { it?.id == this@ConnectSingleTaskActivity.sectionId }

                        }

                        // Set board and other task properties
                        streamModel.task!!.partition = boardSectionsModel?.board
                        streamModel.task!!.onlyBoard = onlyBoardTask
                        streamModel.task!!.onlyPrivate = onlyPrivateTask
                        // isPrivate is set from onlyPrivateTask, which is false unless the intent
                        // asked for private tasks only.
                        streamModel.task!!.isPrivate = onlyPrivateTask

                        // Handle priority and status defaults
                        if (boardSectionsModel?.board != null) {
                            if (boardSectionsModel.board!!.customPriority != null) {
                                streamModel.task!!.customPriority = boardSectionsModel.board!!.customPriority
                                // Only apply values when creating the task or when moving from but not when posting  task
                                if ((StringUtils.isEmpty(from) && StringUtils.isEmpty(streamModel.task!!.id)) || (!StringUtils.isEmpty(from) && from == "movetask")) {
                                    val options = boardSectionsModel.board!!.customPriority!!.options
                                    if (options != null && options.size > 0) {
                                        val optionSize = boardSectionsModel.board!!.customPriority!!.options.size
                                        // When editing with a priority set, the current priority
                                        // is mapped onto the board's options by mappingType.
                                        // Example: a current id HIGH with no mappingType selects
                                        // the option whose mappingType is HIGH, and two equal
                                        // mappingTypes also select that option. Without a match
                                        // nothing changes.
                                        if (!createMode.value!! && singleTaskViewModel.taskPriority != null && singleTaskViewModel.taskPriority.value != null) {
                                            for (i in 0 until optionSize) {
                                                val option =
                                                    boardSectionsModel.board!!.customPriority!!.options[i] as TaskStatusPriorityItemModel
                                                val currentPriority =
                                                    singleTaskViewModel.taskPriority.value as TaskStatusPriorityItemModel

                                                // Update taskPriority if board has mappingType but current taskPriority doesn't
                                                if (!StringUtils.isEmpty(option.mappingType) &&
                                                    StringUtils.isEmpty(currentPriority.mappingType) &&
                                                    !StringUtils.isEmpty(currentPriority.id) &&
                                                    currentPriority.id == option.mappingType
                                                ) {
                                                    singleTaskViewModel.taskPriority.value =
                                                        boardSectionsModel.board!!.customPriority!!.options[i]
                                                    streamModel.task!!.taskPriority =
                                                        boardSectionsModel.board!!.customPriority!!.options[i] as TaskStatusPriorityItemModel
                                                }

                                                // Check if mappingType matches taskPriority's mappingType
                                                if (!StringUtils.isEmpty(option.mappingType) &&
                                                    !StringUtils.isEmpty(currentPriority.mappingType) &&
                                                    option.mappingType == currentPriority.mappingType
                                                ) {
                                                    singleTaskViewModel.taskPriority.value =
                                                        boardSectionsModel.board!!.customPriority!!.options[i]
                                                    streamModel.task!!.taskPriority =
                                                        boardSectionsModel.board!!.customPriority!!.options[i] as TaskStatusPriorityItemModel
                                                }
                                            }
                                        } else {
                                            // Otherwise the board's first option becomes the
                                            // priority.
                                            singleTaskViewModel.taskPriority.value =
                                                boardSectionsModel.board!!.customPriority!!.options[0]
                                            streamModel.task!!.taskPriority =
                                                boardSectionsModel.board!!.customPriority!!.options[0] as TaskStatusPriorityItemModel
                                        }
                                    }
                                }
                            } else {
                                // Handle default priority from preferences when no custom priority exists
                                val jsonObject = CommonUtils.getTaskItemsFromPrefs()
                                // A board without custom priorities falls back to defaultPriority
                                // from the saved task items, wrapped as an options object and
                                // parsed into the same model.
                                if (jsonObject != null && jsonObject.has("defaultPriority") && jsonObject.getJSONArray(
                                        "defaultPriority"
                                    ).length() > 0
                                ) {
                                    val customTaskStatusPriorityModel = JSONObject()
                                    customTaskStatusPriorityModel.put(
                                        "options",
                                        jsonObject.getJSONArray("defaultPriority")
                                    )
                                    streamModel.task!!.customPriority =
                                        UtilityFunctions.convertJsonStringObject(
                                            customTaskStatusPriorityModel.toString(),
                                            TaskCustomStatusPriorityModel::class.java
                                        )
                                    // Only apply values when creating the task or when moving from but not when posting  task
                                    if ((StringUtils.isEmpty(from) && StringUtils.isEmpty(streamModel.task!!.id)) || (!StringUtils.isEmpty(
                                            from
                                        ) && from == "movetask")
                                    ) {
                                        val options = streamModel.task!!.customPriority!!.options
                                        if (options != null && options.size > 0) {
                                            if (!createMode.value!! && singleTaskViewModel.taskPriority != null && singleTaskViewModel.taskPriority.value != null) {
                                                for (i in 0 until streamModel.task!!.customPriority!!.options.size) {
                                                    val option =
                                                        streamModel.task!!.customPriority!!.options[i] as TaskStatusPriorityItemModel
                                                    val currentPriority =
                                                        singleTaskViewModel.taskPriority.value as TaskStatusPriorityItemModel

                                                    // Update taskPriority if option has mappingType but current taskPriority doesn't
                                                    if (!StringUtils.isEmpty(option.mappingType) &&
                                                        StringUtils.isEmpty(currentPriority.mappingType) &&
                                                        !StringUtils.isEmpty(currentPriority.id) &&
                                                        currentPriority.id == option.mappingType
                                                    ) {
                                                        singleTaskViewModel.taskPriority.value =
                                                            streamModel.task!!.customPriority!!.options[i]
                                                        streamModel.task!!.taskPriority =
                                                            streamModel.task!!.customPriority!!.options[i] as TaskStatusPriorityItemModel
                                                    }

                                                    // Check if mappingType matches taskPriority's mappingType
                                                    if (!StringUtils.isEmpty(option.mappingType) &&
                                                        !StringUtils.isEmpty(currentPriority.mappingType) &&
                                                        option.mappingType == currentPriority.mappingType
                                                    ) {
                                                        singleTaskViewModel.taskPriority.value =
                                                            streamModel.task!!.customPriority!!.options[i]
                                                        streamModel.task!!.taskPriority =
                                                            streamModel.task!!.customPriority!!.options[i] as TaskStatusPriorityItemModel
                                                    }
                                                }
                                            } else {
                                                // The first option is applied unless this field is
                                                // null and a priority is already set.
                                                if (this@ConnectSingleTaskActivity.boardSectionsModel == null && (singleTaskViewModel.taskPriority == null || singleTaskViewModel.taskPriority.value == null)) {
                                                    singleTaskViewModel.taskPriority.setValue(
                                                        streamModel.task!!.customPriority!!.options[0]
                                                    )
                                                } else if (this@ConnectSingleTaskActivity.boardSectionsModel != null) {
                                                    singleTaskViewModel.taskPriority.setValue(
                                                        streamModel.task!!.customPriority!!.options[0]
                                                    )
                                                }
                                                streamModel.task!!.taskPriority =
                                                    streamModel.task!!.customPriority!!.options[0] as TaskStatusPriorityItemModel
                                            }
                                        }
                                    }
                                }
                            }

                            // Handle status defaults (similar structure as priority)
                            if (boardSectionsModel.board!!.customStatus != null) {
                                streamModel.task!!.customStatus = boardSectionsModel.board!!.customStatus
                                // Only apply values when creating the task or when moving from but not when posting  task
                                if ((StringUtils.isEmpty(from) && StringUtils.isEmpty(streamModel.task!!.id)) || (!StringUtils.isEmpty(from) && from == "movetask")) {
                                    // Status defaults apply only while the stream model has no id.
                                    if (streamModel.id == null) {
                                        val options = boardSectionsModel.board!!.customStatus!!.options
                                        if (options != null && options.size > 0) {
                                            if (!createMode.value!! && singleTaskViewModel.taskStatus != null && singleTaskViewModel.taskStatus.value != null) {
                                                for (i in 0 until boardSectionsModel.board!!.customStatus!!.options.size) {
                                                    val option =
                                                        boardSectionsModel.board!!.customStatus!!.options[i] as TaskStatusPriorityItemModel
                                                    val currentStatus =
                                                        singleTaskViewModel.taskStatus.value as TaskStatusPriorityItemModel

                                                    // Update taskStatus if board has mappingType but current taskStatus doesn't
                                                    if (!StringUtils.isEmpty(option.mappingType) &&
                                                        StringUtils.isEmpty(currentStatus.mappingType) &&
                                                        !StringUtils.isEmpty(currentStatus.id) &&
                                                        currentStatus.id == option.mappingType
                                                    ) {
                                                        singleTaskViewModel.taskStatus.value =
                                                            boardSectionsModel.board!!.customStatus!!.options[i]
                                                        streamModel.task!!.taskStatus =
                                                            boardSectionsModel.board!!.customStatus!!.options[i] as TaskStatusPriorityItemModel
                                                    }

                                                    // Check if mappingType matches taskStatus's mappingType
                                                    if (!StringUtils.isEmpty(option.mappingType) &&
                                                        !StringUtils.isEmpty(currentStatus.mappingType) &&
                                                        option.mappingType == currentStatus.mappingType
                                                    ) {
                                                        singleTaskViewModel.taskStatus.value =
                                                            boardSectionsModel.board!!.customStatus!!.options[i]
                                                        streamModel.task!!.taskStatus =
                                                            boardSectionsModel.board!!.customStatus!!.options[i] as TaskStatusPriorityItemModel
                                                    }
                                                }
                                            } else {
                                                singleTaskViewModel.taskStatus.setValue(
                                                    boardSectionsModel.board!!.customStatus!!.options[0]
                                                )
                                                streamModel.task!!.taskStatus =
                                                    boardSectionsModel.board!!.customStatus!!.options[0] as TaskStatusPriorityItemModel
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Handle default status from preferences when no custom status exists
                                val jsonObject = CommonUtils.getTaskItemsFromPrefs()
                                // A board without custom statuses falls back to defaultStatus, in
                                // the same way as priority.
                                if (jsonObject != null && jsonObject.has("defaultStatus") && jsonObject.getJSONArray(
                                        "defaultStatus"
                                    ).length() > 0
                                ) {
                                    val customTaskStatusPriorityModel = JSONObject()
                                    customTaskStatusPriorityModel.put(
                                        "options",
                                        jsonObject.getJSONArray("defaultStatus")
                                    )
                                    streamModel.task!!.customStatus =
                                        UtilityFunctions.convertJsonStringObject(
                                            customTaskStatusPriorityModel.toString(),
                                            TaskCustomStatusPriorityModel::class.java
                                        )
                                    // Only apply values when creating the task or when moving from but not when posting  task
                                    if ((StringUtils.isEmpty(from) && StringUtils.isEmpty(streamModel.task!!.id)) || (!StringUtils.isEmpty(
                                            from
                                        ) && from == "movetask")
                                    ) {
                                        val options = streamModel.task!!.customStatus!!.options
                                        if (options != null && options.size > 0) {
                                            if (!createMode.value!! && singleTaskViewModel.taskStatus != null && singleTaskViewModel.taskStatus.value != null) {
                                                for (i in 0 until streamModel.task!!.customStatus!!.options.size) {
                                                    val option =
                                                        streamModel.task!!.customStatus!!.options[i] as TaskStatusPriorityItemModel
                                                    val currentStatus =
                                                        singleTaskViewModel.taskStatus.value as TaskStatusPriorityItemModel

                                                    // Update taskStatus if option has mappingType but current taskStatus doesn't
                                                    if (!StringUtils.isEmpty(option.mappingType) &&
                                                        StringUtils.isEmpty(currentStatus.mappingType) &&
                                                        !StringUtils.isEmpty(currentStatus.id) &&
                                                        currentStatus.id == option.mappingType
                                                    ) {
                                                        singleTaskViewModel.taskStatus.value =
                                                            streamModel.task!!.customStatus!!.options[i]
                                                        streamModel.task!!.taskStatus =
                                                            streamModel.task!!.customStatus!!.options[i] as TaskStatusPriorityItemModel
                                                    }

                                                    // Check if mappingType matches taskStatus's mappingType
                                                    if (!StringUtils.isEmpty(option.mappingType) &&
                                                        !StringUtils.isEmpty(currentStatus.mappingType) &&
                                                        option.mappingType == currentStatus.mappingType
                                                    ) {
                                                        singleTaskViewModel.taskStatus.value =
                                                            streamModel.task!!.customStatus!!.options[i]
                                                        streamModel.task!!.taskStatus =
                                                            streamModel.task!!.customStatus!!.options[i] as TaskStatusPriorityItemModel
                                                    }
                                                }
                                            } else {
                                                if (this@ConnectSingleTaskActivity.boardSectionsModel == null && (singleTaskViewModel.taskStatus == null || singleTaskViewModel.taskStatus.value == null)) {
                                                    singleTaskViewModel.taskStatus.setValue(
                                                        streamModel.task!!.customStatus!!.options[0]
                                                    )
                                                } else if (this@ConnectSingleTaskActivity.boardSectionsModel != null) {
                                                    singleTaskViewModel.taskStatus.setValue(
                                                        streamModel.task!!.customStatus!!.options[0]
                                                    )
                                                }
                                                if (streamModel.task != null) {
                                                    streamModel.task!!.taskStatus =
                                                        streamModel.task!!.customStatus!!.options[0] as TaskStatusPriorityItemModel
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Update the class property and view model
                        this@ConnectSingleTaskActivity.boardSectionsModel =
                            boardSectionsModel
                        // Publishing the sections triggers the observer in setViewModel that
                        // resets the custom fields for this board.
                        singleTaskViewModel.boardSectionsModel.value =
                            this@ConnectSingleTaskActivity.boardSectionsModel

                        // Initialize model if null
                        if (singleTaskViewModel.taskSingleStreamModel == null) {
                            singleTaskViewModel.taskSingleStreamModel = MutableLiveData(ConnectSingleStreamModel())
                        }

                        // Update the view model with the updated stream model
                        singleTaskViewModel.taskSingleStreamModel.value = streamModel

                        // The comment fragment then learns the board's members.
                        setPartitionMembersForComment()
                    }
                }
            })
        } else {
            // Handle the case where boardId is null or empty
            var streamModel = singleTaskViewModel.taskSingleStreamModel.value ?: ConnectSingleStreamModel()

            if (streamModel.task == null) {
                streamModel.task = TaskSingleStreamModel()
            }

            // Set board-specific properties for private-only or board-only tasks
            if ((onlyPrivateTask != null && onlyPrivateTask == true) || (onlyBoardTask != null && onlyBoardTask == true)) {
                if (streamModel.task == null) {
                    streamModel.task = TaskSingleStreamModel()
                }
                // Private-only or board-only tasks get their flags even without a board, and the
                // model is republished with its attachments.
                streamModel.task!!.onlyBoard     =   onlyBoardTask
                streamModel.task!!.onlyPrivate    =   onlyPrivateTask
                streamModel.task!!.isPrivate   = onlyPrivateTask
                // Ensure attachments are preserved/initialized

                streamModel = ensureAttachments(streamModel)
                 // Update view model
                singleTaskViewModel.taskSingleStreamModel.value = streamModel
            }

            // Always update partition members when handling null boardId
            setPartitionMembersForComment()
        }
    }

    /**
     * Lets the comment fragment, placed inside the scroll view, scroll the whole page. The
     * positions it reports are relative to the comments container.
     */
    private val onCommentFragmentInteractionListener: OnCommentFragmentInteractionListener = object : OnCommentFragmentInteractionListener {
        override fun onScrollBy(y: Float) {
            binding.scrollview.scrollBy(0, y.toInt())
        }

        override fun onScrollVertical(y: Float, listType: CommentListType) {
            binding.scrollview.scrollTo(0, y.toInt())
        }

        // List positions become page positions by adding the container's y.
        override fun onListScroll(y: Float, listType: CommentListType) {
            onScrollVertical(binding.commentsContainer.y + y, listType)
        }

        // Scrolls by the gap between the target and the current position, landing where scrollTo
        // would. Example: a container at y 1500, y 200 and scrollY 1000 scroll by 700, to 1700.
        override fun scrollRemaining(y: Float, listType: CommentListType) {
            val scrollY = binding.scrollview.scrollY
            val scrollview: RichEditorScroll = binding.scrollview
            val commentsContainer: FrameLayout? = binding.commentsContainer
            scrollview.scrollBy(0, (y + (commentsContainer?.y ?: 0f) - scrollY).toInt())
        }

        // Lets the fragment turn page scrolling off and on.
        override fun onScrollEnabled(isEnabled: Boolean) {
            binding.scrollview.setScrollingEnabled(isEnabled)
        }

        override fun onCommentAddedOrDeleted(commentsModel: CommentsModel?, listType: CommentListType, totalCount: Int) {
        }

        override fun onCommentItemPositionVisible(position: Int) {
        }

        override fun onCommentItemUpdated(commentsModel: CommentsModel?) {
        }

        override fun onListLayoutCompleted() {
        }
    }

    /**
     * Adds the comment fragment for streamId, or reuses the one already there, and gives it the
     * post's user details. Nothing happens until streamId is set; the task observer calls this
     * after each load.
     */
    private fun setCommentFragment() {

        if (isNotNullorEmpty(streamId)) {
            var commentFragment: CommentFragment?
            var fragment: Fragment? = supportFragmentManager.findFragmentById(binding.commentsContainer.id)
            if(fragment is CommentFragment){
                commentFragment= fragment
            }else{
                commentFragment=
                    CommentFragment(
                        CommentListType.COMMENT,
                        false,
                        onCommentFragmentInteractionListener,
                        addComment = addDirectCommentClicked,
                        privateCommentCountFlow = privateCommentCountFlow,
                        canAnonymousCommentFlow = anonymousCommentFlow,
                        isStreamLocked = streamLockedFlow,
                        streamId = streamId,
                        streamType = "TASK",
                        selectedCommentId = singleCommentId,
                        onScrollActive = onScrollActive,
                        postUserDetails = singleTaskViewModel.taskSingleStreamModel.value?.userDetails
                    )
            }
            commentFragment.postUserDetails = singleTaskViewModel.taskSingleStreamModel.value?.userDetails
            // A fragment already added is replaced in its container, and a new one is added.
            if (commentFragment.isAdded) {
                supportFragmentManager.beginTransaction()
                    .replace(binding.commentsContainer.id, commentFragment).commit()
            } else {
                supportFragmentManager.beginTransaction()
                    .add(binding.commentsContainer.id, commentFragment).commit()
            }
        }
    }

    /**
     * Emits when the comment button is tapped; the comment fragment receives it as addComment.
     */
    private val _addDirectCommentClicked = MutableSharedFlow<Unit>(1)
    private val addDirectCommentClicked: SharedFlow<Unit> = _addDirectCommentClicked.asSharedFlow()
    /**
     * Passed to the comment fragment as its anonymous-comment and locked-stream signals.
     */
    private val anonymousCommentFlow = MutableSharedFlow<Boolean>(1)
    private val streamLockedFlow = MutableSharedFlow<Boolean>(1)
    /**
     * Latest private comment count for the comment fragment, emitted after each task load and
     * collected by PrivateCommentsCollector. The single replay slot gives late collectors the last
     * count.
     */
    private val privateCommentCountFlow = MutableSharedFlow<Int>(1)

    // Creates the view model and wires its live data to the binding, the comment count flow,
    // the board sections and the timer
    private fun setViewModel() {

        // ViewModelProvider returns the same SingleTaskVM across configuration changes.
        val singleTaskViewModel = ViewModelProvider(this)[SingleTaskVM::class.java]
        binding.viewmodel = singleTaskViewModel
        // The layout's completion callback scrolls to the requested checklist item.
        binding.setOnLayoutCompleted {
            onChecklistLayoutCompleted()
        }
        // A new task starts with an empty stream model and an empty reminder date.
        if (createMode.value!! && singleTaskViewModel.taskSingleStreamModel.value ==null)
        {
            singleTaskViewModel.taskSingleStreamModel.value = ConnectSingleStreamModel()
        }
        if (createMode.value!!)
        {
            singleTaskViewModel.reminderDate.value = ""
        }
        // Opening an existing task from a checklist item preselects that item.
        if (checklistModel != null && intent != null && !intent.getBooleanExtra("createMode", false))
            singleTaskViewModel.selectedChecklistItem.value = checklistModel

        // The collector runs in the activity's lifecycle scope, so it stops when the activity
        // is destroyed.
        lifecycleScope.launch { 
            privateCommentCountFlow.collect(
                PrivateCommentsCollector<Int>(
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
                        PulseConstants.VOICE_RECORD_CODE,
                        true
                    )
            }

            // Runs after each task load and updates, in order, the stream id, the followers
            // request, the comment fragment, the private count, the view count, the timer
            // visibility and the menu.
            singleTaskViewModel.taskModel.observe(this) {
                streamId = it.streamId ?: ""
                singleTaskViewModel.callGetTaskFollowersApi(this)
                setCommentFragment()
                privateCommentCountFlow.tryEmit(singleTaskViewModel.taskSingleStreamModel.value?.privateCommentCount?:0)
                // The view count shows only when it is above 0 and the task allows it.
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

            // A start time resumes the timer from the elapsed time, and null stops it.
            singleTaskViewModel.timerStartTime.observe(this) {
                if (it != null) {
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

            // When editing, each change of the loading flag requests the board's sections while no
            // board, or one with an empty id, is loaded.
            singleTaskViewModel.isLoading.observe(this) {
                if (!createMode.value!!) {
                    if ((singleTaskViewModel.boardSectionsModel!=null && singleTaskViewModel.boardSectionsModel.value!=null && singleTaskViewModel.boardSectionsModel.value?.board!=null && StringUtils.isEmpty(singleTaskViewModel.boardSectionsModel.value?.board?.id)) 
                        || singleTaskViewModel.boardSectionsModel==null || singleTaskViewModel.boardSectionsModel.value==null || singleTaskViewModel.boardSectionsModel.value?.board==null)
                    {
                        callBoardSectionsApi("")
                    }
                }
                binding.isLoading = it
                binding.dependencyLinkModel = singleTaskViewModel.taskSingleStreamModel.value?.task?.links
            }

            // A request to close the panel is skipped once right after a back press, since the
            // back press has already handled the panel.
            singleTaskViewModel.closeBottomSheet.observe(this) {
                if (it){
                    if (!isBackpressed)
                        binding.attachmentOuterLayout.outerLayout.visibility = View.GONE
                    isBackpressed = false
                }
            }

        // A new board resets the custom data. Records stay only if the board matches the stream's
        // partition, fields come from the board or are cleared, custom field adapters are removed,
        // and shouldChangeCustomFields is raised.
        singleTaskViewModel.boardSectionsModel.observe(this)
        {
            if (singleTaskViewModel!=null && singleTaskViewModel.taskSingleStreamModel!=null && singleTaskViewModel.taskSingleStreamModel.value!=null) {
                // Custom records belong to the old board unless the task stays on the same board
                if (singleTaskViewModel.taskSingleStreamModel.value!!.task!=null && ((singleTaskViewModel.taskSingleStreamModel.value!!.partition == null || StringUtils.isEmpty(singleTaskViewModel.taskSingleStreamModel.value?.partition?.id)) || 
                            (it?.board==null || StringUtils.isEmpty(it.board?.id) || it.board?.id != singleTaskViewModel.taskSingleStreamModel.value?.partition?.id))
                    )
                    singleTaskViewModel.taskSingleStreamModel.value!!.task!!.customRecords = null

                if (singleTaskViewModel.taskSingleStreamModel.value!!.task!=null) {
                    if (it?.board==null || it?.board?.customFields == null)
                    {
                        singleTaskViewModel.taskSingleStreamModel.value?.task?.customFields = null
                        singleTaskViewModel.customFieldsBuilder?.customFieldsAddOrUpdateArrayList = null
                    } else
                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.customFields = it?.board!!.customFields
                }
                // Adapters matching RemoveGalleryAdapterPredicate are removed only when more than
                // the task adapter exists.
                if (galleryAdapterList.size > 1)
                    galleryAdapterList.removeAll(RemoveGalleryAdapterPredicate)
                singleTaskViewModel.shouldChangeCustomFields.value = true
            }
        }

            if (singleTaskViewModel.taskSingleStreamModel.value!=null) {
                // Both the stream model and its task carry the current mode.
                singleTaskViewModel.taskSingleStreamModel.value!!.createMode = createMode.value!!
                if (singleTaskViewModel.taskSingleStreamModel.value!!.task==null)
                    singleTaskViewModel.taskSingleStreamModel.value!!.task = TaskSingleStreamModel()
                singleTaskViewModel.taskSingleStreamModel.value!!.task!!.createMode = createMode.value!!
            }
            // An existing task is loaded by streamId with the loading flag set, and a new task is
            // marked as not loading.
            if (!createMode.value!!) {
                if (!StringUtils.isEmpty(streamId)) {
                    singleTaskViewModel.isLoading.value = true
                    singleTaskViewModel.callSingleTaskApi(this, streamId)
                }
            } else
                singleTaskViewModel.isLoading.value = false

        // The field is assigned only now, after the observers are registered. The observers use
        // the local view model, while later code uses this field.
        this.singleTaskViewModel = singleTaskViewModel
        if (singleTaskViewModel!=null)
        {
            if (boardSectionsModel!=null)
                singleTaskViewModel.boardSectionsModel.value = boardSectionsModel
            // The boards model is handed over with assignPriority raised.
            if (myBoardsModel!=null)
            {
                singleTaskViewModel.myBoardsModel.value = myBoardsModel
                singleTaskViewModel.assignPriority.value = true
            }
        }
    }
    /**
     * Emits while scrolling once the comments come within one screen height.
     */
    private val onScrollActive = MutableSharedFlow<Unit>(1)

    /**
     * Attaches the click, scroll, result and refresh handlers. It runs after setViewModel because
     * most handlers use the view model.
     */
    private fun setListeners() {
        binding.commentImg.setOnClickListener {
            _addDirectCommentClicked.tryEmit(Unit)
        }
        // Registered during onCreate, since activity result launchers must be registered before
        // the activity starts. Results go to the checklist adapter's convertToTask.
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

        // Example: content 5000 px tall, comments 1200 px tall and a 2000 px screen emit once
        // scrollY reaches 1800.
        binding.scrollview.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, _, scrollY, _, _ ->
            val commentsContainer = binding.commentsContainer
            // Comments section is within one screen height
            if (scrollY >= (binding.scrollviewChild.measuredHeight - commentsContainer.measuredHeight - this.getDeviceHeight(
                ))
            ) {
                onScrollActive.tryEmit(Unit)
            }

            // Scrolled to the bottom of the content
            val scrollView = view as RichEditorScroll
            // Reaching the bottom of the content starts translation processing for the comments.
            val viewBottom =
                (scrollView.getChildAt(scrollView.childCount - 1).measuredHeight - scrollView.measuredHeight)
            if (scrollY >= viewBottom) {
                processForTranslation()
            }
        })

        // The time log fragments report through this result key: formattedTimesheet updates the
        // overall totals, and timeSheetList replaces the task's time sheet.
        supportFragmentManager.setFragmentResultListener(
            timeLogFragmentResult,
            this
        ) { requestKey, result ->
            if (requestKey == timeLogFragmentResult) {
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

        // The time log list opens only when the task has both a time sheet and an id.
        binding.taskTimeLogText.setOnClickListener {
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

        // Pull to refresh reloads the task by its stream id and does nothing while the task has
        // none.
        binding.refreshLayout.setOnRefreshListener {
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

        // A tap flips the running flag first. A running timer is stopped with addTaskTimer given
        // true, and a stopped one is started from zero with addTaskTimer given false.
        binding.taskTimerText.setOnClickListener {
            binding.isTimerRunning = !(it as ConnectTimerTextView).isRunning()
            if (it.isRunning()) {
                singleTaskViewModel!!.addTaskTimer(this, true, binding.taskParentView)
                binding.taskTimerText.stopTimer()
            } else {
                singleTaskViewModel!!.addTaskTimer(this, false, binding.taskParentView)
                binding.taskTimerText.addStartTime(0L)
                binding.taskTimerText.startTimer()
            }
        }

        // The repeat row opens the repeat picker in R.id.content, as the events screen opens it;
        // its Done hands the repetition to setRepetionObject.
        binding.repeatTaskView.setOnClickListener {
            val fragment = RepeatTaskFragment()
            fragment.arguments = Bundle().apply {
                putString("type", "task")
                singleTaskViewModel.taskSingleStreamModel.value?.task?.repetition?.let { putParcelable("repetition", it) }
            }
            supportFragmentManager.beginTransaction().add(R.id.content, fragment).commit()
        }

        // The tags row opens the tag page with the board's tags (as onTagsAssigned keeps them in
        // the boards list, else the board's sections answer; a private task's are the user's) and
        // the task's own; its save hands them to onTagsAssigned.
        val openTags = View.OnClickListener {
            // Without a task no tag page opens.
            val task = singleTaskViewModel.taskSingleStreamModel.value?.task ?: return@OnClickListener
            val boards = CommonUtils.getFlattenedBoardsList(CommonUtils.getBoardsListFromPrefs())
            // The cached boards list is searched for the task's board, and the tags kept there win
            // over the loaded ones.
            val keptTags = (0 until boards.length()).map { boards.getJSONObject(it) }.firstOrNull { it.optString("id") == task.partition?.id }?.optJSONArray("tags")
            val boardTags = if (task.isPrivate == true) singleTaskViewModel.myBoardsModel.value?.privateUserTags else singleTaskViewModel.boardSectionsModel.value?.tags
            val fragment = TaskTagAdditionFragment()
            fragment.arguments = Bundle().apply {
                putString("tags", keptTags?.toString() ?: Gson().toJson(boardTags ?: ArrayList<Any>()))
                // Editing is allowed when canManageTags is not set, and streamId is passed only
                // for an existing task.
                putBoolean("canEdit", task.canManageTags ?: true)
                putString("partitionId", task.partition?.id)
                if (!createMode.value!!) putString("streamId", task.streamId)
                if (task.isPrivate == true) putBoolean("isPrivateTag", true)
                putString("assignedTags", Gson().toJson(task.tags ?: ArrayList<Any>()))
            }
            supportFragmentManager.beginTransaction().add(R.id.content, fragment).commit()
        }
        binding.taskTagsLabel.setOnClickListener(openTags)
        binding.addTagsListText.setOnClickListener(openTags)

        // A dependency row opens the task's predecessors and successors in R.id.content; leaving
        // them hands the lists to setDependentDetails.
        val openDependencies = View.OnClickListener {
            val task = singleTaskViewModel.taskSingleStreamModel.value?.task ?: return@OnClickListener
            supportFragmentManager.beginTransaction().add(R.id.content, TaskDependencyFragment.newInstance(task.links, task.id ?: "")).commit()
        }
        binding.predecessorText.setOnClickListener(openDependencies)
        binding.successorText.setOnClickListener(openDependencies)
    }

    /**
     * Registers this as the current activity each time it comes to the front.
     */
    override fun onResume() {
        super.onResume()
        AppController.getInstance().currentActivity = this
    }

    /**
     * Starts the boards request from the IO dispatcher; BoardsApiCallback handles the response.
     */
    private fun callBoardsApi() {
        lifecycleScope.launch(Dispatchers.IO) {
            val model = AppController.getInstance().currentScopeId
            apiInterface.myBoardsApiWithoutCategories(model).enqueue(
                BoardsApiCallback(
                    this@ConnectSingleTaskActivity
                )
            )
        }
    }

    /**
     * Holds the fragment result key and the task creation code that AddTask runs off the main
     * thread.
     */
    companion object {
        private val timeLogFragmentResult = "TimeLogResult"

        /**
         * Lets the time log fragments use the same result key this activity listens on.
         */
        fun getTimeLogFragmentResult(): String {
            return timeLogFragmentResult
        }

        // Builds the add-task (or subtask-to-task conversion) request from the current task state and posts it.
        fun createTask (activityReference: WeakReference<ConnectSingleTaskActivity>) {
            val activity = activityReference.get()
                // Nothing is sent without a network; a snackbar says so instead.
                if (NetworkUtil.isInternetavailable(activity)) {
                // Converting a checklist item posts convertSubTaskToTask with subTaskId,
                // partitionId and content and no position. A plain task posts addTask with
                // boardId, title and position=1. Example: addTask with scopeID S, boardId B,
                // sectionId X, position 1 and title Fix+bug.
                var url =if(activityReference.get()?.checklistModel!=null) PulseConstants.pULSE_API_URL + "convertSubTaskToTask?scopeID"
                else PulseConstants.pULSE_API_URL + "addTask?scopeID"

                url = ("$url=" + AppController.getInstance().currentScopeId)
                if (activityReference.get()?.checklistModel != null) {
                    val checklistModel = activityReference.get()?.checklistModel!!
                    url = "$url&subTaskId=${checklistModel.id}"
                }

                // The base stream is added only in create mode.
                if (activity!!.createMode.value!!) {
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.baseStream != null) {
                            if (!StringUtils.isEmpty(activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.baseStream!!.id!!)) {
                                url = (url + "&streamId="
                                        + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.baseStream!!.id)
                            }
                        }
                    }
                }

                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    // Board and section go only to non-private tasks whose privacy is set.
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate != null) {
                        if (!activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate!!) {
                            if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition != null) {
                                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!.id != null) {
                                    url = (url + (if(activityReference.get()?.checklistModel!=null)"&partitionId=" else "&boardId=") + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!.id)
                                }
                            }
                        }
                    }
                }



                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate != null) {
                        if (!activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate!!) {
                            if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.section != null) {
                                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.section!!.id != null) {
                                    url = (url + "&sectionId="
                                            + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.section!!.id)
                                    if(activityReference.get()?.checklistModel==null) {
                                        url += "&position=1"
                                    }
                                }
                            }
                        }
                    }
                }


                if (!StringUtils.isEmpty(activity.binding.taskTitleText.text)) {
                    // The title is taken from the text field and URL-encoded, so a space is sent
                    // as a plus sign.
                    url = (url + (if(activityReference.get()?.checklistModel!=null)"&content=" else "&title=") + URLEncoder.encode(activity.binding.taskTitleText.text.toString(), "UTF-8"))

                }
                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    if (!StringUtils.isEmpty(activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.descHtml)) {
                        url = url + "&desc=" + URLEncoder.encode(
                            activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.descHtml,
                            "UTF-8"
                        )
                    }
                }
                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.taskPriority != null) {
                        // A board with custom priorities adds isCustomPriority=true next to the
                        // priority id.
                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.customPriority != null && !StringUtils.isEmpty(
                                activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.customPriority!!.id
                            )
                        ) {
                            url =
                                url + "&taskPriority=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.taskPriority!!.id
                            url = "$url&isCustomPriority=true"
                        } else {
                            url =
                                url + "&taskPriority=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.taskPriority!!.id
                        }
                    }
                }




                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assigneesIds != null) {
                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assigneesIds!!.size > 0) {
                            // The id list prints as a bracketed, comma-and-space list and is
                            // flattened, so ids a and b are sent as a,b.
                            url =
                                (url + "&userIds=" + (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assigneesIds.toString().replace("[", "").replace("]", "").replace(", ", ",")))
                        }
                    }
                }

                // Only files uploaded through the task adapter at index 0 are sent as fileIds.
                if (activity.galleryAdapterList != null&&activity.galleryAdapterList.size > 0 && activity.galleryAdapterList[0] != null && activity.galleryAdapterList[0]!!.addedFileIds != null && activity.galleryAdapterList[0]!!.addedFileIds.size > 0) {
                    url = url + "&fileIds=" + activity.galleryAdapterList[0]!!.addedFileIds.toString()
                        .replace("[", "")
                        .replace("]", "").replace(", ", ",")
                }


                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks != null && activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!!.size > 0) {
                        val checkListArray = JSONArray()
                        for (i in 0 until activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!!.size) {
                            val checkListObj = JSONObject()


                            // Each checklist item's title is the value of the first key in its
                            // content objects, and the last object wins. Assignees are sent by
                            // zuid, else by id, and items with neither a title nor users are left
                            // out.
                            if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].content != null) {
                                val array = UtilityFunctions.convertListToJsonArray(
                                    activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].content
                                )
                                for (j in 0 until (array?.length() ?: 0)) {
                                    val obj = array?.getJSONObject(j)
                                    val objNames =
                                        if (array != null && obj != null) obj.names() else null
                                    if (objNames != null) {
                                        checkListObj.put(
                                            "title",
                                            array!!.getJSONObject(j)?.getString(
                                                array!!.getJSONObject(j)?.names()!!
                                                    .getString(0)
                                            )
                                        )
                                    }
                                }
                                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].assignees != null && activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].assignees!!.size > 0) {
                                    val userArray = JSONArray()
                                    for (k in activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].assignees!!.indices) {
                                        if (!StringUtils.isEmpty(
                                                activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].assignees!![k].zuid
                                            )
                                        ) {
                                            userArray.put(activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].assignees!![k].zuid)
                                        } else if (!StringUtils.isEmpty(
                                                activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].assignees!![k].id
                                            )
                                        ) {
                                            userArray.put(activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].assignees!![k].id)
                                        }
                                    }
                                    if (userArray.length() > 0) {
                                        checkListObj.put("userIds", userArray)
                                    }
                                }
                            }
                            if (checkListObj.length() > 0) {
                                checkListArray.put(checkListObj)


                            }

                        }
                        // The checklist JSON is URL-encoded as a single parameter.
                        if (checkListArray.length() > 0) {
                            url = (url + "&checkListJson=" + URLEncoder.encode(
                                checkListArray.toString(),
                                "UTF-8"
                            ))
                        }

                    }
                }






                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.tags != null && activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.tags!!.size > 0) {
                    // Tag ids are joined by commas, so tags t1 and t2 give t1,t2.
                    val tagBuilder = StringBuilder("")
                    for (i in activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.tags!!.indices) {
                        if (!StringUtils.isEmpty(activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.tags!![i].id)) {
                            if (i > 0) {
                                tagBuilder.append(",")
                            }
                            tagBuilder.append(activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.tags!![i].id)
                        }
                    }
                    if (tagBuilder.isNotEmpty()) {
                        url = (url + "&tagIds=" + tagBuilder)
                    }
                }


                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    // Calendar months start at 0, so one is added: a MONTH field of 2 is sent as
                    // emonth=3.
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.endDateLong > 0) {
                        val cal = Calendar.getInstance()
                        cal.timeInMillis = activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.endDateLong
                        url = (url + "&eyear=" + cal[Calendar.YEAR])
                        url = (url + "&emonth=" + (cal[Calendar.MONTH] + 1))
                        url = (url + "&edate=" + cal[Calendar.DAY_OF_MONTH])
                    }
                }
                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.startDateLong > 0) {
                        val cal = Calendar.getInstance()
                        cal.timeInMillis = activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.startDateLong
                        url = (url + "&syear=" + cal[Calendar.YEAR])
                        url = (url + "&smonth=" + (cal[Calendar.MONTH] + 1))
                        url = (url + "&sdate=" + cal[Calendar.DAY_OF_MONTH])
                    }
                }

                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    // A reminder is sent only when its day, month and year are all above 0, and
                    // isSelfReminder defaults to true.
                    if ((activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.reminderDate > 0) &&
                        (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.reminderMonth > 0) &&
                        (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.reminderYear > 0)
                    ) {
                        url =
                            (url + "&remYear=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.reminderYear)
                        url =
                            (url + "&remMonth=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.reminderMonth)
                        url =
                            (url + "&remDay=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.reminderDate)
                        url =
                            (url + "&remHour=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.reminderHour)
                        url =
                            (url + "&remMin=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.reminderMinute)

                        url = if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isSelfReminder != null) (url + "&isSelfReminder="
                                + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isSelfReminder) else "$url&isSelfReminder=true"
                    }
                }


                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    // Optional repetition fields are sent only when set: counts and days above 0,
                    // the week type from 0 up, and the end fields only when an end time exists.
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition != null) {
                        url =
                            (url + "&frequency=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionType)
                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.howOftenRepetition > 0) {
                            url =
                                (url + "&howOftenRepetition=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.howOftenRepetition)
                        }

                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionDaysOfWeek != null && activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionDaysOfWeek!!.size > 0) {
                            url =
                                (url + "&dayOfWeek=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionDaysOfWeek.toString()
                                    .replace("[", "").replace("]", "")
                                    .replace(", ", ","))
                        }
                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionDayOfMonth > 0) {
                            url =
                                (url + "&dayOfMonth=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionDayOfMonth)
                        }
                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionMonthOfYear > 0) {
                            url =
                                (url + "&monthOfYear=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionMonthOfYear)
                        }
                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionWeekType >= 0) {
                            url =
                                (url + "&repeatWeekType=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionWeekType)
                        }


                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionEndTime > 0) {
                            val cal = Calendar.getInstance()
                            cal.timeInMillis =
                                activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionEndTime
                            url =
                                (url + "&repeatEndYear=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionEndYear)
                            url =
                                (url + "&repeatEndMonth=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionEndMonth)
                            url =
                                (url + "&repeatEndDate=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionEndDate)
                        }
                    }
                }


                // Each pending custom field becomes one JSON object by type: a recordValue for
                // text, select and file fields, the date parts for dates, and optionIds for
                // multi-select. The array is sent whenever the list exists, even when it is empty.
                if (activity.singleTaskViewModel.customFieldsBuilder != null) {
                    if (activity.singleTaskViewModel.customFieldsBuilder!!.customFieldsAddOrUpdateArrayList != null) {
                        val customFieldsJsonArray = JSONArray()
                        for (i in 0 until activity.singleTaskViewModel.customFieldsBuilder!!.customFieldsAddOrUpdateArrayList.size) {
                            val customFieldsModel: CustomFieldsModel =
                                activity.singleTaskViewModel.customFieldsBuilder!!.customFieldsAddOrUpdateArrayList.get(i)
                            try {
                                when {
                                    customFieldsModel.type.equals("TEXTAREA", true) ||
                                            customFieldsModel.type.equals("NUMBER", true) ||
                                            customFieldsModel.type.equals("TEXT", true) -> {
                                        customFieldsJsonArray.put(
                                            JSONObject().put(
                                                "recordValue",
                                                customFieldsModel.value
                                            ).put(
                                                "fieldId", customFieldsModel.id
                                            )
                                        )
                                    }

                                    customFieldsModel.type.equals("SELECTBOX", true) -> {
                                        customFieldsJsonArray.put(
                                            JSONObject().put(
                                                "recordValue",
                                                customFieldsModel.optionID
                                            ).put(
                                                "fieldId", customFieldsModel.id
                                            )
                                        )
                                    }

                                    customFieldsModel.type.equals("DATE_TIME", true)
                                            || customFieldsModel.type.equals("DATE", true) -> {
                                        var dateTimeObj = JSONObject()
                                        dateTimeObj.put("year", customFieldsModel.year)
                                        dateTimeObj.put("month", customFieldsModel.month)
                                        dateTimeObj.put("date", customFieldsModel.day)
                                        dateTimeObj.put("hour", customFieldsModel.hour)
                                        dateTimeObj.put("minute", customFieldsModel.minute)
                                        dateTimeObj.put("fieldId", customFieldsModel.id)
                                        customFieldsJsonArray.put(dateTimeObj)
                                    }

                                    customFieldsModel.type.equals("FILE", true) -> {
                                        customFieldsJsonArray.put(
                                            JSONObject().put(
                                                "recordValue",
                                                customFieldsModel.uploadFileId
                                            ).put(
                                                "fieldId", customFieldsModel.id
                                            )
                                        )
                                    }

                                    customFieldsModel.type.equals("MULTI_SELECTBOX", true) -> {
                                        try {
                                            if (customFieldsModel.multiSelectedOption != null && customFieldsModel.multiSelectedOption!!.startsWith(
                                                    "["
                                                ) && customFieldsModel.multiSelectedOption!!.endsWith(
                                                    "]"
                                                )
                                            ) {
                                                val jsonArray =
                                                    JSONArray(customFieldsModel.multiSelectedOption)
                                                // Each option value is URL-encoded and joined into a
                                                // bracketed string, so values x y and z give x+y,z
                                                // in brackets. The whole array is encoded again
                                                // below.
                                                var optionIdsEncode = ""
                                                for (indexFirst in 0 until jsonArray.length()) {
                                                    optionIdsEncode += if (indexFirst == (jsonArray.length() - 1)) URLEncoder.encode(
                                                        jsonArray.optJSONObject(indexFirst)
                                                            .optString("value"), "utf-8"
                                                    ) else URLEncoder.encode(
                                                        jsonArray.optJSONObject(indexFirst)
                                                            .optString("value"), "utf-8"
                                                    ) + ","
                                                }

                                                customFieldsJsonArray.put(
                                                    JSONObject().put(
                                                        "optionIds",
                                                        "[$optionIdsEncode]"
                                                    ).put(
                                                        "fieldId", customFieldsModel.id
                                                    )
                                                )
                                            }

                                        } catch (e: Exception) {
                                            PrintStackTrack.printStackTrack(e)
                                        }
                                    }
                                }

                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }


                        }
                        url =
                            (url + "&customFields=" + URLEncoder.encode(
                                customFieldsJsonArray.toString(),
                                "UTF-8"
                            ))


                    }
                }
                // The request is posted under the name addTask and answered through
                // CreateTaskRestRequestCallback.
                JsonRequest().requestPost(
                    activity, "addTask", url,
                    CreateTaskRestRequestCallback(activityReference,activity))

                } else {
                    Utils.toastMsgSnackBar(
                        activity!!.getString(R.string.network_not_available),
                        activity.binding.taskParentView
                    )
                }

        }

        /**
         * Runs createTask in doInBackground, so building the URL and starting the request happen
         * off the main thread. It does nothing outside create mode and always returns success.
         */
        class AddTask(private val activityReference: WeakReference<ConnectSingleTaskActivity>) :
            AsyncTask<Void, Void, String>() {
            override fun doInBackground(vararg voids: Void?): String {
                if (activityReference.get()!!.createMode.value!!) {
                    createTask(activityReference)
                }

                return "success"


            }

        }
    }

    /**
     * The order matters. getIntentValues sets createMode before the binding and setViewModel read
     * it, and the view model must exist before setIntentValuesToViewModel and setListeners use it.
     * Board sections are requested last, with the board id from the intent or the task.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppController.getInstance().setCurrentActivity(this)
        // The layout is inflated into ParentActivity's parentContainer and attached there, instead
        // of being set as the content view.
        binding = DataBindingUtil.inflate(layoutInflater,R.layout.activity_connect_single_task,parentContainer,true)
        binding.lifecycleOwner = this
        getIntentValues()
        binding.createMode = createMode.value!!

        //region API Calls
        callBoardsApi()
        //endregion

        //region Private Functions
        setViewModel()
        setIntentValuesToViewModel()
        initViews()
        setToolbar()
        setListeners()
        //endregion

        setKeyBoardListener()

        callBoardSectionsApi("")
    }
    /**
     * After each edit, copies the title into taskTitleTextView and refreshes the send icon without
     * messages.
     */
    private var titleTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            try {
                binding.taskTitleTextView.setText(editable.toString())
                checkToEnableCreate(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Scrolls to the checklist passed in the intent once the checklist layout is done
    fun onChecklistLayoutCompleted() {
        if (isNotNullorEmpty(checklistId)) {
            scrollToSelectedChecklist()
        }
    }

    /**
     * Reads every extra once, with defaults: create mode on, empty ids, board changes allowed and
     * comments as the scroll target.
     */
    fun getIntentValues() {
        if (intent != null) {
            createMode.value = intent.getBooleanExtra("createMode", true)
            isFromSharedContent = intent.getBooleanExtra("isFromShareContent", false)
            sharedFilesList = loadSharedContentFileList()
            streamId = if (intent.hasExtra("streamId") && !StringUtils.isEmpty(intent.getStringExtra("streamId"))) intent.getStringExtra("streamId")!! else ""
            singleCommentId = if (intent.hasExtra("singleStreamId") && !StringUtils.isEmpty(intent.getStringExtra("singleStreamId"))) intent.getStringExtra("singleStreamId")!! else ""
            taskId = if (intent.hasExtra("taskId")) intent.getStringExtra("taskId") else ""
            onlyPrivateTask = if (intent.hasExtra("onlyPrivate")) intent.getBooleanExtra("onlyPrivate", false) else false
            onlyBoardTask = if (intent.hasExtra("onlyBoard")) intent.getBooleanExtra("onlyBoard", false) else false
            // The shouldNotChangeBoard extra is stored in canChangeBoard as given, and is true
            // when absent.
            canChangeBoard = if (intent.hasExtra("shouldNotChangeBoard")) intent.getBooleanExtra("shouldNotChangeBoard", true) else true
            boardId = if (intent.hasExtra("boardId")) intent.getStringExtra("boardId") else ""
            sectionId = if (intent.hasExtra("sectionId")) intent.getStringExtra("sectionId") else ""
            baseStreamId = if (intent.hasExtra("streamBaseId")) intent.getStringExtra("streamBaseId")!! else ""
            baseStreamUrl = if (intent.hasExtra("streamBaseUrl")) intent.getStringExtra("streamBaseUrl")!! else ""
            // The checklist extra must be a CheckListModel; any other Parcelable type makes the
            // cast throw.
            checklistModel = if (intent.hasExtra("checklistModel")) intent.getParcelableExtra<Parcelable>("checklistModel")!! as CheckListModel else null
            scrollToTaskType = if (intent.hasExtra("taskType")) intent.getStringExtra("taskType")!! else "COMMENT"
            // The checklist id is read only when a taskType extra exists.
            checklistId = if (intent.hasExtra("taskType")) intent.getStringExtra("checklist") else ""

        }
    }

    /**
     * Returns the shared files: one URI for ACTION_SEND with EXTRA_STREAM, or the EXTRA_STREAM
     * list for ACTION_SEND_MULTIPLE. It returns null otherwise, or when EXTRA_STREAM is missing.
     */
    private fun loadSharedContentFileList(): ArrayList<Uri>? {
        var sharedFileList: ArrayList<Uri>? = null
        try {
            val intent = intent
            val type = intent.type
            val action = intent.action
            if (Intent.ACTION_SEND == action && type != null) {
                return if (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) != null) {
                    sharedFileList = ArrayList()
                    val uri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri
                    sharedFileList.add(uri)
                    sharedFileList
                } else {
                    null
                }
            } else if (Intent.ACTION_SEND_MULTIPLE == action && type != null) {
                sharedFileList = ArrayList()
                return intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
            return sharedFileList
        }
        return null
    }

}
