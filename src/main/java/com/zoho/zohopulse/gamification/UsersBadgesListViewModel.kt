/*
 * Loads one member's badges from the server and exposes the result and UI events through LiveData
 * fields that a screen observes. getUserBadgesList checks connectivity, turns isProgressShowing on
 * and enqueues the Retrofit call. Its callbacks turn progress off and then set either
 * membersBadgeModel or one of the error flags. onBadgeClicked and onBackButtonClicked only post
 * events for the observer to act on, and the adapter is created with this view model passed to it.
 */
package com.zoho.zohopulse.gamification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UsersBadgesListViewModel: ViewModel() {

    /**
     * Retrofit service used for the badge request, created when the view model is constructed.
     */
    var apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
    /**
     * Holds the whole response body when the server did not report failure; error paths leave it
     * unchanged.
     */
    var membersBadgeModel: MutableLiveData<MemberBadgesModel?> = MutableLiveData()
    var onBadgeSelectedLiveData: MutableLiveData<BadgesModel?> = MutableLiveData()
    var onBackButtonClicked: MutableLiveData<Boolean?> = MutableLiveData()
    var isProgressShowing: MutableLiveData<Boolean?> = MutableLiveData()
    var isNetworkNotAvailable: MutableLiveData<Boolean?> = MutableLiveData()
    var somethingWentWrongError: MutableLiveData<Boolean?> = MutableLiveData()
    val adapter: MemberBadgeAdapter = MemberBadgeAdapter(this)

    /**
     * An empty memberID makes this do nothing: no request, no progress and no error flag. With no
     * network, only isNetworkNotAvailable is set and a toast is shown.
     */
    fun getUserBadgesList(memberID: String) {
        if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            if (!StringUtils.isEmpty(memberID)) {
                try {
                    // Set before enqueueing so the spinner covers the whole request; both
                    // callbacks reset it to false.
                    isProgressShowing.value = true
                    apiInterface.memberBadges(AppController.getInstance().currentScopeId, memberID).enqueue(object :
                        Callback<MemberBadgesModel?> {
                        // Retrofit delivers this callback on the Android main thread, so LiveData
                        // values can be assigned directly.
                        override fun onResponse(call: Call<MemberBadgesModel?>, response: Response<MemberBadgesModel?>) {
                            try {
                                isProgressShowing.value = false
                                if (response.isSuccessful()) {
                                    // A successful response with a null body only hides progress;
                                    // no data or error flag is posted.
                                    if (response.body() != null) {
                                        // The server can answer with HTTP success yet mark
                                        // memberBadges.result as "failure"; that case counts as an
                                        // error, and its payload goes to APIErrorHandler to show a
                                        // message.
                                        if (response.body()!!.memberBadges?.result != null && response.body()!!.memberBadges?.result
                                                .equals("failure")
                                        ) {
                                            val status = APIErrorHandler(AppController.getInstance()
                                                .applicationContext)
                                            status.handleErrorAndShowMessage(
                                                UtilityFunctions.convertModelJsonObject(
                                                    if (response.body() != null) response.body()!!.memberBadges else null))
                                            somethingWentWrongError.value=true
                                        } else {
                                            membersBadgeModel.value = response.body()
                                        }
                                    }
                                } else {
                                    // Non-success HTTP status.
                                    somethingWentWrongError.value=true

                                }
                            } catch (exception: Exception) {
                                somethingWentWrongError.value=true

                                PrintStackTrack.printStackTrack(exception)
                            }
                        }

                        // Network or conversion failure; unlike the other error paths, this one
                        // also shows a generic toast.
                        override fun onFailure(call: Call<MemberBadgesModel?>, t: Throwable) {
                            isProgressShowing.value = false
                            somethingWentWrongError.value=true

                            CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                        }

                    })


                } catch (exception: Exception) {
                    PrintStackTrack.printStackTrack(exception)
                }

            }} else{
                isNetworkNotAvailable.value = true
                CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.network_not_available))
            }

    }

    /**
     * Posts the tapped badge for the observing screen to handle.
     */
    fun onBadgeClicked(badgesModel: BadgesModel){
        onBadgeSelectedLiveData.value = badgesModel
    }

    fun onBackButtonClicked() {
        onBackButtonClicked.value = true
    }

}
