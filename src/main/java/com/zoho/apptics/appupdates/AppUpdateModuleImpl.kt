/*
 * Holds the in-app update module as a singleton that supplies update configuration, Play update
 * tooling and usage reporting. Configuration comes from a LiveData of JSON: the two suspend
 * getters each wait for one emitted value, then return either the raw JSON or alert data built
 * from it. The update manager and preferences are created lazily on first access, so the module's
 * context must already be set by then. Stats are wrapped in an engagement record together with
 * session timing and network state, then passed to the engagement manager.
 */
package com.zoho.apptics.appupdates

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.currentTime
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import org.json.JSONObject

internal object AppUpdateModuleImpl : AppticsModule(), AppUpdateModule {

    override var updateDataCached: AppticsAppUpdateAlertData? = null

    /**
     * Built on first access from the module context, so reading it before the module has a context
     * would fail.
     */
    override val updateManager: AppUpdateManager by lazy {
        AppUpdateManagerFactory.create(context)
    }

    override val sharedPreferences: SharedPreferences by lazy {
        preference
    }

    override suspend fun getAppUpdateModuleConfigData(): AppticsAppUpdateAlertData? {
        return await(lv = getAppUpdateDataFromAppticsModule())
    }

    override suspend fun getAppUpdateModuleConfigJSON(): JSONObject? {
        return awaitJSONObject(lv = getAppUpdateDataFromAppticsModule())
    }

    override fun getAppUpdateDataFromAppticsModule(): LiveData<JSONObject> {
        return appUpdateModuleConfiguration
    }

    // Waits for the next config value and maps it to alert data when an update is available.
    private suspend fun await(lv: LiveData<JSONObject>): AppticsAppUpdateAlertData? {
        // LiveData.observeForever must be called on the main thread, so the callback dispatcher
        // has to satisfy that for this wait to work.
        return withContext(AppticsInAppUpdates.callbackDispatcher) {
            suspendCancellableCoroutine { continuation ->
                val obs = object : Observer<JSONObject?> {
                    override fun onChanged(t: JSONObject?) {
                        // Only a non-null object whose "hasupdate" is true yields alert data; for
                        // example {"hasupdate":false}, a missing key or a null value all resume
                        // with null.
                        if (t != null && t.optBoolean("hasupdate")) {
                            val data = AppticsInAppUpdates.getUpdateAlertData(t)
                            continuation.resume(data)
                        } else {
                            continuation.resume(null)
                        }
                        // The observer is removed after its first value, so a later emission
                        // cannot resume the continuation a second time, which would throw.
                        lv.removeObserver(this)
                    }
                }
                // If the LiveData already holds a value, it is delivered at once, so the call
                // returns the latest cached config without waiting for a new one.
                lv.observeForever(obs)
                // Detaches the observer when the caller is cancelled, so the LiveData keeps no
                // reference to a finished coroutine.
                continuation.invokeOnCancellation {
                    lv.removeObserver(obs)
                }
            }
        }
    }

    /**
     * Same one-shot wait as await, but returns whatever JSON arrives, whether or not it reports an
     * update.
     */
    private suspend fun awaitJSONObject(lv: LiveData<JSONObject>): JSONObject? {
        return withContext(AppticsInAppUpdates.callbackDispatcher) {
            suspendCancellableCoroutine { continuation ->
                val obs = object : Observer<JSONObject?> {
                    override fun onChanged(t: JSONObject?) {
                        if (t != null) {
                            continuation.resume(t)
                        } else {
                            continuation.resume(null)
                        }
                        lv.removeObserver(this)
                    }
                }

                lv.observeForever(obs)
                continuation.invokeOnCancellation {
                    lv.removeObserver(obs)
                }
            }
        }
    }

    override fun onInit() {

    }

    override val moduleActivityLifeCycle: Nothing?
        get() = null

    override val moduleAppLifeCycle: Nothing?
        get() = null

    override val moduleFragmentLifeCycle: Nothing?
        get() = null

    /**
     * The record combines the numeric stat value, this session's start time, the current time and
     * the update id; network and edge status are attached before it is handed on.
     */
    override fun sendStats(updateId: String, stats: AppticsInAppUpdates.AppticsInAppUpdateStats) {
        val engagement =
            AppticsInAppUpdateUpdatesEngagement(
                stats.value,
                sessionStartTime,
                currentTime,
                updateId
            )
        engagement.networkStatus = AppticsModule.networkStatus
        engagement.edge = AppticsModule.edgeStatus
        engagementManager.processEngagement(engagement)
    }

    override fun getInstallerPackageName(): String? {
        // From API 30 (R) the installer comes from getInstallSourceInfo; older releases use the
        // older getInstallerPackageName call.
        return if (currentVersion() >= Build.VERSION_CODES.R) {
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            context.packageManager.getInstallerPackageName(context.packageName)
        }
    }

    override fun currentVersion(): Int {
        return Build.VERSION.SDK_INT
    }

    override fun isGoogleServicesAvailable(context: Context): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // Any result other than SUCCESS, such as missing or outdated Play services, returns false.
        return googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    override suspend fun getUpdateDataFromNetwork(): JSONObject? {
        // Fetches update data from the network under this module's IN_APP_UPDATE identifier.
        return getColdUpdatesForModule(getModuleName())
    }

    override fun getAppVersionName(): String {
        return AppticsModule.appVersionName
    }

    override fun getModuleName(): Modules {
        return Modules.IN_APP_UPDATE
    }
}
