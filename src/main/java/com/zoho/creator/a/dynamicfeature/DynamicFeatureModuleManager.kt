/*
 * Wraps Play Core split installation behind FeatureModuleHelper, using one cached instance per
 * process that holds the application context. Installing a module first resolves its split name
 * from string resources and reports Installed right away if the module counts as present. Because
 * the installed-by-default flag is fixed to true, every module always counts as installed, and no
 * download is requested. Otherwise a session listener turns Play Core statuses into
 * FeatureModuleState updates before the install starts. installContext and installActivity pass
 * straight to SplitCompat so that code and resources from installed splits can be used.
 */
package com.zoho.creator.a.dynamicfeature

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.zoho.creator.a.R
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.dynamicfeature.FeatureModule
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleHelper
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleInstallError
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleInstallStateListener
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleState

/**
 * App level helper that will abstract away installing Dynamic Feature Modules behind [FeatureModuleHelper]
 */
class DynamicFeatureModuleManager private constructor(private val context: Context) : FeatureModuleHelper {

    companion object {
        private const val TAG = "DynamicFeatureModuleManager"
        /**
         * Cached instance that getInstance creates on the first call and returns on every later
         * call.
         */
        private var moduleManager: DynamicFeatureModuleManager? = null

        fun getInstance(context: Context): DynamicFeatureModuleManager {
            // The application context is stored instead of the caller's context, so the cached
            // instance does not keep an Activity alive.
            return moduleManager ?: DynamicFeatureModuleManager(context.applicationContext).also {
                moduleManager = it
            }
        }

        /**
         * Always true, so every installed check succeeds without asking the split manager.
         */
        private val isDynamicFeatureModulesInstalledByDefault: Boolean
            get() = true
    }

    /**
     * Created only on first access, which is skipped while the installed check short-circuits.
     */
    private val splitInstallManager: SplitInstallManager by lazy {
        SplitInstallManagerFactory.create(context)
    }

    /**
     * Reports Installed at once when the module is present; otherwise it registers a status
     * listener and then starts the install request.
     */
    private fun installModule(module: FeatureModule, listener: FeatureModuleInstallStateListener?) {
        val moduleName = getModuleSplitName(module)
        if (isModuleInstalled(moduleName)) {
            listener?.onFeatureModuleStateUpdated(module, FeatureModuleState.Installed)
            return
        }
        val request = SplitInstallRequest.newBuilder().addModule(moduleName).build()
        // Maps DOWNLOADING and INSTALLING to progress states carrying total and downloaded bytes
        // narrowed to Int, and maps INSTALLED to Installed. Other statuses are ignored.
        splitInstallManager.registerListener { state ->
            when (state.status()) {
                SplitInstallSessionStatus.DOWNLOADING -> {
                    listener?.onFeatureModuleStateUpdated(module, FeatureModuleState.Downloading(state.totalBytesToDownload().toInt(), state.bytesDownloaded().toInt()))
                }
                SplitInstallSessionStatus.INSTALLING -> {
                    listener?.onFeatureModuleStateUpdated(module, FeatureModuleState.Installing(state.totalBytesToDownload().toInt(), state.bytesDownloaded().toInt()))
                }
                SplitInstallSessionStatus.INSTALLED -> {
                    listener?.onFeatureModuleStateUpdated(module, FeatureModuleState.Installed)
                }
                // Failure and cancellation both become InstallError. A network error gets the
                // no-network message. Any other code is logged as a non-fatal with "module:<name>;
                // splitInstallErrorCode:<code>" and gets the generic message.
                SplitInstallSessionStatus.FAILED, SplitInstallSessionStatus.CANCELED -> {
                    val moduleSplitName = getModuleSplitName(module)
                    val feedbackMessage = "module:$moduleSplitName; splitInstallErrorCode:${state.errorCode()}"
                    val errorMessage = if (state.errorCode() == SplitInstallErrorCode.NETWORK_ERROR) {
                        context.getString(R.string.commonerror_nonetwork)
                    } else {
                        val logMsg = "Error occurred while downloading dynamic feature $feedbackMessage"
                        ZOHOCreator.addJAnalyticsNonFatelException(logMsg, RuntimeException())
                        context.getString(R.string.commonerror_erroroccured)
                    }
                    listener?.onFeatureModuleStateUpdated(module, FeatureModuleState.InstallError(FeatureModuleInstallError(errorMessage, feedbackMessage, null)))
                }
            }
        }
        // Runs after registration so that the listener is in place for this session's status
        // updates.
        splitInstallManager.startInstall(request)
    }

    /**
     * Split names come from string resources, so each resource must match the split's module name.
     * A new FeatureModule entry needs a branch here.
     */
    private fun getModuleSplitName(module: FeatureModule): String {
        return when (module) {
            FeatureModule.MAP -> context.resources.getString(R.string.dynamicfeature_map_title)
            FeatureModule.AR -> context.resources.getString(R.string.dynamicfeature_ar_title)
        }
    }

    private fun isModuleInstalled(name: String): Boolean {
        // The || evaluates the installed-modules set only when the default flag is false.
        return isDynamicFeatureModulesInstalledByDefault || splitInstallManager.installedModules.contains(name)
    }

    override fun isModuleInstalled(module: FeatureModule): Boolean {
        return isModuleInstalled(getModuleSplitName(module))
    }

    override fun installFeatureModule(module: FeatureModule, listener: FeatureModuleInstallStateListener) {
        installModule(module, listener)
    }

    /**
     * Returns SplitCompat's result for making installed splits available to this context.
     */
    override fun installContext(context: Context): Boolean {
        return SplitCompat.install(context)
    }

    override fun installActivity(activity: AppCompatActivity): Boolean {
        return SplitCompat.installActivity(activity)
    }
}
