/*
 * Listener hooks for a change of ARViewerMode, with a separate hook named for before selection.
 */
package com.zoho.creator.ui.base.ar.interfaces

import com.zoho.creator.ui.base.ar.model.ARViewerMode

interface ARViewerModeChangeListener {
    fun onARViewerModeSelected(newMode: ARViewerMode)
    fun onPreARViewerModeSelect(newMode: ARViewerMode)
}
