/*
 * Component that carries raw HTML content alongside the identifiers passed to ZCComponent; the
 * content can be replaced after construction.
 */
package com.zoho.creator.framework.model.components.page

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType

class ZCHtmlView(
    appOwner: String,
    appLinkName: String,
    type: ZCComponentType,
    componentName: String,
    componentLinkName: String,
    htmlContent: String
) : ZCComponent(appOwner, appLinkName, type, componentName, componentLinkName) {
    var htmlContent: String

    init {
        this.htmlContent = htmlContent
    }
}
