/*
 * Bubble options plus pie settings: inner radius, rotation 270, max angle 360, NaN corner radius.
 */
package com.drararex.core.data.plotoption

class BubblePiePlotOption : BubblePlotOptions() {

    var innerRadiusPercent = 0f
    var rotationAngle = 270
    @JvmName("setMaxAngleFn") fun setMaxAngle(value: Int) { maxAngle = value }
    var maxAngle = 360
    var cornerRadiusInDp = Double.NaN
    var pieValIndex = -1
}
