/*
 * Holds one pie slice's angles, padding, value, position and datum.
 */
package com.drararex.core.layout

data class ArcParams<out T>(
    val startAngle: Double,
    val endAngle: Double,
    val padAngle: Double?,
    val value: Double?,
    val index: Int?,
    val data: T?
)
