/*
 * Loads moderation lists and runs bulk join-request actions over Retrofit, publishing results and
 * status flags through MutableLiveData that views observe. The value of listType chooses the
 * request that callModerationItemsApi makes: POST fetches moderation items and MEMBER fetches
 * group join requests with partitions. If listType is unset, that method does nothing while
 * online, so setListType must run first. callAcceptAllApi and callRejectAllApi act on all pending
 * join requests and then update getGroupJoinRequests. Their errors go through APIErrorHandler, a
 * message to the user and an analytics event.
 */
package com.zoho.zohopulse.moderation

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AcceptAllGroupJoinRequestParser
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.GetGroupJoinRequestsParser
import com.zoho.zohopulse.volley.ModerationItemsParser
import com.zoho.zohopulse.volley.RejectAllGroupJoinRequestParser

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ModerationViewModel : ViewModel() {
    /**
     * One ApiInterface is built per ViewModel from the shared Retrofit instance, and every request
     * in this class goes through it.
     */
    private val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    /**
     * Only POST and MEMBER lead to a request; any other value, including null, makes
     * callModerationItemsApi a no-op while online.
     */
    val listType = MutableLiveData<StringConstants.ModerationListType>()
    val moderationItems = MutableLiveData<ArrayList<ConnectSingleStreamModel>>()
    val getGroupJoinRequests = MutableLiveData<ArrayList<PartitionRequestMembersModel>>()
    /**
     * callModerationItemsApi has a parameter with the same name, so inside that method
     * partitionIds means the argument, not this LiveData.
     */
    val partitionIds = MutableLiveData<String>()
    /**
     * Written only by an unfiltered join-request load, so it keeps the full set of partitions
     * while a filter is applied.
     */
    val partitionsList = MutableLiveData<ArrayList<PartitionMainModel>>()


    val errorReason = MutableLiveData<String>()
    val isError = MutableLiveData<Boolean>()
    val isEmpty = MutableLiveData<Boolean>()
    val isApiCallProgress = MutableLiveData<Boolean>()
    val isSearchEmpty = MutableLiveData<Boolean>()
    /**
     * In this class it is only ever set to false, once on each response, failure and offline path
     * of callModerationItemsApi.
     */
    val isLoading = MutableLiveData<Boolean>()

    fun setListType(type: StringConstants.ModerationListType) {
        listType.value = type
    }

    /**
     * modifiedTime is sent only for POST, and partitionIds and pageIndex only for MEMBER; the
     * others are ignored for that type.
     */
    fun callModerationItemsApi(context: Context, partitionIds: String? = null, pageIndex: Int? = null, modifiedTime: String? = null) {
        if (NetworkUtil.isInternetavailable(context)) {
            if (listType.value == StringConstants.ModerationListType.POST) {
                apiInterface.getModerationItems(AppController.getInstance().currentScopeId, modifiedTime).enqueue(object : Callback<ModerationItemsParser> {
                    override fun onResponse(call: Call<ModerationItemsParser?>, response: Response<ModerationItemsParser?>) {
                        isLoading.value = false
                        // A non-2xx response or a null body only clears isLoading, so isEmpty,
                        // isError and the lists keep their previous values.
                        if (response.isSuccessful && response.body() != null) {
                            // A null result counts as success; only a non-null result other than
                            // "success" is treated as an API error.
                            if (response.body()!!.moderationItems.result != null && response.body()!!.moderationItems.result != "success") {
                                APIErrorHandler(context).handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.moderationItems))

                                // Error flags are raised only when a list was already loaded and
                                // is empty. A null list (never loaded) or a list holding items
                                // keeps its state, so a failed later page leaves the shown items
                                // in place.
                                if(moderationItems.value != null) {
                                    if (moderationItems.value!!.isEmpty()) {
                                        isEmpty.value = true
                                        isError.value = true
                                        if (response.body()!!.moderationItems.reason != null) {
                                            errorReason.value = response.body()!!.moderationItems.reason
                                        }
                                    }
                                }
                            } else {
                                // The response replaces the whole list instead of adding to it;
                                // for example, 3 earlier items and 2 new ones give a list of 2.
                                if (response.body()!!.moderationItems.items != null) {
                                    isEmpty.value = response.body()!!.moderationItems.items!!.isEmpty()
                                    isError.value = false
                                    moderationItems.value = response.body()!!.moderationItems.items!!
                                } else {
                                    isEmpty.value = true
                                    isError.value = false
                                }
                            }
                        }
                    }

                    // Runs when no usable response is received, for example a network or
                    // conversion error, and always reports the generic error.
                    override fun onFailure(call: Call<ModerationItemsParser?>, t: Throwable) {
                        isLoading.value = false
                        isError.value = true
                        errorReason.value = context.getString(R.string.something_went_wrong)
                        CommonUtilUI.showToast(context.getString(R.string.something_went_wrong))
                        PrintStackTrack.printStackTrack(t)

                    }
                })
            } else if (listType.value == StringConstants.ModerationListType.MEMBER) {
                // The partition filter and page index go with the request, so the server does the
                // filtering and paging.
                apiInterface.getGroupJoinRequests(AppController.getInstance().currentScopeId, partitionIds, pageIndex).enqueue(object : Callback<GetGroupJoinRequestsParser> {
                    override fun onResponse(call: Call<GetGroupJoinRequestsParser?>, response: Response<GetGroupJoinRequestsParser?>) {
                        isLoading.value = false
                        if (response.isSuccessful && response.body() != null) {
                            if (response.body()!!.getGroupJoinRequests.result != null && response.body()!!.getGroupJoinRequests.result != "success") {
                                APIErrorHandler(context).handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.getGroupJoinRequests))
                                // Same rule as the post branch, applied to the join-request list.
                                if(getGroupJoinRequests.value != null) {
                                    if (getGroupJoinRequests.value!!.isEmpty()) {
                                        isEmpty.value = true
                                        isError.value = true
                                        if (response.body()!!.getGroupJoinRequests.reason != null) {
                                            errorReason.value = response.body()!!.getGroupJoinRequests.reason
                                        }
                                    }
                                }
                            } else {
                                if (response.body()!!.getGroupJoinRequests.requestMembers != null) {
                                    isEmpty.value = response.body()!!.getGroupJoinRequests.requestMembers!!.isEmpty()
                                    isError.value = false
                                    getGroupJoinRequests.value = response.body()!!.getGroupJoinRequests.requestMembers
                                } else {
                                    isEmpty.value = true
                                    isError.value = false
                                    getGroupJoinRequests.value = ArrayList()
                                }
                                // Only an unfiltered load refreshes the partitions: null or ""
                                // updates partitionsList, while a specific id such as "p1" leaves
                                // the earlier list alone.
                                if (partitionIds == null || partitionIds.isEmpty()) {
                                    partitionsList.value = response.body()!!.getGroupJoinRequests.partitions
                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<GetGroupJoinRequestsParser?>, t: Throwable) {
                        isLoading.value = false
                        isError.value = true
                        errorReason.value = context.getString(R.string.something_went_wrong)
                        CommonUtilUI.showToast(context.getString(R.string.something_went_wrong))
                        PrintStackTrack.printStackTrack(t)

                    }
                })
            }
        } else {
            // When offline, no request is made; the error state is set at once and a message is
            // shown.
            isLoading.value = false
            isError.value = true
            errorReason.value = context.getString(R.string.network_not_available)
            CommonUtilUI.showToast(context.getString(R.string.network_not_available))
        }
    }

    /**
     * Accepts every pending join request within the current scope, limited to partitionIds if
     * given.
     */
    fun callAcceptAllApi(view: View, partitionIds: String?) {
        try {
            if (NetworkUtil.isInternetavailable(view.context)) {
                apiInterface.acceptAllGroupJoinRequest(AppController.getInstance().currentScopeId, partitionIds).enqueue(object : Callback<AcceptAllGroupJoinRequestParser> {
                    override fun onResponse(call: Call<AcceptAllGroupJoinRequestParser?>, response: Response<AcceptAllGroupJoinRequestParser?>) {
                        // A missing body or a null result ends here silently, with no message and
                        // no list change.
                        if (response.body()?.acceptAllGroupJoinRequest?.result != null) {
                            if (response.body()?.acceptAllGroupJoinRequest?.result == "success") {
                                showToast(view.context.getString(R.string.working_on_it), view)
                                // Re-post the current list so observers refresh
                                getGroupJoinRequests.value = getGroupJoinRequests.value
                            } else {
                                APIErrorHandler(view.context).handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.acceptAllGroupJoinRequest))
                                // Analytics prefers devReason and falls back to reason, while the
                                // user message uses reason and then the generic string.
                                addAnalytics("acceptAllGroupJoinRequest", response.body()?.acceptAllGroupJoinRequest?.devReason ?: response.body()?.acceptAllGroupJoinRequest?.reason)
                                showToast(response.body()?.acceptAllGroupJoinRequest?.reason ?: view.context.getString(R.string.something_went_wrong), view)
                            }
                        }
                    }
                    override fun onFailure(call: Call<AcceptAllGroupJoinRequestParser?>, t: Throwable) {
                        showToast(view.context.getString(R.string.something_went_wrong), view)
                        PrintStackTrack.printStackTrack(t)
                    }
                })
            } else {
                showToast(view.context.getString(R.string.network_not_available), view)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Rejects every pending join request within the current scope, limited to partitionIds if
     * given.
     */
    fun callRejectAllApi(view: View, partitionIds: String?) {
        try {
            if (NetworkUtil.isInternetavailable(view.context)) {
                apiInterface.deleteAllGroupJoinRequest(AppController.getInstance().currentScopeId, partitionIds).enqueue(object : Callback<RejectAllGroupJoinRequestParser> {
                    override fun onResponse(call: Call<RejectAllGroupJoinRequestParser?>, response: Response<RejectAllGroupJoinRequestParser?>) {
                        if (response.body()?.rejectAllGroupJoinRequest?.result != null) {
                            if (response.body()?.rejectAllGroupJoinRequest?.result == "success") {
                                showToast(view.context.getString(R.string.request_rejected_success_msg), view)
                                // On success the local list is cleared without a reload; isEmpty
                                // is not updated here.
                                getGroupJoinRequests.value = ArrayList()
                            } else {
                                APIErrorHandler(view.context).handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.rejectAllGroupJoinRequest))
                                // Same fallback as accept: devReason for analytics, reason for the
                                // message.
                                addAnalytics("rejectAllGroupJoinRequest", response.body()?.rejectAllGroupJoinRequest?.devReason ?: response.body()?.rejectAllGroupJoinRequest?.reason)
                                showToast(response.body()?.rejectAllGroupJoinRequest?.reason ?: view.context.getString(R.string.something_went_wrong), view)
                            }
                        }
                    }

                    override fun onFailure(call: Call<RejectAllGroupJoinRequestParser?>, t: Throwable) {
                        showToast(view.context.getString(R.string.something_went_wrong), view)
                        PrintStackTrack.printStackTrack(t)
                    }
                })
            } else {
                showToast(view.context.getString(R.string.network_not_available), view)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Sends an ApiEvent in the GroupModeration group with the API name and error text. Android's
     * JSONObject.put with a null value removes the key, so a null devReason gives an event without
     * Error.
     */
    fun addAnalytics(apiName: String, devReason: String?) {
        try {
            val props = JSONObject()
            props.put("ApiName", apiName)
            props.put("Error", devReason)
            JanalyticsUtil.trackEvent("ApiEvent", "GroupModeration", props)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    /**
     * Accept and reject messages go through Utils.toastMsgSnackBar with the given view, while
     * callModerationItemsApi calls CommonUtilUI.showToast directly.
     */
    private fun showToast(message: String, view: View) {
        Utils.toastMsgSnackBar(message, view)
    }
}
