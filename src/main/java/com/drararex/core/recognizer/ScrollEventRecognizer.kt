/*
 * Adds per-axis distance and velocity, all 0f until set; each setter function carries a @JvmName
 * so it doesn't clash with the generated property setter.
 */
package com.drararex.core.recognizer

class ScrollEventRecognizer : EventRecognizer() {

    @JvmName("setDistanceXFn") fun setDistanceX(value: Float) { distanceX = value }
    var distanceX = 0f
    @JvmName("setDistanceYFn") fun setDistanceY(value: Float) { distanceY = value }
    var distanceY = 0f
    @JvmName("setVelocityXFn") fun setVelocityX(value: Float) { velocityX = value }
    var velocityX = 0f
    @JvmName("setVelocityYFn") fun setVelocityY(value: Float) { velocityY = value }
    var velocityY = 0f
}
