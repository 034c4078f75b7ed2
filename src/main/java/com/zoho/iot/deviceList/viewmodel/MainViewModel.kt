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
import com.zoho.iot.deviceList.views.compose_views.mapToJsonString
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

    var globalNotificationApi = ""
    var currentOrgId = IOTDelegate.appOrgId
    var isPushNotificationTriggered = mutableStateOf(false)
    val receiveLiveMessage = object : OnMessageReceiver {
        override fun receiveLiveMessage(liveData: Any) {
            super.receiveLiveMessage(liveData)
            Log.e("livemessage", "---livemessage---" + liveData)
            LiveMessageEventController.sendEvent(LiveEvent(liveData as Hashtable<String, Any>?))
        }

        override fun onCustomMessage(liveData: Any) {
            // Payload: zgid, is_custom_domain, mode and content=[{api_name, data={message, stop_subscriptions}, type}]
            val hashTable = liveData as Hashtable<String, Any?>
            val zgid = hashTable["zgid"]
            Log.e("globalBannerRefresh", "live data $zgid ${currentOrgId} ${hashTable}")
            // Messages for any org other than the one stored under "orgId" are dropped, so a
            // payload arriving before init reads that pref is compared against
            // IOTDelegate.appOrgId instead.
            if (zgid == currentOrgId) {
                val isCustomDomain: Boolean = hashTable.containsKey("is_custom_domain")
                if (hashTable.containsKey("content") && hashTable.containsKey("mode")) {
                    val mode = hashTable["mode"]
                    val content = hashTable["content"] as ArrayList<Hashtable<String, Any?>>
                    if (content.isNotEmpty()) {
                        // Only the first entry of "content" is read; any further entries in the
                        // same payload are ignored.
                        val innerContent = content[0] as Hashtable<String, Any?>
                        if (innerContent.containsKey("api_name") && innerContent.containsKey("data")) {
                            val apiName = innerContent["api_name"]
                            val innerObject = innerContent["data"] as Hashtable<String, Any?>
                            // A message that is missing, null or empty skips the banner and push
                            // handling entirely, but the command audit and export checks below
                            // still run.
                            if (innerObject.containsKey("message") && innerObject["message"] != null && innerObject["message"]!!.toString().isNotEmpty()) {
                                Prefs.putBoolean("refreshed", true)
                                // When stop_subscriptions has value true, its own message (if any)
                                // replaces the banner text and a pause event is sent; otherwise
                                // the plain message is used unchanged.
                                var messageLocal = if (innerObject.containsKey("stop_subscriptions")) {
                                    // Stop-subscription data carries a "value" flag and an optional "message"
                                    val stopSubscribeObj = mapToJsonString(mapOf("data" to innerObject["stop_subscriptions"]))
                                    val dataObj = JSONObject(stopSubscribeObj).optJSONObject("data")
                                    val message = dataObj?.optString("message")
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
                                // API names arrive hyphenated, while the stored and triggered name
                                // uses underscores, e.g. "push-notification" becomes
                                // "push_notification".
                                globalNotificationApi = apiName.toString().replace("-", "_")
                                when (mode) {
                                    // Modes 2, 201 and 7 show a global notification; any other
                                    // mode only matters for push notification signals.
                                    2, 201, 7 -> {
                                        Prefs.putBoolean("refreshed", true)
                                        triggerGlobalNotification(apiName.toString().replace("-", "_"), messageLocal)
                                    }

                                    else -> {
                                        // This compares the raw, unconverted apiName, so it
                                        // matches only when the incoming name already equals the
                                        // enum's string form.
                                        if (apiName == GlobalBannerNotificationApi.push_notification.toString()) {
                                            isPushNotificationTriggered.value = true
                                            // Refresh the badge count right away when the drawer is already open
                                            if (uiState.value.isDrawerOpen) {
                                                getBadgeCountApi(true)
                                            }
                                        }
                                    }
                                }
                            } else {
                                Log.e("globalBannerRefresh", "Empty message from Live data")
                            }
                            // Command audit progress is recognised by the exact triple api_name,
                            // mode 1 and type 101; the whole outer payload is forwarded.
                            if (apiName == "commandaudit" && mode == 1 && innerContent["type"] == 101) {
                                // Forward command audit progress to the live message listeners
                                LiveMessageEventController.sendEvent(LiveEvent(hashTable))
                            }
                            // Export progress needs api_name "export", mode 5 and type 301; the
                            // original untyped object is forwarded.
                            if (apiName == "export" && mode == 5 && innerContent["type"] == 301) {
                                LiveMessageEventController.sendEvent(LiveEvent(liveData))
                            }
                        }
                    }
                }
            }
        }
    }

    private var map = mutableStateMapOf<String, ExpandableCustomViewModel>()

    private val gson = Gson()
    private val objectMapper: ObjectMapper = ObjectMapper()
    private var portalInfoStr: String = Prefs.getString("portals", "")
    /**
     * Portal info is parsed once at construction from the "portals" pref; an empty pref gives null
     * rather than a parse attempt.
     */
    private val portalInfo =
        if (portalInfoStr.isNotEmpty()) gson.fromJson<PortalModel?>(portalInfoStr, PortalModel::class.java)
        else null

    init {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions leave the
        // stored flag untouched.
        if (Build.VERSION.SDK_INT >= 33) {
            Prefs.putBoolean("is_push_notification_enable", ContextCompat.checkSelfPermission(
                            IOTDelegate.applicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
        }
        Log.e("updatingUserInfo", "-- main vm init called")
        // WhileSubscribed(5) keeps the upstream alive only 5 ms after the last collector leaves;
        // until a value arrives the state reads Unavailable.
        val connectionStateFlow = connectivityObserver.connectionState.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5), ConnectionStates.Unavailable)
        setState {

            copy(connectionState = connectionStateFlow)

        }
        // This overrides the IOTDelegate.appOrgId default, and the live message filter above reads
        // it on every payload.
        this.currentOrgId = Prefs.getString("orgId")
        viewModelScope.launch {
            CatchHtmlResponseEventController.events.collect(CatchHtmlResponseCollector(this@MainViewModel))
        }
        viewModelScope.launch {
            RefreshBadgeCount.events.collect(RefreshBadgeCountCollector(this@MainViewModel))
        }
         viewModelScope.launch {
            ForceDialogTriggerEventController.events.collect(ForceDialogTriggerCollector(this@MainViewModel))
        }
        // Admins subscribe with the app id, all other users with their portal id.
        val id = if (uiState.value.currentUser == "admin") {
            IOTDelegate.appRoute?.APP_ID
        } else {
            IOTDelegate.clientSdk.currentUser.portalId
        }
        // The non-null assertion throws when the admin branch finds no appRoute, so construction
        // fails instead of silently skipping registration.
        if (id!!.isNotEmpty()) {
            IOTUtils.registerOnEventListener(receiveLiveMessage)
            ZohoMessenger.setMessageHandler(id, IOTUtils.getPexMessage())
        }
        // Cleared on every creation; live banner messages set it back to true.
        Prefs.putBoolean("refreshed", false)
        setModuleListItemInPreferences()
        initNwCalls()
        ConnectCommentManager.initConnectCommentManager(application)

    }

    private fun triggerLivePauseEvent(stopSubscribeMessage: String?) {
        Log.e("livePauseEventController", "--- live pause event controller triggerLivePauseEvent")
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
        // Stored URLs win when not blank; otherwise the ClientLoginConfig constants are the
        // fallback.
        val customUrl = Prefs.getString("portalcustomdomainurl")?.takeIf { it.isNotBlank() } ?: ClientLoginConfig.CUSTOM_DOMAIN_URL
        val defaultUrl = Prefs.getString("portaldefaultdomainurl")?.takeIf { it.isNotBlank() } ?: ClientLoginConfig.DEFAULT_DOMAIN_URL

        // The toggle flips sides: a caller currently on the custom domain moves to the default
        // URL, and vice versa.
        val targetUrl = if (isCustomDomain) defaultUrl else customUrl
        if (targetUrl.isBlank()) {
            Log.e("CustomDomainToggle", "Cannot switch — target URL is blank " +
                    "(isCustomDomain=$isCustomDomain, custom='$customUrl', default='$defaultUrl')")
            return
        }

        val current         = ClientLoginConfig.PORTAL_URL
        // An unchanged URL returns early, so the prefs and the app route are rebuilt only on a
        // real switch.
        if (current == targetUrl) {
            Log.d("CustomDomainToggle", "URL already set to '$targetUrl' — no-op")
            return
        }
        Log.e("CustomDomainToggle",
            "Switching portal URL: '$current' → '$targetUrl' (isCustomDomain=$isCustomDomain)")

        // The config, both prefs, the app route and the delegate URL are all set to the same
        // target so every later request uses one domain.
        ClientLoginConfig.PORTAL_URL = targetUrl
        Prefs.putString("domainurl", targetUrl)
        Prefs.putString("orgUrl", targetUrl)


        IOTDelegate.appRoute = AppRoute(targetUrl)
        IOTDelegate.appRoute?.setAppUrl(targetUrl)

        IOTDelegate.getInstance().appUrl = targetUrl



    }


}
