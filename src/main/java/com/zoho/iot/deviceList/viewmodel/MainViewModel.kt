/*
 * Drives the main screen. It holds the MVI UiState for the bottom bar, drawer, search, dialogs and
 * user info, and turns each contract Event into state changes and network calls. Creation records
 * the notification permission, wires up connectivity and three event buses, registers the
 * live-message listener, seeds per-module card layouts in preferences and starts the portal
 * request. The portal response leads admins through getApplications, which picks and stores the
 * active app through setUpAppDetails and setUpWMS; other users go straight to fetchTreeDetails,
 * which builds the menus. Besides UiState, the methods share Prefs keys such as orgId, orgUrl,
 * domainurl and loginuser and the route held in IOTDelegate, so a change to any of these is seen
 * by every later request.
 */
package com.zoho.iot.deviceList.viewmodel

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.authentication.ClientLoginConfig
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.common.IConnectivityObserver
import com.zoho.iot.connect_comments.ConnectCommentManager
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.global_search.GlobalSearchHelper
import com.zoho.iot.gobalNotification.global_banner_ui.CatchHtmlResponseEventController
import com.zoho.iot.gobalNotification.global_banner_ui.ForceDialogTriggerEventController
import com.zoho.iot.gobalNotification.global_banner_ui.GlobalBannerNotificationApi
import com.zoho.iot.gobalNotification.global_banner_ui.LiveEvent
import com.zoho.iot.gobalNotification.global_banner_ui.LiveMessageEventController
import com.zoho.iot.gobalNotification.global_banner_ui.RefreshBadgeCount
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.models.commonModel.ExpandableCustomViewModel
import com.zoho.iot.moremenuitems.SettingRepository
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.repos.NotificationRepo
import com.zoho.iot.portalPageUI.PortalModel
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import com.zoho.iot.wms.OnMessageReceiver
import com.zoho.messenger.api.ZohoMessenger
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Hashtable
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.json.JSONObject
import androidx.compose.runtime.snapshots.SnapshotStateMap
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.Dispatchers
import com.google.gson.JsonObject
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.enums.UnSupportedModuleApi
import com.zoho.iot.models.bottomBarModels.PNSBadgeCountState
import com.zoho.iot.models.DefaultWorkspaceAppUiState
import com.zoho.iot.models.bottomBarModels.MainScreenContract.PortalInfoUiState
import com.zoho.apptics.common.AppticsUser
import com.zoho.iot.utils.getNumberFormat
import com.zoho.iot.models.bottomBarModels.MainScreenContract.Effect
import com.zoho.iot.models.bottomBarModels.MainScreenContract.Event
import com.zoho.iot.models.bottomBarModels.MainScreenContract.PermissionDeniedData
import com.zoho.iot.models.bottomBarModels.MainScreenContract.UiState
import com.zoho.iot.models.bottomBarModels.TreeDetailsState
import androidx.compose.ui.geometry.Offset
import com.zoho.iot.R
import com.zoho.iot.deviceList.views.RootScreen
import com.zoho.iot.global_search.GlobalSearchResultUiState
import com.zoho.iot.global_search.SearchModuleListState
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.IAMOauthTokenFetchState
import com.zoho.iot.models.bottomBarModels.SimpleBottomMenu
import com.zoho.iot.screens.maps.CustomViewData
import com.zoho.iot.screens.maps.CustomViewSearchResult
import kotlinx.coroutines.flow.flowOf
import androidx.compose.runtime.MutableState
import com.zoho.iot.models.bottomBarModels.AskZiaMenu
import com.zoho.iot.models.bottomBarModels.CategoryDashboardMenu
import com.zoho.iot.models.bottomBarModels.CategoryNonModuleMenu
import com.zoho.iot.models.bottomBarModels.CategoryReportMenu
import com.zoho.iot.models.bottomBarModels.CustomViewSpecificBottomMenu
import com.zoho.iot.models.bottomBarModels.EntityReportMenu
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu
import com.zoho.iot.models.bottomBarModels.IndividualDashboardMenu
import com.zoho.iot.models.bottomBarModels.ModelSpecificBottomMenu
import com.zoho.iot.models.bottomBarModels.ModuleBottomMenu
import com.zoho.iot.models.bottomBarModels.OverViewModelSpecificDashboardMenu
import com.zoho.iot.models.bottomBarModels.SigmaMenu
import com.zoho.iot.models.bottomBarModels.SmartViewMenu
import com.zoho.iot.networkutils.AppInfo
import com.zoho.iot.networkutils.ktor.dc
import com.zoho.iot.utils.ApiController
import com.zoho.iot.wms.wmsInitConfig

/**
 * Hilt builds this view model with its repositories, connectivity observer and search helper.
 * BaseViewModel is parameterised with the main screen contract, so every change to UiState goes
 * through setState with a copy of the current state, and each incoming Event arrives in
 * handleEvent.
 */
