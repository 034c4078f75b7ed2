/*
 * Optional report events, all no-ops by default. A load success carries the component, a load
 * failure carries the ZCException, and a data-change action carries the fragment and the
 * ZCBaseReport.
 */
package com.zoho.creator.ui.base.interfaces

import android.content.Context

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.ui.base.ZCComponentBaseFragment

interface ZCReportEventListener {
    fun onReportLoaded(context: Context, zcComponent: ZCComponent, isInitialFetch: Boolean){}
    fun onReportLoadFailed(context: Context, zcException: ZCException, isInitialFetch: Boolean){}
    fun onReportDataChangeActionPerformed(context: Context, fragment: ZCComponentBaseFragment<*>, zcReport : ZCBaseReport){}
}
