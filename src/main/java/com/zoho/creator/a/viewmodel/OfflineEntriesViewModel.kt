/*
 * Loads the app list and, per app, the components that have offline entries, then reports
 * completion through requiredInfoUpdatedLiveData. fetchRequiredInfo fills zcAppList and
 * componentsHashMap inside executeAsync, so observers should read those fields only after a
 * success value arrives.
 */
package com.zoho.creator.a.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import kotlinx.coroutines.launch

class OfflineEntriesViewModel(application: Application) : DashboardOptionBaseViewModel(application) {
    var zcAppList: List<ZCApplication>? = null
    /**
     * Keyed by app link name; after fetchRequiredInfo it holds only apps with at least one
     * component whose offlineEntriesCount is above zero.
     */
    var componentsHashMap: HashMap<String, List<ZCComponent>>? = null
    val requiredInfoUpdatedLiveData = MutableLiveData<Resource<Boolean>>()

    fun fetchRequiredInfo(asyncProperties: AsyncProperties){
        viewModelScope.launch {
            // Read once before the async block, so the database query uses one network state for
            // the whole call.
            val networkAvailable = ZCBaseUtil.isNetworkAvailable(getApplication<Application>())
            executeAsync(getApplication<Application>(), asyncProperties, requiredInfoUpdatedLiveData){
                zcAppList = fetchAppList(false)
                componentsHashMap = ZOHOCreator.getRecordDBHelper()!!.getOfflinedComponentList(networkAvailable)
                // Example: {A: [c1 count 2, c2 count 0], B: [c3 count 0]} becomes {A: [c1]}, and B
                // is dropped.
                componentsHashMap = filterComponentsHashMap(componentsHashMap!!,networkAvailable)
                true
            }?.let {
                // Success is posted only when the block returned true.
                if (true == it){
                    requiredInfoUpdatedLiveData.postValue(Resource.success(true, asyncProperties))
                }
            }
        }
    }

    // Keeps only the components that have offline entries, dropping apps left without any
    fun filterComponentsHashMap(compHashMap: HashMap<String, List<ZCComponent>>, isFailedEntries: Boolean): HashMap<String, List<ZCComponent>> {
        val offlineComponentsHashMap = HashMap<String, List<ZCComponent>>()
        val appLinkNames = compHashMap.keys
        for (appLinkName in appLinkNames) {
            val compList = compHashMap[appLinkName]
            val offlineCompList = ArrayList<ZCComponent>()
            // Iteration keeps the components in their original order.
            for (component in compList!!) {
                if (component.offlineEntriesCount > 0) {
                    offlineCompList.add(component)
                }
            }
            if (offlineCompList.size > 0) {
                offlineComponentsHashMap[appLinkName] = offlineCompList
            }
        }

        return offlineComponentsHashMap
    }
}
