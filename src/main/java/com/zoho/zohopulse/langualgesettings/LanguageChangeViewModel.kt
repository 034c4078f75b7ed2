/*
 * Backs a language-picker screen: creating it fetches the account preferences and publishes their
 * language data on languageList, while isLoading, somethingWentWrong and networkNotAvailable
 * report the request's state. Radio-button taps go through onCheckChanged, which records the
 * choice in selectedItemToBinding and tells the shared adapter. Cancel and done taps only post to
 * onDismiss and done for an observer to act on. saveAccountPreferences sends the chosen key,
 * stores it as the user language on a successful response and then posts it on languageChangeList.
 */
package com.zoho.zohopulse.langualgesettings

import android.content.Context
import android.view.View
import android.widget.RadioButton

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LanguageChangeViewModel : ViewModel() {

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this client and the
     * adapter already exist when init calls getAccountPreferences.
     */
    var apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    val adapter : LanguageChangeAdapter = LanguageChangeAdapter(this@LanguageChangeViewModel)

    var languageList = MutableLiveData<Language>()
    var languageChangeList = MutableLiveData<String>()

    var isLoading = MutableLiveData<Boolean>()
    var somethingWentWrong = MutableLiveData<Boolean>()
    var networkNotAvailable = MutableLiveData<Boolean>()
    var onDismiss = MutableLiveData<Boolean>()
    var done = MutableLiveData<LanguageItemModel>()
    var selectedItemToBinding = MutableLiveData<LanguageItemModel>()

    init {
        // The fetch starts when the view model is created; the LiveData holds the last value, so
        // an observer attached later still receives the result.
        getAccountPreferences()
    }

    fun onCheckChanged(view: View?, languageItemModel: LanguageItemModel, pos : Int){
        try {
            // Only the button that became checked is recorded; the unchecked event from the
            // previously selected button is ignored. A view that is not a RadioButton throws on
            // the cast and is only logged by the catch below.
            if (view != null && (view as RadioButton).isChecked) {
                selectedItemToBinding.value = languageItemModel
                adapter.updateSelectedOption(pos ,languageItemModel)
            }
        }catch (e :Exception){
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun onCancelled(){
        // Only signals the observer; no request is made and the selection is left as it is.
        onDismiss.value = true
    }

    fun onDoneSelected(languageItemModel: LanguageItemModel){
        // Does not save anything itself; the observer has to call saveAccountPreferences with this
        // item for the change to reach the server.
        done.value = languageItemModel
    }

    fun getAccountPreferences() {
        try {


           // When offline, no request is sent and the else branch reports it instead.
           if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
                isLoading.value = true
                apiInterface.getAccountPreferences(AppController.getInstance().currentScopeId)
                    .enqueue(object : Callback<AccountPrefModel> {
                        override fun onResponse(
                            call: Call<AccountPrefModel>,
                            response: Response<AccountPrefModel>
                        ) {
                            try {
                                isLoading.value = false
                                if (response.isSuccessful) {
                                    // A 2xx response whose body reports result "failure" shows the
                                    // server's message but still falls through to publish the
                                    // language field, which is null when the body or its
                                    // preferences are missing.
                                    if (response.body()?.getAccountPreferences?.result == "failure") {
                                        val apiErrorHandler =
                                            APIErrorHandler(AppController.getInstance().applicationContext)
                                        apiErrorHandler.handleErrorAndShowMessage(
                                            UtilityFunctions.convertModelJsonObject(
                                                response.body()?.getAccountPreferences
                                            )
                                        )
                                    }
                                    languageList.value = response.body()?.getAccountPreferences?.language
                                } else {
                                    // Covers non-2xx HTTP responses; languageList is not updated
                                    // on this path.
                                    somethingWentWrong.value = true
                                    CommonUtilUI.showToast(
                                    AppController.getInstance().applicationContext.getString(R.string.something_went_wrong)
                                    )
                                }
                            }catch (e:Exception){
                                // Clears loading here as well, so an exception while handling the
                                // body does not leave a spinner running.
                                isLoading.value = false
                                somethingWentWrong.value = true
                                CommonUtilUI.showToast(
                                    AppController.getInstance().applicationContext.getString(R.string.something_went_wrong)
                                )
                                PrintStackTrack.printStackTrack(e)
                            }
                        }

                        // Transport failures also reset isLoading, so a spinner driven by it
                        // goes off after this path.
                        override fun onFailure(call: Call<AccountPrefModel>, t: Throwable) {
                            isLoading.value = false
                            somethingWentWrong.value = true
                            CommonUtilUI.showToast(
                                AppController.getInstance().applicationContext.getString(R.string.something_went_wrong)
                            )
                        }

                    })
            }else{
                // isLoading was never set true on this path, but writing false clears a true value
                // left by an earlier call.
                isLoading.value = false
                networkNotAvailable.value = true
                CommonUtilUI.showToast(
                    AppController.getInstance().applicationContext.getString(R.string.network_not_available)
                )
            }
        }
        catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun saveAccountPreferences(context: Context, languageItemModel :LanguageItemModel) {
        if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)){
            // The request carries the scope id, the user id and the item's key. No loading state
            // is posted while it runs.
            apiInterface.saveAccountPreferences(AppController.getInstance().currentScopeId,AppController.userZuid,languageItemModel.key).enqueue(object :Callback<AccountPrefModel>{
                override fun onResponse(
                    call: Call<AccountPrefModel>,
                    response: Response<AccountPrefModel>
                ) {
                    try {
                        // Any 2xx response counts as success; unlike the fetch, the body's result
                        // field is not checked.
                        if (response.isSuccessful){
                            // The key is stored locally before languageChangeList is posted, so an
                            // observer that reacts by reading the user language sees the new
                            // value.
                            CommonUtils.setUserLanguage(languageItemModel.key)
                            languageChangeList.value = languageItemModel.key
                        }
                        else{
                            CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(
                                R.string.something_went_wrong))
                        }
                    } catch (e:Exception){
                        PrintStackTrack.printStackTrack(e)
                    }
                }

                override fun onFailure(call: Call<AccountPrefModel>, t: Throwable) {
                    CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(
                        R.string.something_went_wrong))
                }
            })
        }else{
            CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.network_not_available))
        }
    }
}
