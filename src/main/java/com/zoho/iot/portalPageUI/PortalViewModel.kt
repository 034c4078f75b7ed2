/*
 * Runs the portal page: it loads the application and portal lists from the repository, marks which
 * application is selected, keeps a short most-recently-used list of applications, filters the list
 * for search, and registers or unregisters the device for push notifications. UI events enter
 * through handleEvent, which updates state directly or calls a private loader or mutator; each of
 * these reads uiState and publishes a new copy through setState. Preference keys such as "orgId",
 * "selected_app" and "LRUApps" are state shared across calls and sessions, and setUpAppDetails
 * also rewrites the global IOTDelegate route and app identity. searchApps and expandWorkSpace read
 * the applications list as Data, so a load through OnStart or RefreshPortal must have succeeded
 * before they run.
 */
package com.zoho.iot.portalPageUI

import android.os.Build
import androidx.lifecycle.viewModelScope
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.common.IConnectivityObserver
import com.zoho.iot.global_search.RecentSearchCache
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.AppInfo
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.repos.NotificationRepo
import com.zoho.iot.portalPageUI.PortalContract.Events
import com.zoho.iot.portalPageUI.PortalContract.PortalUiState
import com.zoho.iot.portalPageUI.PortalContract.UiEffects
import com.zoho.iot.portalPageUI.PortalModel.Workspace
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Hilt supplies the connectivity observer, both repositories and the recent-search cache; Events,
 * UiEffects and PortalUiState are the event, effect and state types that BaseViewModel works with.
 */
