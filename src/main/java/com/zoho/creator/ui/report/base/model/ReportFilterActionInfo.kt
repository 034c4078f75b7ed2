/*
 * Carries the filter chosen for a report filter action.
 */
package com.zoho.creator.ui.report.base.model

import com.zoho.creator.framework.model.components.report.ZCFilter

data class ReportFilterActionInfo(val zcFilter: ZCFilter) :
    ReportActionInfo
