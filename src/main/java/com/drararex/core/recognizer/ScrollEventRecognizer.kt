package com.drararex.core.recognizer

/**
 * Scroll deltas and velocities per axis, all zero until set.
 */
class ScrollEventRecognizer : EventRecognizer() {

    var distanceX = 0f
    var distanceY = 0f
    var velocityX = 0f
    var velocityY = 0f
}