@HiltViewModel
class PortalViewModel @Inject constructor(
    private val connectivityObserver: IConnectivityObserver,
    var dashBoardRepo: ApiRepository,
    val notificationRepo: NotificationRepo,
    private val recentSearchCache: RecentSearchCache
) :
    BaseViewModel<Events, UiEffects, PortalUiState>() {

    /**
     * Turns the observer's connection flow into a StateFlow. With WhileSubscribed(0, 0) the
     * upstream stops as soon as the last collector leaves and the cached value resets to the
     * initial one at once. The initial value comes from a synchronous internet check, so a read
     * before the first emission still reflects the device.
     */
    val isConnected = connectivityObserver.connectionState.stateIn(
        viewModelScope,
        started = SharingStarted.WhileSubscribed(0, 0),
        initialValue = if (IOTUtils.isInternetAvailable()) {
            ConnectionStates.Available
        } else ConnectionStates.Unavailable
    )


    /** True while the selected application's sign-in is being validated (read by the login-required dialog). */
    var isValidatingUser: Boolean = false

    init {
        // Replaces the one-value flowOf placeholder from createInitialState with the live
        // isConnected flow.
        setState { copy(connectionState = this@PortalViewModel.isConnected) }
        setState {
            // Seeds selectedAppId from the id that setUpAppDetails persisted;
            // getApplicationPageData later uses it to decide which item is default.
            copy(selectedAppId = Prefs.getString("orgId", ""))
        }
    }

    /**
     * Rebuilds lruApps from the JSON list stored under "LRUApps", newest first, flagging as
     * default only the entry whose id equals "selected_app". Example: stored accessTimes 100, 300,
     * 200 come out as 300, 200, 100. A blank cache leaves lruApps unchanged.
     */
    private fun getLruApps() {
        val cache = Prefs.getString("LRUApps", "")
        if (cache.isNotBlank()) {
            val selectedApp = Prefs.getString("selected_app", "")
            val type = object : TypeToken<MutableList<Workspace.Item>>() {}.type
            val list: MutableList<Workspace.Item> = Gson().fromJson(cache, type)
            val lruApps = mutableListOf<Workspace.Item>()
            if (list.size > 1) {
                list.sortByDescending { it.accessTime }
            }
            list.forEach { apps ->
                lruApps.add(apps.copy(is_default = apps.id == selectedApp))
            }
            setState {
                copy(lruApps = lruApps)
            }
        }
    }


    /**
     * Loads the application list. While this loads, myApplicationsUiState is set to Loading, and
     * it also receives the outcome.
     */
    private fun getApplicationPageData(type: String) {
        setState { copy(myApplicationsUiState = MyApplicationUiState.Loading) }
        viewModelScope.launch {
            // getPortalData returns a Resource, and each variant maps to exactly one
            // MyApplicationUiState.
            when (val result = dashBoardRepo.getPortalData(type)) {
                is Resource.Failure -> setState {
                    copy(
                        myApplicationsUiState = MyApplicationUiState.Error(
                            result.exception,
                            result.statusCode
                        )
                    )
                }

                is Resource.Loading -> setState { copy(myApplicationsUiState = MyApplicationUiState.Loading) }
                is Resource.Network -> setState {
                    // The offline case carries code 0 instead of an HTTP status from the response.
                    copy(
                        myApplicationsUiState = MyApplicationUiState.Error(
                            "No Internet. Please try once you're connected to internet",
                            code = 0
                        )
                    )
                }

                is Resource.NoData -> setState { copy(myApplicationsUiState = MyApplicationUiState.Empty) }
                is Resource.Success -> {

                    val response =
                        Gson().fromJson(result.result.toString(), PortalModel::class.java)
                    val res = Gson().toJson(response.toString())
                    // The raw response text is kept under "portals", separately from the rewritten
                    // model below.
                    Prefs.putString("portals", result.result.toString())

                    val workspaces = mutableListOf<Workspace>()
                    response.workspaces.forEach { workspace ->
                        val items = mutableListOf<Workspace.Item>()
                        // When selectedAppId is non-blank it overrides the server's flag: with
                        // selectedAppId "42", item "42" becomes default and item "7" does not,
                        // even if the server marked "7". When blank, the server's is_default is
                        // kept.
                        val selectedAppId = uiState.value.selectedAppId
                        workspace.items.forEach {
                            items.add(
                                it.copy(
                                    name = it.name,
                                    is_default = if (selectedAppId.isNotBlank()) it.id == selectedAppId else it.is_default
                                )
                            )
                        }
                        workspaces.add(workspace.copy(items = items))
                    }
                    // Only the workspaces are carried into the new model; its other properties
                    // take the PortalModel constructor defaults.
                    val data = PortalModel(workspaces = workspaces)
                    // Both lists get the same data so search starts from the full list. If
                    // getDefaultWorkspace returns null, the previous defaultApplicationItem is
                    // kept.
                    setState {
                        copy(
                            myApplicationsUiState = MyApplicationUiState.Data(data),
                            searchApplications = MyApplicationUiState.Data(data),
                            defaultApplicationItem = getDefaultWorkspace(data) ?: defaultApplicationItem
                        )
                    }
                }
            }
        }
    }

    /**
     * Fills myPortalUiState from the same fetch with a different type. Unlike the application
     * loader it sets no Loading state before launching, so Loading appears only if the repository
     * returns it.
     */
    private fun getPortalPageData(type: String) {
        viewModelScope.launch {
            when (val result = dashBoardRepo.getPortalData(type)) {
                is Resource.Failure -> setState { copy(myPortalUiState = MyPortalUiState.Error(result.exception)) }
                is Resource.Loading -> setState { copy(myPortalUiState = MyPortalUiState.Loading) }
                is Resource.Network -> setState {
                    copy(
                        myPortalUiState = MyPortalUiState.Error(
                            "No Internet. Please try once you're connected to internet"
                        )
                    )
                }

                is Resource.NoData -> setState { copy(myPortalUiState = MyPortalUiState.Empty) }
                is Resource.Success -> {
                    // The portal model is shown as parsed, without any is_default rewriting.
                    val item = Gson().fromJson(result.result.toString(), PortalModel::class.java)
                    setState {
                        copy(myPortalUiState = MyPortalUiState.Data(item!!))
                    }
                }
            }
        }
    }

    /**
     * Every id starts blank, both UI states start Idle, and installationId is read from
     * preferences once here, so registerForPN and deRegisterPN send the value present when the
     * view model was built.
     */
    override fun createInitialState(): PortalUiState {
        return PortalUiState(myPortalUiState = MyPortalUiState.Idle,
            myApplicationsUiState = MyApplicationUiState.Idle,
            currentUserRole = "",
            selectedAppId = "",
            portalsUrl = getPortalPlatformUrl(),
            // The installation id that sign-in's push registration stored.
            installationId = Prefs.getString("pn_installation_id", ""),
            workSpace = "",
            isSearchOn = false,
            searchApplications = MyApplicationUiState.Idle,
            lruApps = mutableListOf(),
            defaultApplicationItem = Workspace.Item("", "", false, "", "", Workspace.Item.Owner(), false, 0L, ""),
            fcmToken = "",
            connectionState = flowOf(
                if (IOTUtils.isInternetAvailable()) {
                    // A single fixed value, replaced in init by the live isConnected flow.
                    ConnectionStates.Available
                } else ConnectionStates.Unavailable,
            ),
        )
    }

    override suspend fun handleEvent(events: Events) {
        when (events) {
            is Events.SelectApplication -> {
                // selectApplication runs before setUpAppDetails in one coroutine, so list state,
                // the LRU cache and "selected_app" are written before preferences and IOTDelegate
                // switch to the new app.
                viewModelScope.launch {
                    selectApplication(events.app, events.workSpaceLabel)
                    setUpAppDetails(
                        events.app.end_app_domain,
                        events.app.name,
                        events.app.id,
                        events.app.logo
                    )
                }
            }

            is Events.ItemClicked -> {
                viewModelScope.launch {
                    // Same as SelectApplication, but the workspace label comes from the current
                    // state rather than from the event.
                    selectApplication(events.app, uiState.value.workSpace)
                    setUpAppDetails(events.app.end_app_domain, events.app.name, events.app.id, events.app.logo)
                }
            }

            // Reloads unconditionally. getLruApps reads preferences synchronously while the two
            // loaders finish later in coroutines, so the LRU list can update before either list.
            Events.RefreshPortal -> {
                getApplicationPageData("application")
                getPortalPageData("portal")
                getLruApps()
            }
            Events.SearchOn -> {
                setState { copy(isSearchOn = isSearchOn.not()) }
            }

            is Events.Searching -> {
                searchApps(events.query)
            }


            is Events.SwitchAccount -> {
                Log.e("portalInfo", "--SwitchAccount ${events.url} ")
                // Switches only preferences and the global IOTDelegate identity; list selection
                // and the LRU cache are not touched.
                setUpAppDetails(events.url, events.appName, events.orgID, events.appLogo)
            }
            Events.GetInstallationID -> {
            }
            is Events.GetNotificationRegister -> {
                registerForPN()
            }
            Events.OnStart -> {
                // Fetches only when online and the applications list is not already Data, so
                // returning to the screen does not refetch a loaded list; Idle, Loading, Error and
                // Empty all trigger a fetch.
                if (isConnected.value == ConnectionStates.Available && uiState.value.myApplicationsUiState !is MyApplicationUiState.Data) {
                    getApplicationPageData("application")
                    getPortalPageData("portal")
                    getLruApps()
                }
            }
            is Events.ExpandWorkSpace -> {
                expandWorkSpace(events.workspaceId)
            }

        }
    }


    /**
     * Makes the chosen app the target of later requests: recent searches from the previous app are
     * cleared, id, URL, name and logo are persisted, and IOTDelegate gets a fresh route and
     * identity.
     */
    private fun setUpAppDetails(
        url: String,
        appName: String,
        orgId: String,
        appLogo: String
    ) {
        recentSearchCache.clear()
        Prefs.putString("orgId", orgId)
        Prefs.putString("orgUrl", url)
        Prefs.putString("appName", appName)
        // The stored login user is always the fixed value "admin", whatever app is chosen.
        Prefs.putString("loginuser", "admin")
        Prefs.putString("appLogo", appLogo)
        val appInfo = AppInfo()
        // The new AppRoute replaces the previous one; registerForPN and deRegisterPN read their
        // endpoint URLs from it.
        IOTDelegate.appRoute = AppRoute(url)
        appInfo.APP_URL = url
        IOTDelegate.appRoute?.setAppUrl(url)
        IOTDelegate.instance.appUrl = url
        IOTDelegate.instance.appId = orgId
        IOTDelegate.instance.appName = appName
    }

    /**
     * Case-insensitive substring filter on item names. Matching text is wrapped in a font tag for
     * highlighting, and workspaces with no matching item are dropped.
     */
    private fun searchApps(query: String) {
        val list = uiState.value.myApplicationsUiState as MyApplicationUiState.Data
        val data = list.response
        val workspaces = mutableListOf<Workspace>()
        if (query.isBlank()) {
            // A blank query restores the full list instead of filtering.
            setState { copy(searchApplications = myApplicationsUiState) }
            return
        }
        data.workspaces.forEach { workspace ->
            val items = mutableListOf<Workspace.Item>()
            workspace.items.forEach {
                if (it.name.contains(query, true)) {
                    items.add(
                        it.copy(
                            name = it.name.replace(
                                query,
                                "<font color='#2865EF' face = 'roboto'>$query</font>",
                                true
                            )
                        )
                    )
                }
            }
            if (items.isNotEmpty()) {
                workspaces.add(workspace.copy(items = items))
            }
        }
        // The filtered model keeps info from the full data so only its workspaces differ.
        setState {
            copy(
                searchApplications = MyApplicationUiState.Data(
                    PortalModel(
                        data.info,
                        workspaces
                    )
                )
            )
        }
    }


    /**
     * Records the app in the LRU cache, then marks it as the only default item across all
     * workspaces.
     */
    private fun selectApplication(app: Workspace.Item, workSpaceLabel: String) {
        saveLRUAppsInPreference(app)

        val list = uiState.value.myApplicationsUiState as? MyApplicationUiState.Data
        // If the list has not loaded yet, only the id is persisted so getLruApps can flag it
        // later.
        if (list == null) {
            Prefs.putString("selected_app", app.id)
            return
        }
        val data = list.response
        val workspaces = mutableListOf<Workspace>()
        data.workspaces.forEach { workspace ->
            val items = mutableListOf<Workspace.Item>()
            // Both branches set is_default the same way, so every workspace, whatever its label,
            // ends with only the matching item as default.
            if (workspace.label == workSpaceLabel) {
                workspace.items.forEach {
                    items.add(it.copy(is_default = it.id == app.id))
                }
                workspaces.add(workspace.copy(items = items))
            } else {
                workspace.items.forEach {
                    items.add(it.copy(is_default = it.id == app.id))
                }
                workspaces.add(workspace.copy(items = items))
            }
        }
        // Both lists get the full, unfiltered workspaces, so any active search filter is replaced.
        setState {
            copy(
                myApplicationsUiState = MyApplicationUiState.Data(
                    PortalModel(
                        data.info,
                        workspaces
                    )
                ),
                searchApplications = MyApplicationUiState.Data(PortalModel(data.info, workspaces))
            )
        }
        Prefs.putString("selected_app", app.id)
    }


    /**
     * Keeps at most three recently used apps. A known app gets a fresh accessTime and keeps its
     * place. A new app is appended while fewer than three are stored, otherwise the oldest is
     * evicted. Example: stored A(100), B(200), C(300); choosing D at 400 sorts A, B, C, removes A,
     * appends D, stores [B, C, D] and publishes D, C, B.
     */
    private fun saveLRUAppsInPreference(app: Workspace.Item) {
        val lruApps = mutableListOf<Workspace.Item>()
        val cache = Prefs.getString("LRUApps", "")
        // With no cache yet, the list starts with the selected app as its only entry.
        if (cache.isBlank()) {
            lruApps.add(app.copy(is_default = true, accessTime = System.currentTimeMillis()))
        } else {
            val type = object : TypeToken<MutableList<Workspace.Item>>() {}.type
            val list: MutableList<Workspace.Item> = Gson().fromJson(cache, type)
            val ifAlreadyExists = list.firstOrNull { it.id == app.id }
            when {
                list.isNotEmpty() && ifAlreadyExists != null -> {
                    list.forEach {
                        if (it.id == app.id)
                            lruApps.add(it.copy(is_default = true, accessTime = System.currentTimeMillis()))
                        else lruApps.add(it.copy(is_default = false))
                    }
                }

                // A cache holding "[]" parses to an empty list and lands here, so the app becomes
                // the only entry.
                list.size < 3 -> {
                    list.forEach { lruApps.add(it.copy(is_default = false)) }
                    lruApps.add(app.copy(is_default = true, accessTime = System.currentTimeMillis()))
                }

                else -> {
                    list.forEach { lruApps.add(it.copy(is_default = false)) }
                    lruApps.sortBy { it.accessTime }//oldest access first
                    lruApps.removeAt(0)//removing least recently accessed app
                    lruApps.add(app.copy(is_default = true, accessTime = System.currentTimeMillis()))
                }
            }
        }

        // Persisted before the descending sort, so stored order is build order; getLruApps sorts
        // again on read.
        Prefs.putString("LRUApps", Gson().toJson(lruApps))
        if (lruApps.size > 1) {
            lruApps.sortByDescending { it.accessTime }
        }
        setState {
            copy(
                lruApps = lruApps
            )
        }
    }
    /**
     * The pattern uses HH, a 24-hour clock. For example, 13:05 prints as "13:05" and 01:05 as
     * "01:05".
     */
    fun DateTimeDisplay(millis:Long): String {
        // Uses the device's default zone, so the same millis print differently across zones; 0 in
        // UTC prints "1970-01-01 00:00:00".
        return Instant.ofEpochMilli(millis)
            .atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
    }


    /**
     * Flips isExpanded on the workspace whose label equals the given value, comparing against
     * label, not an id.
     */
    private fun expandWorkSpace(workspaceId: String) {
        val list = uiState.value.myApplicationsUiState as MyApplicationUiState.Data
        val data = list.response
        val workspaces = mutableListOf<Workspace>()


        // In search mode the filtered list is toggled too; each list flips its own flag, so the
        // two agree only if they agreed before.
        if (uiState.value.isSearchOn) {
            val searchList =
                uiState.value.searchApplications as MyApplicationUiState.Data
            val searchData = searchList.response

            val workspacesList = mutableListOf<Workspace>()
            searchData.workspaces.forEach { workspace ->
                if (workspace.label == workspaceId) {
                    workspacesList.add(workspace.copy(isExpanded = !workspace.isExpanded))
                } else {
                    workspacesList.add(workspace)
                }

            }
            setState {
                copy(
                    searchApplications = MyApplicationUiState.Data(
                        PortalModel(
                            searchData.info,
                            workspacesList
                        )
                    )
                )
            }
        }

        // The full list is toggled whether or not search is on.
        data.workspaces.forEach { workspace ->
            if (workspace.label == workspaceId) {
                workspaces.add(workspace.copy(isExpanded = !workspace.isExpanded))
            } else {
                workspaces.add(workspace)
            }

        }
        setState {
            copy(
                myApplicationsUiState = MyApplicationUiState.Data(
                    PortalModel(
                        data.info,
                        workspaces
                    )
                )
            )
        }
    }




    /**
     * Asks Firebase for the token; on success it stores the token in state for deRegisterPN and
     * posts the registration payload. The outer coroutine only attaches the listener, and the
     * listener runs when the Task completes, so the network call needs its own launch.
     */
    private fun registerForPN() {
        var fcmToken = ""
        viewModelScope.launch {
            FirebaseMessaging.getInstance().token.addOnCompleteListener(
                OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.e(
                            "FCM",
                            "Fetching FCM registration token failed " + task.exception
                        )
                        return@OnCompleteListener
                    }
                    fcmToken = task.result
                    setState { copy(fcmToken = task.result) }
                    val manufacturer: String = Build.MANUFACTURER

                    val payLoadMap =
                        mapOf(
                            "pns_mobile" to
                                    mapOf(
                                        "os" to "and",
                                        "os_info" to manufacturer,
                                        "installation_id" to uiState.value.installationId,
                                        "device_info" to "SOSS",
                                        "registration_key" to fcmToken,
                                        "app_version" to "1.1",
                                        "package_id" to "com.zoho.iot"
                                    )
                        )

                    // The map is serialized and parsed back because the repository takes a
                    // JsonObject body.
                    val registerPayLoad = Gson().toJson(payLoadMap)
                    val reqBody =
                        Gson().fromJson(registerPayLoad, JsonObject::class.java)

                    // IOTDelegate.appRoute must already be set, for example by setUpAppDetails, or
                    // the !! throws inside the listener.
                    val baseurl = IOTDelegate.appRoute!!.FCM_REGISTER_REGISTER_URL
                    viewModelScope.launch {
                        val response = notificationRepo.fcmRegisterAndUnRegisterCall(
                            baseurl,
                            reqBody
                        )
                        // The outcome is only logged; no state changes either way.
                        if (response.isSuccessful) {
                            Log.e(
                                "notificationRegisterResponse",
                                "notificationRegisterResponse " + "success"
                            )
                        } else {
                            Log.e(
                                "notificationRegisterResponse",
                                "notificationRegisterResponse " + runCatching { JSONObject(
                                    response.errorBody()!!.string()
                                ) }.getOrNull() + " failed"
                            )
                        }
                    }
                })
        }
    }

    /**
     * Sends the same payload shape to the unregister endpoint, taking the token from state. That
     * token stays at its initial value unless registerForPN succeeded earlier in this view model.
     */
    fun deRegisterPN() {

        val manufacturer: String = Build.MANUFACTURER
        val model: String = Build.MODEL

        val payLoadMap =
            mapOf(
                "pns_mobile" to
                        mapOf(
                            "os" to "and",
                            "os_info" to manufacturer,
                            "installation_id" to uiState.value.installationId,
                            "device_info" to "SOSS",
                            "registration_key" to uiState.value.fcmToken,
                            "app_version" to "1.1",
                            "package_id" to "com.zoho.iot"
                        )
            )


        val registerPayLoad = Gson().toJson(payLoadMap)
        val reqBody =
            Gson().fromJson(registerPayLoad, JsonObject::class.java)

        // Needs appRoute set just like registration, but reads the unregister URL.
        val baseurl = IOTDelegate.appRoute!!.FCM_REGISTER_UNREGISTER_URL
        viewModelScope.launch {
            val response = notificationRepo.deRegisterPN(
                baseurl,
                reqBody
            )
            // As in registration, the result is only logged.
            if (response.isSuccessful) {
                Log.e(
                    "notificationRegisterResponse",
                    "notificationRegisterResponse " + "success"
                )
            } else {
                Log.e(
                    "notificationRegisterResponse",
                    "notificationRegisterResponse " + runCatching { JSONObject(
                        response.errorBody()!!.string()
                    ) }.getOrNull() + " failed"
                )
            }
        }
    }



}
