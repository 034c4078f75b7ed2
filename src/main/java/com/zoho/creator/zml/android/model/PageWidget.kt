/*
 * Holds a widget's URL or inline HTML and an optional domain.
 */
package com.zoho.creator.zml.android.model

class PageWidget : PageElement(14) {

    var widgetUrl: String = ""
    var widgetHtml: String = ""
    var domain: String? = null
}
