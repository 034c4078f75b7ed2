/*
 * Handles the server's reply after a task is saved from the single-task screen, along one of two
 * paths. If the activity has a checklistModel, the reply is read as a checklist item converted
 * into a task; otherwise it is read as a newly added task. When a task comes back, both paths
 * leave create mode, copy the task's ids into the activity and its gallery adapters, and push the
 * task's fields into the singleTaskViewModel LiveData. They then build the more-options list,
 * publish the stream model and request the full task by its stream id. A "failure" result clears
 * loading and shows the server's reason; every onSuccess ends by scrolling the screen to the top.
 */
package com.zoho.zohopulse.main.tasks

import android.view.View

import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.volley.AddTaskParser
import com.zoho.zohopulse.volley.ConvertSubTaskToTaskParser

import java.lang.ref.WeakReference

import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity is held twice. The weak reference is read only to pick the branch in onSuccess; all
 * UI and view-model updates go through the direct connectSingleTaskActivity reference. If the weak
 * reference has been cleared, activity is null, the checklist test fails, and the reply is parsed
 * as an add-task reply.
 */
class CreateTaskRestRequestCallback(private val activityReference: WeakReference<ConnectSingleTaskActivity>,
                                    private val connectSingleTaskActivity: ConnectSingleTaskActivity) : RestRequestCallback {
    override fun onSuccess(jsonObject: JSONObject?) {
        val activity = activityReference.get()
        // A set checklistModel means the request converted a checklist item, so the reply has the
        // convert shape instead of the add-task shape.
        if (activity?.checklistModel != null) {
            // A checklist item was converted into a task
            val model = ConnectSingleStreamModel()
            var convertSubTaskToTaskParser: ConvertSubTaskToTaskParser? = null
            // The safe cast gives null when getParsedModel returns anything other than a
            // ConvertSubTaskToTaskParser.
            convertSubTaskToTaskParser = UtilityFunctions.getParsedModel(jsonObject, ConvertSubTaskToTaskParser::class.java) as? ConvertSubTaskToTaskParser
            // Success needs a non-empty tasks list, and only the first task is used: a reply
            // carrying two tasks fills the screen from tasks[0] alone.
            if (null != convertSubTaskToTaskParser!!.convertSubTaskToTask.tasks && convertSubTaskToTaskParser.convertSubTaskToTask.tasks!!.size > 0) {
                model.task = convertSubTaskToTaskParser?.convertSubTaskToTask?.tasks?.get(0)
                // The stream id, not the task id, becomes the model id; it is the key later passed
                // to callSingleTaskApi.
                model.id = model.task!!.streamId
                model.canEdit = model.task!!.canEdit
                model.canDelete = model.task!!.canDelete
                connectSingleTaskActivity.singleTaskViewModel.isLoading().value = false
                model.createMode = false
                // Create mode is switched off in three places: the model, the binding
                // (invalidateAll forces the layout to rebind with the new flag) and the activity's
                // createMode LiveData.
                connectSingleTaskActivity.binding.setCreateMode(false)
                connectSingleTaskActivity.binding.invalidateAll()
                connectSingleTaskActivity.createMode.value = false
                model.task?.let {
                    // Null ids are stored as empty strings, so taskId and streamId are never null
                    // after this.
                    connectSingleTaskActivity.taskId = it.id ?: ""
                    connectSingleTaskActivity.streamId = it.streamId ?: ""

                    // Every gallery adapter gets the new task's id. Each entry is cast to
                    // GalleryRecAdapter, so the list must hold only that type.
                    if (connectSingleTaskActivity.galleryAdapterList != null) {
                        for (i in 0 until connectSingleTaskActivity.galleryAdapterList!!.size) {
                            val adapter = connectSingleTaskActivity.galleryAdapterList!![i] as GalleryRecAdapter
                            adapter.taskId = model.task!!.id ?: ""
                        }
                    }
                    // The run block executes only when a priority is present. Inside it, "it"
                    // still refers to the task, so the priority is read from the task again.
                    it.taskPriority?.run {
                        connectSingleTaskActivity.singleTaskViewModel.taskPriority.value = it.taskPriority
                    }
                    // The baseStream of the model currently shown is carried onto the new task,
                    // because taskSingleStreamModel is replaced by this model further down.
                    if (connectSingleTaskActivity.singleTaskViewModel.taskSingleStreamModel?.value?.task?.baseStream != null) {
                        model.task!!.baseStream = connectSingleTaskActivity.singleTaskViewModel.taskSingleStreamModel?.value?.task?.baseStream
                    }
                    it.taskStatus?.run {
                        connectSingleTaskActivity.singleTaskViewModel.taskStatus.value = it.taskStatus
                    }
                }

                // Options are added in a fixed order: copy URL, then move, then delete.
                val streamMoreOptionList = ArrayList<String>()
                if (!StringUtils.isEmpty(model.url)) {
                    streamMoreOptionList.add(connectSingleTaskActivity.getString(R.string.copy_url))
                }
                if (model.task != null) {
                    model.task?.let {
                        it.createMode = false
                        connectSingleTaskActivity.singleTaskViewModel.checklistItems.value = it.subTasks
                        // A missing due date is written as "", which clears any date the screen
                        // showed before; the reminder below follows the same rule.
                        if (it.formattedDueDateTime != null) {
                            connectSingleTaskActivity.singleTaskViewModel.dueDateString.value = it.formattedDueDateTime
                        } else {
                            connectSingleTaskActivity.singleTaskViewModel.dueDateString.value = ""
                        }
                        if (it.formattedRemTime != null) {
                            connectSingleTaskActivity.singleTaskViewModel.reminderDate.value = it.formattedRemTime
                        } else {
                            connectSingleTaskActivity.singleTaskViewModel.reminderDate.value = ""
                        }
                        // Tags become manageable, and the adapter's tag array is always replaced.
                        // Null or empty tags, or a null conversion result, give an empty
                        // JSONArray.
                        if (connectSingleTaskActivity.singleTaskViewModel.tagListAdapter != null) {
                            connectSingleTaskActivity.singleTaskViewModel.tagListAdapter.canManageTags(true)
                            if (it.tags == null || it.tags!!.size <= 0) {
                                connectSingleTaskActivity.singleTaskViewModel.tagListAdapter.tagsListVM.tagsArray = JSONArray()
                            } else {
                                connectSingleTaskActivity.singleTaskViewModel.tagListAdapter.tagsListVM.tagsArray = UtilityFunctions.convertListToJsonArray(it.tags) ?: JSONArray()
                            }
                        }
                        // Assignees go both to the plain assignedIdsList field and to the
                        // observable assigneesList.
                        connectSingleTaskActivity.singleTaskViewModel.assignedIdsList = it.assignees
                        connectSingleTaskActivity.singleTaskViewModel.assigneesList.value = it.assignees
                        // Unlike the dates, the repetition message is only written when a
                        // repetition exists, so an earlier message stays in place when it is
                        // absent.
                        if (it.repetition != null) {
                            connectSingleTaskActivity.singleTaskViewModel.repetitionMessage.value = it.repetition?.repetitionMessage
                        }
                        connectSingleTaskActivity.singleTaskViewModel.attachCount.value = it.attachCount
                    }

                    // Either flag is enough. For example, canMove false with canMoveInsideBoard
                    // true still adds the move option.
                    if (model.task!!.canMove || model.task!!.canMoveInsideBoard) {
                        streamMoreOptionList.add(connectSingleTaskActivity.getString(R.string.move_task))
                    }

                    if (model.task!!.canDelete) {
                        streamMoreOptionList.add(connectSingleTaskActivity.getString(R.string.delete))
                    }
                }

                // An empty list leaves the model's streamOptionsList untouched.
                if (streamMoreOptionList.size > 0) {
                    model.streamOptionsList = streamMoreOptionList
                }
                // Board changing follows canMove alone; canMoveInsideBoard affects only the menu
                // option above.
                connectSingleTaskActivity.canChangeBoard = model.task!!.canMove
                connectSingleTaskActivity.singleTaskViewModel.canChangeBoard.value = model.task!!.canMove
                // The model is published only after all of its fields are set, so observers see
                // the finished task.
                connectSingleTaskActivity.singleTaskViewModel.taskSingleStreamModel.value = model

                // Fetches the full task by stream id to refresh the screen; this is skipped when
                // the id is empty.
                if (!StringUtils.isEmpty(model.id)) {
                    connectSingleTaskActivity.singleTaskViewModel.callSingleTaskApi(connectSingleTaskActivity, model.id ?: "")
                }
                // Runs on the UI thread. The menu is rebuilt for the non-create state, the toolbar
                // shows the task title, and the comment bar becomes visible.
                connectSingleTaskActivity.runOnUiThread {
                    connectSingleTaskActivity.invalidateOptionsMenu()
                    connectSingleTaskActivity.binding.toolbarTitle.text = connectSingleTaskActivity.getString(R.string.task_text)
                    connectSingleTaskActivity.binding.commentBottomLayout.visibility = View.VISIBLE
                }
            } else if (null != convertSubTaskToTaskParser.convertSubTaskToTask.result && convertSubTaskToTaskParser.convertSubTaskToTask.result.equals("failure", ignoreCase = false)) {
                // The comparison with "failure" is case-sensitive. A result other than exactly
                // "failure" with no tasks matches neither branch, so loading stays set.
                connectSingleTaskActivity.singleTaskViewModel.isLoading().value = false
                // The server's result, reason, error code and developer reason are copied into a
                // fresh local model.
                val streamModel = ConnectSingleStreamModel()
                streamModel.result = convertSubTaskToTaskParser.convertSubTaskToTask.result
                streamModel.errorReason = convertSubTaskToTaskParser.convertSubTaskToTask.reason
                streamModel.errorCode = convertSubTaskToTaskParser.convertSubTaskToTask.errorCode
                streamModel.devReason = convertSubTaskToTaskParser.convertSubTaskToTask.devReason
                // The snackbar appears only when the reason is non-empty; otherwise the failure
                // ends with loading cleared and no message.
                if (!StringUtils.isEmpty(convertSubTaskToTaskParser.convertSubTaskToTask.reason)) {
                    Utils.toastMsgSnackBar(convertSubTaskToTaskParser.convertSubTaskToTask.reason, connectSingleTaskActivity.binding.taskParentView)
                }
            }
        } else {
            // A new task was created
            var addTaskParser: AddTaskParser? = null
            // Same parse as the convert branch, but into AddTaskParser; a different result type
            // gives null.
            addTaskParser = UtilityFunctions.getParsedModel(jsonObject, AddTaskParser::class.java) as? AddTaskParser
            // A returned stream, with or without a task, counts as success for this branch.
            if (addTaskParser!!.addTask.stream != null) {

                connectSingleTaskActivity.singleTaskViewModel.isLoading().value = false
                // Inside run the stream is the receiver, so the bare createMode below is the
                // stream's own flag, not the activity's LiveData.
                addTaskParser?.addTask?.stream?.run {
                    createMode = false
                    connectSingleTaskActivity.binding.setCreateMode(false)
                    connectSingleTaskActivity.binding.invalidateAll()
                    connectSingleTaskActivity.createMode.value = false
                    // Everything after leaving create mode needs a task. If the stream has none,
                    // ids, view-model fields, the published model and the refresh call are all
                    // skipped.
                    if (addTaskParser?.addTask?.stream?.task != null) {
                        connectSingleTaskActivity.taskId = addTaskParser?.addTask?.stream?.task?.id ?: ""
                        connectSingleTaskActivity.streamId = addTaskParser?.addTask?.stream?.task?.streamId ?: ""
                        if (connectSingleTaskActivity.galleryAdapterList != null) {
                            for (i in 0 until connectSingleTaskActivity.galleryAdapterList!!.size) {
                                val adapter = connectSingleTaskActivity.galleryAdapterList!![i] as GalleryRecAdapter
                                // Each gallery adapter receives the created task's id, asserted
                                // non-null here.
                                adapter.taskId = addTaskParser?.addTask?.stream?.task?.id!!
                            }
                        }
                        if (addTaskParser?.addTask?.stream?.task?.taskPriority != null) {
                            connectSingleTaskActivity.singleTaskViewModel.taskPriority.value = addTaskParser?.addTask?.stream?.task?.taskPriority ?: null
                        }
                        // The baseStream of the model currently shown is carried onto the new
                        // task, because the stream replaces taskSingleStreamModel below.
                        if (connectSingleTaskActivity.singleTaskViewModel.taskSingleStreamModel?.value?.task?.baseStream != null) {
                            addTaskParser?.addTask?.stream?.task?.baseStream = connectSingleTaskActivity.singleTaskViewModel.taskSingleStreamModel?.value?.task?.baseStream
                        }
                        if (addTaskParser?.addTask?.stream?.task?.taskStatus != null) {
                            connectSingleTaskActivity.singleTaskViewModel.taskStatus.value = addTaskParser?.addTask?.stream?.task?.taskStatus ?: null
                        }

                        // The copy-URL option uses the stream's url here, not a fresh model's.
                        val streamMoreOptionList = ArrayList<String>()
                        if (!StringUtils.isEmpty(addTaskParser?.addTask?.stream?.url)) {
                            streamMoreOptionList.add(connectSingleTaskActivity.getString(R.string.copy_url))
                        }
                        if (addTaskParser?.addTask?.stream?.task != null) {
                            addTaskParser?.addTask?.stream?.let {
                                it.task!!.createMode = false
                                connectSingleTaskActivity.singleTaskViewModel.checklistItems.value = it.task!!.subTasks
                                if (it.task!!.formattedDueDateTime != null) {
                                    connectSingleTaskActivity.singleTaskViewModel.dueDateString.value = it.task!!.formattedDueDateTime
                                } else {
                                    connectSingleTaskActivity.singleTaskViewModel.dueDateString.value = ""
                                }
                                if (it.task!!.formattedRemTime != null) {
                                    connectSingleTaskActivity.singleTaskViewModel.reminderDate.value = it.task!!.formattedRemTime
                                } else {
                                    connectSingleTaskActivity.singleTaskViewModel.reminderDate.value = ""
                                }

                                if (connectSingleTaskActivity.singleTaskViewModel.tagListAdapter != null) {
                                    connectSingleTaskActivity.singleTaskViewModel.tagListAdapter.canManageTags(true)
                                    if (it.task!!.tags == null || it.task!!.tags!!.size <= 0) {
                                        connectSingleTaskActivity.singleTaskViewModel.tagListAdapter.tagsListVM.tagsArray = JSONArray()
                                    } else {
                                        connectSingleTaskActivity.singleTaskViewModel.tagListAdapter.tagsListVM.tagsArray = UtilityFunctions.convertListToJsonArray(it.task!!.tags) ?: JSONArray()
                                    }
                                }

                                connectSingleTaskActivity.singleTaskViewModel.assignedIdsList = it.task!!.assignees
                                connectSingleTaskActivity.singleTaskViewModel.assigneesList.value = it.task!!.assignees
                                if (it.task!!.repetition != null) {
                                    connectSingleTaskActivity.singleTaskViewModel.repetitionMessage.value = it.task!!.repetition!!.repetitionMessage
                                }
                                connectSingleTaskActivity.singleTaskViewModel.attachCount.value = it.task!!.attachCount
                            }
                            // The "== true" checks treat a null flag as false.
                            if (addTaskParser?.addTask?.stream?.task?.canMove == true || addTaskParser?.addTask?.stream?.task?.canMoveInsideBoard == true) {
                                streamMoreOptionList.add(connectSingleTaskActivity.getString(R.string.move_task))
                            }
                            if (addTaskParser?.addTask?.stream?.task?.canDelete == true) {
                                streamMoreOptionList.add(connectSingleTaskActivity.getString(R.string.delete))
                            }
                        }
                        if (streamMoreOptionList.size > 0) {
                            addTaskParser?.addTask?.stream?.streamOptionsList = streamMoreOptionList
                        }
                        if (addTaskParser?.addTask?.stream?.task != null) {
                            // A null canMove becomes false for the activity field, while the
                            // LiveData receives the raw nullable value.
                            connectSingleTaskActivity.canChangeBoard = addTaskParser?.addTask?.stream?.task?.canMove ?: false
                            connectSingleTaskActivity.singleTaskViewModel.canChangeBoard.value = addTaskParser?.addTask?.stream?.task?.canMove
                        }
                        // Unlike the convert branch, the parsed stream object itself is published,
                        // not a newly built model.
                        connectSingleTaskActivity.singleTaskViewModel.taskSingleStreamModel.value = addTaskParser?.addTask?.stream

                        // Refreshes the full task by the stream's id when one is present.
                        if (addTaskParser?.addTask?.stream != null && !StringUtils.isEmpty(addTaskParser?.addTask?.stream?.id)) {
                            connectSingleTaskActivity.singleTaskViewModel.callSingleTaskApi(connectSingleTaskActivity, addTaskParser?.addTask?.stream?.id ?: "")
                        }
                    }
                }
                // Runs whenever a stream came back, even one without a task, so the title and
                // comment bar change in that case too.
                connectSingleTaskActivity.runOnUiThread {
                    connectSingleTaskActivity.invalidateOptionsMenu()
                    connectSingleTaskActivity.binding.toolbarTitle.text = connectSingleTaskActivity.getString(R.string.task_text)
                    connectSingleTaskActivity.binding.commentBottomLayout.visibility = View.VISIBLE
                }
            } else if (null != addTaskParser?.addTask?.result && addTaskParser?.addTask?.result.equals("failure", ignoreCase = false)) {
                // Failure handling mirrors the convert branch. The comparison is again
                // case-sensitive, and other results leave loading set.
                connectSingleTaskActivity.singleTaskViewModel.isLoading().value = false
                val streamModel = ConnectSingleStreamModel()
                streamModel.result = addTaskParser?.addTask?.result
                streamModel.errorReason = addTaskParser?.addTask?.reason
                streamModel.errorCode = addTaskParser?.addTask?.errorCode
                streamModel.devReason = addTaskParser?.addTask?.devReason
                // Only a non-empty reason is shown to the user.
                if (!StringUtils.isEmpty(addTaskParser?.addTask?.reason)) {
                    Utils.toastMsgSnackBar(addTaskParser?.addTask?.reason, connectSingleTaskActivity.binding.taskParentView)
                }
            }
        }

        // Runs after every onSuccess path, including failures and replies that match no branch.
        connectSingleTaskActivity.binding.scrollview.scrollTo(0, 0)
    }

    /**
     * On a failed request the loading indicator set by the caller is cleared and the generic
     * message is shown (errorLog is the request's error JSON, not text for the user).
     */
    override fun onError(errorLog: String?) {
        connectSingleTaskActivity.singleTaskViewModel.isLoading().value = false
        // The message is anchored to taskParentView, the same view used for server failure reasons
        // in onSuccess.
        Utils.toastMsgSnackBar(connectSingleTaskActivity.getString(R.string.something_went_wrong), connectSingleTaskActivity.binding.taskParentView)
    }

}
