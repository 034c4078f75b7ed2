/*
 * Groups six mutable boolean flags, each starting false, for callers to set and read.
 */
package com.zoho.creator.ui.report.base.detailview.uibuilder

class LayoutBuilderConfig {
    var runAsyncTaskSerially = false
    var constructAllViewForDatablock = false
    var dynamicParentLayout = false
    var isNativeUIBuildForSubform = false
    var showFullDataForColumns = false
    var isCustomRecordSummaryFlow = false
}
