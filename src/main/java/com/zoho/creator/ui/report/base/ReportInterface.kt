/*
 * Declares handleScriptRefresh, which takes open-URL entries and returns a Boolean.
 */
package com.zoho.creator.ui.report.base

import com.zoho.creator.framework.model.components.ZCOpenUrl

interface ReportInterface {
    fun handleScriptRefresh(openUrlList: List<ZCOpenUrl>): Boolean
}
