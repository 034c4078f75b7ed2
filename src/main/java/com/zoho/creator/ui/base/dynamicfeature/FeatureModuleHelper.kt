/*
 * Lets callers attach feature module support to a context or activity, check whether a module is
 * installed, and start an install that reports to a listener.
 */
package com.zoho.creator.ui.base.dynamicfeature

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

interface FeatureModuleHelper {
    fun installContext(context: Context) : Boolean
    fun installActivity(activity: AppCompatActivity) : Boolean
    fun isModuleInstalled(module: FeatureModule): Boolean
    fun installFeatureModule(module: FeatureModule,
                             listener: FeatureModuleInstallStateListener)
}
