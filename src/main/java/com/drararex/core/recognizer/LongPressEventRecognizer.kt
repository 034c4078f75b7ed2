/*
 * Adds X and Y distances, both 0f until set, to the inherited state and touch points.
 */
package com.drararex.core.recognizer

class LongPressEventRecognizer : EventRecognizer() {

    @JvmName("setDistanceXFn") fun setDistanceX(value: Float) { distanceX = value }
    var distanceX = 0f
    @JvmName("setDistanceYFn") fun setDistanceY(value: Float) { distanceY = value }
    var distanceY = 0f

}
