/*
 * Receives each state reported while a feature module installs.
 */
package com.zoho.creator.ui.base.dynamicfeature

interface FeatureModuleInstallStateListener {
    fun onFeatureModuleStateUpdated(module: FeatureModule, state: FeatureModuleState)
}
