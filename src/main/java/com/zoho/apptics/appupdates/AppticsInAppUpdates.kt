/*
 * Fetches the update answer from the server off the main thread, turns it into alert data and
 * shows a dialog whose buttons depend on the update option. The dialog's choices are kept in the
 * module's shared preferences per update id: ignore sets a flag, and remind later stores the time
 * after which the alert may show again. shouldShowAlert reads both. Pressing update goes through
 * the Play in-app flow when it can and otherwise opens a store page, and doOnActivityResult then
 * reports a cancelled flow. Each shown dialog and each button press is sent as a stat through
 * appUpdateModule.
 */
package com.zoho.apptics.appupdates

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.getCurrentTime
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * In-app updates: asks the Apptics server whether a newer version is offered to this app version
 * and shows the version alert for it.
 */
object AppticsInAppUpdates {

    /** Request code of the Play in-app update flow, for doOnActivityResult. */
    const val IN_APP_UPDATE_REQUEST_CODE = 500

    /**
     * The fetch-and-show coroutine runs on this dispatcher and builds the dialog on it, so it must
     * be a thread that may touch views.
     */
    internal var callbackDispatcher: CoroutineDispatcher = Dispatchers.Main

    /**
     * The source of network data, preferences, stats and the Play update manager; every step below
     * reads through it.
     */
    internal var appUpdateModule: AppUpdateModule = AppUpdateModuleImpl

    /**
     * The stats handed to sendStats, each with its own number in value.
     */
    enum class AppticsInAppUpdateStats(val value: Int) {
        IMPRESSION(0),
        UPDATE_CLICKED(1),
        REMIND_LATER_CLICKED(2),
        IGNORE_CLICKED(3),
        UPDATE_CANCELLED(4)
    }

    /** Reads the server's update answer into alert data. */
    fun getUpdateAlertData(json: JSONObject): AppticsAppUpdateAlertData = AppticsAppUpdateAlertData(
        updateId = json.optString("updateid"),
        currentVersion = json.optString("currentversion"),
        featureTitle = json.optString("featuretitle"),
        features = json.optString("features"),
        updateNowText = json.optString("updatenowtext", "Update"),
        remindMeLaterText = json.optString("remindmelatertext", "Remind me later"),
        neverAgainText = json.optString("nevershowagaintext", "Ignore"),
        option = json.optString("option", "1"),
        reminderDays = json.optInt("reminderdays", 1),
        customStoreUrl = json.optString("storeurl").takeIf { it.isNotBlank() },
        isFlexibleUpdate = json.optString("updatetype") == "flexible"
    )

    /**
     * Keys are per update id, so a new update id starts with no ignore flag and no reminder time.
     */
    private fun ignoredKey(data: AppticsAppUpdateAlertData) = "ignored_${data.updateId}"
    private fun remindKey(data: AppticsAppUpdateAlertData) = "remind_after_${data.updateId}"

    /**
     * A forced update is always shown; otherwise an ignored update is not shown again and a
     * reminded one waits until its reminder time.
     */
    internal fun shouldShowAlert(data: AppticsAppUpdateAlertData): Boolean {
        if (data.option == "3") return true
        val preferences = appUpdateModule.sharedPreferences
        if (preferences.getBoolean(ignoredKey(data), false)) return false
        // A missing reminder time reads as 0, which any current time passes, so an update that was
        // never reminded is shown. Example: with reminderDays 2, a press at time T stores T +
        // 172800000 ms, and the alert waits until then.
        return getCurrentTime() >= preferences.getLong(remindKey(data), 0)
    }

    /**
     * Checks for an update and shows the version alert over the activity when one is offered.
     */
    fun checkAndShowVersionAlert(activity: Activity) {
        // The lifecycle scope of the activity is used when there is one, so the fetch stops if the
        // activity is destroyed; otherwise a new scope is made that nothing cancels.
        val scope = (activity as? LifecycleOwner)?.lifecycleScope ?: CoroutineScope(callbackDispatcher)
        scope.launch(callbackDispatcher) {
            // Only the network call runs on the IO dispatcher; the rest of the block resumes on
            // callbackDispatcher.
            val json = withContext(Dispatchers.IO) { appUpdateModule.getUpdateDataFromNetwork() }
            val data = if (json != null && json.optBoolean("hasupdate")) getUpdateAlertData(json) else null
            // The cache is overwritten even with null, so doOnActivityResult only reports against
            // the latest answer that offered an update.
            appUpdateModule.updateDataCached = data
            if (data == null) {
                DebugLogger.debug("AppticsInAppUpdates - No update available.")
                return@launch
            }
            // Checked after the fetch returns, because the activity may have started finishing in
            // the meantime.
            if (!activity.isFinishing && shouldShowAlert(data)) {
                showVersionAlert(activity, data)
            }
        }
    }

