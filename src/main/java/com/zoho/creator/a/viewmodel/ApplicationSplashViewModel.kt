/*
 * Fetches and applies application info for zcApp on a coroutine, then reports the outcome as a
 * ViewModelEvent on requiredInfoFetchLiveData. zcApp is lateinit and must be assigned before
 * fetchRequiredInfo runs. No LiveData is handed to executeAsync, so this class posts both the
 * failure and the success results itself.
 */
package com.zoho.creator.a.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.creator.a.utils.ApplicationDashboardUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCAppContainerViewModel
import kotlinx.coroutines.launch

class ApplicationSplashViewModel(application: Application, savedStateHandle: SavedStateHandle) : ZCAppContainerViewModel(application, savedStateHandle) {

    lateinit var zcApp: ZCApplication
    val requiredInfoFetchLiveData: MutableLiveData<ViewModelEvent<Resource<Boolean>>> = MutableLiveData()

    fun fetchRequiredInfo(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            var success: Boolean? = executeAsync(getApplication(), asyncProperties, null) {
                try {
                    // The last argument is true when the device has no network available.
                    ApplicationDashboardUtil.fetchAndSetAppInfo(getApplication(), zcApp, !ZCBaseUtil.isNetworkAvailable(getApplication()))
                    return@executeAsync true
                } catch (exp: ZCException){
                    requiredInfoFetchLiveData.postValue(ViewModelEvent(Resource.failure(exp, asyncProperties)))
                }
                return@executeAsync null
            }
            // Success is posted only for a non-null result. A null result posts nothing here.
            success?.let {
                requiredInfoFetchLiveData.postValue(ViewModelEvent(Resource.success(it, asyncProperties)))
            }
        }
    }
}
