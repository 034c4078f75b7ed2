/*
 * Holds one measure's string value for an entity index, with a Compose background colour and an
 * image string.
 */
package com.zoho.iot.smartview.reports

import androidx.compose.ui.graphics.Color

data class ReportModulePropsUiResponseData(
    val measureId: String,
    val entityIndex: Int,
    val value: String,
    val background: Color,
    val image: String
)