    private fun showVersionAlert(activity: Activity, data: AppticsAppUpdateAlertData) {
        val themed = ContextThemeWrapper(activity, R.style.AppticsInAppUpdatePopupTheme)
        val view = LayoutInflater.from(themed).inflate(R.layout.version_alert, null)
        view.findViewById<TextView>(R.id.version_alert_title)!!.text = data.featureTitle
        view.findViewById<TextView>(R.id.version_alert_desc)!!.text = data.features
        val update = view.findViewById<TextView>(R.id.update)
        val remindLater = view.findViewById<TextView>(R.id.remind_later)
        val ignore = view.findViewById<TextView>(R.id.ignore)
        update!!.text = data.updateNowText
        remindLater!!.text = data.remindMeLaterText
        ignore!!.text = data.neverAgainText
        // Option 3 hides remind later, and any option other than 1 hides ignore. A forced update
        // therefore shows only the update button, and option 2 shows update and remind later.
        remindLater!!.visibility = if (data.option == "3") android.view.View.GONE else android.view.View.VISIBLE
        ignore!!.visibility = if (data.option == "1") android.view.View.VISIBLE else android.view.View.GONE

        // A forced update can't be closed with back or an outside tap, and the update handler
        // below also leaves it open.
        val dialog = AlertDialog.Builder(themed).setView(view).setCancelable(data.option != "3").create()
        update!!.setOnClickListener {
            appUpdateModule.sendStats(data.updateId, AppticsInAppUpdateStats.UPDATE_CLICKED)
            if (data.option != "3") dialog.dismiss()
            startUpdate(activity, data)
        }
        remindLater!!.setOnClickListener {
            appUpdateModule.sharedPreferences.edit()
                .putLong(remindKey(data), getCurrentTime() + TimeUnit.DAYS.toMillis(data.reminderDays.toLong()))
                .apply()
            appUpdateModule.sendStats(data.updateId, AppticsInAppUpdateStats.REMIND_LATER_CLICKED)
            dialog.dismiss()
        }
        ignore!!.setOnClickListener {
            appUpdateModule.sharedPreferences.edit().putBoolean(ignoredKey(data), true).apply()
            appUpdateModule.sendStats(data.updateId, AppticsInAppUpdateStats.IGNORE_CLICKED)
            dialog.dismiss()
        }
        dialog.show()
        // The impression is sent right after the dialog is shown, once for each showing.
        appUpdateModule.sendStats(data.updateId, AppticsInAppUpdateStats.IMPRESSION)
    }

    /**
     * Apps installed from Play with Play services present update through the Play in-app update
     * flow; others open the store page (or the custom store URL).
     */
    private fun startUpdate(activity: Activity, data: AppticsAppUpdateAlertData) {
        // The in-app flow is tried only when the installer is the Play Store package, no custom
        // store URL is set and Play services are present.
        val fromPlay = appUpdateModule.getInstallerPackageName() == "com.android.vending"
        if (data.customStoreUrl == null && fromPlay && appUpdateModule.isGoogleServicesAvailable(activity)) {
            val manager = appUpdateModule.updateManager
            val type = if (data.isFlexibleUpdate) AppUpdateType.FLEXIBLE else AppUpdateType.IMMEDIATE
            // If the answer offers no update of the wanted type, or the lookup fails, the store
            // page is opened instead.
            manager.appUpdateInfo.addOnSuccessListener { info ->
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(type)) {
                    manager.startUpdateFlowForResult(info, activity, AppUpdateOptions.defaultOptions(type), IN_APP_UPDATE_REQUEST_CODE)
                } else {
                    openStore(activity, data)
                }
            }.addOnFailureListener { openStore(activity, data) }
        } else {
            openStore(activity, data)
        }
    }

    private fun openStore(activity: Activity, data: AppticsAppUpdateAlertData) {
        // Without a custom URL, the Play details page for this app's own package is used.
        val url = data.customStoreUrl ?: "https://play.google.com/store/apps/details?id=${activity.packageName}"
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // When no app can handle the link, the press is only logged.
            DebugLogger.error("AppticsInAppUpdates - No app opens $url", e)
        }
    }

    /**
     * To be called from the activity's onActivityResult: a cancelled Play update flow is recorded
     * as such.
     */
    fun doOnActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode != IN_APP_UPDATE_REQUEST_CODE) return
        // Nothing is reported when no update data is cached, as when the last check found no
        // update.
        val data = appUpdateModule.updateDataCached ?: return
        // Any result other than OK, including RESULT_CANCELED, is counted as a cancelled update.
        if (resultCode != Activity.RESULT_OK) {
            appUpdateModule.sendStats(data.updateId, AppticsInAppUpdateStats.UPDATE_CANCELLED)
        }
    }
}
