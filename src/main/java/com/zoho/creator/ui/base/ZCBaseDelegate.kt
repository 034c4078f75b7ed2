package com.zoho.creator.ui.base

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.zoho.creator.ui.base.interfaces.ModuleHelper
import kotlin.jvm.JvmStatic

/**
 * Registry of the UI module helpers (project, application, form, report, page), looked up by
 * their interface class or by their module code, plus the app-wide state the base screens share:
 * the application, the language override and whether an activity of the app is in the foreground.
 */
object ZCBaseDelegate {

    private val moduleHelperHashMap = LinkedHashMap<Class<*>, ModuleHelper>()
    private val moduleHelperCodeWiseHashMap = HashMap<String, ModuleHelper>()

    @JvmStatic
    var application: Application? = null
        private set

    /**
     * Language code the activities wrap their base context with; null or empty keeps the device
     * locale.
     */
    @JvmStatic
    var currentLanguage: String? = null

    @JvmStatic
    var isActivityVisible = false
        private set

    @JvmStatic
    fun initialize(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun <T : ModuleHelper> setUIModuleHelper(className: Class<T>, obj: T) {
        val moduleCode = obj.moduleUniqueCode
        if (moduleCode != null) {
            val existing = moduleHelperCodeWiseHashMap[moduleCode]
            if (existing != null && existing !== obj) {
                throw IllegalArgumentException("Module registration failed ::: Module code already exists: '$moduleCode'")
            }
            moduleHelperCodeWiseHashMap[moduleCode] = obj
        }
        moduleHelperHashMap[className] = obj
    }

    @JvmStatic
    fun <T> getHelper(className: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return moduleHelperHashMap[className] as T
    }

    @JvmStatic
    fun getAllModules(): List<ModuleHelper> = moduleHelperHashMap.values.distinct()

    @JvmStatic
    fun getModuleHelperForCode(moduleCode: String?): ModuleHelper? {
        return moduleHelperCodeWiseHashMap[moduleCode]
    }

    @JvmStatic
    fun activityResumed() {
        isActivityVisible = true
    }

    @JvmStatic
    fun activityPaused() {
        isActivityVisible = false
    }

    @JvmStatic
    fun checkDeviceIfPackageNameExists(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
