package com.zoho.iot.deviceList.viewmodel

import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.viewModelScope
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.authentication.ClientLoginConfig
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.models.commonModel.ExpandableCustomViewModel
import com.zoho.iot.moremenuitems.SettingRepository
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.portalPageUI.PortalModel
import com.zoho.iot.utils.Log
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class MainViewModel(
    private val settingRepository: SettingRepository,
    var map: SnapshotStateMap<String, ExpandableCustomViewModel>,
    val gson: Gson,
    val objectMapper: ObjectMapper,
    var portalInfoStr: String?,
    val portalInfo: PortalModel,
) : BaseViewModel<MainScreenContract.Event, MainScreenContract.Effect, MainScreenContract.UiState>() {

    /**
     * Toggles the portal URL between the saved custom and default domains,
     * persists it to SharedPreferences and propagates it to
     * ClientLoginConfig and IOTDelegate.
     *
     * This is a no-op if the URL is already set to the target domain.
     * @return true if the URL was actually changed, false otherwise.
     */
    private fun handleCustomDomainToggle(): Boolean {
        val customUrl = Prefs.getString("portalcustomdomainurl").orEmpty()
            .ifBlank { ClientLoginConfig.CUSTOM_DOMAIN_URL }
        val defaultUrl = Prefs.getString("portaldefaultdomainurl").orEmpty()
            .ifBlank { ClientLoginConfig.DEFAULT_DOMAIN_URL }
        // The in-memory PORTAL_URL takes precedence, then "domainurl", then "orgUrl". A blank
        // value at each step falls through to the next.
        val currentUrl = ClientLoginConfig.PORTAL_URL
            .ifBlank { Prefs.getString("domainurl") }
            .ifBlank { Prefs.getString("orgUrl") }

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
        IOTDelegate.appRoute?.appUrl = targetUrl

        IOTDelegate.instance.setAppUrl(targetUrl)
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
        // Notification sending runs off the main thread, and the caller does not wait for it.
        viewModelScope.launch(Dispatchers.IO) {
            sendGlobalNotification(apiName, this@MainViewModel, message)
        }
    }

    private fun getUserInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = settingRepository.getUserInfo()
            // A 200 response whose body is an HTML page rather than data re-emits the current
            // state unchanged. Any non-200 or empty response does the same.
            if (response.code() == 200 && response.isSuccessful && response.body() != null) {
                val body = response.body()!!.string()
                // Calling string() consumes the response body, so it can be read only once here.
                if (body.startsWith("<!DOCTYPE html>")) {
                    setState { copy() }
                }
            } else {
                setState { copy() }
            }
        }
    }

    private fun initNwCalls() {
        fetchUserApplicationApi()
    }

    /**
     * Checks the saved portal URL against the client portal details of its domain,
     * switches to the enabled domain if they differ, then loads the tree details.
     */
    private fun validateClientPortalUrlAtInit() {
        // Every exit path, whether skipped, mismatched, failed or thrown, ends with exactly one
        // fetchTreeDetails() call, so the tree always loads whatever the validation outcome.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val currentUrl = Prefs.getString("domainurl") ?: ""
                val dcBaseUrl = Prefs.getString("portaldcbaseurl") ?: ""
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
                val apiUrl = "$dcBaseUrl/iot/v1/settings/clientportal/getdetails?domain_name=$domainName"
                // A dedicated client is built for this one request and closed on each branch
                // below, so it does not outlive the validation.
                val client = HttpClient(Android) {
                    install(HttpTimeout) {
                        // The connect, request and socket timeouts are all capped at 10 seconds,
                        // so an unreachable data-centre host delays the tree load by about that
                        // much before the catch falls through.
                        connectTimeoutMillis = 10000L
                        requestTimeoutMillis = 10000L
                        socketTimeoutMillis = 10000L
                    }
                }

                try {
                    val response = client.get(apiUrl)
                    val responseText = response.bodyAsText()
                    // The body is parsed as JSON before the status is checked, so a non-JSON body
                    // of any status throws into the catch below, which still closes the client and
                    // loads the tree.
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

                        // This is an exact string comparison, so a persisted URL differing only by
                        // a trailing slash or by "http" counts as a mismatch and is rewritten.
                        if (currentUrl == enabledUrl) {
                            Log.d("ClientPortalValidation", "URLs match — no update needed. Proceeding with normal init.")
                            client.close()
                            fetchTreeDetails()
                            return@launch
                        }

                        Log.e("ClientPortalValidation", "URL mismatch: current='$currentUrl' vs enabled='$enabledUrl' — updating...")
                        // These are the same four updates as in handleCustomDomainToggle, kept in
                        // step so that config, prefs and IOTDelegate agree on one URL.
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

    companion object
}
