/*
 * Holds the settings screen's state and turns user events into state changes, preference writes
 * and network calls. At construction it publishes a connectivity flow, listens for live-pause
 * events and, when online, starts a chain: user info loads first, and only its success triggers
 * the badge count request and, for admin logins, the portal list request. The portal list can pick
 * a default app and reset stored preferences around it through setUpAppDetails, which also updates
 * the shared IOTDelegate routes. Push registration and deregistration build the same device
 * payload and post it through NotificationRepo. Font, weight and theme events rebuild
 * single-selection lists in the state.
 */
package com.zoho.iot.settings

import dagger.hilt.android.lifecycle.HiltViewModel
import android.os.Build
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.common.AppFont
import com.zoho.iot.common.AppFontWeight
import com.zoho.iot.common.AppThemeKeys
import com.zoho.iot.common.AppThemes
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.common.IConnectivityObserver
import com.zoho.iot.global_search.RecentSearchCache
import com.zoho.iot.gobalNotification.global_banner_ui.AppConfigurationType
import com.zoho.iot.gobalNotification.global_banner_ui.LivePauseEventController
import com.zoho.iot.gobalNotification.global_banner_ui.RefreshAppConfiguration
import com.zoho.iot.moremenuitems.PNSBadgeCountState
import com.zoho.iot.moremenuitems.SettingInfoResponse
import com.zoho.iot.moremenuitems.SettingNwState
import com.zoho.iot.moremenuitems.SettingRepository
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.AppInfo
import com.zoho.iot.networkutils.ConnectionState
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.ktor.dc
import com.zoho.iot.networkutils.repos.NotificationRepo
import com.zoho.iot.notification.FcmObject
import com.zoho.iot.portalPageUI.MyApplicationUiState
import com.zoho.iot.portalPageUI.PortalModel
import com.zoho.iot.settings.ZSettingsContract.Effects
import com.zoho.iot.settings.ZSettingsContract.Events
import com.zoho.iot.settings.ZSettingsContract.SupportingFontMeta
import com.zoho.iot.settings.ZSettingsContract.SupportingFontSizeMeta
import com.zoho.iot.settings.ZSettingsContract.SupportingTheme
import com.zoho.iot.settings.ZSettingsContract.ZSettingFooterUserActionUiState
import com.zoho.iot.settings.ZSettingsContract.ZSettingHeaderUiState
import com.zoho.iot.settings.ZSettingsContract.ZSettingsUiState
import com.zoho.iot.settings.ZSettingsContract.ZSettingsUserDetailsUiState
import com.zoho.iot.settings.api.FieldResponseMeta
import com.zoho.iot.settings.module_setting.FieldSelectionUiState
import com.zoho.iot.utils.ApiController
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import org.json.JSONObject
import javax.inject.Inject

/**
 * Dependencies come from Hilt: settingRepository serves the user info, badge count and portal
 * calls, notificationRepo the push calls, and recentSearchCache is cleared whenever Prefs is
 * cleared here.
 */
