package com.zoho.iot.dashboard_mvi.dashboardhandler

import androidx.compose.ui.text.AnnotatedString

/**
 * Represents parsed text content with HTML formatting via AnnotatedString
 * and extracted inline images separately.
 */
internal data class HtmlTextContent(
    val annotatedString: AnnotatedString,
    val inlineImages: List<HtmlInlineImage>,
)
