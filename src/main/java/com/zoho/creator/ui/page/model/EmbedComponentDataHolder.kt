/*
 * Holds a component embedded in a page with its optional HTML tag, plus view container, report
 * properties and state listener slots that start null and are set afterwards.
 */
package com.zoho.creator.ui.page.model

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.interfaces.EmbeddableComponentStateListener

class EmbedComponentDataHolder(val zcComponent:ZCComponent,val htmlTag: ZCHtmlTag?) {
    var viewContainer:ZCComponentViewContainer?=null
    var reportProperties:ReportProperties?=null
    var stateListener:EmbeddableComponentStateListener?=null
}
