/*
 * Holds per-report display options, with true defaults and default add-record properties. When
 * report properties are passed, auto-scrolling and add-record properties are copied from them,
 * while cache loading and footer shadow keep their defaults.
 */
package com.zoho.creator.ui.report.base

import com.zoho.creator.framework.model.components.report.AddRecordProperties
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.base.ComponentCustomProperties

open class ReportCustomProperties(properties: ReportProperties? = null): ComponentCustomProperties() {
    var loadFromCacheIfAvailable: Boolean = true

    var isAutoScrollingEnabled: Boolean = true

    var isFooterShadowEnabled: Boolean = true

    var addReportProperties = AddRecordProperties()

    init {
        if (properties != null) {
            isAutoScrollingEnabled = properties.autoScrollingEnabled
            addReportProperties = properties.addRecordProperties
        }
    }
}
