/*
 * Loads the recently visited components and the application list, then filters and searches them
 * for display. fetchRequiredInfo gathers both in the background and, only on success, stores the
 * components both as the master list and as the displayed list. performSearch builds the displayed
 * list from the master list, so it finds nothing until a fetch has succeeded. Both paths notify
 * observers through requiredInfoUpdatedLiveData.
 */
package com.zoho.creator.a.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.a.AccessedComponents
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import kotlinx.coroutines.launch

class RecentlyVisitedComponentsViewModel(application: Application) : DashboardOptionBaseViewModel(application) {

    /**
     * Master list from the last successful fetch. Searches read it but never change it, and it is
     * restored when the query is cleared.
     */
    private var componentList: List<AccessedComponents>? = null
    /**
     * List the UI shows: the master list, the search matches, or null when a search finds nothing.
     */
    var componentListForUI: List<AccessedComponents>? = null
    var zcAppList: List<ZCApplication>? = null
    val requiredInfoUpdatedLiveData = MutableLiveData<Resource<Boolean>>()
    var searchString: String? = null

    fun fetchRequiredInfo(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            var appList: List<ZCApplication>? = null
            var accessedComponentsList: List<AccessedComponents>? = null
            // Results go into locals first and reach the fields only after the block reports
            // success, so a failed fetch leaves the earlier lists in place.
            val successfullyUpdated = executeAsync(
                getApplication(), asyncProperties, requiredInfoUpdatedLiveData,
            ) {
                appList = fetchAppList(false)
                accessedComponentsList = MobileUtil.getRecentlyVisited(getApplication())
                // Without a network, only components that are also stored offline are kept.
                if (!ZCBaseUtil.isNetworkAvailable(getApplication())) {
                    var offLineComponentListHashMap = ZOHOCreator.getRecordDBHelper()!!.getOfflinedComponentList(false)
                    accessedComponentsList = filterAccessedComponentsList(accessedComponentsList!!, offLineComponentListHashMap)
                }
                return@executeAsync true
            }
            // Comparing with true also treats a null result as failure.
            if (successfullyUpdated == true) {
                zcAppList = appList
                componentList = accessedComponentsList
                componentListForUI = accessedComponentsList
                requiredInfoUpdatedLiveData.postValue(Resource.success(true, asyncProperties))
            }
        }
    }

    /**
     * Returns the input unchanged when there is no offline map. Otherwise it keeps a component
     * only if an offline component in any group has the same owner, app link name and component
     * link name.
     */
    private fun filterAccessedComponentsList(accessedComponentsList: List<AccessedComponents>, offlineComponentsHashMap: HashMap<String, List<ZCComponent>>?): List<AccessedComponents> {
        if (offlineComponentsHashMap == null) {
            return accessedComponentsList
        } else {
            var filteredArrayList = ArrayList<AccessedComponents>()
            val keysSet: kotlin.collections.MutableSet<String> = offlineComponentsHashMap.keys
            for (accessedComponents in accessedComponentsList) {

                for (key in keysSet) {
                    for (zcComponent in offlineComponentsHashMap.get(key)!!) {
                        if (zcComponent.appOwner == accessedComponents.appOwner &&
                            zcComponent.appLinkName == accessedComponents.appLinkName &&
                            zcComponent.componentLinkName == accessedComponents.getComponentLinkName()
                        ) {
                            // This flag is set on the shared object itself, so the master list
                            // carries it too.
                            accessedComponents.isStoredOffline = true
                            filteredArrayList.add(accessedComponents)
                            break
                        }
                    }
                }
            }
            return filteredArrayList
        }
    }

    fun performSearch(searchString: String, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            // Only characters below the space character are trimmed
            val trimmedSearchString = searchString.trim { it < ' ' }
            // Stores the trimmed query, not the raw one.
            this@RecentlyVisitedComponentsViewModel.searchString = trimmedSearchString
            // An empty query restores the full list straight away, with no background work.
            if (trimmedSearchString.length <= 0) {
                componentListForUI = componentList
                requiredInfoUpdatedLiveData.postValue(Resource.success(true, asyncProperties))
            } else {
                val searchedList = executeAsync(getApplication(), asyncProperties) {
                    return@executeAsync getSearchedComponents(trimmedSearchString)
                }
                // An empty match list becomes null, so observers see the same null for "no
                // matches" as for a failed search.
                componentListForUI = if (searchedList.isNullOrEmpty()) null else searchedList
                requiredInfoUpdatedLiveData.postValue(Resource.success(true, asyncProperties))
            }
        }
    }

    /**
     * Matches are case-insensitive substrings of the component name, app name or owner. For
     * example, "sal" matches a component named "Sales Report".
     */
    private fun getSearchedComponents(searchString: String): List<AccessedComponents> {

        val searchList: ArrayList<AccessedComponents> = ArrayList()
        if (componentList != null) {

            for (accessedComponents in componentList!!) {
                if (accessedComponents.componentName.contains(searchString, ignoreCase = true) || accessedComponents.appName
                        .contains(searchString, ignoreCase = true) || accessedComponents.appOwner.contains(
                        searchString,
                        ignoreCase = true
                    )
                ) {
                    // Skips entries already collected, using the equality of AccessedComponents.
                    if (!searchList.contains(accessedComponents)) {
                        searchList.add(accessedComponents)
                    }
                }
            }
        }
        return searchList
    }
}
