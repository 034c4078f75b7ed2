/*
 * Callback with no arguments for camera interaction, registered through CameraHelper.
 */
package com.zoho.creator.ar.interfaces

interface CameraObserver {
    fun onCameraBeingInteracted()
}
