/*
 * Joins an ImageLayoutEntityItem summary view style and position as one value.
 */
package com.zoho.iot.dashboard_mvi

data class DynamicUiProperties(
    val summary_view_style: ImageLayoutEntityItem.SummaryViewStyle,
    val position: ImageLayoutEntityItem.Position
)
