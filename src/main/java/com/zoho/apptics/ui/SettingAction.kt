/*
 * Connects the tracking settings screen to the SDK. SettingActionImpl reads and writes consent
 * through AppticsSettings, keeps the remote logger switch in the core preferences, and checks
 * whether a module is present by scanning the registered modules. SettingViewModelFactory builds a
 * SettingViewModel around whichever SettingAction it is given, and AppticsWidget inflates the
 * settings layout for use in other screens.
 */
package com.zoho.apptics.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.R
import com.zoho.apptics.core.di.AppticsCoreGraph

/** What the tracking settings screen reads and changes. */
interface SettingAction {
    val consentState: AppticsTrackingState
    val anonymityType: Int
    val remoteLoggerState: Boolean
    fun checkCrashModuleIsPresent(): Boolean
    fun checkLoggerIsPresent(): Boolean
    fun setRemoteLoggerEnabled(state: Boolean)
    fun setTrackingStatus(state: AppticsTrackingState)
}

/** The settings as the SDK keeps them. */
class SettingActionImpl : SettingAction {
    override val consentState: AppticsTrackingState
        get() = AppticsSettings.getTrackingStatus()

    /** 0: the project allows no user id, so that option is hidden. */
    override val anonymityType: Int
        get() = AppticsCoreGraph.dataProcessor.appticsAnonymityType.toIntOrNull() ?: 0

    override val remoteLoggerState: Boolean
        get() = AppticsCoreGraph.corePreference.getBoolean("remote_logger_enabled", false)

    override fun checkCrashModuleIsPresent(): Boolean =
        AppticsModule.modulesRegistry.any { it.getModuleName() == AppticsModule.Modules.CRASH_TRACKER }

    override fun checkLoggerIsPresent(): Boolean =
        AppticsModule.modulesRegistry.any { it.getModuleName() == AppticsModule.Modules.LOGGER }

    override fun setRemoteLoggerEnabled(state: Boolean) {
        // apply() writes to disk in the background, but a read right after already sees the new
        // value.
        AppticsCoreGraph.corePreference.edit().putBoolean("remote_logger_enabled", state).apply()
    }

    override fun setTrackingStatus(state: AppticsTrackingState) {
        AppticsSettings.setTrackingStatus(state)
    }
}

internal class SettingViewModelFactory(private val settingAction: SettingAction) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored, so every request gets a SettingViewModel; the unchecked cast lets it
     * be returned as T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SettingViewModel(settingAction) as T
}

/** The tracking settings as a view to place in the app's own screens. */
class AppticsWidget(context: Context) {
    val widgetView: View = LayoutInflater.from(context).inflate(R.layout.apptics_widget, null)
}
