/*
 * Applies the server's reply to a due-date update for one checklist item. The item id is read from
 * the adapter's currentItem when the callback is built, so later changes to currentItem do not
 * redirect the result. On success, the item is found by that id in the list from
 * getListValuesFromGson. Its formatted due date and end time are set from the response, and the
 * list goes back through updateChecklistItems. Every other outcome shows a snackbar, falling back
 * to the application context for the text.
 */
package com.zoho.zohopulse.main.tasks

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.main.model.tasks.CheckListModel
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.UpdateTaskParser
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateTaskCallback(
    private val adapter: CheckListAdapter,
) : Callback<UpdateTaskParser> {

    /**
     * With currentItem 2 in a list of 5, this holds the third item's id. An out-of-range index
     * gives null, and a later success then changes nothing.
     */
    private val itemId = adapter.checkListItems.getOrNull(adapter.currentItem)?.id

    override fun onResponse(call: Call<UpdateTaskParser>, response: Response<UpdateTaskParser>) {
        if (response.isSuccessful && response.body() != null && response.body()!!.updateTask != null) {
            if (response.body()!!.updateTask!!.result == "success") {
                val arrayList: ArrayList<CheckListModel?>? =
                    adapter.getListValuesFromGson(adapter.checkListItems)
                // The item is the one whose id was at currentItem when the request was sent.
                val itemIndex = arrayList?.indexOfFirst { it?.id == itemId } ?: -1
                // The update is skipped when the id is null or no item with that id remains in the
                // list.
                if (arrayList != null && itemId != null && itemIndex >= 0) {
                    // Only the due-date fields are replaced; the item's other fields stay as they
                    // were.
                    arrayList[itemIndex]!!.formattedDueDateTime =
                        response.body()!!.updateTask!!.formattedDueDateTime
                    arrayList[itemIndex]!!.endDataLong =
                        response.body()!!.updateTask!!.endDateLong
                    adapter.updateChecklistItems(arrayList)
                }
            } else {
                // On a non-success result, the error handler gets updateTask as JSON. A snackbar
                // then shows the server's reason if it is non-empty, otherwise the generic
                // message.
                val apiErrorHandle = APIErrorHandler(
                    AppController.getInstance().applicationContext
                )
                val json: JSONObject? =
                    UtilityFunctions.convertModelJsonObject(response.body()?.updateTask)
                apiErrorHandle.handleErrorAndShowMessage(json)
                if (response.body()!!.updateTask!!.reason != null && response.body()!!.updateTask!!.reason!!.isNotEmpty()) {
                    Utils.toastMsgSnackBar(
                        response.body()!!.updateTask!!.reason,
                        adapter.parentView
                    )
                } else {
                    Utils.toastMsgSnackBar(
                        adapter.parentView?.context?.getString(
                            R.string.something_went_wrong
                        )
                            ?: AppController.getInstance().applicationContext?.getString(R.string.something_went_wrong),
                        adapter.parentView
                    )
                }
            }
        } else {
            // This branch covers an HTTP error status, an empty body or a missing updateTask.
            Utils.toastMsgSnackBar(
                adapter.parentView?.context?.getString(
                    R.string.something_went_wrong
                )
                    ?: AppController.getInstance().applicationContext?.getString(R.string.something_went_wrong),
                adapter.parentView
            )
        }
    }

    /**
     * Failures show the generic message; the item keeps its old due date.
     */
    override fun onFailure(call: Call<UpdateTaskParser>, t: Throwable) {
        Utils.toastMsgSnackBar(
            adapter.parentView?.context?.getString(
                R.string.something_went_wrong
            )
                ?: AppController.getInstance().applicationContext?.getString(R.string.something_went_wrong),
            adapter.parentView
        )
    }
}
