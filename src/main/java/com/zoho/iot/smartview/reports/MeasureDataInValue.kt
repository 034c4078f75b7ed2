/*
 * Holds one measure's value, unit and x value for display, with a Compose background color.
 */
package com.zoho.iot.smartview.reports

import androidx.compose.ui.graphics.Color

data class MeasureDataInValue(
    val measureName: String,
    val measureId: String,
    val entityIndex: Int,
    val measureValue: String,
    val unitValue: String,
    val xValue: String,
    val background: Color,
)
