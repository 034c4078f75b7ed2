/*
 * Lets a CameraObserver register to hear about camera interaction.
 */
package com.zoho.creator.ar.interfaces

interface CameraHelper {

    fun registerCameraInteractionListener(observer: CameraObserver)

}
