/*
 * Builds the calendar report's header styling from the context. Colors depend on whether dark mode
 * is applied, and elevations are converted from dp to pixels. Every value is a public var, so a
 * container can override it after construction, as the embedded builder does.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.report.base.ReportCustomProperties

class CalendarReportCustomProperties(context: Context, properties: ReportProperties?) : ReportCustomProperties(properties) {

    private val isDarkMode = ZCBaseUtilKt.isDarkModeApplied(context)
    /**
     * Falls back to white when no theme or no on-primary text color is available.
     */
    private val textColorOnPrimary = context.getZCAndroidTheme()?.textColorOnPrimary ?: Color.WHITE

    var headerBackgroundColor = if(isDarkMode) ContextCompat.getColor(context, R.color.calendar_header_background_color) else ZCBaseUtil.getThemeColor(context)
    var headerTitleColor = if(isDarkMode) Color.WHITE else textColorOnPrimary
    var headerIconsColor = if(isDarkMode) ZCBaseUtilKt.getThemeTextColor(context) else textColorOnPrimary
    var headerViewElevation = ZCBaseUtil.dp2px(4, context).toFloat()
    var dayViewContentElevation = ZCBaseUtil.dp2px(2, context).toFloat()
}
