/*
 * Handles the server reply to joining a group. On a "success" result it hides the view the
 * callback was built with and asks GroupDetailViewModel to reload the group's streams, members,
 * the user's privileges and the tabs. It then marks the held partition as joined and writes that
 * partition into the stored list of all groups. On a "failure" result it passes the body to
 * APIErrorHandler and toasts the reason or a generic message. Any other result, or an unsuccessful
 * response, does nothing.
 */
package com.zoho.zohopulse.main.groups

import android.view.View
import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.JoinGroupParser
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class JoinGroupCallback(private val view:View,private val viewModel: GroupDetailViewModel) : Callback<JoinGroupParser?> {
    override fun onResponse(call: Call<JoinGroupParser?>, response: Response<JoinGroupParser?>) {
        if(response.isSuccessful && response.body() != null){
            response.body()?.joinGroup?.let {
                if (it.result.equals("success")){
                    // The view is hidden only on success, so it remains visible for another
                    // attempt after a failure.
                    view.visibility = View.GONE
                    // The empty string and null are passed straight through to the streams
                    // request.
                    viewModel.callPartitionStreamsApi(view.context,"",null)
                    viewModel.callGroupMembersAPI(view.context)
                    viewModel.callpartitionPrivilegeOfUserAPI(view.context)
                    viewModel.callGetGroupTabsAPI(view.context)
                    if (view.context != null && view.context is GroupDetailTabActivity) (view.context as GroupDetailTabActivity).showToast(view.context.getString(R.string.join_group_success_message))
                    // This sets the flag on the partition object the view model currently holds.
                    // Nothing is posted to LiveData here.
                    viewModel?.partitionStreamsModel?.value?.partition?.isJoined = true
                    if(viewModel?.partitionStreamsModel?.value?.partition != null)
                        // The partition is turned into JSON with Gson so CommonUtils can update
                        // the saved groups list. This is skipped when no partition is loaded.
                        CommonUtils.updateAllGroupsListFromPrefs(JSONObject(Gson().toJson(viewModel.partitionStreamsModel?.value?.partition)))
                }else if(it.result.equals("failure")){
                    val jsonObject: JSONObject? = UtilityFunctions.convertModelJsonObject(response.body()?.joinGroup)
                    APIErrorHandler(AppController.getInstance().applicationContext)
                        .handleErrorAndShowMessage(jsonObject)
                    if (!StringUtils.isEmpty(it.reason)) {
                        if (view?.context is GroupDetailTabActivity) {
                            (view?.context as GroupDetailTabActivity).showToast(it.reason!!)
                        }
                    } else {
                        if (view?.context is GroupDetailTabActivity) {
                            (view?.context as GroupDetailTabActivity).showToast(view?.context!!.getString(R.string.something_went_wrong))
                        }
                    }
                }
            }
        }
    }

    /**
     * Only a toast is shown here. Unlike the cancel callback, the throwable is not logged.
     */
    override fun onFailure(call: Call<JoinGroupParser?>, t: Throwable) {
        if(view.context is GroupDetailTabActivity){
            (view.context as GroupDetailTabActivity).showToast(view.context.getString(R.string.something_went_wrong))
        }
    }
}
