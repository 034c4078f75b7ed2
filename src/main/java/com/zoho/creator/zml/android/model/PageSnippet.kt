/*
 * Describes an embedded snippet, marked as HTML content or an iframe embed by type, which starts
 * at UNKNOWN (-1). url and htmlContent hold the source, and flags tell whether it stands alone or
 * is a full HTML page.
 */
package com.zoho.creator.zml.android.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

class PageSnippet : PageElement(12) {

    @IntDef(UNKNOWN, HTML_SNIPPET, IFRAME_EMBED)
    @Retention(AnnotationRetention.SOURCE)
    annotation class SnippetType

    @SnippetType
    var type: Int = UNKNOWN
    var url: String = ""
    var htmlContent: String = ""
    var isSingleSnippet: Boolean = false
    var fontIconFileUrl: String = ""
    var isHtmlPage: Boolean = false



    companion object {
        const val UNKNOWN = -1
        const val HTML_SNIPPET = 100
        const val IFRAME_EMBED = 101
    }

}
