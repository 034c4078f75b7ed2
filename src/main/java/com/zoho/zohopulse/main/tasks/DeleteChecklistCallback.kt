/*
 * Handles the server reply to deleting the checklist item at a given position. On a "success"
 * result, it takes the list from getListValuesFromGson and removes the entry. It then pushes that
 * list into the adapter, the view model's checklist value, and the cached task's subtasks and
 * count. Any other outcome leaves the list as it was and shows a snackbar on the adapter's parent
 * view.
 */
package com.zoho.zohopulse.main.tasks

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.model.tasks.CheckListModel
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.DeleteTaskParser
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeleteChecklistCallback(var position: Int,
                              adapter: CheckListAdapter) : Callback<DeleteTaskParser> {
    var adapter : CheckListAdapter ?=null
    init {
        this.adapter = adapter
    }

    override fun onResponse(call: Call<DeleteTaskParser>, response: Response<DeleteTaskParser>) {
        if (response.isSuccessful && response.body() != null) {
            if (response.body()?.deleteTask?.result == "success") {
                // The bounds check stops removeAt from throwing when position no longer fits the
                // list, for example position 3 in a list of 3 items.
                if (position < adapter!!.checkListItems.size && position >= 0) {
                    val arrayList: ArrayList<CheckListModel?>? = adapter!!.getListValuesFromGson(adapter!!.checkListItems)
                    arrayList?.removeAt(position)
                    adapter!!.updateChecklistItems(arrayList)
                    // The cached task is updated after updateChecklistItems, so subTasks and
                    // subTaskCount read the adapter's list after the removal.
                    adapter!!.taskVM.checklistItems.value=arrayList
                    (adapter?.taskVM?.taskSingleStreamModel?.value as ConnectSingleStreamModel?)?.task?.subTasks = adapter!!.checkListItems
                    (adapter?.taskVM?.taskSingleStreamModel?.value as ConnectSingleStreamModel?)?.task?.subTaskCount = adapter!!.checkListItems.size
                }
            } else {
                // On a non-success result, the error handler gets deleteTask as JSON first. A
                // snackbar then shows the server's reason, or the generic message when there is
                // none.
                val apiErrorHandle = APIErrorHandler(AppController.getInstance().applicationContext)
                val json: JSONObject? = UtilityFunctions.convertModelJsonObject(response.body()?.deleteTask)
                apiErrorHandle.handleErrorAndShowMessage(json)
                if (response.body()?.deleteTask?.reason != null && response.body()?.deleteTask?.reason!!.length > 0) {
                    Utils.toastMsgSnackBar(response.body()?.deleteTask?.reason, adapter!!.parentView)
                } else {
                    Utils.toastMsgSnackBar(adapter!!.parentView?.context?.getString(R.string.something_went_wrong), adapter!!.parentView)
                }
            }
        } else {
            // This branch covers an HTTP error status or an empty body.
            Utils.toastMsgSnackBar(adapter!!.parentView?.context?.getString(R.string.something_went_wrong), adapter!!.parentView)
        }
    }

    /**
     * Network failures show the generic message, and the item stays in the list.
     */
    override fun onFailure(call: Call<DeleteTaskParser>, t: Throwable) {
        Utils.toastMsgSnackBar(adapter!!.parentView?.context?.getString(R.string.something_went_wrong), adapter!!.parentView)
    }
}
