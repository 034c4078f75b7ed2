/*
 * Handle a host uses to query and drive one AR viewer widget: its content view, its interaction
 * and input state, marker scanning and clearing.
 */
package com.zoho.creator.ui.base.ar.interfaces

import android.view.View

interface ARViewerWidgetInterface {
    fun getARContentView(): View?
    fun onARCameraStarted(originViewer: ARViewerWidgetInterface)
    fun onCleared()
    fun isBeingInteracted(): Boolean
    fun hasMarkerInput(): Boolean
    fun hasDirectInput(): Boolean
    fun startMarkerScan()
}
