/*
 * Loads the recently visited components inside viewModelScope and exposes them through
 * requiredInfoLiveData wrapped in a Resource. fetchRequiredInfo hands that LiveData and the
 * caller's AsyncProperties to executeAsync, then posts the returned list itself.
 */
package com.zoho.creator.a.appshortcuts.viewmodels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zoho.creator.a.AccessedComponents
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.viewmodel.DashboardOptionBaseViewModel
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync

import kotlinx.coroutines.launch

class AppShortcutsSelectFromRecentsViewModel(application: Application) : DashboardOptionBaseViewModel(application) {

    /**
     * Holds the recently visited components.
     */
    val requiredInfoLiveData = MutableLiveData<Resource<List<AccessedComponents>>>()

    fun fetchRequiredInfo(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            val context = getApplication<Application>()
            executeAsync(context, asyncProperties, requiredInfoLiveData, {
                val recentlyVisitedList = MobileUtil.getRecentlyVisited(context)
                recentlyVisitedList
            })?.let {
                // A null result from executeAsync skips this post. postValue is used so the value
                // can be set from a background thread and is delivered to observers on the main
                // thread.
                requiredInfoLiveData.postValue(Resource.success(data = it, asyncProperties = asyncProperties))
            }
        }
    }
}
