/*
 * Adds one fling velocity, 0f until set, to the base data.
 */
package com.drararex.core.recognizer

class FlingEventRecognizer : EventRecognizer() {

    var velocity = 0f
}
