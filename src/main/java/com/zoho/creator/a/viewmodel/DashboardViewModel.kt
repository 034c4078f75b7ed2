/*
 * Keeps the dashboard's application list and pushes it to the screen through LiveData. A fetch
 * runs in a coroutine: it loads the user, then the workspace list, then the app list. It marks
 * apps that work offline, adds gallery and AI-creation entries at the front, and stores the result
 * in internalApplicationList. That list, cut down to offline apps when there is no network, goes
 * to SearchableAppListImpl, whose filtered output is posted to dashboardAppList along with the
 * filter ids. Filter and search calls reuse the helper's data without fetching again. Gallery
 * installs add a placeholder app, and the AppInstallationMonitor callback set in init reloads or
 * replaces the list when the install finishes.
 */
package com.zoho.creator.a.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.a.AppInstallationMonitor
import com.zoho.creator.a.CompanyLogoDownloadManager
import com.zoho.creator.a.R
import com.zoho.creator.a.dashboard.utils.AppListBusinessUtil
import com.zoho.creator.a.dashboard.utils.SearchableAppListImpl
import com.zoho.creator.framework.apiutil.ZCAPIUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.repository.ZCAppListRepository
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import java.util.LinkedHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DashboardViewModel(private val applicationInstance: Application) :
    BaseViewModel(applicationInstance) {

    companion object {
        const val AI_APP_CREATION_FLOW_ENABLED = true
        const val DISABLE_WORKSPACE_FILTER = true

        const val ALL_MY_APPLICATIONS = 1
        const val OWNED_BY_ME = 2
        const val SHARED_WITH_ME = 3
        const val SHARED_WITH_MY_GROUPS = 4
        const val WORKSPACE_APPS_FILTER = 5
        const val CREATED_BY_ME_FILTER = 6

        /**
         * Refreshes the workspace list and then the app list from the network, and ignores what
         * they return. It throws if ZOHOCreator.currentUser is null.
         */
        suspend fun refreshAppListForBgRefresh(workSpace: ZCWorkSpace?) {
            ZOHOCreator.getWorkSpaceList(ZOHOCreator.currentUser!!, false)
            ZOHOCreator.getApplicationList(workSpace, false)
        }
    }

    /**
     * Set by processWorkSpaceInfo, which keeps the old value when the fetched info has no default
     * workspace. defaultWorkSpace below instead asks the repository on every read.
     */
    var defaultWorkspace: ZCWorkSpace? = null

    val defaultWorkSpace: ZCWorkSpace?
        get() {
            return ZOHOCreator.getWorkSpaceRepository().getDefaultWorkSpace()
        }

    /**
     * Assigned twice per fetch, first by processWorkSpaceInfo and then by
     * setCurrentWorkspaceInfoAfterAppListFetch. The install callback and
     * isShowCreateAppUsingZiaBtn read it.
     */
    var currentWorkSpace: ZCWorkSpace? = null

    val currentAppsFilterId: Int
        get() = searchableAppListHelper.currentState.currentFilter

    val currentAppsFilteredWorkSpaceId: String?
        get() = searchableAppListHelper.currentState.workspaceId

    val searchString: String?
        get() = searchableAppListHelper.currentState.searchStr

    var isInitialAppListRefreshed = false

    var isInitialLoadingDone = false

    var isNotificationAccessed = false

    /**
     * True when the last load kept only offline-supported apps;
     * toggleOnlineAndOfflineAppListIfRequired compares against it.
     */
    private var isOfflineApplicationLoaded = false
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * fetchUserInfo sets this and clears it when it finishes. fetchApplicationList also sets it
     * but never clears it, so after an app list fetch, reading zohoUser no longer starts
     * fetchUserInfo.
     */
    private var isZohoUserFetchInitated = false

    // Starts fetching the user the first time the value is requested while still empty
    var zohoUser: MutableLiveData<ZOHOUser> = MutableLiveData()
        get(): MutableLiveData<ZOHOUser> {
            if (field.value == null && !isZohoUserFetchInitated) {
                fetchUserInfo()
            }

            return field
        }

    var workSpaceListLiveData: MutableLiveData<List<ZCWorkSpace>?> = MutableLiveData()

    var isOfflineSectionListLoaded: Boolean = false

    var dashboardAppList: MutableLiveData<List<ZCApplication>?> = MutableLiveData()
    val zcApplicationFilters = MutableLiveData<List<Int>?>()
    val toastMessage = MutableLiveData<ViewModelEvent<String>>()

    var appFilterModifiedEvent: MutableLiveData<ViewModelEvent<Boolean>> = MutableLiveData()

    var installAppLiveData: MutableLiveData<ViewModelEvent<Resource<ZCGalleryApplication>>> = MutableLiveData()

    var isActionsAreDisabled: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * The full, unfiltered list, including gallery and AI-creation entries. installGalleryApp
     * casts it to MutableList and inserts into it in place.
     */
    private var internalApplicationList: List<ZCApplication> = mutableListOf()

    private val searchableAppListHelper: SearchableAppListImpl = SearchableAppListImpl(
        applicationInstance
    )

    /**
     * Started only after a fetch that produced workspace info.
     */
    private val companyLogoDownloadManager = CompanyLogoDownloadManager.getInstance(applicationInstance)

    /**
     * Registers the install callback as soon as the view model is created; onCleared removes it.
     */
    init {
        setListenerForApplicationInstallationMonitor()
    }

    val listOfWorkSpaceMapInApplications: LinkedHashMap<String, String>?
        get() = searchableAppListHelper.valuesHolder.workspaceListMap

    private fun setListenerForApplicationInstallationMonitor() {
        // Looks up the shared monitor. The install callback below is the only link between
        // installs and this view model's list.
        val monitor = AppInstallationMonitor.getAppInstallationMonitorInstance(
            true
        )
        monitor.setAppInstallationCallback(object : AppInstallationMonitor.AppInstallationCallback {
            override fun onNetworkFailed() {
                toastMessage.postValue(
                    ViewModelEvent(
                        applicationInstance.resources.getString(
                            R.string.commonerror_nonetwork
                        )
                    )
                )
            }

            // When the callback gives only task ids, the list is fetched again from the network
            // (isFetchFromCache is false).
            override fun onSuccess(taskIdList: MutableList<String>) {
                refreshAppList(false)
            }

            // This callback supplies the new list itself, so the list is marked for offline use
            // and filtered with no fetch. Gallery and AI-creation entries are not added to this
            // list.
            override fun onSuccess(taskIdList: MutableList<String>, zcApplicationList: MutableList<ZCApplication>) {
                toastMessage.postValue(
                    ViewModelEvent(
                        applicationInstance.resources.getString(
                            R.string.creatordashboard_galleryinstall_message_installedsuccessfully
                        )
                    )
                )

                updateOfflineVariables(zcApplicationList)

                internalApplicationList = zcApplicationList
                updateNewApplicationList(
                    currentWorkSpace,
                    zcApplicationList
                )
            }

            // An install error also leads to a network refetch rather than a toast.
            override fun onErrorOccurred() {
                refreshAppList(false)
            }

            // A null workspace makes setCurrentWorkspaceInfoAfterAppListFetch fall back to the
            // repository's default workspace.
            private fun refreshAppList(isFetchFromCache: Boolean) {
                val asyncProperties = asyncProperties { }
                fetchApplicationList(null, asyncProperties, isFetchFromCache)
            }
        })
    }

    /**
     * After postValue the flag is cleared, so if zohoUser is still empty, a later read of it
     * starts a new fetch.
     */
    private fun fetchUserInfo() {
        // A fetch already in flight sets the flag, so this guard returns at once and no second
        // fetch is launched.
        if (isZohoUserFetchInitated) return

        isZohoUserFetchInitated = true

        viewModelScope.launch {
            val userDataAsyncProperties = asyncProperties { }

            val resultantUserInfo = executeAsync(applicationInstance, userDataAsyncProperties) {
                val userInfo = ZCAPIUtil.getZohoUser()
                return@executeAsync userInfo.value
            }

            zohoUser.postValue(resultantUserInfo)

            isZohoUserFetchInitated = false
        }
    }

    fun isAppListEmpty(): Boolean {
        return internalApplicationList.isEmpty()
    }

    fun getAllApplicationList(): List<ZCApplication> {
        return this.internalApplicationList
    }

    fun fetchApplicationListFromCacheIfAvailable(zcWorkSpace: ZCWorkSpace?, asyncProperties: AsyncProperties) {
        fetchApplicationList(zcWorkSpace, asyncProperties, true)
    }

    fun fetchApplicationListFromNetwork(zcWorkSpace: ZCWorkSpace?, asyncProperties: AsyncProperties) {
        fetchApplicationList(zcWorkSpace, asyncProperties, false)
    }

    /**
     * Does all the fetch work inside executeAsync. If executeAsync returns null, nothing after it
     * runs, and the list shown before stays in place.
     */
    private fun fetchApplicationList(workspace: ZCWorkSpace?, asyncProperties: AsyncProperties, isFetchFromCache: Boolean) {
        var modifiedWorkSpace = workspace

        viewModelScope.launch {
            var workSpaceInfo: WorkSpaceInfo? = null

            val appListFromResults = executeAsync(applicationInstance, asyncProperties) {
                // Stops the zohoUser getter from starting a second user fetch while this block
                // gets the user itself.
                isZohoUserFetchInitated = true

                // Uses the cached user, or fetches one and posts it. The !! throws if both are
                // null.
                val resultantUserInfo = (zohoUser.value ?: ZCAPIUtil.getZohoUser().value.apply {
                    zohoUser.postValue(this)
                })!!

                workSpaceInfo = getWorkSpaceInfo(resultantUserInfo, isFetchFromCache)

                if (workspace != null) {
                    // Swaps the given workspace for the repository's instance with the same name.
                    modifiedWorkSpace = (ZOHOCreator.getWorkSpaceRepository().getWorkSpaceUsingName(workspace.name))
                }

                // processWorkSpaceInfo runs on the main thread before the app list is fetched, so
                // setCurrentWorkspaceInfoAfterAppListFetch sets currentWorkSpace last, with the
                // flags of the app list (such as AI app creation).
                withContext(Dispatchers.Main) {
                    processWorkSpaceInfo(workSpaceInfo, modifiedWorkSpace)
                }

                val appList =
                    ZOHOCreator.getApplicationList(modifiedWorkSpace, isFetchFromCache)

                // toReturn is the same object getApplicationList returned, so the inserts below
                // change that list.
                val toReturn: MutableList<ZCApplication> = appList

                updateOfflineVariables(toReturn)

                // Gallery entries go in at index 0 first, and AI-creation entries go in at index 0
                // after them. For example, apps [A, B] with gallery G and AI entry X end up as [X,
                // G, A, B].
                toReturn.addAll(0, AppListBusinessUtil.getGalleryApplicationList(resultantUserInfo.loginName ?: "", toReturn))

                // Gets the original workspace argument, not modifiedWorkSpace.
                setCurrentWorkspaceInfoAfterAppListFetch(workspace)

                // AI-creation entries are added only when the current workspace has a name.
                currentWorkSpace?.name?.let {
                    toReturn.addAll(0, AppListBusinessUtil.getAIAppCreationInitiatedAppInfo(it))
                }

                return@executeAsync toReturn
            }

            if (appListFromResults != null) {
                if (workSpaceInfo != null) {
                    companyLogoDownloadManager.startForAllOrg()
                }

                internalApplicationList = appListFromResults!!

                // With no network, only apps whose isOfflineSupported() is true are shown.
                loadApplicationList(!ZCBaseUtil.isNetworkAvailable(applicationInstance))
            }
        }
    }

    /**
     * The local variable hides the property until the last line assigns it. A null argument falls
     * back to the repository default before the app-list details are copied into the workspace.
     */
    private suspend fun setCurrentWorkspaceInfoAfterAppListFetch(fetchingWorkspace: ZCWorkSpace?) {
        var currentWorkSpace = fetchingWorkspace
        if (currentWorkSpace == null) {
            currentWorkSpace = ZOHOCreator.getWorkSpaceRepository().getDefaultWorkSpace()
        }

        if (currentWorkSpace != null) {
            ZCAppListRepository.setWorkspaceDetailsFromAppListToWorkspace(currentWorkSpace)
        }

        this.currentWorkSpace = currentWorkSpace
    }

    /**
     * Posts the workspace list even when it is null, which clears what observers hold.
     */
    private fun processWorkSpaceInfo(workSpaceInfo: WorkSpaceInfo?, fetchingWorkspace: ZCWorkSpace?) {
        defaultWorkspace = workSpaceInfo?.defaultWorkSpace ?: defaultWorkspace
        currentWorkSpace = fetchingWorkspace ?: workSpaceInfo?.defaultWorkSpace

        workSpaceListLiveData.postValue(workSpaceInfo?.workSpaceList)
    }

    /**
     * The repository's cached info is used only when a cache fetch is asked for and a workspace
     * list has already been posted. Otherwise getWorkSpaceList runs, with the same cache flag
     * passed on.
     */
    private suspend fun getWorkSpaceInfo(resultantUserInfo: ZOHOUser, isFetchFromCache: Boolean): WorkSpaceInfo? {
        if (isFetchFromCache && workSpaceListLiveData.value != null) {
            return ZOHOCreator.getWorkSpaceRepository().getWorkSpaceInfo(isFetchFromCache)
        }

        return ZOHOCreator.getWorkSpaceList(resultantUserInfo, isFetchFromCache)
    }

    /**
     * Compares every app with every offlined entry, so n apps and m entries take up to n×m checks.
     * It only turns the flag on and never clears it.
     */
    private fun updateOfflineVariables(toReturn: MutableList<ZCApplication>) {
        val helper = ZOHOCreator.getRecordDBHelper()!!
        val offlinedApplicationList = helper.getOfflinedApplicationList()
        for (application in toReturn) {
            // Offlined applications are stored as "<owner>_SPLIT_<link name>"
            val appKey = "${application.appOwner}_SPLIT_${application.appLinkName}"

            var size = offlinedApplicationList.size()
            for (i in 0 until size) {
                if (offlinedApplicationList.get(i) == appKey) {
                    application.setOfflineSupported(true)
                    break
                }
            }
        }
    }

    /**
     * Runs from the install callback, which is not a coroutine, so it launches its own.
     */
    private fun updateNewApplicationList(workspace: ZCWorkSpace?, newAppList: MutableList<ZCApplication>) {
        viewModelScope.launch {
            updateNewApplicationListAsync(workspace, newAppList)
        }
    }

    private suspend fun updateNewApplicationListAsync(
        workspace: ZCWorkSpace?,
        newAppList: MutableList<ZCApplication>
    ) {
        // Runs on IO, so results are posted rather than set. initialize must come before
        // performCriteria so that the criteria apply to the new list.
        withContext(Dispatchers.IO) {
            searchableAppListHelper.initialize(workspace, newAppList)

            val filters = searchableAppListHelper.valuesHolder.filters
            val modifiedList = searchableAppListHelper.performCriteria()

            dashboardAppList.postValue(modifiedList)
            appFilterModifiedEvent.postValue(ViewModelEvent(true))
            zcApplicationFilters.postValue(filters)
        }
    }

    /**
     * A direct setValue, which needs the main thread. Its callers launch in viewModelScope, and
     * that runs on the main dispatcher.
     */
    private fun updateDashboardAppList(applicationList: List<ZCApplication>) {
        dashboardAppList.value = applicationList
    }

    private fun loadApplicationList(loadOfflineApps: Boolean) {
        isOfflineApplicationLoaded = loadOfflineApps

        viewModelScope.launch {
            loadApplicationListAsync(loadOfflineApps)
        }
    }

    /**
     * Works on whatever internalApplicationList holds when it runs. For example, 5 apps of which 2
     * are offline-supported, with loadOfflineApps true, pass 2 apps to the helper.
     */
    private suspend fun loadApplicationListAsync(loadOfflineApps: Boolean) {
        withContext(Dispatchers.IO) {
            val availableAppList = internalApplicationList
            val newAppList = mutableListOf<ZCApplication>()

            for (application in availableAppList) {
                if (loadOfflineApps && !application.isOfflineSupported()) {
                    continue
                }

                newAppList.add(application)
            }

            updateNewApplicationListAsync(
                currentWorkSpace,
                newAppList
            )
        }
    }

    /**
     * Reloads only when the mode changes and a list has already been shown, so a change before the
     * first fetch is ignored.
     */
    fun toggleOnlineAndOfflineAppListIfRequired(loadOfflineApps: Boolean) {
        if ((isOfflineApplicationLoaded != loadOfflineApps) && (dashboardAppList.value != null)) {
            loadApplicationList(loadOfflineApps)
        }
    }

    /**
     * Filters the data the helper already has; nothing is fetched.
     */
    fun setFilter(
        filterId: Int, workSpaceId: String? = null
    ) {
        viewModelScope.launch {
            val results = searchableAppListHelper.performFilter(
                filterId, workSpaceId
            )
            updateDashboardAppList(results)
        }
    }

    fun performSearch(searchStr: String?) {
        // Skips the search when both strings are null or empty, or when they are equal. For
        // example, null to "" is skipped, "ab" to "ab" is skipped, and "ab" to "abc" searches.
        if (!(searchString.isNullOrEmpty() && searchStr.isNullOrEmpty()) && !searchStr.equals(
                searchString
            )
        ) {
            viewModelScope.launch {
                val results = searchableAppListHelper.performSearch(searchStr)
                updateDashboardAppList(results)
            }
        }
    }

    /**
     * Reads the login name before launching; it is "" if the user has not loaded yet.
     */
    fun installGalleryApp(toInstallZCApp: ZCGalleryApplication, asyncProperties: AsyncProperties) {
        val loginName = zohoUser.value?.loginName ?: ""
        viewModelScope.launch {
            executeAsync(applicationInstance, asyncProperties) {
                val appLinkName = toInstallZCApp.appLinkName!!
                val resultMap = ZOHOCreator.installGalleryApp(loginName, appLinkName)

                // A non-empty ERROR stores the message and returns before any task id is set, so
                // the failure branch runs below.
                if (resultMap["ERROR"] != null && resultMap["ERROR"]!!.isNotEmpty()) {
                    toInstallZCApp.errorMessage = resultMap["ERROR"]
                    return@executeAsync
                }

                // A task id is saved as a pending install in the record database along with the
                // gallery app's name, theme and icon.
                if (resultMap["TASK_ID"] != null) {
                    toInstallZCApp.installationTaskId = resultMap["TASK_ID"]

                    ZOHOCreator.getRecordDBHelper()!!.insertPendingGalleryAppInstallationInfo(toInstallZCApp.installationTaskId!!, loginName, appLinkName, toInstallZCApp.appName!!, toInstallZCApp.themeColor, toInstallZCApp.appIconValue!!)
                }
            }

            val resource: Resource<ZCGalleryApplication>

            // Success is judged by whether a task id was set, not by what the block returned.
            if (toInstallZCApp.installationTaskId != null) {
                // Builds a placeholder app under the installer's login name, carrying the task id
                // and the gallery app's icon and theme values.
                val newApp = ZCApplication(loginName, toInstallZCApp.appName, toInstallZCApp.appLinkName, false, null)
                newApp.installationTaskId = toInstallZCApp.installationTaskId
                newApp.appCategory = 1
                newApp.appIconType = 1
                newApp.appIconValue = toInstallZCApp.appIconValue
                newApp.appIconBgColor = toInstallZCApp.appIconBgColor
                newApp.appIconForegroundColor = toInstallZCApp.appIconForegroundColor
                newApp.themeColor = toInstallZCApp.themeColor

                (internalApplicationList as MutableList<ZCApplication>).add(0, newApp)
                // Registers the placeholder with the monitor, whose callback later reloads or
                // replaces the list.
                addZCApplicationToAppInstallationMontior(newApp)

                // The helper is re-initialized from the updated list, so the newly added app
                // appears on the dashboard.
                loadApplicationListAsync(isOfflineApplicationLoaded)

                resource = Resource.success(toInstallZCApp, asyncProperties)
            } else {
                val errorMessage = toInstallZCApp.errorMessage ?: applicationInstance.resources.getString(R.string.commonerror_erroroccured)
                // The message comes from the server's ERROR value, or from the generic error
                // string when there is none.
                resource = Resource.failure(ZCException(errorMessage, 2), asyncProperties)
            }

            installAppLiveData.postValue(ViewModelEvent(resource))
        }
    }

    private fun addZCApplicationToAppInstallationMontior(zcApplication: ZCApplication) {
        AppInstallationMonitor.getAppInstallationMonitorInstance(false).addZCApplicationIfTaskIdNotExists(zcApplication)
    }

    /**
     * Removes the callback so the shared monitor no longer calls into this cleared view model.
     */
    override fun onCleared() {
        super.onCleared()

        AppInstallationMonitor.getAppInstallationMonitorInstance(false).setAppInstallationCallback(null)
    }

    /**
     * Changes only the stored filter id; the shown list is not recomputed until the next filter,
     * search or load.
     */
    fun setCurrentFilter(filterId: Int) {
        searchableAppListHelper.currentState.currentFilter = filterId
    }

    /**
     * Reads the AI-creation flag that setCurrentWorkspaceInfoAfterAppListFetch copied into the
     * current workspace; it is false when there is no current workspace.
     */
    fun isShowCreateAppUsingZiaBtn(): Boolean {
        if (!AI_APP_CREATION_FLOW_ENABLED) {
            return false
        } else {
            if (currentWorkSpace != null)
                return currentWorkSpace!!.isAIAppCreationEnabled
            else
                return false
        }
    }
}
