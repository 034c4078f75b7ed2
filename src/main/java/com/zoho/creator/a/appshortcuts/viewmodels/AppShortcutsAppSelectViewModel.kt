/*
 * Loads the application list for the shortcuts app picker. fetchRequiredInfo runs the fetch
 * through executeAsync in viewModelScope and stores the result in zcAppList. It then posts success
 * on requiredInfoLiveData, so observers should read zcAppList once success arrives.
 */
package com.zoho.creator.a.appshortcuts.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.a.viewmodel.DashboardOptionBaseViewModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import kotlinx.coroutines.launch

class AppShortcutsAppSelectViewModel(
    application: Application
) : DashboardOptionBaseViewModel(application)  {

    /**
     * Stays null until a fetch completes inside fetchRequiredInfo.
     */
    var zcAppList : List<ZCApplication>? = null

    val requiredInfoLiveData = MutableLiveData<Resource<Boolean>>()

    fun fetchRequiredInfo(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            val response = executeAsync(getApplication(), asyncProperties, requiredInfoLiveData) {
                zcAppList = fetchAppList(true)
                true
            }
            // Success is posted only when the block's true comes back; a null response posts
            // nothing here.
            if(response == true) {
                requiredInfoLiveData.postValue(Resource.success(true, asyncProperties))
            }
        }
    }

}
