package com.zoho.iot.dashboard_mvi.dashboardhandler

/**
 * Represents an inline image extracted from HTML content.
 */
internal data class HtmlInlineImage(
    val id: String,
    val imageUrl: String,
    val widthPx: Int,
    val heightPx: Int,
    val alternateText: String,
)
