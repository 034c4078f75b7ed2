/*
 * Pairs numeric level markers with an IntArray of colors; data-class equality compares that array
 * by reference.
 */
package com.zoho.iot.dashboard_mvi

data class ColorCondition(val levelMarker: List<Double>, val colorList: IntArray)
