package io.dorlelio.geom

/**
 * A drawing path in the style of the canvas path API; arcs take angles in radians.
 */
interface Path {
    fun moveTo(x: Double, y: Double)
    fun lineTo(x: Double, y: Double)
    fun closePath()
    fun quadraticCurveTo(cpx: Double, cpy: Double, x: Double, y: Double)
    fun bezierCurveTo(cpx1: Double, cpy1: Double, cpx2: Double, cpy2: Double, x: Double, y: Double)
    fun arcTo(cpx: Double, cpy: Double, x: Double, y: Double, radius: Double)
    fun arc(centerX: Double, centerY: Double, radius: Double, startAngle: Double, endAngle: Double, counterClockWise: Boolean = false)
    fun rect(x: Double, y: Double, w: Double, h: Double)
}
