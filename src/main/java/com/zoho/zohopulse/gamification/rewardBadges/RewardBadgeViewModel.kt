/*
 * Loads the badges a member can be rewarded with and exposes the outcome and UI events as LiveData
 * for an observing screen. getMemberRewardableBadgesList first checks connectivity, then queues an
 * asynchronous request for the current scope id. Its callback clears the progress flag and then
 * either publishes the parsed model or raises somethingWentWrongError. When offline, no request is
 * made and isNetworkNotAvailable is raised instead. Badge taps and back presses are forwarded
 * unchanged through giveBadgeModelOnclick and onBackButtonClicked.
 */
package com.zoho.zohopulse.gamification.rewardBadges

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RewardBadgeViewModel : ViewModel() {
    var rewardBadgeModel: MutableLiveData<RewardBadgeModel>
    var apiInterface: ApiInterface
    var giveBadgeModelOnclick: MutableLiveData<BadgesModel>
    var isProgressShowing: MutableLiveData<Boolean>
    val adapter: RewardBadgeAdapter
    var onBackButtonClicked: MutableLiveData<Boolean>
    var isNetworkNotAvailable: MutableLiveData<Boolean>
    var somethingWentWrongError: MutableLiveData<Boolean>

    init {
        apiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)!!
        rewardBadgeModel = MutableLiveData()
        giveBadgeModelOnclick = MutableLiveData()
        isProgressShowing = MutableLiveData()
        // The adapter receives this instance before isNetworkNotAvailable, somethingWentWrongError
        // and onBackButtonClicked are assigned, so its constructor must not read those three
        // fields.
        adapter = RewardBadgeAdapter(this)
        isNetworkNotAvailable = MutableLiveData()
        somethingWentWrongError = MutableLiveData()
        onBackButtonClicked = MutableLiveData()
    }

    fun getMemberRewardableBadgesList(memberID: String) {
        val canLoadData = NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)
        if (canLoadData) {
            // Progress is turned on only once a request is actually queued, so an offline call
            // leaves it as it was.
            isProgressShowing.value = true
            this.apiInterface.getMemberRewardableBadges(
                AppController.getInstance().getCurrentScopeId(), memberID
            ).enqueue(object : Callback<RewardBadgeModel> {
                override fun onResponse(
                        call: Call<RewardBadgeModel>,
                        response: Response<RewardBadgeModel>,

                        ) {
                    try {
                        // This is cleared before any other check, so the spinner hides on every
                        // response path, including one that throws.
                        isProgressShowing.value = false
                        if (response.isSuccessful) {
                            if (response.body() != null) {
                                // A 2xx reply can still carry result "failure" inside
                                // memberBadgeHistory. That payload is passed to APIErrorHandler as
                                // JSON and flagged as an error, and the return skips publishing
                                // the model.
                                if (response.body()!!.memberBadgeHistory?.result != null && response.body()!!.memberBadgeHistory?.result.equals("failure")) {
                                    APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.memberBadgeHistory))
                                    somethingWentWrongError.value = true
                                    return
                                }
                                // Only a non-null body without a "failure" result reaches
                                // observers, and that includes a body whose memberBadgeHistory is
                                // null.
                                rewardBadgeModel.value = response.body()
                            } else {
                                // A null body here, or a non-2xx status below, only sets the error
                                // flag, with no toast, unlike onFailure.
                                somethingWentWrongError.value = true
                            }
                        } else {
                            somethingWentWrongError.value = true
                        }
                    } catch (e: Exception) {
                        somethingWentWrongError.value = true
                        PrintStackTrack.printStackTrack(e)
                    }
                }

                // Transport or parsing failures set the error flag, hide progress and show a
                // generic toast.
                override fun onFailure(
                        call: Call<RewardBadgeModel>,
                        t: Throwable
                ) {
                    somethingWentWrongError.value = true
                    isProgressShowing.value = false
                    CommonUtilUI.showToast(
                            AppController.getInstance().applicationContext.getString(
                                    R.string.something_went_wrong
                            )
                    )
                }
            })
        } else {
            // The offline path leaves isProgressShowing untouched and pairs the flag with a
            // network-unavailable toast.
            isNetworkNotAvailable.value = true
            CommonUtilUI.showToast(
                    AppController.getInstance().applicationContext.getString(
                            R.string.network_not_available
                    )
            )
        }
    }

    fun onGiveBadgeClick(badgesModel: BadgesModel) {
        giveBadgeModelOnclick.value = badgesModel
    }

    /**
     * This sets true on every call, and LiveData dispatches it to active observers even when the
     * value was already true.
     */
    fun onBackButtonClicked() {
        onBackButtonClicked.value = true
    }

}
