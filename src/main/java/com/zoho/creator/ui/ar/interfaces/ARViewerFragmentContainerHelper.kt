/*
 * Callbacks from an AR viewer fragment to its container for button clicks and marker detection
 * changes.
 */
package com.zoho.creator.ui.ar.interfaces

import com.zoho.creator.framework.model.ar.ARModel

interface ARViewerFragmentContainerHelper {

    fun onActionButtonClicked(arModel: ARModel?)

    fun onSecondaryActionButtonClicked()

    fun onCancelButtonClicked()

    fun onMarkerDetectionStateUpdated(isMarkerDetected: Boolean)
}
