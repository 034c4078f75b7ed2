/*
 * Holds display flags for a report, all on by default except auto scrolling, plus an
 * AddRecordProperties instance created at construction.
 */
package com.zoho.creator.framework.model.components.report

class ReportProperties {
    var autoScrollingEnabled = false
    var addRecordProperties: AddRecordProperties
    var isTitleEnabled = true
    var isHeaderMenuEnabled = true
    var isFooterEnabled = true
    var isSearchEnabled = true
    var isGroupEnabled = true
    var isSortEnabled = true
    var isFilterEnabled = true
    var isCustomFilterEnabled = true
    var isShowTotalRecordsCount = true
    var isPrintEnabled = true
    var isExportEnabled = true

    init {

        // The property is non-null and has no initializer, so init must assign it.
        addRecordProperties = AddRecordProperties()
    }
}
