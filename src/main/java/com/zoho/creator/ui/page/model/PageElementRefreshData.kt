/*
 * Bundles a page, the names of elements to refresh, and an error flag.
 */
package com.zoho.creator.ui.page.model

import com.zoho.creator.zml.android.model.ZMLPage

data class PageElementRefreshData(
    val zmlPage: ZMLPage,
    val pageElements: List<String>,
    val isErrorOccurred: Boolean
)
