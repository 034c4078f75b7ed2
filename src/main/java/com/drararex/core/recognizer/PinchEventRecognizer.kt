/*
 * Adds pinch spans and scale, all starting at 1f; the @JvmName functions avoid clashing with the
 * generated property accessors.
 */
package com.drararex.core.recognizer

class PinchEventRecognizer : EventRecognizer() {
    @JvmName("setSpanXFn") fun setSpanX(value: Float) { spanX = value }
    @JvmName("getSpanXFn") fun getSpanX() = spanX
    var spanX = 1f
    @JvmName("setSpanYFn") fun setSpanY(value: Float) { spanY = value }
    @JvmName("getSpanYFn") fun getSpanY() = spanY
    var spanY = 1f
    @JvmName("setScaleFn") fun setScale(value: Float) { scale = value }
    var scale = 1f
}
