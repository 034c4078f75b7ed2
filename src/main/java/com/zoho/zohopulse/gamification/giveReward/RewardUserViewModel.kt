/*
 * Holds the state of a badge reward form and reports user actions and results to the view as
 * LiveData. Each click handler only sets its flag to true. getMemberRewardableBadgesList sends
 * userID, badgeID, badgeRewardMsg and selectedPartitionId through Retrofit's rewardBadge call. It
 * then reports the outcome through rewardedSuccessFully, errorWithReason or
 * somethingWentWrongError, and sets onDismissProgress on every path. Group selection reads the
 * user's groups from preferences: canShowGroupSelection decides whether the picker is visible, and
 * loadGroupAdapter builds the adapter that onTextChanged filters and whose clicks post to
 * onGroupSelected.
 */
package com.zoho.zohopulse.gamification.giveReward

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.UserGroupListAdapter
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.gamification.bindRecyclerViewAdapter
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RewardUserViewModel : ViewModel() {

    /**
     * Sent as the last argument of rewardBadge; it stays null unless the view assigns it.
     */
    public var selectedPartitionId : String? = null
    var apiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
    var somethingWentWrongError = MutableLiveData<Boolean>()
    /**
     * Carries the server's own failure reason text, used instead of somethingWentWrongError when
     * that reason is non-empty.
     */
    var errorWithReason = MutableLiveData<String>()
    var userName = MutableLiveData<String>()
    var userID = MutableLiveData<String>()
    var badgeName = MutableLiveData<String>()
    var badgeID = MutableLiveData<String>()
    var badgeRewardMsg = MutableLiveData<String>()
    var rewardedSuccessFully = MutableLiveData<Boolean>()
    var onCanceled = MutableLiveData<Boolean>()
    var onGroupSelectClicked = MutableLiveData<Boolean>()
    var onBadgeClicked = MutableLiveData<Boolean>()
    var onDismissProgress = MutableLiveData<Boolean>()
    var onPartitionClearClicked = MutableLiveData<Boolean>()
    var canShowGroupSelection = MutableLiveData<Boolean>()
    var onGroupSelected = MutableLiveData<JSONObject>()
    /**
     * Stays null until loadGroupAdapter runs, so the safe calls in onTextChanged do nothing before
     * then.
     */
    var adapter : UserGroupListAdapter? = null

    /**
     * Only s is used: it goes to the adapter's filter, then the list is refreshed.
     */
    fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        adapter?.filter?.filter(s);adapter?.notifyDataSetChanged()
    }

    /**
     * setValue dispatches on every call even when the value is already true, so repeated clicks
     * reach observers each time.
     */
    fun onBadgeClicked(){
        onBadgeClicked.value = true
    }

    fun onGroupSelectClicked() {
        onGroupSelectClicked.value = true
    }

    fun onPartitionClearClicked() {
        onPartitionClearClicked.value = true
    }

    fun onCancelled(){
        onCanceled.value = true
    }

    fun getMemberRewardableBadgesList() {
        // When offline, it only dismisses progress and shows a toast; no error LiveData is set.
        if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {

            apiInterface.rewardBadge(
                AppController.getInstance().getCurrentScopeId(), userID.value, badgeID.value,
                badgeRewardMsg.value, selectedPartitionId
            )
                .enqueue(object : Callback<RewardBadgeModel> {
                    override fun onResponse(call: Call<RewardBadgeModel>, response: Response<RewardBadgeModel>) {
                        try {
                            // Dismissing first means every later branch, including an exception,
                            // leaves progress hidden.
                            onDismissProgress.value = true

                            if (response.isSuccessful) {
                                // Kotlin's nullable equals gives false when memberBadgeHistory or
                                // result is null, so that case takes the failure branch; the match
                                // is case-sensitive, so "Success" also fails.
                                if (response.body()!!.memberBadgeHistory?.result.equals("success")) {
                                    rewardedSuccessFully.value = true
                                } else {
                                    if (response.body()!!.memberBadgeHistory?.reason
                                            .isNotNullorEmpty()
                                    ) {
                                        // Example: reason "Badge limit reached" is posted here as
                                        // is; a null or empty reason falls to the generic flag
                                        // instead.
                                        errorWithReason.value = response.body()!!.memberBadgeHistory?.reason.toString()
                                    } else {
                                        somethingWentWrongError.value = true
                                    }

                                    // Runs for both reason and no-reason failures, passing the
                                    // whole outcome object converted to JSON to the error handler.
                                    APIErrorHandler(AppController.getInstance().applicationContext)
                                        .handleErrorAndShowMessage(
                                            UtilityFunctions.convertModelJsonObject(response.body()?.memberBadgeHistory)
                                        )
                                }
                            } else {
                                // A non-2xx status sets only the generic flag, with no handler
                                // call or toast.
                                somethingWentWrongError.value = true
                            }
                        } catch (e : Exception) {
                            // A null body makes the !! calls throw and land here, so progress is
                            // dismissed a second time.
                            somethingWentWrongError.value = true
                            onDismissProgress.value = true
                            PrintStackTrack.printStackTrack(e)
                        }
                    }

                    override fun onFailure(call: Call<RewardBadgeModel>, t: Throwable) {
                        // Transport or conversion failures also show a toast, unlike the non-2xx
                        // path.
                        somethingWentWrongError.value = true
                        onDismissProgress.value = true
                        CommonUtilUI.showToast(
                            AppController.getInstance().applicationContext.getString(
                                R.string.something_went_wrong
                            )
                        )
                    }
                })
        } else {
            onDismissProgress.value = true
            CommonUtilUI.showToast(
                AppController.getInstance().applicationContext.getString(
                    R.string.network_not_available
                )
            )
        }
    }

    fun canShowGroupSelection(){
        val groupsArray = CommonUtils.getUserGroupsFromPrefs(false)
        // Example: a null array or one of length 0 gives false; one group gives true.
        canShowGroupSelection.value = groupsArray != null && groupsArray.length() > 0
    }

    fun loadGroupAdapter(context: Context?, recyclerView: RecyclerView) {
        // length() is called directly, so a groups array must be present, which
        // canShowGroupSelection checks.
        val groupsArray = CommonUtils.getUserGroupsFromPrefs(false)
        val tag = java.util.ArrayList<JSONObject?>()
        for (i in 0 until groupsArray.length()) {
            // optJSONObject yields null for entries that are not objects, which is why the list
            // holds JSONObject?.
            tag.add(groupsArray.optJSONObject(i))
        }

        // Each call replaces the adapter, and later filtering acts on the newest one; a tapped
        // group is posted to onGroupSelected.
        adapter = UserGroupListAdapter(context, tag) {
            onGroupSelected.value = it
        }

        bindRecyclerViewAdapter(recyclerView, adapter!!)
    }
}
