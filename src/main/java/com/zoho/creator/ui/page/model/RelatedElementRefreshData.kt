/*
 * Bundles a page, the related elements to refresh, and a flag for whether an error occurred.
 */
package com.zoho.creator.ui.page.model

import com.zoho.creator.zml.android.model.RelatedElement
import com.zoho.creator.zml.android.model.ZMLPage

data class RelatedElementRefreshData(
    val zmlPage: ZMLPage,
    val relatedElements: List<RelatedElement>,
    val isErrorOccurred: Boolean
)
