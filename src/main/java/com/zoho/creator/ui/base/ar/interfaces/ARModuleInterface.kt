/*
 * Entry point of an AR module: it returns the activity class to launch, or null, and builds the
 * embeddable viewer widget view from config data, a client helper and an optional state listener.
 */
package com.zoho.creator.ui.base.ar.interfaces

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.ar.model.ARViewerWidgetConfigData

interface ARModuleInterface {
    fun getARActivity(): Class<*>?

    fun getARViewerWidgetLayout(
        activity: AppCompatActivity?,
        fragment: Fragment?,
        arViewerWidgetConfigData: ARViewerWidgetConfigData,
        arViewerWidgetClientHelper: ARViewerWidgetClientHelper,
        arViewerWidgetStateListener: ARViewerWidgetStateListener?
    ): View
}
