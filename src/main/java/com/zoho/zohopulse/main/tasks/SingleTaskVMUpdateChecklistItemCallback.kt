/*
 * Handles the server reply after a checklist item at index pos has been edited through an
 * EditText. A "failure" result goes to APIErrorHandler first, and the reason is shown in a
 * snackbar only when the handler reports that it did not handle the error. Any other result
 * rebuilds a CheckListModel from the updateTask object and publishes it as selectedChecklistItem.
 * The rebuilt item then replaces entry pos in the task's subTasks, and subTasks is published again
 * as checklistItems so that observers refresh.
 */
package com.zoho.zohopulse.main.tasks

import android.app.Activity
import android.view.View
import android.widget.EditText

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.main.model.tasks.CheckListModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.volley.AppController

import org.json.JSONArray
import org.json.JSONObject

/**
 * pos must index an existing entry in subTasks, because the item is replaced with set and is never
 * appended.
 */
class SingleTaskVMUpdateChecklistItemCallback(private val editText: EditText, private val viewModel: SingleTaskVM, private val pos: Int) : RestRequestCallback {
    override fun onSuccess(resultObject: JSONObject?) {
        // A missing result defaults to "success", so a reply with updateTask but no result field
        // is applied as a success; a null reply or one without updateTask does nothing.
        if (resultObject != null && resultObject.has("updateTask")) if (resultObject.getJSONObject("updateTask")?.optString("result", "success") == "failure") {
            if (APIErrorHandler(editText.context as Activity).handleErrorAndShowMessage(resultObject.getJSONObject("updateTask")) == false) Utils.toastMsgSnackBar(resultObject!!.getJSONObject("updateTask")!!.optString("reason", AppController.getInstance().applicationContext.getString(R.string.something_went_wrong)), (editText?.parent as View))
        } else {
            val checkListModel = CheckListModel()
            // Missing string fields become "" and missing flags become false, so the model never
            // holds nulls from absent keys.
            checkListModel.id = resultObject!!.getJSONObject("updateTask")!!.optString("id", "")
            checkListModel.title = resultObject!!.getJSONObject("updateTask")!!.optString("title", "")
            // Content comes from the content array if there is one, or else from the title; if the
            // reply has neither, content is left at the model's default.
            if (resultObject!!.getJSONObject("updateTask")?.optJSONArray("content") != null) {
                checkListModel.content = UtilityFunctions.convertJsonArrayToList<HashMap<String, String>>((resultObject!!.getJSONObject("updateTask")?.optJSONArray("content")
                        ?: null))
            } else if (resultObject!!.getJSONObject("updateTask").has("title") && resultObject!!.getJSONObject("updateTask")?.getString("title") != null) {
                // No content array: the title becomes the only content item
                val jArray = JSONArray()

                val newObjContent = JSONObject()
                newObjContent.put("text", resultObject!!.getJSONObject("updateTask")?.optString("title", "")!!)
                jArray.put(newObjContent)
                checkListModel.content = UtilityFunctions.convertJsonArrayToList<HashMap<String, String>>(jArray)
            }
            checkListModel.canEdit = resultObject!!.getJSONObject("updateTask")!!.optBoolean("canEdit", false)
            checkListModel.canComplete = resultObject!!.getJSONObject("updateTask")!!.optBoolean("canComplete", false)
            checkListModel.isCompleted = resultObject!!.getJSONObject("updateTask")!!.optBoolean("isCompleted", false)
            // The parent id is read from the model currently loaded, and the !! operators require
            // both the model and its task to be present.
            checkListModel.parentTaskId = viewModel.taskSingleStreamModel.value!!.task!!.id
            if (resultObject!!.getJSONObject("updateTask")!!.has("assignees")) {
                val assigneesList: ArrayList<UserDetailsMainModel> = java.util.ArrayList()
                // The item's assignees are replaced only when the reply has an assignees key;
                // otherwise they stay at the model's default.
                for (i in 0 until (resultObject!!.getJSONObject("updateTask")!!.getJSONArray("assignees")!!.length())) {
                    val userModel = UserDetailsMainModel()
                    // id falls back to zuid, so an assignee {"zuid":"7","name":"A"} gets id "7",
                    // and one with neither key gets "".
                    userModel.id = resultObject!!.getJSONObject("updateTask")!!.getJSONArray("assignees")!!.getJSONObject(i)!!.optString("id", resultObject!!.getJSONObject("updateTask")!!.getJSONArray("assignees")!!.getJSONObject(i)!!.optString("zuid", ""))
                    userModel.name = resultObject!!.getJSONObject("updateTask")!!.getJSONArray("assignees")!!.getJSONObject(i)!!.optString("name", "")
                    userModel.hasCustomImg = resultObject!!.getJSONObject("updateTask")!!.getJSONArray("assignees")!!.getJSONObject(i)!!.optBoolean("hasCustomImg", false)
                    userModel.canFollow = resultObject!!.getJSONObject("updateTask")!!.getJSONArray("assignees")!!.getJSONObject(i)!!.optBoolean("canFollow", false)
                    assigneesList.add(userModel)
                }
                checkListModel.assignees = assigneesList
            }
            viewModel.selectedChecklistItem.value = checkListModel
            if (viewModel.taskSingleStreamModel.value!!.task != null) {
                if (viewModel.taskSingleStreamModel.value!!.task!!.subTasks == null)
                    viewModel.taskSingleStreamModel.value!!.task!!.subTasks = ArrayList()
                // set keeps the list size the same, so with three subtasks and pos 1 the count
                // stays 3 after the replacement.
                viewModel.taskSingleStreamModel.value!!.task!!.subTasks!!.set(pos, checkListModel)
                viewModel.taskSingleStreamModel.value!!.task!!.subTaskCount = viewModel.taskSingleStreamModel.value!!.task!!.subTasks!!.size
            }
            if (viewModel.checklistItems.value == null) viewModel.checklistItems.value = ArrayList()
            // The same subTasks list object is published, or a new empty list if the task has
            // none.
            viewModel.checklistItems.value = viewModel.taskSingleStreamModel.value!!.task!!.subTasks
                    ?: ArrayList<CheckListModel>()
        }
    }

    /**
     * Network failures show the generic message; the edit text keeps whatever the user typed.
     */
    override fun onError(errorLog: String?) {
        Utils.toastMsgSnackBar(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong), (editText.parent as View))
    }
}
