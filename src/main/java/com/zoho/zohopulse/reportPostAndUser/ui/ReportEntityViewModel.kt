/*
 * Sends a report about an item to the server and publishes the outcome through LiveData fields
 * that a view can observe. The caller fills itemID, type and message, then calls onReportClicked,
 * which checks connectivity and a non-empty message before enqueueing the request. The callback
 * sets reportedSuccessFully when the server reports "success" and sets somethingWentWrongError on
 * most failures, with toasts for the rest. onCancelled only sets onCanceled.
 */
package com.zoho.zohopulse.reportPostAndUser.ui

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.reportPostAndUser.model.ReportEntityResponseModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReportEntityViewModel : ViewModel() {

    /**
     * Built once from the shared Retrofit client when the view model is created, and every report
     * request goes through it.
     */
    var apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    /**
     * Set to true on failures after the request is sent, except when the server supplies a reason,
     * which is shown as a toast instead; nothing here resets it to false.
     */
    var somethingWentWrongError = MutableLiveData<Boolean>()
    /**
     * itemID, type and message are read as they are at send time, and any of them may still be
     * null.
     */
    var itemID = MutableLiveData<String>()
    var type = MutableLiveData<String>()
    var message = MutableLiveData<String>()
    /**
     * Set only when the response body's result equals "success".
     */
    var reportedSuccessFully = MutableLiveData<Boolean>()

    fun onReportClicked() {
        reportEntity()
    }

    var onCanceled = MutableLiveData<Boolean>()
    fun onCancelled() {
        onCanceled.value = true
    }

    fun reportEntity() {
        if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            // TextUtils.isEmpty treats null as empty, so an unset message also stops here with a
            // toast.
            if (!TextUtils.isEmpty(message.value)) {
                // Any type other than ANSWER, null included, is sent unchanged.
                apiInterface.reportEntity(AppController.getInstance().getCurrentScopeId(),
                    itemID.value,
                    // answers are reported as comments
                    if (type.value == "ANSWER")
                        "COMMENT"
                    else
                        type.value,
                    message.value).enqueue(object : Callback<ReportEntityResponseModel> {
                    override fun onResponse(
                        call: Call<ReportEntityResponseModel>,
                        response: Response<ReportEntityResponseModel>
                    ) {
                        try {
                            if (response.isSuccessful) {
                                // A successful HTTP status is not enough on its own; a null body
                                // or any other result value goes to the error branch.
                                if (response.body()?.reportEntityModel?.result == "success") {
                                    reportedSuccessFully.value = true
                                } else {
                                    // The body is converted to JSON and given to the shared error
                                    // handler before the reason is checked.
                                    APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(
                                        UtilityFunctions.convertModelJsonObject(response.body()?.reportEntityModel)
                                    )

                                    if (!TextUtils.isEmpty(response.body()?.reportEntityModel?.reason))
                                        CommonUtilUI.showToast(response.body()?.reportEntityModel?.reason.toString())
                                    else
                                        somethingWentWrongError.value = true
                                }
                            } else {
                                somethingWentWrongError.value = true
                            }
                        } catch (e: Exception) {
                            // Any exception while reading the response ends in the error flag.
                            somethingWentWrongError.value = true
                            PrintStackTrack.printStackTrack(e)
                        }

                    }

                    override fun onFailure(
                        call: Call<ReportEntityResponseModel>,
                        t: Throwable
                    ) {
                        // Transport failures set the flag and also show the generic toast.
                        somethingWentWrongError.value = true
                        CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                    }
                })
            } else {
                CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.message_not_empty))
            }
        } else {
            // When offline, only a toast is shown and no LiveData value changes.
            CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.network_not_available))
        }
    }
}
