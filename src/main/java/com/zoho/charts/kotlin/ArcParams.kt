package com.zoho.charts.kotlin

/**
 * One slice laid out by [PieGenerator]: its start and end angle in degrees, the pad angle, the
 * datum's value, its position in the input and the datum itself.
 */
data class ArcParams<D>(
        val startAngle: Double = 0.0,
        val endAngle: Double = 0.0,
        val pad: Double = 0.0,
        val value: Double = 0.0,
        val index: Int = 0,
        val data: D? = null
)
