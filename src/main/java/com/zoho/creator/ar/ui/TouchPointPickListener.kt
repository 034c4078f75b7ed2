/*
 * Callback for a touch point picked on a model, or none found.
 */
package com.zoho.creator.ar.ui

import com.google.ar.sceneform.math.Vector3

interface TouchPointPickListener {
    fun onModelTouchPointPicked(modelTouchPoint: Vector3)
    fun onModelTouchPointUndetected()
}
