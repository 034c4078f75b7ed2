/*
 * Lets the host learn when a viewer widget initializes and when its camera starts.
 */
package com.zoho.creator.ui.base.ar.interfaces

interface ARViewerWidgetStateListener {
    fun onARViewWidgetInit(arViewerWidgetInterface: ARViewerWidgetInterface)
    fun onARCameraStarted(arViewerWidgetInterface: ARViewerWidgetInterface)
}
