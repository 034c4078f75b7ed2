/*
 * Fetches a member's history for one badge and revokes badges through Retrofit calls, and reports
 * each outcome by setting LiveData fields for the UI to observe instead of returning values. The
 * history request turns on the progress flag, and its callbacks clear that flag and send the
 * response either to memberBadgeHistoryModel or to somethingWentWrongError. The revoke flow has
 * two steps: the onRevokeClicked method asks for confirmation, and only the positive answer calls
 * revokeBadgeApi. When that call succeeds, revokeBadgeApi publishes the badge through the
 * onRevokeClicked LiveData. The callbacks set value directly, which depends on Retrofit delivering
 * them on Android's main thread.
 */
package com.zoho.zohopulse.gamification.badgeHistory

import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.gamification.PointsModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UsersBadgesHistoryListViewModel : ViewModel() {
    /**
     * One Retrofit service is built when the ViewModel is created, and both network methods send
     * their requests through it.
     */
    var apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
    var memberBadgeHistoryModel = MutableLiveData<MemberBadgeHistoryModel>()
    var pointsModel = MutableLiveData<PointsModel>()
    var isProgressShowing = MutableLiveData<Boolean>()

    /**
     * The adapter is built during property initialisation and receives this ViewModel instance, so
     * one adapter lasts as long as the ViewModel does.
     */
    val adapter = MemberBadgeHistoryAdapter(this)

    var isNetworkNotAvailable = MutableLiveData<Boolean>()
    var somethingWentWrongError = MutableLiveData<Boolean>()
    var noItemAvailable = MutableLiveData<Boolean>()
    var countChange = MutableLiveData<Int>()
    var onBackClicked = MutableLiveData<Boolean>()
    var userBadgeID = MutableLiveData<String>()
    /**
     * This shares its name with the onRevokeClicked method, but it carries the badge whose revoke
     * the server confirmed, not the click itself.
     */
    var onRevokeClicked = MutableLiveData<BadgesModel>()


    /**
     * Connectivity is checked first. An empty memberID then makes this return silently, with no
     * progress, error flag or toast, while badgeId is sent without any check.
     */
    fun getUserBadgeHistoryList(memberID: String, badgeId: String) {
        if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            if (!StringUtils.isEmpty(memberID)) {
                // Progress is turned on before enqueue, and both onResponse and onFailure turn it
                // off again.
                isProgressShowing.value = true
                apiInterface.memberBadgeHistory(
                    AppController.getInstance().getCurrentScopeId(),
                    memberID,
                    badgeId
                )
                    .enqueue(object : Callback<MemberBadgeHistoryModel?> {
                        override fun onResponse(
                            call: Call<MemberBadgeHistoryModel?>,
                            response: Response<MemberBadgeHistoryModel?>
                        ) {
                            try {
                                // The flag is cleared first so the spinner hides even if later
                                // steps throw into the catch below.
                                isProgressShowing.value = false

                                if (response.isSuccessful) {
                                    if (response.body() != null) {
                                        // A successful HTTP response can still carry a server-side
                                        // failure. If memberBadgeHistory.result is "failure", the
                                        // error path runs; any other value, including a null
                                        // result or a null memberBadgeHistory, is published as
                                        // data.
                                        if (response.body()!!.memberBadgeHistory?.result != null
                                            && response.body()!!.memberBadgeHistory?.result.equals("failure")
                                        ) {
                                            // The error part of the body is converted to JSON so
                                            // that APIErrorHandler can pick out and show the
                                            // server's message.
                                            APIErrorHandler(
                                                AppController.getInstance()
                                                    .applicationContext
                                            ).handleErrorAndShowMessage(
                                                UtilityFunctions.convertModelJsonObject(
                                                    response.body()?.memberBadgeHistory

                                                )
                                            )
                                            somethingWentWrongError.value = true
                                        } else {
                                            memberBadgeHistoryModel.value = response.body()
                                        }

                                    } else {
                                        somethingWentWrongError.value = true
                                    }
                                } else {
                                    // A non-2xx HTTP status is treated as a generic error with no
                                    // message from the body.
                                    somethingWentWrongError.value = true
                                }
                            } catch (e: Exception) {
                                // This also catches exceptions from the error handler or the JSON
                                // conversion, so the UI still gets an error signal.
                                somethingWentWrongError.value = true
                                PrintStackTrack.printStackTrack(e)
                            }
                        }

                        // For a transport or parsing failure, both the error flag and a toast are
                        // used; the onResponse error paths set only the flag.
                        override fun onFailure(call: Call<MemberBadgeHistoryModel?>, t: Throwable) {
                            isProgressShowing.value = false
                            somethingWentWrongError.value = true
                            CommonUtilUI.showToast(
                                AppController.getInstance().applicationContext
                                    .getString(R.string.something_went_wrong)
                            )
                        }
                    })
            }
        } else {
            // When offline, no request is made, and the UI receives a flag plus a toast.
            isNetworkNotAvailable.value = true
            CommonUtilUI.showToast(
                AppController.getInstance().applicationContext
                    .getString(R.string.network_not_available)
            )

        }
    }

    fun onBackButtonClicked() {
        onBackClicked.value = true
    }

    /**
     * The warning text is built by replacing the "$#$" placeholder in revoke_warning_msg with the
     * badge name. The negative and cancel callbacks do nothing, so only "yes" reaches the API.
     */
    fun onRevokeClicked(view: View, badgesModel: BadgesModel) {
        CommonUtils.showAlertDialog(
            view.context, view.context.getString(R.string.revoke_warning_msg).replace("$#$", badgesModel.badgeName!!),
            view.context.getString(
                R.string.empty
            ), view.context.getString(R.string.yes), view.context.getString(R.string.no), false,
            object : AlertDialogCallback {
                override fun positiveCallback() {
                    revokeBadgeApi(badgesModel)
                }

                override fun negativeCallback() {

                }

                override fun onCancelClickedCallback() {

                }
            })
    }

    /**
     * Unlike the history call, this shows no progress indicator, and an empty badge id sends no
     * request and gives no feedback.
     */
    fun revokeBadgeApi(badgesModel: BadgesModel) {
        if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            if (!StringUtils.isEmpty(badgesModel.id)) {
                apiInterface.revokeBadge(
                    AppController.getInstance().getCurrentScopeId(),
                    badgesModel.id
                )
                    .enqueue(object : Callback<RevokeBadgeModel?> {
                        override fun onResponse(
                            call: Call<RevokeBadgeModel?>,
                            response: Response<RevokeBadgeModel?>
                        ) {
                            // Only an HTTP success whose revokeModel.result equals "success"
                            // publishes anything. Any other result or HTTP error status ends here
                            // with no LiveData change and no toast.
                            if (response.isSuccessful && response.body() != null) {
                                if (response.body()!!.revokeModel?.result != null &&
                                    response.body()!!.revokeModel?.result.equals("success")
                                ) {
                                    // Observers receive the same BadgesModel that was passed in,
                                    // so they can find the affected row.
                                    onRevokeClicked.value = badgesModel
                                }
                            }
                        }

                        // A transport failure gives only a toast and leaves all LiveData
                        // unchanged.
                        override fun onFailure(call: Call<RevokeBadgeModel?>, t: Throwable) {
                            CommonUtilUI.showToast(
                                AppController.getInstance().applicationContext
                                    .getString(R.string.something_went_wrong)
                            )

                        }
                    })
            }
        } else {
            // Offline, this shows only a toast and does not set isNetworkNotAvailable, unlike
            // getUserBadgeHistoryList.
            CommonUtilUI.showToast(
                AppController.getInstance().applicationContext
                    .getString(R.string.network_not_available)
            )
        }
    }


}
