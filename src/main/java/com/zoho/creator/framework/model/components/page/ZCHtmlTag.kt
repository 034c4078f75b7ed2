/*
 * Collects display and permission flags for a rendered view, most defaulting to true. The
 * no-argument constructor keeps every default. The other constructor copies flags from the report
 * properties when they are given, then lets a disabled title or footer switch off the flags that
 * depend on it.
 */
package com.zoho.creator.framework.model.components.page

import android.graphics.Color
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.ReportProperties

class ZCHtmlTag {

    var isReadOnly = false
    var isSaveImage = false
    var loadingMessage: String? = ""
    var successMessage = ""
    var submitBtnName = ""
    var resetBtnName = ""
    /**
     * Exposes the getter to Java as hasTitle() instead of getHasTitle().
     */
    @get:JvmName("hasTitle")
    var hasTitle = true
    var nextUrl = ""
    var fieldValueParams = ""
    var nextUrlWindowType = ZCOpenUrl.WindowType.SAME_WINDOW
    var isRecordExportAllowed = true
    var isAddRecordAllowed = true
    var isBulkEditAllowed = true
    var isBulkDeleteAllowed = true
    var isBulkDuplicateAllowed = true
    var isHeaderMenuAllowed = true
    var isAutoFilterAllowed = true
    var isSearchAllowed = true
    var isGroupByAllowed = true
    var isCustomFilterAllowed = true
    var isSortAllowed = true
    var isFooterMenuAllowed = true
    var isShowRecordsCount = true
    var isPrintAllowed = true
    var isPrintAllowedInSummary = true
    var isEditRecordAllowed = true
    var isDeleteRecordAllowed = true
    var isDuplicateRecordAllowed = true
    var isDetailViewHeaderMenuAllowed = true
    var isZiaSearchAllowed = true
    /**
     * Both text colors default to white, stored as Android color ints.
     */
    var reportGroupHeaderTextcolor = Color.WHITE
    var headerTextColor = Color.WHITE
    var isFocusEnabled = true

    constructor()

    constructor(reportProperties: ReportProperties?) {
        // A null argument leaves every default in place.
        if (reportProperties != null) {
            isHeaderMenuAllowed = reportProperties.isHeaderMenuEnabled
            isSearchAllowed = reportProperties.isSearchEnabled
            isSortAllowed = reportProperties.isSortEnabled
            isGroupByAllowed = reportProperties.isGroupEnabled
            isAutoFilterAllowed = reportProperties.isFilterEnabled
            isCustomFilterAllowed = reportProperties.isCustomFilterEnabled
            isShowRecordsCount = reportProperties.isShowTotalRecordsCount
            isPrintAllowedInSummary = reportProperties.isPrintEnabled
            // Print permission outside the summary mirrors the summary setting.
            isPrintAllowed = isPrintAllowedInSummary
            isRecordExportAllowed = reportProperties.isExportEnabled
            // These checks run after the copies so that they override them: header menu enabled
            // but title disabled ends with isHeaderMenuAllowed false.
            if (!reportProperties.isTitleEnabled) {
                hasTitle = false
                isHeaderMenuAllowed = false
            }
            // Likewise, a disabled footer clears isShowRecordsCount even when the total count is
            // enabled.
            if (!reportProperties.isFooterEnabled) {
                isFooterMenuAllowed = false
                isShowRecordsCount = false
            }
        }
    }
}
