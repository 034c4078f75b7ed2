/*
 * Holds Float pairs as level markers alongside a list of Compose colors.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.ui.graphics.Color

data class ColorRangeCondition(val levelMarker: List<Pair<Float,Float>>, val colorList: List<Color>)
