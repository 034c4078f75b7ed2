/*
 * Supplies the widget's dependencies: the ARClientHelper for data and URLs, an optional error view
 * sized to a pixel height, and an optional default config for each viewer type.
 */
package com.zoho.creator.ui.base.ar.interfaces

import android.view.View
import com.zoho.creator.ui.base.ar.model.ARViewerConfig
import com.zoho.creator.ui.base.ar.model.ARViewerError
import com.zoho.creator.ui.base.ar.model.ARViewerType

interface ARViewerWidgetClientHelper {
    fun getARClientHelper(): ARClientHelper
    fun getARViewerErrorLayout(error: ARViewerError, heightInPx: Int): View?
    fun getARViewerDefaultConfig(viewerType: ARViewerType): ARViewerConfig?
}
