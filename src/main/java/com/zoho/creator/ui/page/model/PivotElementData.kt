/*
 * Carries a pivot view's jsoup element with the owner, app and component names and type.
 */
package com.zoho.creator.ui.page.model

import com.zoho.creator.framework.model.components.ZCComponentType

import org.jsoup.nodes.Element

class PivotElementData(val pivotViewElement: Element,val appOwnerName:String,val appLinkName:String,val compLinkName:String,val compType:ZCComponentType) {
}