@HiltViewModel
class MainViewModel @Inject constructor(private val application: Application,
                                        private val devicesRepository: DevicesRepository,
                                        val notificationRepo: NotificationRepo,
                                        private val settingRepository: SettingRepository,
                                        private val connectivityObserver: IConnectivityObserver,
                                        private val globalSearchHelper: GlobalSearchHelper
) : BaseViewModel<MainScreenContract.Event, MainScreenContract.Effect, MainScreenContract.UiState>() {


    companion object {
        const val TAG = "MainViewModel"
    }

    /**
     * Holds the api_name of the last live message that carried a message text, with hyphens turned
     * into underscores; for example "a-b" becomes "a_b". fetchTreeDetails compares it with
     * custom_domains to choose between a full loading state and a quiet reload.
     */
    var globalNotificationApi = ""
    /**
     * Only live messages whose zgid equals this value are handled. The initial value from
     * IOTDelegate is replaced by the stored orgId during init, before the listener is registered.
     */
    var currentOrgId = IOTDelegate.appOrgId
    /**
     * Compose state that is set to true when a push_notification live message arrives. The
     * drawer-open and RefreshBadgeCount events refresh the badge count only while it is true.
     */
    var isPushNotificationTriggered = mutableStateOf(false)
    /**
     * Listener passed to IOTUtils.registerOnEventListener both in init and in setUpWMS. Its
     * callbacks hand work to the event controllers and badge refresh instead of building screen
     * state themselves.
     */
    val receiveLiveMessage = object : OnMessageReceiver {
        override fun receiveLiveMessage(liveData: Any) {
            super.receiveLiveMessage(liveData)
            Log.e("livemessage", "---livemessage---" + liveData)
            // Forwards the whole payload to LiveMessageEventController wrapped in a LiveEvent. The
            // cast expects a Hashtable or null.
            LiveMessageEventController.sendEvent(LiveEvent(liveData as Hashtable<String, Any>?))
        }

        // Filters custom messages to the current org and reads only the first content entry.
        // Depending on mode, api_name and type, it raises a global notification, sets the push
        // flag, sends a live pause event or forwards the message to live-message listeners.
        override fun onCustomMessage(liveData: Any) {
            // Payload: zgid, is_custom_domain, mode and content=[{api_name, data={message, stop_subscriptions}, type}]
            val hashTable = liveData as Hashtable<String, Any?>
            val zgid = hashTable["zgid"]
            Log.e("globalBannerRefresh", "live data $zgid ${currentOrgId} ${hashTable}")
            // The match uses equals on the raw map value, so the zgid has to arrive as the same
            // String that currentOrgId holds. Messages for any other org fall through silently
            // after the log.
            if (zgid == currentOrgId) {
                val isCustomDomain: Boolean = hashTable.containsKey("is_custom_domain")
                // Both content and mode must be present. A message missing either key is dropped
                // without a log entry.
                if (hashTable.containsKey("content") && hashTable.containsKey("mode")) {
                    val mode = hashTable["mode"]
                    // Only the first entry of content is read; any further entries in the same
                    // message are ignored.
                    val content = hashTable["content"] as ArrayList<Hashtable<String, Any?>>
                    if (content.isNotEmpty()) {
                        val innerContent = content[0] as Hashtable<String, Any?>
                        if (innerContent.containsKey("api_name") && innerContent.containsKey("data")) {
                            val apiName = innerContent["api_name"]
                            val innerObject = innerContent["data"] as Hashtable<String, Any?>
                            // The notification branch needs a message that is present, non-null
                            // and non-empty when turned into a string. When it is missing, the log
                            // in the else branch runs, but the command audit and export checks
                            // after it still run.
                            if (innerObject.containsKey("message") && innerObject["message"] != null && innerObject["message"]!!.toString().isNotEmpty()) {
                                // Marks in preferences that a live refresh happened. Init resets
                                // this flag to false every time the view model is created.
                                Prefs.putBoolean("refreshed", true)
                                // Picks the text to show. With a stop_subscriptions block whose
                                // value is true, the block's own message wins and a pause event is
                                // sent; otherwise the outer message is used. Example:
                                // stop_subscriptions {value: true, message: ""} with an outer
                                // message "m" sends a pause event with "m" and shows "m".
                                var messageLocal = if (innerObject.containsKey("stop_subscriptions")) {
                                    // Stop-subscription data carries a "value" flag and an optional "message"
                                    val stopSubscribeObj = IOTUtils.mapToJsonString(mapOf("data" to innerObject["stop_subscriptions"]))
                                    // The block is wrapped under a data key, rendered to JSON by
                                    // IOTUtils.mapToJsonString and read back with JSONObject. When
                                    // data is not an object, dataObj is null and the value check
                                    // below fails, so the outer message is used.
                                    val dataObj = JSONObject(stopSubscribeObj).optJSONObject("data")
                                    // takeIf turns an empty message into null, so the outer
                                    // message becomes the fallback.
                                    val message = dataObj?.optString("message")?.takeIf { it.isNotEmpty() }
                                    val value = dataObj?.optBoolean("value")
                                    if (value == true) {
                                        val pauseMessage = message ?: innerObject["message"]!!.toString()
                                        triggerLivePauseEvent(pauseMessage)
                                        pauseMessage
                                    } else {
                                        innerObject["message"]!!.toString()
                                    }
                                } else {
                                    innerObject["message"]!!.toString()
                                }
                                // This is set before the mode is checked, so every message with
                                // text updates it, including messages that trigger nothing else.
                                globalNotificationApi = apiName.toString().replace("-", "_")
                                // Modes 2, 201 and 7 launch GlobalNotificationRoutine on the IO
                                // dispatcher through triggerGlobalNotification. Every other mode
                                // only checks for a push notification.
                                when (mode) {
                                    2, 201, 7 -> {
                                        Prefs.putBoolean("refreshed", true)
                                        triggerGlobalNotification(apiName.toString().replace("-", "_"), messageLocal)
                                    }

                                    else -> {
                                        // This compares the api_name as received, not the
                                        // underscore form stored above, against the enum's
                                        // toString.
                                        if (apiName == GlobalBannerNotificationApi.push_notification.toString()) {
                                            isPushNotificationTriggered.value = true
                                            // Refresh the badge count right away when the drawer is already open
                                            if (uiState.value.isDrawerOpen) {
                                                // Passing true keeps the current badge state on
                                                // screen instead of switching to Loading while the
                                                // new count is fetched.
                                                getBadgeCountApi(true)
                                            }
                                        }
                                    }
                                }
                            } else {
                                Log.e("globalBannerRefresh", "Empty message from Live data")
                            }
                            // mode and type are compared with equals against Int literals, so
                            // these branches match only when the payload holds boxed Int values.
                            // They run whether or not a message text was found above.
                            if (apiName == "commandaudit" && mode == 1 && innerContent["type"] == 101) {
                                // Forward command audit progress to the live message listeners
                                LiveMessageEventController.sendEvent(LiveEvent(hashTable))
                            }
                            if (apiName == "export" && mode == 5 && innerContent["type"] == 301) {
                                // liveData is the same object as hashTable, so both forwarding
                                // branches send the full message rather than just the first
                                // content entry.
                                LiveMessageEventController.sendEvent(LiveEvent(liveData))
                            }
                        }
                    }
                }
            }
        }
    }

    private var map = mutableStateMapOf<String, ExpandableCustomViewModel>()

    /**
     * Used to parse the stored portals JSON below.
     */
    private val gson = Gson()
    /**
     * Jackson mapper that turns the first tree menu into the JSON string kept in
     * selectedMenuASString.
     */
    private val objectMapper: ObjectMapper = ObjectMapper()
    /**
     * Read once when the view model is built. setUpAppDetails writes this same string back under
     * "portals", so it stores this snapshot rather than any value written to that key later.
     */
    private var portalInfoStr: String = Prefs.getString("portals", "")
    /**
     * Parsed once at construction; null when nothing is stored under "portals".
     */
    private val portalInfo =
        if (portalInfoStr.isNotEmpty()) gson.fromJson<PortalModel?>(portalInfoStr, PortalModel::class.java)
        else null

    init {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so the flag is refreshed
        // only there; on older versions the stored value is left as it was. getInstallationId
        // reads this flag to decide whether to register for push.
        if (Build.VERSION.SDK_INT >= 33) {
            Prefs.putBoolean("is_push_notification_enable", ContextCompat.checkSelfPermission(
                            IOTDelegate.applicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
        }
        Log.e("updatingUserInfo", "-- main vm init called")
        // Turns the observer's flow into a StateFlow in viewModelScope. It stays active for 5 ms
        // after the last subscriber leaves and starts as Unavailable. It replaces the
        // flowOf(Available) placeholder from createInitialState.
        val connectionStateFlow = connectivityObserver.connectionState.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5), ConnectionStates.Unavailable)
        setState {

            copy(internet = connectionStateFlow)

        }
        // Overwrites the value taken from IOTDelegate, so the zgid check in onCustomMessage
        // compares against the stored orgId.
        this.currentOrgId = Prefs.getString("orgId", "")
        // Each collector gets its own coroutine because collect suspends until the scope is
        // cancelled; in a single launch only the first bus would ever be collected. Each collector
        // receives this view model so it can change its state.
        viewModelScope.launch {
            CatchHtmlResponseEventController.events.collect(CatchHtmlResponseCollector(this@MainViewModel))
        }
        viewModelScope.launch {
            RefreshBadgeCount.events.collect(BadgeCountCollector(this@MainViewModel))
        }
         viewModelScope.launch {
            ForceDialogTriggerEventController.events.collect(ForceDialogCollector(this@MainViewModel))
        }
        // uiState.value.currentUser comes from the stored loginuser read in createInitialState.
        // Admins use the route's APP_ID and other users the client SDK user's portalId. The id
        // must not be null here.
        val id = if (uiState.value.currentUser == "admin") {
            IOTDelegate.appRoute?.APP_ID
        } else {
            IOTDelegate.clientSdk.currentUser.portalId
        }
        // With an empty id, no listener or message handler is installed at start; setUpWMS
        // installs both later, when app details are set.
        if (id!!.isNotEmpty()) {
            IOTUtils.registerOnEventListener(receiveLiveMessage)
            ZohoMessenger.setMessageHandler(id, IOTUtils.getPexMessage())
        }
        // Cleared on every creation; onCustomMessage sets it back to true when a live message with
        // text arrives.
        Prefs.putBoolean("refreshed", false)
        // Seeding preferences and starting network calls come after the listener is registered, so
        // live messages that arrive while the portal loads are already handled.
        setModuleListItemInPreferences()
        initNwCalls()
        ConnectCommentManager.initConnectCommentManager(application)

    }

    private fun triggerLivePauseEvent(stopSubscribeMessage: String?) {
        Log.e("livePauseEventController", "--- live pause event controller triggerLivePauseEvent")
        // Sent from a viewModelScope coroutine, so the event is not delivered if the view model is
        // cleared before the coroutine runs.
        viewModelScope.launch {
            Log.e("livePauseEventController", "--- livePauseEvent $stopSubscribeMessage")
            LiveMessageEventController.sendEvent(LiveEvent(stopSubscribeMessage))
        }
    }
    /**
     * Switches the active portal URL between the custom domain and the default domain
     * and updates the stored URLs and the app route with the new domain.
     */
    private fun handleCustomDomainToggle(isCustomDomain: Boolean) {
        // Blank or missing stored URLs fall back to the ClientLoginConfig constants; takeIf makes
        // a blank value count as absent.
        val customUrl = Prefs.getString("portalcustomdomainurl", "")?.takeIf { it.isNotBlank() } ?: ClientLoginConfig.CUSTOM_DOMAIN_URL
        val defaultUrl = Prefs.getString("portaldefaultdomainurl", "")?.takeIf { it.isNotBlank() } ?: ClientLoginConfig.DEFAULT_DOMAIN_URL

        // The flag says which domain is active, and the other one becomes the target: true
        // switches to the default URL, false to the custom URL.
        val targetUrl = if (isCustomDomain) defaultUrl else customUrl
        if (targetUrl.isBlank()) {
            Log.e("CustomDomainToggle", "Cannot switch — target URL is blank " +
                    "(isCustomDomain=$isCustomDomain, custom='$customUrl', default='$defaultUrl')")
            return
        }

        val current         = ClientLoginConfig.PORTAL_URL
        // Compares only with ClientLoginConfig.PORTAL_URL, so a URL that already matches there is
        // not written again, even if the preferences hold something else.
        if (current == targetUrl) {
            Log.d("CustomDomainToggle", "URL already set to '$targetUrl' — no-op")
            return
        }
        Log.e("CustomDomainToggle",
            "Switching portal URL: '$current' → '$targetUrl' (isCustomDomain=$isCustomDomain)")

        // Updates the config, both stored URLs and a freshly built AppRoute, so later requests
        // built from any of these sources use the same domain.
        ClientLoginConfig.PORTAL_URL = targetUrl
        Prefs.putString("domainurl", targetUrl)
        Prefs.putString("orgUrl", targetUrl)


        IOTDelegate.appRoute = AppRoute(targetUrl)
        IOTDelegate.appRoute?.setAppUrl(targetUrl)

        IOTDelegate.instance.appUrl = targetUrl



    }

    /**
     * Toggles the portal URL between the saved custom and default domains,
     * persists it to SharedPreferences and propagates it to
     * ClientLoginConfig and IOTDelegate.
     *
     * This is a no-op if the URL is already set to the target domain.
     * @return true if the URL was actually changed, false otherwise.
     */
    private fun handleCustomDomainToggle(): Boolean {
        // orEmpty followed by ifBlank makes null, empty and whitespace-only stored values all fall
        // back to the ClientLoginConfig constants.
        val customUrl = Prefs.getString("portalcustomdomainurl", "").orEmpty()
            .ifBlank { ClientLoginConfig.CUSTOM_DOMAIN_URL }
        val defaultUrl = Prefs.getString("portaldefaultdomainurl", "").orEmpty()
            .ifBlank { ClientLoginConfig.DEFAULT_DOMAIN_URL }
        val currentUrl = ClientLoginConfig.PORTAL_URL
            .ifBlank { Prefs.getString("domainurl", "") }
            .ifBlank { Prefs.getString("orgUrl", "") }

        // Bail out if either saved domain is missing
        if (customUrl.isBlank() || defaultUrl.isBlank()) {
            Log.e("CustomDomainToggle", "Cannot toggle — missing domain(s): custom='$customUrl', default='$defaultUrl'")
            return false
        }

        // Bail out if the current URL is blank
        if (currentUrl.isBlank()) {
            Log.e("CustomDomainToggle", "Cannot toggle — current URL is blank.")
            return false
        }

        // Determine the target based on which domain is currently active,
        // then swap to the other. Falls back to custom if neither matches.
        val targetUrl = when (currentUrl) {
            customUrl -> defaultUrl
            defaultUrl -> customUrl
            else -> {
                Log.e("CustomDomainToggle", "Current URL '$currentUrl' matches neither saved domain. Falling back to custom: '$customUrl'")
                customUrl
            }
        }

        // No-op if already set to the target URL
        if (currentUrl == targetUrl) {
            Log.d("CustomDomainToggle", "URL already set to '$targetUrl' — no-op")
            return false
        }

        Log.e("CustomDomainToggle", "Switching portal URL: '$currentUrl' → '$targetUrl'")

        // Update ClientLoginConfig so API calls route to the target domain
        ClientLoginConfig.PORTAL_URL = targetUrl
        // Persist to SharedPreferences
        Prefs.putString("domainurl", targetUrl)
        Prefs.putString("orgUrl", targetUrl)

        // Also update IOTDelegate
        IOTDelegate.appRoute = AppRoute(targetUrl)
        // The route is rebuilt from the new URL and its appUrl is set, then the delegate's own URL
        // is updated, in the same order setUpAppDetails uses.
        IOTDelegate.appRoute?.appUrl = targetUrl

        IOTDelegate.instance.setAppUrl(targetUrl)
        // true tells the caller that the config, stored URLs and route now all point to the other
        // domain.
        return true
    }

    /**
     * Sends a global notification for the given API on the IO dispatcher.
     *
     * @param apiName The name of the API whose state has changed.
     * @param message The optional message to pass with the notification.
     */
    private fun triggerGlobalNotification(
        apiName: String,
        message: Any?,
    ) {
        // GlobalNotificationRoutine receives the api name, this view model and the message. It
        // runs on the IO dispatcher inside viewModelScope, so it is cancelled along with the view
        // model.
        viewModelScope.launch(Dispatchers.IO) {
            GlobalNotificationRoutine(apiName, this@MainViewModel, message).run()
        }
    }

    private fun getUserInfo() {
        // A 200 response whose body begins with an HTML doctype is handled the same way as a
        // failed response: both call setState with an unchanged copy of the state.
        viewModelScope.launch(Dispatchers.IO) {
            val response = settingRepository.getUserInfo()
            if (response.code() == 200 && response.isSuccessful && response.body() != null) {
                val body = response.body()!!.string()
                if (body.startsWith("<!DOCTYPE html>")) {
                    setState { copy() }
                }
            } else {
                setState { copy() }
            }
        }
    }

    private fun initNwCalls() {
        // The RefreshWorkspace event also calls this, so a workspace refresh repeats the whole
        // portal and application load from the start.
        fetchUserApplicationApi()
    }

    /**
     * Checks the saved portal URL against the client portal details of its domain,
     * switches to the enabled domain if they differ, then loads the tree details.
     */
    private fun validateClientPortalUrlAtInit() {
        // Every path, including errors and timeouts, ends in fetchTreeDetails, so the tree loads
        // whether or not the URL could be checked.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val currentUrl = Prefs.getString("domainurl", "") ?: ""
                val dcBaseUrl = Prefs.getString("portaldcbaseurl", "") ?: ""
                // Without both the stored domain URL and the portaldcbaseurl base there is nothing
                // to query, so validation is skipped.
                if (currentUrl.isBlank() || dcBaseUrl.isBlank()) {
                    Log.d("ClientPortalValidation", "No persisted URLs found — skipping validation")
                    fetchTreeDetails()
                    return@launch
                }

                val domainName = currentUrl.removePrefix("https://").removePrefix("http://").removeSuffix("/")
                if (domainName.isBlank()) {
                    Log.d("ClientPortalValidation", "Cannot extract domain from URL '$currentUrl'")
                    fetchTreeDetails()
                    return@launch
                }

                Log.d("ClientPortalValidation", "Validating: domain=$domainName, currentUrl=$currentUrl, dcBase=$dcBaseUrl")
                // The extracted domain is appended to the query string as it is, without URL
                // encoding.
                val apiUrl = "$dcBaseUrl/iot/v1/settings/clientportal/getdetails?domain_name=$domainName"
                // A separate Ktor client with 10-second connect, request and socket timeouts is
                // built for each call and closed on every path below.
                val client = HttpClient(Android) {
                    install(HttpTimeout) {
                        connectTimeoutMillis = 10000L
                        requestTimeoutMillis = 10000L
                        socketTimeoutMillis = 10000L
                    }
                }

                try {
                    val response = client.get(apiUrl)
                    val responseText = response.bodyAsText()
                    // The body is parsed as JSON before the status is checked, so a non-JSON body
                    // on any status lands in the catch and the tree still loads.
                    val json = JSONObject(responseText)
                    if (response.status.value in 200..299) {
                        val data = json.optJSONObject("data")
                        if (data == null) {
                            Log.e("ClientPortalValidation", "No data in response")
                            client.close()
                            fetchTreeDetails()
                            return@launch
                        }

                        val customDomain = data.optString("custom_domain", "").trim()
                        val defaultDomain = data.optString("domain", "").trim()
                        val customDomainEnabled = data.optBoolean("custom_domain_enabled", false)
                        val enabledUrl = if (customDomainEnabled && customDomain.isNotBlank()) {
                            "https://$customDomain"
                        } else {
                            "https://$defaultDomain"
                        }
                        Log.d(
                            "ClientPortalValidation",
                            "Response: customDomainEnabled=$customDomainEnabled, custom='$customDomain', default='$defaultDomain' → enabledUrl='$enabledUrl'",
                        )

                        if (currentUrl == enabledUrl) {
                            Log.d("ClientPortalValidation", "URLs match — no update needed. Proceeding with normal init.")
                            client.close()
                            fetchTreeDetails()
                            return@launch
                        }

                        Log.e("ClientPortalValidation", "URL mismatch: current='$currentUrl' vs enabled='$enabledUrl' — updating...")
                        // Makes the same writes as the domain toggle: config, domainurl, orgUrl, a
                        // new route and the delegate's URL, all before the tree is fetched from
                        // the new domain.
                        ClientLoginConfig.PORTAL_URL = enabledUrl
                        Prefs.putString("domainurl", enabledUrl)
                        Prefs.putString("orgUrl", enabledUrl)
                        IOTDelegate.appRoute = AppRoute(enabledUrl)
                        IOTDelegate.appRoute?.appUrl = enabledUrl
                        IOTDelegate.instance.setAppUrl(enabledUrl)
                        Log.d("ClientPortalValidation", "Base URL updated to '$enabledUrl' — proceeding with normal init.")
                        client.close()
                        fetchTreeDetails()
                    } else {
                        Log.e("ClientPortalValidation", "API error HTTP ${response.status.value}: $responseText")
                        client.close()
                        fetchTreeDetails()
                    }
                } catch (e: Exception) {
                    Log.e("ClientPortalValidation", "API call failed: ${e.message}")
                    client.close()
                    fetchTreeDetails()
                }
            } catch (e: Exception) {
                Log.e("ClientPortalValidation", "Validation error: ${e.message}")
                fetchTreeDetails()
            }
        }
    }

    /**
     * Seeds one card layout per module. Each layout maps title, image, fields and tags to record
     * field names. Devices and assets share one layout, as do vendors and manufacturers.
     */
    private fun setModuleListItemInPreferences() {
        mapOf(
            SupportedModuleApiNameEnum.devices.toString() to getDeviceMetaMap(),
            SupportedModuleApiNameEnum.assets.toString() to getDeviceMetaMap(),
            SupportedModuleApiNameEnum.alarms.toString() to getAlarmMetaMap(),
            SupportedModuleApiNameEnum.custom_module.toString() to getCustomModuleMap(),
            SupportedModuleApiNameEnum.certificates.toString() to getCertificateMap(),
            SupportedModuleApiNameEnum.policies.toString() to getPoliciesMap(),
            SupportedModuleApiNameEnum.commands.toString() to getCommandMap(),
            SupportedModuleApiNameEnum.commandaudit.toString() to getCommandHistory(),
            SupportedModuleApiNameEnum.products.toString() to getProductMap(),
            SupportedModuleApiNameEnum.vendors.toString() to getVendors(),
            SupportedModuleApiNameEnum.manufacturers.toString() to getVendors(),
            SupportedModuleApiNameEnum.work_orders.toString() to getWorkOrderMap(),
            SupportedModuleApiNameEnum.scheduled_maintenances.toString() to getScheduleMaintenance(),
            SupportedModuleApiNameEnum.locations.toString() to getLocationMap(),
            UnSupportedModuleApi.notification_profiles.toString() to getNotificationProfiles(),
            UnSupportedModuleApi.alarmrules.toString() to getAlarmRuleMap(),
            UnSupportedModuleApi.datapoints.toString() to getDataPointMap()
        ).forEach { (moduleName, metaModelData) ->
            val gson = Gson()
            // Wraps the layout under its module key; Gson writes the sets as JSON arrays, e.g.
            // {"<module>":{"title":"name","fields":[...],"tags":[...],"image":"record_image"}}.
            val jsonString = gson.toJson(mapOf(moduleName to metaModelData))

            // Re-parsing into a JsonObject and calling toString stores compact JSON in the same
            // shape as written above.
            val jsonObject: JsonObject = gson.fromJson(jsonString, JsonObject::class.java)

            // Only update if no existing preference is present
            if (Prefs.getString(moduleName, "").isEmpty()) {
                Prefs.putString(moduleName, jsonObject.toString())
            }
        }
    }

    /**
     * The location layout shows the connected gateway and creator as fields and status and
     * connection_status as tags.
     */
    private fun getLocationMap(): Map<String, Any> {
        val tagSet = setOf("status", "connection_status")
        val fieldsSet = setOf("connected_gateway", "created_by")

        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    private fun getScheduleMaintenance(): Map<String, Any> {
        val tagSet = setOf("status", "location")
        // "start_time,end_time" is a single set element holding two names joined by a comma, not
        // two separate fields.
        val fieldsSet = setOf(
            "asset",
            "scheduled_frequency",
            "modified_by",
            "start_time,end_time"
        )
        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    private fun getWorkOrderMap(): Map<String, Any> {
        val tagSet = setOf("status", "priority")
        // "start_date,due_date" is one element with two names, stored as a single string.
        val fieldsSet = setOf(
            "work_order_id",
            "technician",
            "asset",
            "start_date,due_date"
        )

        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    private fun getDataPointMap(): Map<String, Any> {
        val tagSet = setOf("active")
        // "parent_entity,gateway_id" is one element. Data points use datapoint_name as title and
        // kind_icon as image instead of name and record_image.
        val fieldsSet = setOf(
            "datapoint_type",
            "data_type",
            "unit",
            "parent_entity,gateway_id"
        )

        return mapOf(
            "title" to "datapoint_name",
            "image" to "kind_icon",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    /**
     * Reads the signed-in user from the OAuth SDK bound to the delegate; with no user, the state
     * is left unchanged. A missing display name becomes an empty string, and the photo state
     * starts Idle with no image URL.
     */
    private fun fetchUserInfoFromIAMSDK() {
        val instance = IAMOAuth2SDK.getInstance(IOTDelegate.instance)
        Log.e("updatingUserInfo", "--- sdk getCurrentUser--- " + instance.currentUser)
        val currentUser = instance.currentUser
        if (currentUser != null) {
            // update user info
            setState {
                copy(
                    userInfoMetaState = MainScreenContract.UserInfoUiState(
                        currentUser.displayName ?: "",
                        currentUser.email,
                        MainScreenContract.PhotoState.Idle,
                        ""
                    )
                )
            }
        }
    }

    /**
     * Product and vendor layouts have no tags entry; getVendors also serves manufacturers.
     */
    private fun getProductMap(): Map<String, Any> {
        val fieldsSet =
            setOf("manufacturer_name", "type", "modified_time")

        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fieldsSet
        )
    }

    private fun getVendors(): Map<String, Any> {
        val fieldsSet =
            setOf("modified_by", "modified_time")

        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fieldsSet
        )
    }

    /**
     * There is no image key, so a notification profile card carries only a title, fields and
     * is_active as its tag.
     */
    private fun getNotificationProfiles(): Map<String, Any> {
        val tagSet = setOf("is_active")
        val fieldsSet = setOf(
            "notification_actions",
            "escalation_actions",
            "clear_actions",
            "created_time"

        )

        return mapOf(
            "title" to "name",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    /**
     * Command history uses entity_name as the title and the icon field as the image.
     */
    private fun getCommandHistory(): Map<String, Any> {
        val tagSet = setOf("severity", "state")
        val fieldsSet = setOf(
            "source",
            "created_time",
            "created_by",
            "message",
        )

        return mapOf(
            "title" to "entity_name",
            "fields" to fieldsSet,
            "tags" to tagSet,
            "image" to "icon"
        )
    }

    /**
     * Commands use command_name as the title and kind_icon as the image, with command_status as
     * the only tag.
     */
    private fun getCommandMap(): Map<String, Any> {
        val tagSet = setOf("command_status")
        val fieldsSet = setOf(
            "source",
            "gateway",
            "input_type",
        )

        return mapOf(
            "title" to "command_name",
            "image" to "kind_icon",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    /**
     * Alarm rules, like alarms and notification profiles, have no image key.
     */
    private fun getAlarmRuleMap(): Map<String, Any> {
        val tagSet = setOf("is_active")
        val fieldsSet = setOf(
            "rule_type",
            "source",
            "states"
        )

        return mapOf(
            "title" to "rule_name",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    /**
     * Custom module keys are written with capitals (Name, Record_Image, Created_Time, Owner) while
     * modified_time is lower case; each name is stored exactly as written.
     */
    private fun getCustomModuleMap(): Map<String, Any> {
        val fieldsSet =
            setOf("Created_Time", "Owner", "modified_time")

        return mapOf(
            "title" to "Name",
            "image" to "Record_Image",
            "fields" to fieldsSet
        )
    }

    private fun getPoliciesMap(): Map<String, Any> {
        val fieldsSet =
            setOf("description", "modified_time", "modified_by")

        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fieldsSet
        )
    }

    private fun getCertificateMap(): Map<String, Any> {
        val tagSet = setOf("status")
        val fieldsSet = setOf("policy_name", "expiration_date")

        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    /**
     * Alarms use entity_name as the title and show severity and current_state as tags.
     */
    private fun getAlarmMetaMap(): Map<String, Any> {
        val tagSet = setOf("severity", "current_state")
        val fieldsSet = setOf(
            "source",
            "message",
            "modified_time",
            "assigned_to"
        )

        return mapOf(
            "title" to "entity_name",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    /**
     * Devices and assets both use this layout.
     */
    private fun getDeviceMetaMap(): Map<String, Any> {
        val tagSet = setOf("connection_status", "status")
        val fieldsSet = setOf(
            "connectivity_type",
            "located_at",
            "modified_time"
        )

        return mapOf(
            "title" to "name",
            "fields" to fieldsSet,
            "tags" to tagSet,
            "image" to "record_image"
        )
    }

    private fun getInstallationId() {
        // Fetches the push installation id from the route's GET_INSTALLATION_ID_URL on IO; a route
        // must already be set. A missing data object or insid stores an empty string in
        // pn_installation_id, and getApplications asks again only while that stored value is
        // empty.
        viewModelScope.launch(Dispatchers.IO) {
            val response = notificationRepo.getPnsInstallationID(
                IOTDelegate.appRoute!!.GET_INSTALLATION_ID_URL
            )

            if (response.isSuccessful && response.isSuccessful && response.body() != null) {
                val responseJson = JSONObject(response.body()!!.string())
                val data = responseJson.optJSONObject("data")
                val installationId = data?.optString("insid") ?: ""

                Prefs.putString(
                    "pn_installation_id",
                    installationId
                )
                setState {
                    copy(installationId = installationId)
                }
                // Push registration runs only when is_push_notification_enable is true. Init
                // writes that flag from the POST_NOTIFICATIONS check on API 33 and above.
                if (Prefs.getBoolean("is_push_notification_enable", false)) {
                    registerForPN()
                }
            }
        }
    }

    private fun registerForPN() {
        // FcmTokenRoutine receives a Ref.ObjectRef whose element starts as this local token,
        // together with the view model, and runs on the IO dispatcher.
        var token = ""
        viewModelScope.launch(Dispatchers.IO) {
            FcmTokenRoutine(kotlin.jvm.internal.Ref.ObjectRef<String>().apply { element = token }, this@MainViewModel).run()
        }
    }

    /**
     * Public so that the live listener and events can refresh the count. isRefresh true keeps the
     * current state visible; false shows Loading first.
     */
    fun getBadgeCountApi(isRefresh: Boolean = false) {
        Log.e("pnsBadgeCountState", "--- badge count api $isRefresh")
        setState {
            copy(
                pnsBadgeCountState = if (isRefresh) {
                    pnsBadgeCountState
                } else {
                    PNSBadgeCountState.Loading
                }
            )
        }
        viewModelScope.launch(Dispatchers.IO) {
            // PNS_BADGE_COUNT_URL needs a route in IOTDelegate. The repository returns a
            // PNSBadgeCountState rather than a raw response.
            val result = (devicesRepository.getPNSBadgeCount(
                IOTDelegate.appRoute?.PNS_BADGE_COUNT_URL!!
            ))
            // Only a Success result updates badgeCount, through result.count.toInt(). Any other
            // result replaces the state and leaves the previous count in place.
            if (result is PNSBadgeCountState.Success) {
                setState {
                    copy(
                        pnsBadgeCountState = result,
                        badgeCount = result.count.toInt()
                    )
                }
            } else {
                setState {
                    copy(
                        pnsBadgeCountState = result
                    )
                }
            }
        }
    }

    private fun fetchUserApplicationApi() {
        // Sets Loading first, then reads the portal info on IO. On success, the stored loginuser
        // decides between the admin application flow and a direct tree load.
        viewModelScope.launch(Dispatchers.IO) {
            setState { copy(portalInfo = PortalInfoUiState.Loading) }
            val portalResponse = devicesRepository.getPortalInfo()
            if (portalResponse.isSuccessful && portalResponse.code() == 200 && portalResponse.body() != null) {
                val savedPortalId = Prefs.getString("orgId", "")
                val savedOrgUrl = Prefs.getString("orgUrl", "")
                val modelData = Gson().fromJson(portalResponse.body()!!.string(), PortalModel::class.java)
                // The first two workspaces are read by index, so the response must contain at
                // least two. When both are empty, the state becomes Empty and the user info is
                // taken from the OAuth SDK.
                val emptyHomeKiosk = modelData.workspaces[0].items.isEmpty()
                val emptyTreeKiosk = modelData.workspaces[1].items.isEmpty()
                var portalInfoUiState: PortalInfoUiState = PortalInfoUiState.Idle
                if (emptyTreeKiosk && emptyHomeKiosk) {
                    fetchUserInfoFromIAMSDK()
                    portalInfoUiState = PortalInfoUiState.Empty
                } else {
                    portalInfoUiState = PortalInfoUiState.Success(modelData)
                }
                // Admins continue with getApplications, which receives the saved orgId and orgUrl
                // so it can find the app chosen earlier. Every other user loads the tree at once.
                if (Prefs.getString("loginuser", "") == "admin") {
                    getApplications(modelData,savedPortalId!!,savedOrgUrl!!,portalInfoUiState)
                } else {
                    fetchTreeDetails()
                }
                return@launch
            }
            // On failure, the error JSON's code goes to ForceDialogTriggerEventController and the
            // state becomes Error with the HTTP code and message. With no error body, the state
            // stays Loading.
            portalResponse.errorBody()?.string()?.let {
                if (it.isNotEmpty()) {
                    JSONObject(it).let {
                        val message = it.optString("message")
                        val code = it.optString("code")
                        val errCode = code.toString()
                        ForceDialogTriggerEventController.sendEvent(errCode)
                        Log.e("portalError", "--portal---" + portalResponse.code() + "---" + it)
                        setState { copy(portalInfo = PortalInfoUiState.Error(portalResponse.code(),message)) }
                    }
                }
            }
        }
    }

    private fun fetchUserInfoFromClientIAMSDK() {
        val iamClientSDK = IOTDelegate.clientSdk
        Log.e("updatingUserInfo","--- sdk getCurrentUser--- ${iamClientSDK.currentUser}")
        val displayName = iamClientSDK.currentUser
        if (displayName != null) {
            setState {
                copy(userInfoMetaState = MainScreenContract.UserInfoUiState("", displayName.portalId, MainScreenContract.PhotoState.Idle, ""))
            }
        }
    }

    fun getApplications(modelData: PortalModel,selectedAppId:String,selectedAppUrl:String,portalInfo: PortalInfoUiState) {
        // Loads the application list, decides which app is active and stores it, then seeds the
        // recently used apps. The portalInfo parameter is used only when no default app exists.
        viewModelScope.launch(Dispatchers.IO) {
            val portalResponse = devicesRepository.getApplicationInfo()
            if (portalResponse.isSuccessful && portalResponse.code() == 200 && portalResponse.body() != null) {
                // This local shadows the modelData parameter inside the success branch. The
                // failure branch below still sees the parameter, which is the portal info from the
                // first call.
                val modelData = Gson().fromJson(portalResponse.body()!!.string(), PortalModel::class.java)
                // Either DefaultWorkspaceAppUiState.AppItem or Empty, as chosen by
                // getDefaultWorkspace.
                var defaultWmsApps: DefaultWorkspaceAppUiState = getDefaultWorkspace(modelData)
                var selectedAppItem: DefaultWorkspaceAppUiState = defaultWmsApps
                if(defaultWmsApps is DefaultWorkspaceAppUiState.AppItem){
                    // With no stored orgUrl this is a first selection, so the default app's
                    // domain, name and id are stored and the route is built from them.
                    if (Prefs.getString("orgUrl", "").isEmpty()) {
                        setUpAppDetails(defaultWmsApps.defaultPortalInfo.end_app_domain,defaultWmsApps.defaultPortalInfo.name,defaultWmsApps.defaultPortalInfo.id)
                    } else {
                        //finding the selected app by id and checking whether its url has changed
                        for (sKiosk in modelData.workspaces) {
                            for (kiosk in sKiosk.items) {
                                // Walks every item of every workspace looking for the saved id. A
                                // matching URL only sets up messaging, while a changed URL is
                                // stored and the full app setup is repeated. If no item matches,
                                // selectedAppItem stays the default app and nothing is set up
                                // here.
                                if(kiosk.id == selectedAppId){
                                    if(kiosk.end_app_domain == selectedAppUrl){
                                        kiosk.copy(isSelected = true)
                                        selectedAppItem = DefaultWorkspaceAppUiState.AppItem(kiosk)
                                        setUpWMS()
                                    } else {
                                        kiosk.copy(isSelected = true)
                                        Prefs.putString("orgUrl", kiosk.end_app_domain)
                                        setUpAppDetails(kiosk.end_app_domain, kiosk.name, kiosk.id)
                                        selectedAppItem = DefaultWorkspaceAppUiState.AppItem(kiosk)
                                    }
                                } else {
                                    kiosk.copy(isSelected = false)
                                }
                            }
                        }
                    }
                    // workSpace is read from appName, which setUpAppDetails has just written when
                    // it ran. ApplicationsFetchRoutine starts in viewModelScope on its default
                    // main dispatcher after the state update.
                    setState { copy(portalInfo = PortalInfoUiState.Success(modelData), workSpace = Prefs.getString("appName", ""), defaultAppUiState = DefaultWorkspaceAppUiState.AppItem(defaultWmsApps.defaultPortalInfo), selectedAppUiState = selectedAppItem) }
                    viewModelScope.launch {
                        ApplicationsFetchRoutine(this@MainViewModel).run()
                    }
                } else if (defaultWmsApps == DefaultWorkspaceAppUiState.Empty) {
                    // With no default app, the portal state passed in from fetchUserApplicationApi
                    // is kept.
                    setState { copy(portalInfo = portalInfo, defaultAppUiState = defaultWmsApps) }
                }
                //loading the user info and installation id, then seeding the recently used apps
                fetchUserInfoFromIAMSDK()
                // The installation id is fetched once and then reused from preferences on later
                // loads.
                if (Prefs.getString("pn_installation_id", "").isEmpty()) {
                    getInstallationId()
                }
                var LRUapps = ArrayList<PortalModel.Workspace.Item>()
                var stringLRUApps = Prefs.getString("LRUApps", "")
                // The recently used list is seeded only while LRUApps is blank. It gets the
                // default app stamped with the current time in milliseconds, or an empty JSON
                // array when there is no default app.
                if (stringLRUApps.isEmpty() ||  stringLRUApps.isBlank()) {
                    if (defaultWmsApps is DefaultWorkspaceAppUiState.AppItem) {
                        LRUapps.add(defaultWmsApps.defaultPortalInfo.copy(accessTime = System.currentTimeMillis()))
                    }
                    Prefs.putString("LRUApps", Gson().toJson(LRUapps))
                }
            } else {
                // A failed application request still shows the portal info from the first call but
                // marks the default app Empty.
                setState { copy(portalInfo = PortalInfoUiState.Success(modelData), defaultAppUiState = DefaultWorkspaceAppUiState.Empty) }
            }
        }
    }

    /**
     * Fetches the context metadata from the server and updates the UI state accordingly.
     */
    fun fetchContextMetaDataAPI() {
        // Reads app, license and current-user metadata on IO, stores most of it in preferences,
        // and pushes the user name, email, image and feature flags into state. A 403 can raise the
        // deactivated or permission dialogs; other failures change nothing.
        viewModelScope.launch(Dispatchers.IO) {
            val response = devicesRepository.getMetaInfo()
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                val responseString = response.body()!!.string()

                val jsonObject = JSONObject(responseString)
                val appInfoJson = jsonObject.optJSONObject("appInfo")
                // licenseInfo and profile fall back to empty JSONObjects, so optString and
                // optBoolean return empty or false for them. The other values stay null when their
                // section is missing and are stored as null.
                val licenseInfoJson = jsonObject.optJSONObject("licenseInfo") ?: JSONObject()
                val currentUserMetaJson = jsonObject.optJSONObject("currentUserMeta")

                val numberFormatJson = appInfoJson?.optJSONObject("number_format")
                val numberType = numberFormatJson?.optString("key")

                //userMeta
                val timeFormat = currentUserMetaJson?.optString("time_format")
                val dateFormat = currentUserMetaJson?.optString("date_format")
                val datePattern = currentUserMetaJson?.optString("date_pattern")
                val timezone = currentUserMetaJson?.optJSONObject("time_zone")?.optString("key")
                val timezoneLabel = currentUserMetaJson?.optJSONObject("time_zone")?.optString("label")

                val companyMail = currentUserMetaJson?.optString("emailId") ?: ""
                val companyContactDisplayName = currentUserMetaJson?.optString("display_name") ?: ""
                val userImage = currentUserMetaJson?.optString("USER_IMAGE")
                val userProfileJson = currentUserMetaJson?.optJSONObject("profile") ?: JSONObject()
                val userProfileName = userProfileJson.optString("name")
                val userProfileId = userProfileJson.optString("id")
                val zuId = currentUserMetaJson?.optString("ZUID")

                val plan = licenseInfoJson.optString("plan")
                val isOnTrail = licenseInfoJson.optBoolean("is_on_trail")
                val subscriptionUrl = licenseInfoJson.optString("subscription_url")
                val clientModuleEnabled = appInfoJson?.optBoolean("clientModuleEnabled")
                val brandTitle = appInfoJson?.optString("title")
                val partnerBrandName = jsonObject.optString("partnerBrandName")

                // Set the email id as user in Apptics
                if (companyMail.isNotEmpty()) {
                    AppticsUser.setUser(companyMail) // Set user email in Apptics
                }

                val profileId = currentUserMetaJson?.optString("PROFILE_ID")
                val enabledFeatures = appInfoJson?.optJSONObject("enabled_features")
                Log.e("enabledFeaturesJson",enabledFeatures.toString())

                // Each feature flag is false when enabled_features or its key is absent. The map
                // built below is what UiState.enabledFeatures exposes to the screen.
                val pushNotification = enabledFeatures?.optBoolean("push_notification_support") ?: false

                val liveFeature = enabledFeatures?.optBoolean("live_feature") ?: false

                val askZia = enabledFeatures?.optBoolean("ask_zia") ?: false

                val voiceDictation = enabledFeatures?.optBoolean("voiceDictation") ?: false

                val enabledFeatureFlags = mapOf(
                    "push_notification_support" to pushNotification,
                    "live_feature" to liveFeature,
                    "ask_zia" to askZia,
                    "voiceDictation" to voiceDictation,
                )
                getNumberFormat()
                Prefs.putBoolean("ask_zia", askZia)
                Prefs.putBoolean("voiceDictation", voiceDictation)
                Prefs.putString("brandTitle", brandTitle)
                Prefs.putString("partnerBrandName", partnerBrandName)
                Prefs.putBoolean("clientModuleEnabled", clientModuleEnabled == true)
                Prefs.putString("number_type", numberType)
                Prefs.putString("time_format", timeFormat)
                Prefs.putString("date_pattern", datePattern)
                Prefs.putString("profile_id", profileId)
                Prefs.putString("app_profile", userProfileName)
                Prefs.putString("user_name", companyContactDisplayName)
                Prefs.putString("email_id", companyMail)
                Prefs.putString("user_image", userImage)
                Prefs.putString("timezone", timezone)
                Prefs.putString("timezonelabel", timezoneLabel)
                Prefs.putString("plan", plan)
                Prefs.putBoolean("is_on_trail", isOnTrail)
                Prefs.putString("subscription_url", subscriptionUrl)
                Prefs.getString("email_id", companyContactDisplayName)

                // The user name and email are read back from the preferences just written, so the
                // state matches what other screens later read from Prefs.
                setState {
                    copy(
                        userInfoMetaState = MainScreenContract.UserInfoUiState(
                            uName = Prefs.getString("user_name", ""),
                            uEmail = Prefs.getString("email_id", ""),
                            uPhotoUiState = MainScreenContract.PhotoState.Idle,
                            imageUrl = userImage ?: ""
                        ),
                        enabledFeatures = enabledFeatureFlags,
                    )
                }
                Log.e("updatingUserInfo", "---set state--- " + uiState.value.userInfoMetaState.uName + " " + uiState.value.userInfoMetaState.uEmail)
            } else if (response.code() == 403) {
                val string = response.errorBody()?.string()
                if (string != null && string.isNotEmpty()) {
                    val jsonObject = JSONObject(string)
                    val code = jsonObject.optString("code")
                    // USER_DEACTIVATED opens the force dialog with the code. PERMISSION_DENIED
                    // opens the permission dialog, whose errorCode field carries the server
                    // message. Any other code is ignored.
                    if (code == "USER_DEACTIVATED") {
                        setState {
                            copy(
                                forceDialog = MainScreenContract.ForceDialogEnable(
                                    isEnableDiaLog = true, errorCode = code
                                )
                            )
                        }
                    } else if (code == "PERMISSION_DENIED") {
                        val message = jsonObject.optString("message")
                        setState {
                            copy(
                                permissionDeniedDialog = MainScreenContract.PermissionDeniedData(
                                    isEnableDiaLog = true, errorCode = message
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the app to open by default: a flagged default item when the last workspace has one,
     * otherwise the first item of the first non-empty workspace.
     */
    private fun getDefaultWorkspace(modelData: PortalModel): DefaultWorkspaceAppUiState {

        // Ensure workspace is not empty
        if (modelData.workspaces.isEmpty()) {
            return DefaultWorkspaceAppUiState.Empty
        }

        // Traverse all workspaces to find apps
        for (workspace in modelData.workspaces) {
            // Only the first non-empty workspace is examined. If the last workspace holds any item
            // flagged is_default, the flagged item is taken from workspace 0, or else workspace 1.
            // Example: [[], [x, y(default)]] gives y; [[], [x, y]] gives x.
            if (workspace.items.isNotEmpty()) {
                // Get last workspace details to verify is default
                var isDefault =
                    modelData.workspaces.last().items.any { it.is_default == true }

                if (isDefault) {
                    // Check is default in first or second list
                    val defaultFirst =
                        modelData.workspaces[0].items.firstOrNull { it.is_default == true }

                    val appItem = defaultFirst
                        ?: modelData.workspaces[1].items.firstOrNull { it.is_default == true }
                    return DefaultWorkspaceAppUiState.AppItem(appItem!!)

                } else {
                    // The loop stops at the first non-empty workspace, so this is its first item.
                    return DefaultWorkspaceAppUiState.AppItem(workspace.items[0])
                }
            }
        }
        // Reached only when every workspace is empty.
        return DefaultWorkspaceAppUiState.Empty
    }

    fun fetchTreeDetails() {
        // The flag is read once before the request, so a change during the call does not affect
        // which state branch is used.
        val refreshForGlobalNotification = uiState.value.refreshForGlobalNotification
        // The full loading state, with the bottom bar loading and the tree Loading, appears only
        // on a normal load right after a custom_domains live message. Every other call only marks
        // the tree as reloading and keeps the current menus visible.
        if (!refreshForGlobalNotification && globalNotificationApi == GlobalBannerNotificationApi.custom_domains.toString()) {
            setState {
                copy(
                    bottomBarUiState = bottomBarUiState.copy(
                        startDestinationMenu = uiState.value.bottomBarUiState.startDestinationMenu,
                        isError = false,
                        isLoading = true
                    ),
                    treeMetaData = TreeDetailsState.Loading
                )
            }
        } else {
            setState {
                copy(isReloadingTree = true)
            }
        }
        // Offline calls skip the request and go straight to the network error state at the end.
        if (IOTUtils.isNetworkAvailable(IOTDelegate.applicationContext())) {
            viewModelScope.launch(Dispatchers.IO) {
                // TREE_HOME needs a route in IOTDelegate. The request runs on the IO dispatcher
                // and its result drives one of the status branches below.
                val response =
                    devicesRepository.fetchTreeApi(IOTDelegate.appRoute?.TREE_HOME!!)

                if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                    // An empty string is the same value ClearForceCloseDialog sends, so a
                    // successful response resets the forced-dialog trigger.
                    ForceDialogTriggerEventController.sendEvent("")
                    val jsonObject = JSONObject(response.body()?.string())
                    val treeData: JSONObject? =
                        jsonObject.optJSONObject("trees")
                    val menuExpandedList = mutableMapOf<String, Int>()
                    // The repository returns a Triple: the bottom menus, the main menus, and a map
                    // keyed by menu id that serves as the sub-selection check list. It also
                    // receives the currently selected menu id and the refresh flag.
                    val groupList = devicesRepository.getTreeDetails(
                        treeJson = treeData!!,
                        refreshForGlobal = refreshForGlobalNotification,
                        menuId = uiState.value.bottomBarUiState.selectedMenu.menuId
                    )
                    // The raw tree object is stored under tree_info as JSON text.
                    Prefs.putString("tree_info", treeData.toString())

                    // -1: no entry of the group is expanded
                    val groupMapList = groupList.third.map {
                        // Every group in the check list starts collapsed; example keys "g1" and
                        // "g2" give {g1=-1, g2=-1}. Only the entries written into menuExpandedList
                        // matter; the list returned by map is not used.
                        menuExpandedList[it.key] = -1
                    }
                    // A global notification refresh keeps the current selection and start
                    // destination. A normal load selects the first menu, so the tree must yield at
                    // least one menu.
                    if (refreshForGlobalNotification) {
                        setState {
                            copy(
                                bottomBarUiState = bottomBarUiState.copy(
                                    menus = groupList.first,
                                    isLoading = false,
                                    subSelectionCheckList = groupList.third,
                                    mainMenus = groupList.second,
                                    treeId = treeData.optString("id"),
                                    groupMenuState = bottomBarUiState.groupMenuState.copy(
                                        subMenuMap = menuExpandedList
                                    )
                                ),
                                treeMetaData = TreeDetailsState.Success,
                                isReloadingTree = false
                            )
                        }
                    } else {
                        setState {
                            copy(
                                bottomBarUiState = bottomBarUiState.copy(
                                    menus = groupList.first,
                                    startDestinationMenu = groupList.first[0],
                                    selectedMenu = groupList.first[0],
                                    selectedMenuASString = objectMapper.writeValueAsString(groupList.first[0]),
                                    isLoading = false,
                                    mainMenus = groupList.second,
                                    treeId = treeData.optString("id"),
                                    groupMenuState = bottomBarUiState.groupMenuState.copy(
                                        subMenuMap = menuExpandedList
                                    ),
                                    subSelectionCheckList = groupList.third
                                ),
                                treeMetaData = TreeDetailsState.Success,
                                isReloadingTree = false
                            )
                        }
                    }
                    Log.e(
                        "selectedMenu",
                        "--**** selected vm ${uiState.value.bottomBarUiState.selectedMenu}"
                    )

                } else if (response.code() == 502) {
                    setState {
                        copy(
                            treeMetaData = TreeDetailsState.Error(
                                error = "Bad Gateway",
                                errorCode = 502
                            ),
                            isReloadingTree = false
                        )
                    }
                } else if (response.code() == 401) {
                    val errorBodyStr = response.errorBody()?.string()
                    // With no error body nothing is updated, so the loading and reloading flags
                    // keep their earlier values.
                    if (errorBodyStr.isNullOrEmpty()) {
                        return@launch
                    }
                    val errorBody = JSONObject(errorBodyStr)
                    val errorMsg = errorBody.optString("message") ?: ""
                    val errorCode = errorBody.optString("code") ?: ""
                    // The server code goes to ForceDialogTriggerEventController before the state
                    // changes. PERMISSION_DENIED also opens the permission dialog with the
                    // message.
                    ForceDialogTriggerEventController.sendEvent(errorCode)
                    if (errorCode == "PERMISSION_DENIED") {
                        setState {
                            copy(
                                permissionDeniedDialog = PermissionDeniedData(
                                    isEnableDiaLog = true,
                                    errorCode = errorMsg
                                )
                            )
                        }
                    }
                    setState {
                        copy(
                            bottomBarUiState = bottomBarUiState.copy(
                                isError = true,
                                error = errorMsg,
                                isLoading = false
                            ),
                            treeMetaData = TreeDetailsState.Error(
                                error = errorMsg,
                                errorCode = response.code()
                            ),
                            isReloadingTree = false
                        )
                    }
                } else if (response.code() == 403) {
                    // A 403 follows the 401 path but never opens the permission dialog.
                    val errorBodyStr = response.errorBody()?.string()
                    if (errorBodyStr.isNullOrEmpty()) {
                        return@launch
                    }
                    val errorBody = JSONObject(errorBodyStr)
                    val errorMsg = errorBody.optString("message") ?: ""
                    val errorCode = errorBody.optString("code") ?: ""
                    ForceDialogTriggerEventController.sendEvent(errorCode)
                    setState {
                        copy(
                            bottomBarUiState = bottomBarUiState.copy(
                                isError = true,
                                error = errorMsg,
                                isLoading = false
                            ),
                            treeMetaData = TreeDetailsState.Error(
                                error = errorMsg,
                                errorCode = response.code()
                            ),
                            isReloadingTree = false
                        )
                    }
                } else if (response.code() == 302) {
                    // A 302 leaves every part of the state as it is.
                    return@launch
                } else {
                    if (response.errorBody() == null) {
                        return@launch
                    }
                    // Example: code 500 with message "Internal Server Error" shows "Error code:
                    // 500 - Internal Server Error" for the tree, and a two-line variant of the
                    // same text in the bottom bar.
                    setState {
                        copy(
                            bottomBarUiState = bottomBarUiState.copy(
                                isError = true,
                                error = "Error code ${response.code()}: \n ${response.message()}",
                                isLoading = false
                            ),
                            treeMetaData = TreeDetailsState.Error(
                                error = "Error code: ${response.code()} - ${response.message()}",
                                errorCode = response.code()
                            ),
                            isReloadingTree = false
                        )
                    }
                }
            }
        } else {
            // The offline state does not reset isReloadingTree, and its tree error carries no
            // error code.
            setState {
                copy(
                    bottomBarUiState = bottomBarUiState.copy(
                        isError = true,
                        error = "Network Error",
                        isLoading = false
                    ),
                    treeMetaData = TreeDetailsState.Error(
                        error = "No Internet. Please try once you're connected to internet"
                    )
                )
            }
        }
    }

    override fun createInitialState(): MainScreenContract.UiState {
        // Supplies the starting state. loginuser is read here three times, and only admins get a
        // defaultPortal from getPortalPlatformUrl. The selected, start and previous menus start as
        // empty SimpleBottomMenus with seq -1. internet starts as flowOf(Available) until init
        // swaps in the observed flow.
        return MainScreenContract.UiState(
            isDrawerOpen = false,
            treeMetaData = TreeDetailsState.Idle,
            bottomBarUiState = MainScreenContract.BottomBarUiState(
                menus = mutableListOf(),
                selectedMenu = SimpleBottomMenu("", "", "", "", -1, "", false, false, "", false, "", false),
                selectedMenuASString = "",
                isError = false,
                error = "",
                hideBottomBar = false,
                true,
                startDestinationMenu = SimpleBottomMenu("", "", "", "", -1, "", false, false, "", false, "", false),
                isLoggedIn = false,
                mainMenus = mutableListOf(),
                treeId = "",
                selectedMenuIndex = 0,
                position = Offset.Unspecified,
                showMore = false,
                previousMenu = SimpleBottomMenu("", "", "", "", -1, "", false, false, "", false, "", false),
                groupMenuState = MainScreenContract.GroupMenuState(mutableMapOf()),
                subSelectionCheckList = mutableMapOf(),
                isSearchOn = false,
                searchMenu = mutableListOf()
            ),
            customViewUiState = MainScreenContract.CustomViewUiState(
                defaultCVText = "",
                selectedCVText = "",
                expandCollapseIcon = R.drawable.cheveron_black,
                searchText = "",
                isCustomViewRecordsLoading = false,
                expandBottomSheet = false,
                selectedCVId = "",
                isFetchingDefaultDetailsLoading = false,
                customViewListErrorMessage = "",
                isCustomViewListError = false,
                customViewData = CustomViewData.Data(customViewRecords = mutableMapOf()),
                customViewSearch = CustomViewSearchResult.Found(mutableMapOf()),
                0
            ),
            iAmOauthTokenFetchState = IAMOauthTokenFetchState.Idle,
            userInfoMetaState = MainScreenContract.UserInfoUiState(
                uName = "",
                uEmail = "",
                uPhotoUiState = MainScreenContract.PhotoState.Idle,
                imageUrl = ""
            ),
            userInfo = Prefs.getString("loginuser", ""),
            portalInfo = MainScreenContract.PortalInfoUiState.Idle,
            defaultPortal = if (Prefs.getString("loginuser", "") == "admin") getPortalPlatformUrl() else "",
            isSearchOn = false,
            pnsBadgeCountState = PNSBadgeCountState.Idle,
            installationId = "",
            fcmToken = "",
            defaultAppUiState = DefaultWorkspaceAppUiState.Idle,
            selectedAppUiState = DefaultWorkspaceAppUiState.Idle,
            workSpace = "",
            refreshForGlobalNotification = false,
            isReloadingTree = false,
            badgeCount = 0,
            currentUser = Prefs.getString("loginuser", ""),
            internet = flowOf(ConnectionStates.Available),
            expandPortal = false,
            globalSearchListUiState = SearchModuleListState.Idle, globalSearchResultUiState = GlobalSearchResultUiState.Idle, searchGlobalModuleList = SearchModuleListState.Idle,
            enabledFeatures = emptyMap(),
            forceDialog = MainScreenContract.ForceDialogEnable(false, ""),
            permissionDeniedDialog = MainScreenContract.PermissionDeniedData(false, "")
        )
    }

    // Hides the bottom bar on detail screens and on routes that have no matching bottom bar menu.
    private fun hideBottomBar(currentMenu: String?) {
        // The special cases test the current route, but the general case tests the stored selected
        // menu instead.
        val tempItem =
            uiState.value.bottomBarUiState.selectedMenu
        when {
            currentMenu == null -> {
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            hideBottomBar = true
                        )
                    )
                }
            }
            // A selected menu with seq Int.MAX_VALUE keeps the bar only on routes whose first
            // segment starts with the More route.
            tempItem.seq == Int.MAX_VALUE -> {
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            hideBottomBar = !(currentMenu
                                .substringBefore("/")?.startsWith(
                                    RootScreen.More.route)!!)
                        )
                    )
                }
            }
            // record_details, widget_details and report_details routes always hide the bar.
            // substringBefore("/") keeps the part before the first slash; for example,
            // "record_details/42" gives "record_details".
            currentMenu.substringBefore("/")?.startsWith("record_details") == true -> {
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            hideBottomBar = true
                        )
                    )
                }
            }
            currentMenu.substringBefore("/")?.startsWith("widget_details") == true -> {
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            hideBottomBar = true
                        )
                    )
                }
            }
            currentMenu.substringBefore("/")?.startsWith("report_details") == true -> {
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            hideBottomBar = true
                        )
                    )
                }
            }
            else -> {
                // The bar shows when some menu's route prefix starts with the selected menu's
                // route prefix, or when the selected route is the custom view listing. Example:
                // selected "devices/list" has prefix "devices", and a menu route "devices"
                // matches. return@forEach moves on to the next item; only whether any match exists
                // is used.
                var updatedHideBottomBar = true
                var hasMenuInBottomBar: BottomMenuItem? = null

                uiState.value.bottomBarUiState.menus.forEach {
                    if (it.route.substringBefore("/")
                            .startsWith(
                                tempItem.route.substringBefore("/")
                            )
                    ) {
                        hasMenuInBottomBar = it
                        return@forEach
                    }
                }
                if (hasMenuInBottomBar != null || tempItem.route == RootScreen.CustomViewListingScreen.route)
                    updatedHideBottomBar = false

                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            hideBottomBar = updatedHideBottomBar
                        )
                    )
                }
            }
        }
        Log.e("hideBottomar", "hide bottom bar--- ${uiState.value.bottomBarUiState.hideBottomBar}")
    }

    override suspend fun handleEvent(event: MainScreenContract.Event) {
        // Each contract Event lands here. Most branches only update UiState, while the refresh
        // branches start network calls that report back through setState.
        when (event) {
            is MainScreenContract.Event.UpdateDrawerStatus -> {
                // The drawer state is stored first, so a live message arriving later sees whether
                // the drawer is open.
                val status = event.isDrawerOpen
                setState { copy(isDrawerOpen = status) }

                // Fetch badge count only when drawer opens and push-trigger is enabled.
                if (status && isPushNotificationTriggered.value) {
                    viewModelScope.launch {
                        getBadgeCountApi(true)
                    }
                }
            }

            // Badge count refreshes are ignored until a push notification live message has set the
            // trigger.
            MainScreenContract.Event.RefreshBadgeCount -> {
                if (isPushNotificationTriggered.value) {
                    getBadgeCountApi(true)
                }
            }

            is MainScreenContract.Event.UpdateSelectedMenu -> {
                setSelectedMenuToUiState(event.selectedMenu)
            }

            is MainScreenContract.Event.ChangeLoggedInInfo -> {
                // Only sets the bottom bar loading flag; no request starts here.
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            isLoading = true
                        )
                    )
                }
            }

            is MainScreenContract.Event.RefreshBottomMenu -> {
                Log.e("refreshBottom", "-- refresh bottom menu ")
                getUserInfo()
                // Admins reload the portal, applications and metadata. Other users rebuild the app
                // from the stored orgUrl, portalappname and orgId, with loginuser written as
                // "client", then load the tree, the badge count (showing Loading), the
                // installation id and the metadata.
                if (uiState.value.currentUser == "admin") {
                    fetchUserApplicationApi()
                    fetchContextMetaDataAPI()
                } else {
                    val url = Prefs.getString("orgUrl", "")
                    val portalName = Prefs.getString("portalappname", "")
                    val orgId = Prefs.getString("orgId", "")
                    setUpAppDetails(
                        url,
                        portalName,
                        orgId,
                        "client"
                    )
                    fetchTreeDetails()
                    getBadgeCountApi()
                    getInstallationId()
                    fetchContextMetaDataAPI()
                }
            }

            is MainScreenContract.Event.HideBottomBar -> {
                hideBottomBar(event.currentMenu)
            }

            MainScreenContract.Event.ShowMore -> {
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            showMore = !bottomBarUiState.showMore
                        )
                    )
                }
            }

            is MainScreenContract.Event.IAMTokenFetchSuccessCallback -> {
                setState { copy(iAmOauthTokenFetchState = IAMOauthTokenFetchState.Success) }
            }

            is MainScreenContract.Event.IAMTokenFetchFailureCallback -> {
                setState {
                    copy(
                        iAmOauthTokenFetchState = IAMOauthTokenFetchState.Failed(
                            event.error
                        )
                    )
                }
            }

            MainScreenContract.Event.Retry -> {
                fetchTreeDetails()
            }

            is MainScreenContract.Event.UpdateSubMenuSelectionCheckList -> {
                // Sets the entry for the event's menu id to true and leaves the others alone. An
                // unknown id changes nothing, and this branch never sets an entry back to false.
                val map = uiState.value.bottomBarUiState.subSelectionCheckList.mapValues {
                    if (it.key == event.menuId) true else it.value
                }
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            subSelectionCheckList = map.toMutableMap()
                        )
                    )
                }
            }

            is MainScreenContract.Event.UpdateSelectedSubMenu -> {
                updateSelectedSubMenuSync(event.subMenuId, event.groupMenu)
            }

            is MainScreenContract.Event.ExpandGroupMenu -> {
                Log.e("groupMenu", "-- group menu click")
                val screenMenus = uiState.value.bottomBarUiState.menus
                // Toggles the clicked group and collapses every other group. The clicked id must
                // belong to a GroupedBottomMenu, because the match is cast.
                val updatedMenus = screenMenus.map { menu ->
                    if (menu.menuId == event.menuId) {
                        val groupMenu = menu as GroupedBottomMenu
                        groupMenu.copy(
                            isExpanded = !groupMenu.isExpanded
                        )
                    } else {
                        // The when lists every BottomMenuItem subtype without an else, so a new
                        // subtype must be added here, in the search branch and in
                        // setSelectedMenuToUiState before the code compiles.
                        when (menu) {
                            is GroupedBottomMenu -> {
                                menu.copy(
                                    isExpanded = false
                                )
                            }

                            is SigmaMenu, is AskZiaMenu, is CategoryDashboardMenu, is CustomViewSpecificBottomMenu -> {
                                menu
                            }

                            is IndividualDashboardMenu, is ModelSpecificBottomMenu, is ModuleBottomMenu, is OverViewModelSpecificDashboardMenu, is SimpleBottomMenu, is SmartViewMenu, is CategoryNonModuleMenu, is CategoryReportMenu, is EntityReportMenu -> {
                                menu
                            }
                        }
                    }
                }
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            menus = updatedMenus
                        )
                    )
                }
            }

            is MainScreenContract.Event.SearchMenus -> {
                val menus = uiState.value.bottomBarUiState.menus
                val query = event.query
                // A blank query turns off search mode and keeps the last searchMenu list as it
                // was.
                if (query.isEmpty() || query.isBlank()) {
                    setState {
                        copy(
                            bottomBarUiState = bottomBarUiState.copy(
                                isSearchOn = false
                            )
                        )
                    }
                    return
                }
                val searchResult = mutableListOf<BottomMenuItem>()
                // Three cases: a group whose own name matches keeps all its sub menus; a group
                // that does not match keeps only matching sub menus and is dropped when none
                // match; a plain menu is kept only when its name matches. Groups are always
                // returned expanded.
                menus.forEach { menu ->
                    if (menu is GroupedBottomMenu) {
                        if (menu.name.contains(query, ignoreCase = true)) {
                            val subMenuList = mutableListOf<BottomMenuItem>()
                            // Highlighting inserts the query as typed, so the matched text takes
                            // the query's case. Example: "Devices" with query "dev" becomes "<font
                            // color='#2865EF' face = 'roboto'>dev</font>ices". Sub menus whose
                            // names do not match get their plain name as htmlName.
                            menu.subMenu.filterNotNull().forEach { subMenu ->
                                val htmlSearchName = subMenu.name.replace(
                                    query,
                                    "<font color='#2865EF' face = 'roboto'>" + query + "</font>",
                                    ignoreCase = true
                                )
                                subMenuList.add(
                                    when (subMenu) {
                                        is AskZiaMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            htmlName = htmlSearchName
                                        ) else subMenu.copy(
                                            htmlName = subMenu.name
                                        )

                                        is CategoryDashboardMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            htmlName = htmlSearchName
                                        ) else subMenu.copy(
                                            htmlName = subMenu.name
                                        )

                                        is CustomViewSpecificBottomMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            htmlName = htmlSearchName
                                        ) else subMenu.copy(
                                            htmlName = subMenu.name
                                        )

                                        is GroupedBottomMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            htmlName = htmlSearchName
                                        ) else subMenu.copy(
                                            htmlName = subMenu.name
                                        )

                                        is IndividualDashboardMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            htmlName = htmlSearchName
                                        ) else subMenu.copy(
                                            htmlName = subMenu.name
                                        )

                                        is ModelSpecificBottomMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            htmlName = htmlSearchName
                                        ) else subMenu.copy(
                                            htmlName = subMenu.name
                                        )

                                        is ModuleBottomMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            htmlName = htmlSearchName
                                        ) else subMenu.copy(
                                            htmlName = subMenu.name
                                        )

                                        is OverViewModelSpecificDashboardMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            htmlName = htmlSearchName
                                        ) else subMenu.copy(
                                            htmlName = subMenu.name
                                        )

                                        is SigmaMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            htmlName = htmlSearchName
                                        ) else subMenu.copy(
                                            htmlName = subMenu.name
                                        )

                                        is SimpleBottomMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            htmlName = htmlSearchName
                                        ) else subMenu.copy(
                                            htmlName = subMenu.name
                                        )

                                        is SmartViewMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            htmlName = htmlSearchName
                                        ) else subMenu.copy(
                                            htmlName = subMenu.name
                                        )

                                        is CategoryNonModuleMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            htmlName = htmlSearchName
                                        ) else subMenu.copy(
                                            htmlName = subMenu.name
                                        )

                                        is CategoryReportMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            htmlName = htmlSearchName
                                        ) else subMenu.copy(
                                            htmlName = subMenu.name
                                        )

                                        is EntityReportMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            htmlName = htmlSearchName
                                        ) else subMenu.copy(
                                            htmlName = subMenu.name
                                        )
                                    }
                                )
                            }
                            searchResult.add(
                                menu.copy(
                                    isExpanded = true,
                                    htmlName = menu.name.replace(
                                        query,
                                        "<font color='#2865EF' face = 'roboto'>" + query + "</font>",
                                        ignoreCase = true
                                    ),
                                    subMenu = subMenuList
                                )
                            )
                        } else {
                            // Filtering ignores case, like the highlight replacement, so a sub
                            // menu is kept exactly when it would be highlighted.
                            val filteredSubMenus = menu.subMenu.filterNotNull().filter { subMenu ->
                                subMenu.name.contains(query, ignoreCase = true)
                            }
                            val menuList = mutableListOf<BottomMenuItem>()
                            if (filteredSubMenus.isNotEmpty()) {
                                filteredSubMenus.forEach { subMenu ->
                                    val htmlSearchName = subMenu.name.replace(
                                        query,
                                        "<font color='#2865EF' face = 'roboto'>" + query + "</font>",
                                        ignoreCase = true
                                    )
                                    menuList.add(
                                        when (subMenu) {
                                            is AskZiaMenu -> subMenu.copy(htmlName = htmlSearchName)
                                            is CategoryDashboardMenu -> subMenu.copy(htmlName = htmlSearchName)
                                            is CustomViewSpecificBottomMenu -> subMenu.copy(htmlName = htmlSearchName)
                                            is GroupedBottomMenu -> subMenu.copy(htmlName = htmlSearchName)
                                            is IndividualDashboardMenu -> subMenu.copy(htmlName = htmlSearchName)
                                            is ModelSpecificBottomMenu -> subMenu.copy(htmlName = htmlSearchName)
                                            is ModuleBottomMenu -> subMenu.copy(htmlName = htmlSearchName)
                                            is OverViewModelSpecificDashboardMenu -> subMenu.copy(htmlName = htmlSearchName)
                                            is SigmaMenu -> subMenu.copy(htmlName = htmlSearchName)
                                            is SimpleBottomMenu -> subMenu.copy(htmlName = htmlSearchName)
                                            is SmartViewMenu -> subMenu.copy(htmlName = htmlSearchName)
                                            is CategoryNonModuleMenu -> subMenu.copy(htmlName = htmlSearchName)
                                            is CategoryReportMenu -> subMenu.copy(htmlName = htmlSearchName)
                                            is EntityReportMenu -> subMenu.copy(htmlName = htmlSearchName)
                                        }
                                    )
                                }
                                searchResult.add(
                                    menu.copy(
                                        isExpanded = true,
                                        subMenu = menuList,
                                        htmlName = menu.name
                                    )
                                )
                            }
                        }
                    } else {
                        if (menu.name.contains(query, ignoreCase = true)) {
                            val htmlSearchName =
                                menu.name.replace(
                                    query,
                                    "<font color='#2865EF' face = 'roboto'>" + query + "</font>",
                                    ignoreCase = true
                                )
                            searchResult.add(
                                when (menu) {
                                    is AskZiaMenu -> menu.copy(htmlName = htmlSearchName)
                                    is CategoryDashboardMenu -> menu.copy(htmlName = htmlSearchName)
                                    is CustomViewSpecificBottomMenu -> menu.copy(htmlName = htmlSearchName)
                                    is GroupedBottomMenu -> menu.copy(htmlName = htmlSearchName)
                                    is IndividualDashboardMenu -> menu.copy(htmlName = htmlSearchName)
                                    is ModelSpecificBottomMenu -> menu.copy(htmlName = htmlSearchName)
                                    is ModuleBottomMenu -> menu.copy(htmlName = htmlSearchName)
                                    is OverViewModelSpecificDashboardMenu -> menu.copy(htmlName = htmlSearchName)
                                    is SigmaMenu -> menu.copy(htmlName = htmlSearchName)
                                    is SimpleBottomMenu -> menu.copy(htmlName = htmlSearchName)
                                    is SmartViewMenu -> menu.copy(htmlName = htmlSearchName)
                                    is CategoryNonModuleMenu -> menu.copy(htmlName = htmlSearchName)
                                    is CategoryReportMenu -> menu.copy(htmlName = htmlSearchName)
                                    is EntityReportMenu -> menu.copy(htmlName = htmlSearchName)
                                }
                            )
                        }
                    }
                }
                // Search mode turns on even when nothing matched, so the screen receives an empty
                // result list.
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            searchMenu = searchResult,
                            isSearchOn = true
                        )
                    )
                }
            }

            // Toggles the top-level isSearchOn, which is separate from the
            // bottomBarUiState.isSearchOn flag that SearchMenus sets.
            MainScreenContract.Event.OnSearchMenu -> {
                setState {
                    copy(
                        isSearchOn = !isSearchOn
                    )
                }
            }

            // fetchTreeDetails reads this flag to keep the current menu selection on the next tree
            // load.
            MainScreenContract.Event.UpdateGlobalNotificationRefresh -> {
                setState {
                    copy(
                        refreshForGlobalNotification = true
                    )
                }
            }

            MainScreenContract.Event.RefreshContext -> {
                fetchContextMetaDataAPI()
            }

            MainScreenContract.Event.FetchTreeData -> {
                fetchTreeDetails()
            }

            MainScreenContract.Event.RefreshWorkspace -> {
                initNwCalls()
            }

            is MainScreenContract.Event.ChangeAppFont -> {
                Prefs.putString("app_font", event.appFont.toString())
            }

            MainScreenContract.Event.ExpandPortal -> {
                setState {
                    copy(
                        expandPortal = !expandPortal
                    )
                }
            }

            is MainScreenContract.Event.GlobalSearch -> {
                // Loading is set before globalSearch starts its IO coroutine, so the screen shows
                // progress right away.
                setState {
                    copy(
                        globalSearchResultUiState = GlobalSearchResultUiState.Loading
                    )
                }
                globalSearch(event.query)
            }

            MainScreenContract.Event.FetchGlobalSearchList -> {
                fetchGlobalSearch()
            }

            is MainScreenContract.Event.LocalAllModuleSearch -> {
                localAllModuleSearch(event.query)
            }

            // Clears the trigger with an empty code, the same value a successful tree load sends,
            // then hides the dialog.
            MainScreenContract.Event.ClearForceCloseDialog -> {
                ForceDialogTriggerEventController.sendEvent("")
                setState {
                    copy(
                        forceDialog = MainScreenContract.ForceDialogEnable(
                            false,
                            ""
                        )
                    )
                }
            }

            MainScreenContract.Event.ClearDialog -> {
                setState {
                    copy(permissionDeniedDialog = MainScreenContract.PermissionDeniedData(false,""))
                }
            }
            MainScreenContract.Event.AppRefreshEvent -> {
                // Clears the tenant selection, then swaps the portal URL to the other saved
                // domain. The swap is skipped when a saved domain is missing or both domains are
                // the same.
                setState {
                    copy(isTenantSelected = false)
                }
                handleCustomDomainToggle()
            }
        }

    }

    private fun updateSelectedSubMenuSync(subMenuId: String, groupMenu: BottomMenuItem) {
        // The group is selected first, then the sub menu id is toggled in the list: with ["a"], id
        // "a" gives [] and id "b" gives ["a", "b"].
        setSelectedMenuToUiState(groupMenu)
        val currentList = uiState.value.bottomBarUiState.selectedSubMenuId
        val updatedList = when (currentList.contains(subMenuId)) {
            true -> {
                val list = currentList.toMutableList()
                list.remove(subMenuId)
                list
            }
            else -> {
                val list = currentList.toMutableList()
                list.add(subMenuId)
                list
            }
        }
        setState {
            copy(
                bottomBarUiState = bottomBarUiState.copy(
                    selectedSubMenuId = updatedList
                )
            )
        }
    }

    private fun localAllModuleSearch(query: String) {
        // globalSearchListUiState must already hold ModulesData, loaded by FetchGlobalSearchList,
        // because the cast fails for any other state.
        val globalSearchListUiState =
            uiState.value.globalSearchListUiState as SearchModuleListState.ModulesData
        // An empty query restores the full list. Otherwise entities are filtered by label ignoring
        // case, and parents stay in the list even when none of their entities match.
        if (query.isEmpty()) {
            setState {
                copy(
                    searchGlobalModuleList = globalSearchListUiState
                )
            }
        } else {
            setState {
                copy(
                    searchGlobalModuleList = SearchModuleListState.ModulesData(
                        globalSearchListUiState.modules.copy(
                            parent_entities = globalSearchListUiState.modules.parent_entities.map { parent ->
                                parent.copy(
                                    entities = parent.entities.filter { entity ->
                                        entity.info.label.contains(
                                            query,
                                            true
                                        )
                                    }
                                )
                            }.toMutableList()
                        )
                    )
                )
            }
        }
    }

    private fun fetchGlobalSearch() {
        // Loading is shown before the helper's fetch. Whatever state the helper returns, success
        // or not, becomes the new state as it is.
        setState {
            copy(
                globalSearchListUiState = SearchModuleListState.Loading
            )
        }
        viewModelScope.launch(Dispatchers.IO) {
            val globalSearchListModel = globalSearchHelper.fetchGlobalSearchList()
            setState {
                copy(
                    globalSearchListUiState = globalSearchListModel
                )
            }
        }
    }

    fun getPortalPlatformUrl(): String {
        // Reads the top-level dc value into a local and maps "in", "eu", "au", "sa" and "ca" to
        // different second arguments of ApiController.getPortalPlatformUrl. Any other value uses 1
        // and 1.
        val dc = dc
        Log.e("getDCData", "----dc----$dc")
        var platformUrl = ""
        val apiController = ApiController()
        when (dc) {
            "in" -> platformUrl = apiController.getPortalPlatformUrl(1, 3)
            "eu" -> platformUrl = apiController.getPortalPlatformUrl(1, 2)
            "au" -> platformUrl = apiController.getPortalPlatformUrl(1, 6)
            "sa" -> platformUrl = apiController.getPortalPlatformUrl(1, 4)
            "ca" -> platformUrl = apiController.getPortalPlatformUrl(1, 5)
            else -> platformUrl = apiController.getPortalPlatformUrl(1, 1)
        }
        return platformUrl
    }

    private fun globalSearch(query: String) {
        // The helper's result replaces the Loading state that the GlobalSearch event set.
        viewModelScope.launch(Dispatchers.IO) {
            val result = globalSearchHelper.search(query)
            setState { copy(globalSearchResultUiState = result) }
        }
    }

    private fun setSelectedMenuToUiState(selectedMenu: BottomMenuItem) {
        // Marks only the top-level menus whose menuId equals the given one. Groups that are not
        // selected are collapsed, with all sub menus deselected; the selected group keeps its
        // expansion and sub menu flags.
        val newMenuList = uiState.value.bottomBarUiState.menus.map {
            when (it) {
                is ModelSpecificBottomMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is ModuleBottomMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                // A group that is not selected is collapsed and all of its sub menus are deselected
                is GroupedBottomMenu -> if (it.menuId == selectedMenu.menuId) it.copy(isSelected = true) else it.copy(
                    isSelected = false, isExpanded = false, subMenu = it.subMenu.filterNotNull().map{ subMenuItem ->
                        when (subMenuItem) {
                            is ModelSpecificBottomMenu -> subMenuItem.copy(isSelected = false)
                            is ModuleBottomMenu -> subMenuItem.copy(isSelected = false)
                            is GroupedBottomMenu -> subMenuItem.copy(isSelected = false)
                            is IndividualDashboardMenu -> subMenuItem.copy(isSelected = false)
                            is SimpleBottomMenu -> subMenuItem.copy(isSelected = false)
                            is SmartViewMenu -> subMenuItem.copy(isSelected = false)
                            is CategoryDashboardMenu -> subMenuItem.copy(isSelected = false)
                            is CategoryReportMenu -> subMenuItem.copy(isSelected = false)
                            is AskZiaMenu -> subMenuItem.copy(isSelected = false)
                            is CustomViewSpecificBottomMenu -> subMenuItem.copy(isSelected = false)
                            is OverViewModelSpecificDashboardMenu -> subMenuItem.copy(isSelected = false)
                            is SigmaMenu -> subMenuItem.copy(isSelected = false)
                            is CategoryNonModuleMenu -> subMenuItem.copy(isSelected = false)
                            is EntityReportMenu -> subMenuItem.copy(isSelected = false)
                        }
                    }
                )
                is IndividualDashboardMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is SimpleBottomMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is SmartViewMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is CategoryDashboardMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is CategoryReportMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is AskZiaMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is CustomViewSpecificBottomMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is OverViewModelSpecificDashboardMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is SigmaMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is CategoryNonModuleMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is EntityReportMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
            }
        }
        // selectedMenu is the first selected item, so the given menu's id must match a top-level
        // menu; a sub menu id alone matches nothing.
        setState {
            copy(
                bottomBarUiState = bottomBarUiState.copy(
                    menus = newMenuList,
                    selectedMenu = newMenuList.find { item -> item.isSelected }!!,
                )
            )
        }
    }

    private fun setUpAppDetails(appUrl: String, appName: String, appId: String, loginUser: String? = "admin") {
        // Stores the chosen app's id, URL, name and login user, then rebuilds the route from the
        // URL before setUpWMS, so messaging uses the new route's APP_ID. loginUser defaults to
        // "admin"; RefreshBottomMenu passes "client".
        Prefs.putString("portals", portalInfoStr)
        Prefs.putString("orgId", appId)
        Prefs.putString("orgUrl", appUrl)
        Prefs.putString("appName", appName)
        Prefs.putString("loginuser", loginUser)

        val appInfo = AppInfo()
        IOTDelegate.appRoute = AppRoute(appUrl)
        appInfo.APP_URL = appUrl
        IOTDelegate.appRoute?.appUrl = appUrl
        IOTDelegate.instance.setAppUrl(appUrl)
        IOTDelegate.instance.setAppId(appId)
        IOTDelegate.instance.appName = appName

        setUpWMS()
    }

    private fun setUpWMS() {
        val userId =
            if (uiState.value.currentUser == "admin") IOTDelegate.appRoute?.APP_ID else IOTDelegate.clientSdk.currentUser.portalId
        if (uiState.value.currentUser == "admin") {
            if (Prefs.getString("loginuser", "") == "admin") {
                wmsInitConfig()
            }
        }
        //Proceed with WMS stuffs
        IOTUtils.registerOnEventListener(receiveLiveMessage)
        // The listener and message handler are installed on every call, using the same admin or
        // client id choice as init.
        ZohoMessenger.setMessageHandler(userId, IOTUtils.getPexMessage())
    }


}
