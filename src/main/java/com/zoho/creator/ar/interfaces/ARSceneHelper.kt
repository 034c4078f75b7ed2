/*
 * Gives access to a model loader and accepts a nullable plane-tap listener.
 */
package com.zoho.creator.ar.interfaces

interface ARSceneHelper {

    val modelLoader: ModelLoader

    fun setARPlaneTapListener(onARPlaneTapListener: OnARPlaneTapListener?)

}
