package com.drararex.core.recognizer

class PinchEventRecognizer : EventRecognizer() {
    /**
     * Spans and scale start at 1 so an unset pinch means no zoom.
     */
    var spanX = 1f
    var spanY = 1f
    var scale = 1f
}
