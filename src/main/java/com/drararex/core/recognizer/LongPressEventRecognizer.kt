package com.drararex.core.recognizer

/**
 * Distances moved during a long press, starting at zero.
 */
class LongPressEventRecognizer : EventRecognizer() {

    var distanceX = 0f
    var distanceY = 0f

}
