/*
 * Describes a component to embed by application, link name, query string, type, HTML tag and
 * record summary id; its getters re-read the application on each access, giving empty strings for
 * null values.
 */
package com.zoho.creator.ui.page.model

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.page.ZCHtmlTag

class EmbedComponentInfo(val zcApplication: ZCApplication, var componentLinkName:String, var queryParams:String?, var componentType: ZCComponentType?, var zcHtmlTag: ZCHtmlTag?,var recSummaryId:String?=null) {
    val appOwnerName: String get() {
        val appOwner = zcApplication.appOwner
        return appOwner?:""
    }

    val appLinkName: String get() {
        val linkName = zcApplication.appLinkName
        return linkName?:""
    }
}