@HiltViewModel
class ZSettingsViewModel @Inject constructor(
    private val saveState: SavedStateHandle,
    private val notificationRepo: NotificationRepo,
    private val settingRepository: SettingRepository,
    private val connectionObserver: IConnectivityObserver,
    private val recentSearchCache: RecentSearchCache,
) : BaseViewModel<Events, Effects, ZSettingsUiState>() {

    /**
     * Raw portals JSON read from Prefs at construction; setUpAppDetails writes it back right after
     * Prefs.clear, so the portal list survives an app switch.
     */
    var portalInfoStr = ""
    /**
     * Replays its latest value to each new collector, and DROP_OLDEST makes an emit replace the
     * buffered value instead of suspending.
     */
    var appTheme = MutableSharedFlow<String>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    init {
        // stateIn needs a starting value, so the current connectivity check seeds it;
        // WhileSubscribed keeps the upstream observer active only while something collects the
        // flow.
        val connectionFlow = connectionObserver.connectionState
            .stateIn(
                viewModelScope,
                initialValue = if (IOTUtils.isInternetAvailable()) ConnectionStates.Available else ConnectionStates.Unavailable,
                started = SharingStarted.WhileSubscribed()
            )
        // The flow itself goes into the state, replacing the one-shot flowOf value from
        // createInitialState, so the screen can collect live connectivity changes.
        setState {
            copy(
                connectionState = connectionFlow
            )
        }
        viewModelScope.launch {
            // Any emitted item marks live updates as paused; no event handled in this class sets
            // the flag back to false.
            LivePauseEventController.events.collect { item ->
                setState { copy(isLivePaused = true) }
            }
        }

        val gson = Gson()
        // Empty when no portal list has been stored yet, in which case the parse below is skipped.
        portalInfoStr = Prefs.getString("portals", "")
        if (portalInfoStr.isNotEmpty()) {
            val modelData: PortalModel = gson.fromJson(portalInfoStr, PortalModel::class.java)
        }
        // When online at start, the flag is recorded and user info is requested, which on success
        // starts the badge and portal requests. When offline, only the flag is set, and nothing is
        // fetched until a RefreshSettings event.
        if (IOTUtils.isInternetAvailable()) {
            setState { copy(isInternetAvailable = ConnectionState.Available) }
            getUserInfo()
        } else {
            setState { copy(isInternetAvailable = ConnectionState.Unavailable) }
        }
    }

    /**
     * Picks the item flagged is_default, preferring the last such item across workspaces. With
     * none flagged it falls back to the first item of workspace 0, or of workspace 1 when
     * workspace 0 is empty; that fallback throws if workspaces is empty and gives null when
     * workspace 0 is empty and there is no workspace 1 item.
     */
    private fun getDefaultWorkspace(modelData: PortalModel): PortalModel.Workspace.Item? {
        var defaultApplication: PortalModel.Workspace.Item? = null
        // The elvis keeps an earlier match when a later workspace has no default, e.g. defaults in
        // workspaces 0 and 2 with none in 1 give workspace 2's item.
        modelData.workspaces.forEach { workspace ->
            defaultApplication = workspace.items.find { it.is_default } ?: defaultApplication
        }
        if (defaultApplication == null) {
            if (modelData.workspaces[0].items.isEmpty()) {
                defaultApplication = modelData.workspaces.getOrNull(1)?.items?.firstOrNull()
            } else {
                defaultApplication = modelData.workspaces[0].items[0]
            }
        }
        return defaultApplication
    }

    private fun fetchUserApplicationApi() {
        // Loading is set before the coroutine starts, so the portal section shows progress while
        // the request is in flight.
        setState { copy(myApplicationUiState = MyApplicationUiState.Loading) }

        viewModelScope.launch {
            val response = settingRepository.getPortalInfo()

            // Only a 200 response with a body is parsed; a failure or any other status goes to the
            // Error branch.
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                var defaultWs: PortalModel.Workspace.Item? = null

                val gson = Gson()
                // string() reads and consumes the response body, so it is taken once and parsed
                // straight into PortalModel.
                val modelObject = gson.fromJson(response.body()!!.string(), PortalModel::class.java)

                defaultWs = getDefaultWorkspace(modelObject)

                //Default loginuser will admin and appUrl not null
                if (Prefs.getString("orgUrl", "").isEmpty() && defaultWs != null) {
                    // Reached only when no orgUrl is stored, so an app chosen earlier is kept.
                    // setUpAppDetails then clears Prefs and stores this app's URL, name and id.
                    val orgUrl = defaultWs?.end_app_domain!!
                    val defaultAppName = defaultWs.name
                    val orgId = defaultWs.id

                    setUpAppDetails(orgUrl, defaultAppName, orgId)
                }


                // defaultWorkspace takes logo and id from Prefs instead of from the response, and
                // keeps its current value when no app was found.
                setState {
                    // Runs after setUpAppDetails, so the appName and orgId read from Prefs here
                    // are the values it just wrote whenever a default was applied.
                    copy(
                        showLoaderInData = false,
                        myApplicationUiState = MyApplicationUiState.Data(modelObject),
                        defaultWorkspace = defaultWs?.copy(
                            logo = Prefs.getString("appLogo", ""), id = Prefs.getString(
                                "orgId"
                            , "")
                        ) ?: defaultWorkspace,
                        appName = Prefs.getString("appName", "")

                    )
                }

                // LRUApps is seeded only when nothing is stored. After setUpAppDetails has cleared
                // Prefs it holds nothing, so the list starts with the default app, stamped with
                // the current time.
                val recentApps = ArrayList<PortalModel.Workspace.Item>()
                val uniqueAppList = Prefs.getString("LRUApps", "")
                if (uniqueAppList.isEmpty() || uniqueAppList.isBlank()) {

                    defaultWs?.copy(accessTime = System.currentTimeMillis())
                        ?.let { defaultApp ->
                            recentApps.add(
                                defaultApp
                            )
                        }
                    // With no default app this stores the JSON text [], which is not blank, so
                    // later calls skip seeding.
                    Prefs.putString("LRUApps", Gson().toJson(recentApps))
                }
            } else {
                // The HTTP message and status code are kept in the Error state, and the in-data
                // loader is cleared.
                setState {
                    copy(
                        showLoaderInData = false,
                        myApplicationUiState =
                        MyApplicationUiState.Error(response.message(), response.code())
                    )
                }
            }
        }
    }


    private fun getBadgeCountApi() {
        // The badge state is marked Loading before the request is launched.
        setState { copy(pNSBadgeCountState = PNSBadgeCountState.Loading) }
        viewModelScope.launch {
            val state = settingRepository.getPNSBadgeCount(IOTDelegate.appRoute?.PNS_BADGE_COUNT_URL!!)
            // Only an error result clears showLoaderInData; a success leaves that flag to the
            // other requests.
            if (state is PNSBadgeCountState.Error) {
                setState { copy(showLoaderInData = false, pNSBadgeCountState = state) }
            } else {
                setState { copy(pNSBadgeCountState = state) }
            }
        }
    }

    private fun getUserInfo() {
        // A first load shows a full Loading state. Once user data is present, a refresh keeps it
        // on screen and only raises the in-data loader.
        if (uiState.value.userInfoState !is SettingNwState.Data)
            setState { copy(userInfoState = SettingNwState.Loading) }
        else setState { copy(showLoaderInData = true) }

        viewModelScope.launch {
            val response = settingRepository.getUserInfo()

            // Needs status 200, a successful response and a body; otherwise the state becomes an
            // Error carrying the message and code.
            if (response.code() == 200 && response.isSuccessful && response.body() != null) {

                val responseStr = response.body()?.string()!!
                // An HTML page can't be parsed as user info JSON
                if (responseStr.startsWith("<!DOCTYPE html>")) {
                    // The state goes back to Idle rather than Error, and the loader is cleared.
                    setState { copy(showLoaderInData = false, userInfoState = SettingNwState.Idle) }
                } else {
                    Log.e("userInfo", "--- ** $responseStr ** ")
                    val responseData = Gson().fromJson(responseStr, SettingInfoResponse::class.java)
                    // Each user detail pair keeps its label from the current state and takes its
                    // value from the response. The phone number is always shown as ---, and about
                    // is carried over unchanged.
                    setState {
                        copy(
                            userInfoState = SettingNwState.Data(responseData),
                            userDetailsUiState = ZSettingsUserDetailsUiState(
                                name = userDetailsUiState.name.first to responseData.data.display_name,
                                email = userDetailsUiState.email.first to responseData.data.emailId,
                                phoneNumber = userDetailsUiState.phoneNumber.first to "---",
                                timeZone = userDetailsUiState.timeZone.first to responseData.data.time_zone.label,
                                about = userDetailsUiState.about,
                                userProfile = userDetailsUiState.userProfile.first to responseData.data.profile
                            ),
                            headerUiState = ZSettingHeaderUiState(
                                userPic = responseData.data.USER_IMAGE,
                                userName = responseData.data.display_name,
                                appName = Prefs.getString("appName", ""),
                                myApplicationUiState = MyApplicationUiState.Idle,
                                emailId = responseData.data.emailId,
                                lastLoggedAt = "Last signed in: 13 Mar 05:42 PM"
                            )
                        )
                    }
                    //BadgeCount api
                    getBadgeCountApi()
                    // The portal list is fetched only for admin logins and only after user info
                    // succeeded; the badge call above runs for every login.
                    if (Prefs.getString("loginuser", "") == "admin") {
                        fetchUserApplicationApi()
                    }
                }
            } else {
                // Any failure keeps the HTTP message and code in the Error state and clears the
                // in-data loader.
                setState {
                    copy(
                        showLoaderInData = false,
                        userInfoState = SettingNwState.Error(
                            response.message().toString(), response.code()
                        )
                    )
                }
            }
        }
    }

    /**
     * Builds the starting state from stored preferences; network-backed parts start Idle or empty
     * and are filled by the requests above.
     */
    override fun createInitialState(): ZSettingsUiState {
        val isSoundOn = Prefs.getBoolean("notification_sound", false)

        // Pairs in userDetailsUiState hold a fixed label and an empty value, which getUserInfo
        // fills. isPNEnabled and isPushNotificationEnabled read the same key but default to false
        // and true, so they disagree while the key is unset. Font, weight and theme entries are
        // selected by comparing stored strings, so an unset key selects none of them, while
        // selectedTheme falls through to Dark for anything but auto or light. backEndUrl is empty
        // unless the stored login is admin.
        return ZSettingsUiState(
            isLivePaused = false,
            isPNEnabled = Prefs.getBoolean("is_push_notification_enable", false),
            isSoundOn = isSoundOn,
            showLoaderInData = false,
            isAnyBannerVisible = false,
            globalNotificationMessage = "",
            globalNotificationApiName = "",
            screenTitle = "Settings",
            headerUiState = ZSettingHeaderUiState(
                userPic = "",
                userName = "",
                appName = "",
                myApplicationUiState = MyApplicationUiState.Empty,
                emailId = "",
                lastLoggedAt = "",
            ),
            userDetailsUiState = ZSettingsUserDetailsUiState(
                name = "Name" to "",
                email = "Email" to "",
                phoneNumber = "Phone Number" to "",
                timeZone = "TimeZone" to "",
                about = "",
                userProfile = "User Profile" to SettingInfoResponse.Profile("", ""),
            ),
            userInfoState = SettingNwState.Idle,
            footerUiState = ZSettingFooterUserActionUiState(arrayListOf()),
            isInternetAvailable = if (IOTUtils.isInternetAvailable()) ConnectionState.Available else ConnectionState.Unavailable,
            isPushNotificationEnabled = Prefs.getBoolean("is_push_notification_enable", true),
            country = "",
            pNSBadgeCountState = PNSBadgeCountState.Idle,
            myApplicationUiState = MyApplicationUiState.Idle,
            defaultWorkspace = PortalModel.Workspace.Item(
                "",
                "",
                false,
                "",
                "",
                PortalModel.Workspace.Item.Owner(),
                false,
                0,
                ""
            ),
            appName = "",
            backEndUrl = getPortalPlatformUrl(),
            supportingFont = listOf(
                SupportingFontMeta(
                    "Robot",
                    key = AppFont.ROBOTO,
                    isSelected = Prefs.getString("app_font", "") == AppFont.ROBOTO.name
                ),
                SupportingFontMeta(
                    "Zoho Puvi",
                    key = AppFont.PUVI,
                    isSelected = Prefs.getString("app_font", "") == AppFont.PUVI.name
                )
            ),
            supportingFontSize = listOf(
                SupportingFontSizeMeta(
                    AppFontWeight.MEDIUM, Prefs.getString("app_font_weight", "") == "MEDIUM"
                ),
                SupportingFontSizeMeta(
                    AppFontWeight.REGULAR, Prefs.getString("app_font_weight", "") == "REGULAR"
                ),
                SupportingFontSizeMeta(
                    AppFontWeight.LARGE, Prefs.getString("app_font_weight", "") == "LARGE"
                ),
            ),
            supportingTheme = listOf(
                SupportingTheme(
                    AppThemes.Auto, Prefs.getString("app_theme", "") == "auto", AppThemeKeys.auto
                ), SupportingTheme(
                    AppThemes.Light, Prefs.getString("app_theme", "") == "light", AppThemeKeys.light
                ), SupportingTheme(
                    AppThemes.Dark, Prefs.getString("app_theme", "") == "dark", AppThemeKeys.dark
                )
            ),
            fieldSelection = FieldSelectionUiState(
                selectedFieldCount = 0,
                fields = FieldResponseMeta.Idle
            ),
            selectedAppFont = Prefs.getString("app_font", ""),
            selectedTheme = if (Prefs.getString("app_theme", "") == "auto") "Auto" else if (Prefs.getString(
                    "app_theme"
                , "") == "light"
            ) "Light" else "Dark",
            connectionState = flowOf(if (IOTUtils.isInternetAvailable()) ConnectionStates.Available else ConnectionStates.Unavailable)
        )
    }

    /**
     * Prefs.clear wipes every stored setting, including theme, font and push choices. Only the
     * portal list and the app's id, URL, name and admin login are then written back, and recent
     * searches are dropped too.
     */
    private fun setUpAppDetails(url: String, appName: String, orgId: String) {
        Prefs.clear()
        recentSearchCache.clear()
        Prefs.putString("portals", portalInfoStr)
        Prefs.putString("orgId", orgId)
        Prefs.putString("orgUrl", url)
        Prefs.putString("appName", appName)
        Prefs.putString("loginuser", "admin")

        val appInfo = AppInfo()
        // AppRoute is rebuilt from the new URL first, then its app URL and the shared IOTDelegate
        // fields are set, so later requests target the new app.
        IOTDelegate.appRoute = AppRoute(url)
        appInfo.APP_URL = url
        IOTDelegate.appRoute?.setAppUrl(url)
        IOTDelegate.instance.appUrl = url
        IOTDelegate.instance.appId = orgId
        IOTDelegate.instance.appName = appName
    }

    /**
     * Dispatches each screen event. Network and configuration work is launched in viewModelScope
     * and finishes after this returns.
     */
    override suspend fun handleEvent(events: Events) {
        when (events) {
            Events.Logout -> {
                // Wipes all preferences and recent searches; no state change happens in this
                // branch.
                Prefs.clear()
                recentSearchCache.clear()
            }

            Events.HideBottomSheet -> {
            }

            is Events.SwitchAccount -> {
                with(events) {
                    // Reuses setUpAppDetails, so a switch also clears every stored preference
                    // before saving the chosen app.
                    setUpAppDetails(url, appName, orgID)
                }
            }

            Events.CheckInternet -> {
                checkInternet()
            }

            Events.DeRegister -> {
                deRegisterPN()
            }

            Events.ChangePNEnable -> {
                // isPushNotificationEnabled takes !isPNEnabled evaluated on the old value, so both
                // flags end up equal to the new value, e.g. true becomes false for both.
                setState { copy(isPNEnabled = !isPNEnabled, isPushNotificationEnabled = !isPNEnabled) }
                // The stored flag and the choice below both read uiState after the toggle. Turning
                // the flag off deregisters; turning it on fetches a fresh token and registers.
                Prefs.putBoolean("is_push_notification_enable", uiState.value.isPNEnabled)
                if (uiState.value.isPNEnabled.not())
                    deRegisterPN()
                else
                    registerPN()
            }

            is Events.OnChangeFontFamily -> {
                // Rebuilds the list so that only entries whose font equals the event's are
                // selected; a font not in the list clears every entry. Neither Prefs nor
                // selectedAppFont is changed.
                val supportingFont = uiState.value.supportingFont
                val localSupportingFontMeta = ArrayList<SupportingFontMeta>()
                supportingFont.forEach { supportingFontMeta ->

                    localSupportingFontMeta.add(
                        if (supportingFontMeta.font == events.font) {
                            supportingFontMeta.copy(isSelected = true)
                        } else {
                            supportingFontMeta.copy(isSelected = false)
                        }
                    )
                }
                setState { copy(supportingFont = localSupportingFontMeta) }
            }

            is Events.OnChangeFontWeight -> {
                // The same single-selection rebuild, keyed on fontSize; nothing is persisted.
                val selectedFontSize = events.fontWeight
                val supportingFontSize = uiState.value.supportingFontSize
                val localSupportingFontSizeMeta = ArrayList<SupportingFontSizeMeta>()
                supportingFontSize.forEach { supportingFontSizeMeta ->
                    localSupportingFontSizeMeta.add(
                        if (supportingFontSizeMeta.fontSize == selectedFontSize) {
                            supportingFontSizeMeta.copy(isSelected = true)
                        } else {
                            supportingFontSizeMeta.copy(isSelected = false)
                        }
                    )
                }
                setState { copy(supportingFontSize = localSupportingFontSizeMeta) }
            }

            is Events.OnChangeTheme -> {
                // Entries are matched on their key, while selectedTheme takes the name of the
                // event's theme.
                val selectedTheme = events.theme
                val supportingTheme = uiState.value.supportingTheme
                val localSupportingThemeMeta = arrayListOf<SupportingTheme>()
                supportingTheme.forEach { supportingTheme ->
                    localSupportingThemeMeta.add(
                        if (supportingTheme.key == selectedTheme) {
                            supportingTheme.copy(isSelected = true)
                        } else {
                            supportingTheme.copy(isSelected = false)
                        }
                    )
                }
                setState { copy(supportingTheme = localSupportingThemeMeta, selectedTheme = events.theme.name) }
                // Tells collectors of the app configuration events that the theme changed.
                viewModelScope.launch {
                    RefreshAppConfiguration.sendAppConfigEvent(AppConfigurationType.theme)
                }
                Log.e("selectedTheme","-- selected theme vm $appTheme")
            }

            Events.FetchFields -> {}
            is Events.FieldSelection -> {}
            Events.HideGlobalBanner -> {
                // Resets the stored refreshed flag and hides the banner in the state.
                Prefs.putBoolean("refreshed", false)
                setState { copy(isAnyBannerVisible = false) }
            }

            Events.RefreshSettings -> {
                // Requests user info and also starts the badge and admin portal calls directly.
                // When user info succeeds, getUserInfo starts those calls a second time.
                Prefs.putBoolean("refreshed", false)
                getUserInfo()
                //BadgeCount api
                getBadgeCountApi()
                if (Prefs.getString("loginuser", "") == "admin") {
                    fetchUserApplicationApi()
                }
            }

            is Events.ShowGlobalBanner -> {
                // The banner shows the event's message and API name at once, whatever was
                // displayed before.
                setState {
                    copy(
                        globalNotificationMessage = events.message,
                        globalNotificationApiName = events.apiName,
                        isAnyBannerVisible = true,
                    )
                }
            }

            is Events.UpdateNotification -> {
                // Persists and reflects the flag without calling registerPN or deRegisterPN and
                // without touching isPushNotificationEnabled.
                val isNotification = events.isNotification
                Prefs.putBoolean("is_push_notification_enable", isNotification)
                setState { copy(isPNEnabled = isNotification) }
            }

            is Events.UpdateNotificationSound -> {
                val isSoundOn = events.isSoundOn
                // The sound choice is written to Prefs first and then mirrored in the state.
                Prefs.putBoolean("notification_sound", isSoundOn)
                setState { copy(isSoundOn = isSoundOn) }
            }
        }
    }

    /**
     * Builds the device payload from the current token and stored installation id and posts it to
     * the unregister URL; the result is only logged and the state is left as it is.
     */
    private fun deRegisterPN() {
        viewModelScope.launch {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val fcmRegistrationKey = FcmObject.getFCMToken()
            val installationId = Prefs.getString("pn_installation_id", "")

            val pnsRequest = mapOf(
                "pns_mobile" to mapOf(
                    "os" to "and",
                    "os_info" to manufacturer,
                    "installation_id" to installationId,
                    "device_info" to "SOSS",
                    "registration_key" to fcmRegistrationKey,
                    "app_version" to "1.1",
                    "package_id" to "com.zoho.iot"
                )
            )

            // Round-trips the map through JSON text to get the JsonObject that
            // notificationRepo.deRegisterPN receives.
            val gson = Gson()
            val requestJson = gson.toJson(pnsRequest)
            val body: JsonObject = gson.fromJson(requestJson, JsonObject::class.java)
            val deRegisterPNUrl =
                IOTDelegate.appRoute!!.FCM_REGISTER_UNREGISTER_URL

            // A nested launch in the same scope; the request starts once the token and URL are
            // ready and is cancelled together with the view model.
            viewModelScope.launch {
                val response = notificationRepo.deRegisterPN(deRegisterPNUrl, body)
                if (response.isSuccessful) {
                    Log.e(
                        "notificationRegisterResponse", "notificationRegisterResponse success"
                    )
                } else {
                    // A missing or non-JSON error body is logged as null.
                    val responseString = response.errorBody()?.string().orEmpty()
                    val jsonObject = runCatching { JSONObject(responseString) }.getOrNull()
                    Log.e(
                        "notificationRegisterResponse",
                        "notificationRegisterResponse $jsonObject failed"
                    )
                }

            }
        }
    }

    /**
     * The token comes from an asynchronous FirebaseMessaging task. The request is sent only once
     * that task succeeds; otherwise the failure is logged and nothing is posted.
     */
    private fun registerPN() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task: Task<String> ->
            if (!task.isSuccessful) {
                Log.e("FCM", "Fetching FCM registration token failed " + task.exception)
                return@addOnCompleteListener
            }

            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val fcmRegistrationKey = task.result
            val installationId = Prefs.getString("pn_installation_id", "")

            val pnsRequest = mapOf(
                "pns_mobile" to mapOf(
                    "os" to "and",
                    "os_info" to manufacturer,
                    "installation_id" to installationId,
                    "device_info" to "SOSS",
                    "registration_key" to fcmRegistrationKey,
                    "app_version" to "1.1",
                    "package_id" to "com.zoho.iot"
                )
            )

            val gson = Gson()
            val requestJson = gson.toJson(pnsRequest)
            // Same round trip as in deRegisterPN, producing the JsonObject body for the register
            // call.
            val body: JsonObject = gson.fromJson(requestJson, JsonObject::class.java)
            val registerPNUrl =
                IOTDelegate.appRoute!!.FCM_REGISTER_REGISTER_URL

            viewModelScope.launch {
                val response = notificationRepo.registerPN(registerPNUrl, body)
                if (response.isSuccessful) {
                    Log.e(
                        "notificationRegisterResponse", "notificationRegisterResponse success"
                    )
                } else {
                    val responseString = response.errorBody()?.string().orEmpty()
                    // JSONObject throws on empty or non-JSON text; runCatching turns that into
                    // null for the log line.
                    val jsonObject = runCatching { JSONObject(responseString) }.getOrNull()
                    Log.e(
                        "notificationRegisterResponse",
                        "notificationRegisterResponse $jsonObject failed"
                    )
                }

            }
        }

    }

    /**
     * Re-checks connectivity on demand and updates only the enum flag, not the connectionState
     * flow.
     */
    private fun checkInternet() {
        if (IOTUtils.isInternetAvailable()) setState { copy(isInternetAvailable = ConnectionState.Available) }
        else setState { copy(isInternetAvailable = ConnectionState.Unavailable) }
    }

    /**
     * Only admin logins get a platform URL; any other stored login, empty included, gives an empty
     * string.
     */
    fun getPortalPlatformUrl(): String {
        if (Prefs.getString("loginuser", "") != "admin") return ""

        // dc is read once, so the when below matches a single value; e.g. eu passes 2, and an
        // empty or unrecognised code passes 1.
        val dcUrl = dc
        val client = ApiController()
        // Platform version 1; data centre index, US when unknown
        return client.getPortalPlatformUrl(
            1, when (dcUrl) {
                "in" -> 3
                "eu" -> 2
                "ca" -> 5
                "au" -> 6
                "sa" -> 4
                else -> 1
            }
        )
    }

}
