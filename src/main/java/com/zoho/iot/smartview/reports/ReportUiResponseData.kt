/*
 * Carries one entity's measure value with its unit, icon string and two Compose colours for
 * display.
 */
package com.zoho.iot.smartview.reports

import androidx.compose.ui.graphics.Color

data class ReportUiResponseData(
    val measureId: String,
    val entityIndex: Int,
    val value: String,
    val unitValue: String,
    val icon: String,
    val background: Color,
    val color: Color
)
