/*
 * Configures how an embedded calendar report looks and behaves inside a container. It replaces the
 * default CalendarReportCustomProperties header styling with flat, embed-specific values. It also
 * rewires the inline header: the add icon appears only for an add action, and the overflow icon
 * shows the current calendar mode and opens the view-switch popup. Under the bookings service, the
 * base class's header handling is used unchanged.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.container.AbstractEmbedContainerUIBuilderForReport
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper

class CalendarReportEmbedContainerUIBuilderImpl(private val context: Context, fragment: ZCFragment, zcComponent: ZCComponent) : AbstractEmbedContainerUIBuilderForReport<CalendarReportCustomProperties>(context, fragment, zcComponent), CalendarReportFragmentContainerUIBuilderHelper {

    /**
     * Starts from the default properties and then overwrites them, so the header colors set here
     * take precedence over the theme-based defaults. Both elevations become 0, so the embedded
     * header and day view draw flat.
     */
    override fun getReportCustomProperties(reportProperties: ReportProperties?): CalendarReportCustomProperties {
        val calendarReportCustomProperties = CalendarReportCustomProperties(context, reportProperties)
        calendarReportCustomProperties.headerViewElevation = 0f
        calendarReportCustomProperties.dayViewContentElevation = 0f
        calendarReportCustomProperties.headerBackgroundColor = ContextCompat.getColor(context, R.color.embed_component_titlebar_bgcolor)
        // In dark mode the title is white and the icons use the theme text color. In light mode
        // both are black, to contrast with the embed title bar color.
        if (ZCBaseUtilKt.isDarkModeApplied(context)) {
            calendarReportCustomProperties.headerTitleColor = Color.WHITE
            calendarReportCustomProperties.headerIconsColor = ZCBaseUtilKt.getThemeTextColor(context)
        } else {
            calendarReportCustomProperties.headerTitleColor = Color.BLACK
            calendarReportCustomProperties.headerIconsColor = Color.BLACK
        }
        return calendarReportCustomProperties
    }

    override fun updateInlineViewHeaderMenuActions(
        fragmentView: View,
        component: ZCComponent,
        zcReport: ZCReport?,
        inlineViewHeaderLayout: View,
        inlineViewActionIcon: ZCCustomTextView,
        inlineViewOverflowIcon: ZCCustomTextView,
        reportFragmentHelper: ReportFragmentHelper
    ) {
        // The bookings service keeps the base behaviour, and every step below applies only outside
        // it.
        if (ZOHOCreator.isBookingsService) {
            super.updateInlineViewHeaderMenuActions(fragmentView, component, zcReport, inlineViewHeaderLayout, inlineViewActionIcon, inlineViewOverflowIcon, reportFragmentHelper)
        } else {
            // Only dark mode recolors the icons; in light mode they keep whatever color they
            // already have.
            if (ZCBaseUtilKt.isDarkModeApplied(context)) {
                val themeTextColor = ZCBaseUtilKt.getThemeTextColor(context)
                inlineViewActionIcon.setTextColor(themeTextColor)
                inlineViewOverflowIcon.setTextColor(themeTextColor)
            }

            val navigationMenuRecordAction: ZCRecordAction? = zcReport?.navigationMenuAction
            // The action icon layout is always hidden, and an add action is shown through
            // inlineViewActionIcon instead.
            inlineViewHeaderLayout.findViewById<View>(R.id.action_icon_layout).visibility = View.GONE
            // Only the first navigation menu action is inspected, and it counts only when its type
            // is ADD. A null report, a null or empty action list, or any other first type hides
            // the action icon.
            if (navigationMenuRecordAction?.actions != null && navigationMenuRecordAction.actions.size > 0 && (navigationMenuRecordAction.actions[0] as ZCAction).type === ZCActionType.ADD) {
                val action: ZCAction = navigationMenuRecordAction.actions[0] as ZCAction
                inlineViewActionIcon.text = ZCViewUtil.getStringForActionType(action.type, context)
                // Clicking hands the action to reportFragmentHelper for execution.
                inlineViewActionIcon.setOnClickListener { reportFragmentHelper.onClickForActionExecution(action) }
                inlineViewActionIcon.visibility = View.VISIBLE
            } else {
                inlineViewActionIcon.visibility = View.GONE
            }

            // The overflow icon doubles as a calendar view switcher. This needs both a report type
            // that CalendarReportUtils says supports view switching and an actual ZCCalendarReport
            // instance.
            if (zcReport != null && CalendarReportUtils.isCalendarViewSwitchSupportedForReport(zcReport.type) && zcReport is ZCCalendarReport) {
                // Picks the glyph for the current mode: MONTH gives icon_month and WEEK gives
                // icon_week. DAY gives icon_day only when the report is a day view or a TIMELINE.
                // For example, a DAY report that is neither leaves the icon text empty.
                inlineViewOverflowIcon.text = if (zcReport.calendarReportType == ZCCalendarReport.CalendarReportType.MONTH) context.getResources()
                    .getString(R.string.icon_month) else if (zcReport.calendarReportType == ZCCalendarReport.CalendarReportType.WEEK) context.getResources()
                    .getString(R.string.icon_week) else if (zcReport.calendarReportType == ZCCalendarReport.CalendarReportType.DAY && (zcReport.isCalenderDayView || zcReport.type === ZCComponentType.TIMELINE)) context.getResources()
                    .getString(R.string.icon_day) else ""

                // Tapping opens the calendar view options popup, anchored to the tapped view.
                inlineViewOverflowIcon.setOnClickListener { v: View? ->
                    CalendarReportUtils.showCalenderViewOptionsPopup(
                        v!!,
                        zcReport as ZCCalendarReport,
                        reportFragmentHelper
                    )
                }
            } else {
                inlineViewOverflowIcon.visibility = View.GONE
            }
        }
    }

    override fun onResourceStatusUpdate(resource: Resource<*>) {

    }
}
