/*
 * Starts feature module installs and republishes each reported state through a LiveData per
 * module. A module is added to installingModules when its install starts and removed on Installed
 * or InstallError, so a second request during an install is dropped but a later retry goes
 * through. Only AR has LiveData here; states for other modules are not posted anywhere.
 */
package com.zoho.creator.ui.base.dynamicfeature

import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.viewmodel.BaseViewModel

import java.util.HashSet

class FeatureModuleStateViewModel(
    private val application: Application
) : BaseViewModel(application) {

    private val installingModules = HashSet<FeatureModule>()
    /**
     * Created on first access; it keeps the last posted state, so an observer added later receives
     * that state at once.
     */
    private val arModuleInstallState: MutableLiveData<FeatureModuleState> by lazy {
        MutableLiveData()
    }

    fun installFeatureModule(module: FeatureModule) {
        // add returns false when the module is already present, so repeat calls do not start a
        // second install.
        if (!installingModules.add(module)) {
            // Given module is already installing, ignore this request
            return
        }

        installFeatureModule(application, module,
            object : FeatureModuleInstallStateListener {
                override fun onFeatureModuleStateUpdated(module: FeatureModule, state: FeatureModuleState) {
                    // Removal on either ending state lets the next request start a new attempt.
                    if (state is FeatureModuleState.Installed || state is FeatureModuleState.InstallError) {
                        installingModules.remove(module)
                    }
                    // postValue hands the state to the main thread, so any callback thread works;
                    // posts made before dispatch collapse into the last one.
                    getLiveDataForModule(module)?.postValue(state)
                }
            })
    }

    fun getLiveDataForModule(module: FeatureModule) : MutableLiveData<FeatureModuleState>? {
        return when (module) {
            FeatureModule.AR -> return arModuleInstallState
            else -> null
        }
    }

    /**
     * Looks up the project's feature module helper through UIProjectHelper.
     */
    private fun installFeatureModule(applicationContext: Context, module: FeatureModule, listener: FeatureModuleInstallStateListener) {
        ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
            .getFeatureModuleHelper(applicationContext).installFeatureModule(module, listener)
    }
}
