/*
 * Supplies an ItemTouchHelper that lets checklist items be dragged into a new order and saves that
 * order. onItemRearrange moves the item inside CheckListAdapter, writes the target slot into
 * taskVM.finalPosition and points the task's subTasks at the adapter's list. onItemMoved then
 * reads finalPosition and, when the task is not in create mode, posts a moveTask request with the
 * item's id and that position. The two callbacks share state only through finalPosition, so
 * onItemMoved posts whatever the latest rearrange stored.
 */
package com.zoho.zohopulse.main.tasks

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.viewutils.customtouchhelper.MoveItemTouchHelper
import com.zoho.zohopulse.volley.AppController
import org.json.JSONObject

internal object CheckListTouchHelperProvider : () -> ItemTouchHelper {

    override fun invoke(): ItemTouchHelper {
        return ItemTouchHelper(object : MoveItemTouchHelper(3) {

            override fun onItemRearrange(
                recyclerView: RecyclerView,
                srcPosition: Int,
                targetPosition: Int
            ) {
                val checkListAdapter = recyclerView.adapter as CheckListAdapter
                checkListAdapter.moveItem(srcPosition, targetPosition)
                // Stored as the target index plus one, so a drop at index 2 is stored as 3;
                // onItemMoved sends this value as the position.
                checkListAdapter.taskVM.finalPosition = targetPosition + 1
                if (checkListAdapter.taskVM != null && checkListAdapter.taskVM.taskSingleStreamModel != null) {
                    if (checkListAdapter.taskVM.taskSingleStreamModel.value != null) {
                        if (checkListAdapter.taskVM.taskSingleStreamModel.value!!.task != null) {
                            // The task's subTasks now point at the adapter's reordered list, so
                            // the model follows the new order, in create mode as well.
                            checkListAdapter.taskVM.taskSingleStreamModel.value!!.task!!.subTasks =
                                checkListAdapter.checkListItems
                        }
                    }
                }
            }

            override fun onItemMoved(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ) {
                if (recyclerView.adapter is CheckListAdapter) {
                    val checkListAdapter = recyclerView.adapter as CheckListAdapter
                    val singleStreamObj =
                        checkListAdapter.taskVM.taskSingleStreamModel.value
                    if (singleStreamObj != null) {
                        // In create mode nothing is posted; the reordered subTasks set in
                        // onItemRearrange are the only change.
                        if (!singleStreamObj.createMode) {
                            val checkListItems = checkListAdapter.checkListItems

                            // Both indexes are checked: the dragged holder must still be inside
                            // the list, and finalPosition must be in 0..size, so with four items a
                            // stored 4 is sent but 5 is not.
                            if (checkListItems.size > viewHolder.bindingAdapterPosition && checkListItems.size >= checkListAdapter.taskVM.finalPosition && checkListAdapter.taskVM.finalPosition > -1) {

                                val url =
                                    PulseConstants.pULSE_API_URL + "moveTask?taskId=" + checkListItems[viewHolder.adapterPosition].id + "&scopeID=" + AppController.getInstance().currentScopeId + "&position=" + checkListAdapter.taskVM.finalPosition
                                JsonRequest().requestPost(
                                    viewHolder.itemView.context,
                                    "moveTask",
                                    url,
                                    object : RestRequestCallback {
                                        override fun onSuccess(resultJSON: JSONObject?) {
                                            // Only a moveTask object whose result is failure is
                                            // reported; any other reply causes no further action
                                            // here.
                                            if (resultJSON != null && resultJSON.has("moveTask")) {
                                                if (resultJSON.getJSONObject("moveTask")
                                                        .optString("result", "") == "failure"
                                                ) {
                                                    // The RecyclerView's context is cast to Activity for
                                                    // the error handler.
                                                    APIErrorHandler(recyclerView.context as Activity).handleErrorAndShowMessage(
                                                        resultJSON.getJSONObject("moveTask")
                                                    )
                                                }
                                            }
                                        }

                                        override fun onError(errlog: String) {
                                            // The snackbar is anchored to the item's grandparent
                                            // view.
                                            Utils.toastMsgSnackBar(
                                                viewHolder.itemView.context.getString(R.string.something_went_wrong),
                                                viewHolder.itemView.parent.parent as View
                                            )
                                        }
                                    })
                            }
                        }
                    }
                }
            }
        })
    }
}
