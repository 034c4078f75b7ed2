/*
 * Entry point that wires the Apptics feature modules into the app. init stores the application
 * context, then loads each module's Kotlin object by class name through reflection. It hooks each
 * module's app, activity and fragment lifecycle listeners into AppticsModule and adds the module
 * to the shared registry. A module whose class is not on the classpath is logged and skipped, so
 * only the modules the app ships with get registered. Every registered module is then initialized,
 * either at once or, when resetOnDCSwitch is set and the stored data center differs, through a
 * task launched on the main dispatcher.
 */
package com.zoho.apptics.common

import android.app.Activity
import android.app.Application
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getBaseUrl
import com.zoho.apptics.core.di.AppticsCoreGraph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Apptics {

    @JvmStatic
    var resetOnDCSwitch: Boolean = false
    @JvmStatic
    var debugDeviceName: String? = null

    /**
     * Sets whether the data kept for one data center is dropped when the app's data center
     * changes; call before init.
     */
    @JvmName("enableResetOnDCSwitch")
    fun setResetOnDCSwitch(reset: Boolean) {
        resetOnDCSwitch = reset
    }
    /**
     * Starts a flush of the pending Apptics data on an IO coroutine.
     */
    fun flush() {
        // A new scope is created on each call and the launched job is not kept, so the method
        // returns immediately and callers cannot wait for or cancel the flush.
        CoroutineScope(Dispatchers.IO).launch(block = flushTask())
    }

    /**
     * Registers the available Apptics modules and initializes them
     * with the given application.
     */
    fun init(application: Application) {
        init(application, null)
    }

    /**
     * Registers the available Apptics modules and initializes them
     * with the application and the given activity.
     */
    fun init(activity: Activity) {
        // Uses the activity's owning application as the context and passes the activity on, so
        // that modules receive it in initModule.
        val application = activity.application
        init(application, activity)
    }

    private fun init(application: Application, activity: Activity? = null) {
        // Set before anything else because the data center check below reads appContext through
        // getBaseUrl.
        AppticsCoreGraph.appContext = application
        // Modules are registered in the enum's declaration order, which is also the order in which
        // initModule runs on them later; an enum constant with no branch here is skipped.
        AppticsModule.Modules.values().forEach { module ->
            when (module) {
                AppticsModule.Modules.ANALYTICS -> {
                    registerModuleWithName("com.zoho.apptics.analytics.AnalyticsModuleImpl")
                }

                AppticsModule.Modules.CRASH_TRACKER -> {
                    registerModuleWithName("com.zoho.apptics.crash.AppticsCrashTracker")
                }

                AppticsModule.Modules.QUARTZ -> {
                    registerModuleWithName("com.zoho.apptics.feedback.screenRecord.QuartzModuleImpl")
                }

                AppticsModule.Modules.IN_APP_FEEDBACK -> {
                    registerModuleWithName("com.zoho.apptics.feedback.AppticsFeedbackModuleImpl")
                }

                AppticsModule.Modules.IN_APP_UPDATE -> {
                    registerModuleWithName("com.zoho.apptics.appupdates.AppUpdateModuleImpl")
                }

                AppticsModule.Modules.IN_APP_RATING -> {
                    registerModuleWithName("com.zoho.apptics.rateus.AppticsInAppRatings")
                }

                AppticsModule.Modules.REMOTE_CONFIG -> {
                    registerModuleWithName("com.zoho.apptics.remoteconfig.RemoteConfigModuleImpl")
                }

                AppticsModule.Modules.CROSS_PROMOTION -> {
                    registerModuleWithName("com.zoho.apptics.crosspromotion.AppticsCrossPromotion")
                }

                AppticsModule.Modules.LOGGER -> {
                    registerModuleWithName("com.zoho.apptics.logger.AppticsLoggerModuleImpl")
                }

                AppticsModule.Modules.PUSH_NOTIFICATION -> {
                    registerModuleWithName("com.zoho.apptics.pns.AppticsPushNotification")
                }

                else -> {}
            }
        }

        if (resetOnDCSwitch) {
            // A missing or changed data center hands initialization over to the main-thread task.
            val corePreference = AppticsCoreGraph.corePreference
            val dc = corePreference.getString("base_dc", null)
            // Example: a stored value X and a getBaseUrl result Y differ, so the task is launched;
            // equal values fall through to immediate initialization.
            if (dc == null || dc != getBaseUrl(AppticsCoreGraph.appContext)) {
                CoroutineScope(Dispatchers.Main).launch(block = initTask(activity))
            } else {
                // The activity is null here when init was called with an Application.
                AppticsModule.modulesRegistry.forEach { it.initModule(activity) }
            }
        } else {
            AppticsModule.modulesRegistry.forEach { it.initModule(activity) }
        }
    }

    private fun registerModuleWithName(moduleClassName: String, isObjectType: Boolean = true) {
        try {
            // Reads the static INSTANCE field that a Kotlin object declares, so each name must
            // refer to an object rather than a class needing construction; a missing class throws
            // ClassNotFoundException, which is caught below.
            val instance =
                Class.forName(moduleClassName).getDeclaredField("INSTANCE")
                    .get(null)
            // A class that is not an AppticsModule throws here, so it is neither wired to
            // lifecycles nor registered.
            val registeredModule = instance as AppticsModule
            registeredModule.moduleAppLifeCycle?.let {
                AppticsModule.addAppLifecyleListener(it)
            }

            registeredModule.moduleActivityLifeCycle?.let {
                AppticsModule.addActivityLifecycleListener(it)
            }

            registeredModule.moduleFragmentLifeCycle?.let {
                AppticsModule.addFragmentLifeCycleListener(it)
            }
            // A module is added to the registry only after its listeners, and only when every step
            // above succeeded.
            AppticsModule.modulesRegistry.add(registeredModule)
        } catch (exception: Exception) {
            DebugLogger.error("Apptics", exception)
        }
    }
}
