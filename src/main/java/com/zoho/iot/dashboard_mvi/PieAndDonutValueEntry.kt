/*
 * Holds one pie or donut slice: value and unit as text, a label and an Int icon.
 */
package com.zoho.iot.dashboard_mvi

data class PieAndDonutValueEntry(
    val value: String,
    val label: String,
    val icon: Int,
    val unit: String
)
