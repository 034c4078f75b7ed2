/*
 * Keeps a list of Creator applications, narrows it by a numbered filter and then by a
 * space-separated search string, and remembers the chosen filter and workspace id in
 * SharedPreferences between runs. initialize must come first: it stores the list and rebuilds the
 * filter options, which may also replace the saved filter. performFilter or performCriteria fills
 * the filtered list, and performSearch reads that list, so searching before filtering returns an
 * empty result. The filtered list, the searched list and currentState are mutable fields shared by
 * all these calls.
 */
package com.zoho.creator.a.dashboard.utils

import android.content.Context
import android.content.SharedPreferences
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchableAppListImpl(
    private val context: Context
) {

    /**
     * The mutable selection shared by the filter and search steps. currentFilter is one of the
     * filter ids listed above populateFilters, and searchStr is the last string given to
     * performSearch.
     */
    class CriteriaState(var currentFilter:Int, var searchStr:String?) {

        /**
         * Used only when currentFilter is 5. Apps are then matched by comparing their workspaceId
         * with this value.
         */
        var workspaceId:String? = null

    }

    /**
     * filters is the ordered list of filter ids that apply to the current app list. Filter 1 comes
     * first whenever it is included.
     */
    class CriteriaValuesHolder(val filters: List<Int>, val workspaceListMap:LinkedHashMap<String, String>?)

    /**
     * Null until initialize is called. performFilter dereferences it with !!, so filtering before
     * initialize throws.
     */
    private var originalAppList:List<ZCApplication>? = null
    private var currentWorkSpace:ZCWorkSpace? = null
    var valuesHolder: CriteriaValuesHolder
    private var filteredApplicationList: MutableList<ZCApplication> = mutableListOf()
    /**
     * The same instance is cleared and refilled by every non-empty search and is also what that
     * search returns. A caller that keeps an earlier result sees it change on the next search.
     */
    private var tempSearchedApplicationList: MutableList<ZCApplication> = mutableListOf()
    val currentState: CriteriaState

    init {
        val sharedPreferences:SharedPreferences = context.getSharedPreferences(
            "FilterForZCApplicationsInDashBoard",
            Context.MODE_PRIVATE
        )
        // The filter defaults to 1 (all apps) when nothing has been saved. These keys match the
        // ones written by storeCriteriaSettingsInPreference.
        val filterID:Int = sharedPreferences.getInt("currentAppsFilterId", 1)
        val workSpaceId = sharedPreferences.getString("currentAppsWorkSpaceIdForWorkSpaceFilter", null)
        currentState = CriteriaState(filterID, null)//Creating the initial state for filtering
        currentState.workspaceId = workSpaceId
        val intList:MutableList<Int> = ArrayList()
        intList.add(1)
        valuesHolder = CriteriaValuesHolder(intList, null)//initial holder with only the all apps filter
    }

    fun initialize(workspace: ZCWorkSpace?, newAppList:List<ZCApplication>){//Resets the search state and rebuilds the filter options for the new list
        filteredApplicationList.clear()
        tempSearchedApplicationList.clear()
        originalAppList = newAppList
        currentWorkSpace = workspace
        // Besides building the filter options, this can reset currentState.currentFilter to the
        // first available filter when the saved filter does not apply to the new list.
        valuesHolder = createCriteriaValuesHolder(workspace, newAppList, currentState)
    }

    /**
     * Saves the filter before applying it, so the choice survives even if the list is empty. The
     * result replaces filteredApplicationList, which later searches read.
     */
    suspend fun performFilter(filterId:Int, workSpaceId:String?):List<ZCApplication>{
        return withContext(Dispatchers.IO){
            storeCriteriaSettingsInPreference(context, filterId, workSpaceId)
            currentState.currentFilter = filterId
            currentState.workspaceId = workSpaceId
            // currentWorkSpace is the workspace given to the last initialize call.
            filteredApplicationList = getFilteredApplicationList(context, currentWorkSpace, originalAppList!!, filterId, workSpaceId)
            filteredApplicationList
        }
    }

    suspend fun performCriteria(): List<ZCApplication>{//runs the current filter and then the current search
        val selectedFilter = currentState.currentFilter
        val workSpaceID = currentState.workspaceId
        performFilter(selectedFilter, workSpaceID)
        val searchStr = currentState.searchStr
        return performSearch(searchStr)
    }

    /**
     * Stores the search string and searches within the currently filtered applications
     * */
    suspend fun performSearch(searchStr:String?): List<ZCApplication> {
        // Searches only within filteredApplicationList, so it reflects the last performFilter and
        // not originalAppList.
        return withContext(Dispatchers.IO) {
            currentState.searchStr = searchStr
            val currentFilter = currentState.currentFilter
            performSearchAndGetApplicationList(currentFilter, filteredApplicationList, searchStr)
        }
    }

    private suspend fun performSearchAndGetApplicationList(currentAppsFilterId:Int, zcApplicationListFiltered:List<ZCApplication>,searchStr:String?): List<ZCApplication> {
        return withContext(Dispatchers.IO) {
            // Clearing here also empties any list returned by an earlier search, because that list
            // is this same instance.
            tempSearchedApplicationList.clear()
            if (searchStr != null && searchStr.isNotEmpty()) {
                val searchedAppList = tempSearchedApplicationList
                val notAddedAppList = ArrayList<ZCApplication>()
                // The string is split on single spaces and the words are not lowercased; matching
                // ignores case instead. Repeated spaces produce empty words, and contains accepts
                // an empty word, so they match every app.
                val searchStrInLowerCaseArray =
                    searchStr.split(" ").toTypedArray()
                for (zcApp in zcApplicationListFiltered) {
                    // An app matches only if every word appears in either its name or its owner.
                    // For example, "sales john" matches an app named "Sales Tracker" whose owner
                    // is "john", but not one whose name and owner lack "john".
                    val foundInApp = searchStrInLowerCaseArray.all { searchWord ->
                        zcApp.appName!!.contains(searchWord, ignoreCase = true) || zcApp.appOwner!!.contains(searchWord, ignoreCase = true)
                    }

                    if (foundInApp) {
                        searchedAppList.add(zcApp)
                    } else {
                        notAddedAppList.add(zcApp)
                    }
                }
                // Apps that failed the name and owner check get a second chance through the
                // component repository. Those found there are added after the name and owner
                // matches, so the direct matches come first in the result.
                searchAndAddFromCachedComponentsInfo(
                    searchedAppList,
                    searchStrInLowerCaseArray,
                    notAddedAppList
                )
                return@withContext searchedAppList//returns the searched app list
            }else{
                // With a null or empty search string, the filtered list itself is returned without
                // copying.
                return@withContext zcApplicationListFiltered //there is no search string and returns the application list which passed for search through parameter
            }
        }
    }

    companion object{

        /**
         * Builds the filter options and corrects criteriaState in place so that its currentFilter
         * is one of the returned filters.
         */
        private fun createCriteriaValuesHolder(
            currentWorkSpace: ZCWorkSpace?,
            applicationList: List<ZCApplication>,
            criteriaState: CriteriaState,
        ): CriteriaValuesHolder {
            val workspaceListMap : LinkedHashMap<String, String>? = populateWorkSpaceListFromApplications(currentWorkSpace, applicationList)
            val zcApplicationFilters = populateFilters(currentWorkSpace, applicationList)
            filterFiltersBasedOnState(workspaceListMap, criteriaState, zcApplicationFilters)
            return CriteriaValuesHolder(zcApplicationFilters, workspaceListMap)
        }

        // Filter ids: 1 all apps, 2 creator apps, 3 user created apps, 4 shared apps, 5 workspace, 6 owned apps
        private fun populateFilters(currentWorkSpace: ZCWorkSpace?, applicationList: List<ZCApplication>): MutableList<Int> {
            // Category 1 counts as a creator app. Category 3, or category 2 with no shared group,
            // counts as user-created. A shared group name on any other app counts as shared.
            // Ownership is tracked separately.
            val zcApplicationFilters = mutableListOf<Int>()
            var hasCreatorApp = false
            var hasUserCreatedApp = false
            var hasSharedApp = false
            var hasDeveloperApp = false
            var hasNormalApp = false

            for (application in applicationList) {
                if (application.appCategory == 1) {
                    hasCreatorApp = true
                } else if ((application.appCategory == 2
                            && application.appSharedGroupName == null)
                    || application.appCategory == 3
                ) {
                    hasUserCreatedApp = true
                } else if (application.appSharedGroupName != null) {
                    hasSharedApp = true
                }
                if(application.isAppOwner) {
                    hasDeveloperApp = true
                }else{
                    hasNormalApp = true
                }

                if (hasCreatorApp && hasUserCreatedApp && hasSharedApp && hasDeveloperApp) break
            }

            var workSpaceHasNotOwnedApplications = false

            // When AppListBusinessUtil.isC6UI is true for the workspace, the owned-apps filter 6
            // replaces the creator filter 2 and the shared filter 4 is left out.
            if (AppListBusinessUtil.isC6UI(currentWorkSpace)) {
                if(hasDeveloperApp) {
                    zcApplicationFilters.add(6)
                }
                workSpaceHasNotOwnedApplications = hasNormalApp
            }
            else {
                if (hasCreatorApp) {
                    zcApplicationFilters.add(2)
                }
            }


            if (hasUserCreatedApp) {
                zcApplicationFilters.add(3)
            }
            if (hasSharedApp && !AppListBusinessUtil.isC6UI(currentWorkSpace)) {
                zcApplicationFilters.add(4)
            }

            // When only one filter applies and every app is owned, "all apps" would show the same
            // list, so it is left out. For example, on the C6 layout, owned category-1 apps give
            // only [6]. Otherwise 1 is put first: an empty list gives [1], and owned category-3
            // apps give [1, 6, 3]. The result is therefore never empty.
            if (zcApplicationFilters.size == 1 && !workSpaceHasNotOwnedApplications) {
                return zcApplicationFilters
            }

            zcApplicationFilters.add(0, 1)

            return zcApplicationFilters
        }

        private fun filterFiltersBasedOnState(
            workspaceListMap: LinkedHashMap<String, String>?,
            criteriaState: CriteriaState,
            zcApplicationFilters: MutableList<Int>,
        ) {
            // The workspace filter 5 stays selected only when a non-empty workspace map exists.
            // Since populateWorkSpaceListFromApplications returns null, filter 5 falls back to the
            // first filter.
            if (criteriaState.currentFilter == 5) {
                if (workspaceListMap.isNullOrEmpty() == false) {
                    return
                }
                // get(0) cannot fail, because populateFilters never returns an empty list.
                criteriaState.currentFilter = zcApplicationFilters.get(0)
                return
            }

            if (zcApplicationFilters.contains(criteriaState.currentFilter) == false) {
                criteriaState.currentFilter = zcApplicationFilters.get(0)
            }
        }

        // The workspace list is not populated; always returns null
        private fun populateWorkSpaceListFromApplications(
            workspace: ZCWorkSpace?,
            applicationList: List<ZCApplication>
        ): LinkedHashMap<String, String>? {
            LinkedHashMap<String, String>()
            return null
        }

        private fun storeCriteriaSettingsInPreference(context:Context, selectedFilter: Int, workspaceID:String?) {
            val preferences = context.getSharedPreferences("FilterForZCApplicationsInDashBoard", Context.MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putInt("currentAppsFilterId", selectedFilter)
            // The workspace id is kept only for filter 5 and removed otherwise, so init restores
            // it only alongside that filter. apply writes to disk asynchronously.
            if (selectedFilter == 5) {
                editor.putString("currentAppsWorkSpaceIdForWorkSpaceFilter",
                    workspaceID)
            } else {
                editor.remove("currentAppsWorkSpaceIdForWorkSpaceFilter")
            }
            editor.apply()
        }

        /**
         * Returns a new list each call, and preserves the input order except for the in-place
         * replacement under filter 1. An unknown filter id yields an empty list.
         */
        private suspend fun getFilteredApplicationList(context:Context, currentWorkSpace: ZCWorkSpace?,
            applicationList:List<ZCApplication>, selectedFilter: Int, workspaceID:String?): MutableList<ZCApplication> {
            return withContext(Dispatchers.IO) {
                val isNetworkAvaialble = ZCBaseUtil.isNetworkAvailable(context)
                val filteredZCApplications = mutableListOf<ZCApplication>()
                for (index in applicationList.indices) {
                    val zcApplication = applicationList[index]
                    // Without a network connection, only apps that support offline use are kept,
                    // whatever the filter.
                    if (isNetworkAvaialble || zcApplication.isOfflineSupported()) {
                        if (selectedFilter == 1) {
                            var isApplicationFound = false
                            // Under filter 1, apps sharing an applicationID with one already kept
                            // are dropped, at a cost of one scan of the kept list per app.
                            for (pos in filteredZCApplications.indices) {
                                val filteredZCApplication = filteredZCApplications[pos]
                                if (zcApplication.applicationID == filteredZCApplication.applicationID) {
                                    // Kept apps whose ID is "-1" are never treated as duplicates,
                                    // so every such app is added.
                                    if (filteredZCApplication.applicationID != "-1") {
                                        isApplicationFound = true
                                        // A category-3 copy replaces an earlier category-2 copy at
                                        // the same position. For example, [x as category 2, x as
                                        // category 3] becomes [x as category 3].
                                        if (filteredZCApplication.appCategory == 2 && zcApplication.appCategory == 3) {
                                            filteredZCApplications[pos] = zcApplication
                                        }
                                        break
                                    }
                                }
                            }
                            if (isApplicationFound == false) {
                                filteredZCApplications.add(zcApplication)
                            }
                        } else if (selectedFilter == 2 && zcApplication.appCategory == 1) {
                            filteredZCApplications.add(zcApplication)
                        } else if (selectedFilter == 3) {
                            // On the C6 layout, shared category-2 apps count as user-created here.
                            // This matches populateFilters offering no shared filter in that
                            // layout.
                            if (zcApplication.appCategory == 2
                                && (zcApplication.appSharedGroupName == null || AppListBusinessUtil.isC6UI(
                                    currentWorkSpace
                                ))
                            ) {
                                filteredZCApplications.add(zcApplication)
                            } else if (zcApplication.appCategory == 3) {
                                filteredZCApplications.add(zcApplication)
                            }
                        } else if (selectedFilter == 4 && zcApplication.appCategory == 2 && zcApplication.appSharedGroupName != null) {
                            filteredZCApplications.add(zcApplication)
                        } else if (selectedFilter == 5 && zcApplication.workspaceId == workspaceID) {
                            filteredZCApplications.add(zcApplication)
                        } else if(selectedFilter == 6 && zcApplication.isAppOwner) {
                            filteredZCApplications.add(zcApplication)
                        }
                    }
                }
                return@withContext filteredZCApplications
            }
        }

        /**
         * Appends to searchedAppList in place, in the order of notAddedAppList.
         */
        private suspend fun searchAndAddFromCachedComponentsInfo(
            searchedAppList: MutableList<ZCApplication>,
            searchStrInLowerCaseArray:Array<String>,
            notAddedAppList:List<ZCApplication>) {
            val componentRepository = ZOHOCreator.getComponentRepository()
            for (notAddedApp in notAddedAppList) {
                var isAllSearchStringFound = true
                for (searchString in searchStrInLowerCaseArray) {
                    // Every word must be found in the app's components, and checking stops at the
                    // first word that is not found.
                    if (componentRepository.isComponentAvailableInAppUsingSearchStr(notAddedApp, searchString) == false) {
                        isAllSearchStringFound = false
                        break
                    }
                }
                if (isAllSearchStringFound == true) {
                    searchedAppList.add(notAddedApp)
                }
            }
        }
    }

}
