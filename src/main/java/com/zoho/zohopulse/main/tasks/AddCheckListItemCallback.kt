/*
 * Turns the server reply to an add-checklist-item request into a CheckListModel and appends it to
 * the task held by SingleTaskVM. onSuccess reads everything from the addTaskCheckListItem object.
 * A failure result goes to APIErrorHandler and, if that does not handle it, to a snackbar.
 * Otherwise the nested task object is mapped field by field, the new item is pushed into the
 * task's subTasks, checklistItems is pointed at that list, and the view model's adapter is told
 * about the inserted row. Both onSuccess and onError finish by setting actionDone on the view
 * model.
 */
package com.zoho.zohopulse.main.tasks

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.model.tasks.CheckListModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import org.json.JSONObject

/**
 * Takes the view that triggered the request. Its context supplies the Activity for error handling,
 * and when it is an EditText it is the input cleared after a successful add.
 */
class AddCheckListItemCallback(private val view: View, private val singleTaskVM: SingleTaskVM) : RestRequestCallback {

    /*
       * Handles the response of adding a checklist item
       * */
    override fun onSuccess(response: JSONObject?) {
            // A null response, or one without addTaskCheckListItem, skips straight to setting
            // actionDone and leaves the checklist untouched.
            if (response != null && response.has("addTaskCheckListItem")) {
                // A missing result key defaults to success, so only an explicit "failure" takes
                // the error path; for example {"addTaskCheckListItem":{"task":{...}}} is treated
                // as an added item.
                if (response.getJSONObject("addTaskCheckListItem").optString("result", "success") == "failure") {
                    // The handler's boolean return decides whether a message was already shown;
                    // the fallback snackbar is used only when it returns false.
                    if (!APIErrorHandler(view.context as Activity).handleErrorAndShowMessage(
                            response.getJSONObject("addTaskCheckListItem")
                        )
                    ) {
                        // Shows the server's reason, or the generic something_went_wrong text when
                        // no reason is given, anchored on the triggering view's parent.
                        Utils.toastMsgSnackBar(
                            response.getJSONObject("addTaskCheckListItem")?.optString(
                                "reason",
                                AppController.getInstance().applicationContext.getString(R.string.something_went_wrong)
                            ), view.parent as View
                        )
                    }
                } else {
                    // A success reply without a task object adds no item and leaves the typed
                    // input as it is.
                    if (response.getJSONObject("addTaskCheckListItem").has("task")) {
                        val singleStreamModel = CheckListModel()
                        singleStreamModel.id =
                            response.getJSONObject("addTaskCheckListItem").getJSONObject("task").optString("id", "")
                        singleStreamModel.title =
                            response.getJSONObject("addTaskCheckListItem").getJSONObject("task")
                                .optString("title", "")
                        // Content comes from the server's content array when present; otherwise it
                        // is built from the title.
                        if (response.getJSONObject("addTaskCheckListItem").getJSONObject("task")
                                .optJSONArray("content") != null
                        ) {
                            var list: ArrayList<HashMap<String, String>>? = null
                            val contentArray = response.getJSONObject("addTaskCheckListItem").getJSONObject("task")
                                .optJSONArray("content")!!
                            try {
                                // Gson parses each array element into a string map; if parsing
                                // throws, the error is logged and content is left null.
                                list = Gson().fromJson(contentArray.toString(), ConvertJsonArrayToListType1().type)
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }
                            singleStreamModel.content = list
                        } else {
                            if (response.getJSONObject("addTaskCheckListItem").getJSONObject("task")
                                    .has("title") && response.getJSONObject("addTaskCheckListItem").getJSONObject("task")
                                    .getString("title") != null
                            ) {
                                // Wraps the title as a single text entry so content has the same
                                // shape as a server-sent array; a title of "Buy milk" gives
                                // [{"text":"Buy milk"}].
                                val jsonArray = JSONArray()
                                val jsonObject = JSONObject()
                                jsonObject.put(
                                    "text", response.getJSONObject("addTaskCheckListItem").getJSONObject("task")
                                        .optString("title", "")
                                )
                                jsonArray.put(jsonObject)
                                var list: ArrayList<HashMap<String, String>>? = null
                                try {
                                    list = Gson().fromJson(jsonArray.toString(), ConvertJsonArrayToListType2().type)
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                                singleStreamModel.content = list
                            }
                        }

                        // The permission and completion flags each default to false when the key
                        // is absent.
                        singleStreamModel.canEdit =
                            response.getJSONObject("addTaskCheckListItem").getJSONObject("task")
                                .optBoolean("canEdit", false)

                        singleStreamModel.canComplete =
                            response.getJSONObject("addTaskCheckListItem").getJSONObject("task")
                                .optBoolean("canComplete", false)

                        singleStreamModel.isCompleted =
                            response.getJSONObject("addTaskCheckListItem").getJSONObject("task")
                                .optBoolean("isCompleted", false)

                        // Links the item to the task currently shown, so the view model must
                        // already hold a loaded task with a non-null task here.
                        singleStreamModel.parentTaskId = singleTaskVM.taskSingleStreamModel.value!!.task!!.id

                        if (response.getJSONObject("addTaskCheckListItem").getJSONObject("task").has("assignees")) {
                            var assignteeModel: UserDetailsMainModel
                            val assigneeList = ArrayList<UserDetailsMainModel>()
                            val length =
                                response.getJSONObject("addTaskCheckListItem").getJSONObject("task")
                                    .getJSONArray("assignees").length()
                            if (!(length < 0)) {
                                for (i in 0 until length) {
                                    assignteeModel = UserDetailsMainModel()
                                    // An assignee id falls back to zuid and then to an empty
                                    // string, so an entry holding only zuid "123" gets id "123".
                                    assignteeModel.id =
                                        response.getJSONObject("addTaskCheckListItem").getJSONObject("task")
                                            .getJSONArray("assignees").getJSONObject(i).optString(
                                                "id",
                                                response.getJSONObject("addTaskCheckListItem").getJSONObject("task")
                                                    .getJSONArray("assignees").getJSONObject(i).optString("zuid", "")
                                            )
                                    assignteeModel.name =
                                        response.getJSONObject("addTaskCheckListItem").getJSONObject("task")
                                            .getJSONArray("assignees").getJSONObject(i).optString("name", "")
                                    assignteeModel.hasCustomImg =
                                        response.getJSONObject("addTaskCheckListItem").getJSONObject("task")
                                            .getJSONArray("assignees").getJSONObject(i).optBoolean("hasCustomImg", false)
                                    assignteeModel.canFollow =
                                        response.getJSONObject("addTaskCheckListItem").getJSONObject("task")
                                            .getJSONArray("assignees").getJSONObject(i).optBoolean("canFollow", false)
                                    assigneeList.add(assignteeModel)
                                }
                            }
                            // assignees is written only when the key exists, keeping the server's
                            // order of entries.
                            singleStreamModel.assignees = assigneeList
                        }

                        if (singleTaskVM.taskSingleStreamModel.value!!.task != null) {
                            // Creates the subTasks list on the first add so the new item always
                            // has a list to join.
                            if (singleTaskVM.taskSingleStreamModel.value!!.task!!.subTasks == null) {
                                singleTaskVM.taskSingleStreamModel.value!!.task!!.subTasks =
                                    ArrayList()
                            }
                            singleTaskVM.taskSingleStreamModel.value!!.task!!.subTasks!!.add(
                                singleStreamModel
                            )
                            // subTaskCount is recomputed from the list size rather than
                            // incremented; two existing items plus this one gives 3.
                            singleTaskVM.taskSingleStreamModel.value!!.task!!.subTaskCount =
                                singleTaskVM.taskSingleStreamModel.value!!.task!!.subTasks!!.size
                        }
                        if (singleTaskVM.checklistItems.value == null) {
                            singleTaskVM.checklistItems.value = ArrayList<CheckListModel>()
                        }
                        // checklistItems is replaced by the task's own subTasks list, so the
                        // adapter's source and the task share one list that already contains the
                        // new item.
                        singleTaskVM.checklistItems.value =
                            (singleTaskVM.taskSingleStreamModel.value as ConnectSingleStreamModel).task!!.subTasks
                                ?: ArrayList<CheckListModel>()
                        // The new item is last in that list, so its position is size - 1; with
                        // three items the insert is reported at position 2.
                        singleTaskVM.adapter.notifyItemInserted(singleTaskVM.checklistItems.value!!.size - 1)
                        // Clearing happens only after a successful add, so a failed request leaves
                        // the typed text in place.
                        if (view is EditText) {
                            view.text?.clear()
                        }

                    }
                }
            }
            // Set on every path through onSuccess, including null, failed and task-less replies.
            singleTaskVM.actionDone = true
    }

    /*
      * Handles a failed request to add a checklist item
      * */
    override fun onError(errorLog: String?) {
        // onError does no other work; the checklist and the input stay unchanged.
        singleTaskVM.actionDone = true
    }

}
