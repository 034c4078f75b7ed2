/*
 * Supplies the calendar report's activity container with its custom properties, toolbar elevation
 * and options menu. The toolbar is raised to 4 dp while a loader of type 998 is shown for loading
 * or error, and is flat otherwise. After the base class builds the menu, the new-theme path only
 * removes the second add action from the navigation menu. Otherwise, for calendar reports whose
 * type allows view switching, when isBookingsService is false, the overflow item becomes a custom
 * icon showing month, week or day, and tapping it opens the view options popup.
 */
package com.zoho.creator.ui.report.calendarreport

import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.core.view.MenuItemCompat
import androidx.core.view.ViewCompat

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.interfaces.ZCFragmentListenerForContainer
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.report.base.container.AbstractActivityContainerUIBuilderForReport
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper

class CalendarReportActivityContainerUIBuilderImpl(
        val mActivity: ZCBaseActivity,
        fragmentListener: ZCFragmentListenerForContainer
) : AbstractActivityContainerUIBuilderForReport<CalendarReportCustomProperties>(
        mActivity, fragmentListener
), CalendarReportFragmentContainerUIBuilderHelper {

    /**
     * Each call builds a new CalendarReportCustomProperties from the activity and the given,
     * possibly null, report properties.
     */
    override fun getReportCustomProperties(reportProperties: ReportProperties?): CalendarReportCustomProperties {
        return CalendarReportCustomProperties(mActivity, reportProperties)
    }

    override fun onResourceStatusUpdate(resource: Resource<*>) {
        // Without a toolbar view under this id the status update changes nothing.
        val toolBarView = mActivity.findViewById<View?>(R.id.toolBarStartScreen) ?: return
        if (resource.asyncProperties.showLoading
                && (resource.status == ResourceStatus.LOADING || resource.status == ResourceStatus.ERROR)
                && resource.asyncProperties.loaderType == 998
        ) {
            // Any later status, a hidden loader or another loader type takes the else branch and
            // resets elevation to 0.
            ViewCompat.setElevation(toolBarView, ZCBaseUtil.dp2px(4, mActivity).toFloat())
        } else {
            ViewCompat.setElevation(toolBarView, 0F)
        }
    }

    override fun onCreateOptionsMenu(
            menu: Menu, inflater: MenuInflater, zcApp: ZCApplication,
            zcComponent: ZCComponent, report: ZCReport?, fragmentView: View,
            reportFragmentHelper: ReportFragmentHelper
    ) {
        super.onCreateOptionsMenu(menu, inflater, zcApp, zcComponent, report, fragmentView, reportFragmentHelper)
        val zcNewThemeConfig = mActivity.getZCNewThemeConfig()
        if (zcNewThemeConfig != null) {
            // A null report or navigation menu leaves the menu as the base class built it.
            val navigationMenuActions = report?.navigationMenuAction?.actions

            // Drop the second add action from the navigation menu
            if (navigationMenuActions != null) {
                var count = 0
                val iterator = navigationMenuActions.iterator()
                while (iterator.hasNext()) {
                    // Because && short-circuits, ++count runs only for ADD actions, so count
                    // tracks add actions alone; for [ADD, EDIT, ADD] the third entry is removed
                    // and return ends the method.
                    if (iterator.next().type == ZCActionType.ADD && ++count == 2) {
                        iterator.remove()
                        return
                    }
                }
            }
            // With the new theme the overflow view-switch icon below is never set up.
            return
        }

        if (report !is ZCCalendarReport || ZOHOCreator.isBookingsService) {
            return
        }

        // The item is used without a null check, so the inflated menu must contain it.
        val menuCalenderReport = menu.findItem(R.id.action_overflow_formlisting)
        if (!CalendarReportUtils.isCalendarViewSwitchSupportedForReport(report.type)) {
            menuCalenderReport.setVisible(false)
            return
        }
        menuCalenderReport.setVisible(true)
        // The item is replaced by a custom action view whose text views show an icon glyph; the
        // notification text view keeps a fixed font size.
        MenuItemCompat.setActionView(menuCalenderReport, R.layout.layout_for_menu_icon)
        val view = MenuItemCompat.getActionView(menuCalenderReport)
        val actionbarMenu = view as RelativeLayout
        (actionbarMenu.findViewById<View>(R.id.actionbar_notifcation_textview) as ZCCustomTextView).setIsFixedFontSize(true)
        val zcCustomActionButton = actionbarMenu.findViewById<View>(R.id.actionbar_menu_image) as ZCCustomTextView
        // Dark mode uses the theme text color, otherwise the title bar icon color.
        if (ZCBaseUtilKt.isDarkModeApplied(mActivity)) {
            zcCustomActionButton.setTextColor(ZCBaseUtilKt.getThemeTextColor(mActivity))
        } else {
            zcCustomActionButton.setTextColor(ZCTheme.getTitleBarMenuIconColor(mActivity))
        }
        if (report.calendarReportType == ZCCalendarReport.CalendarReportType.MONTH) {
            menuCalenderReport.title = mActivity.resources.getString(R.string.calendar_label_month)
            zcCustomActionButton.text = mActivity.resources.getString(R.string.icon_month)
        } else if (report.calendarReportType == ZCCalendarReport.CalendarReportType.WEEK) {
            menuCalenderReport.title = mActivity.resources.getString(R.string.calendar_label_week)
            zcCustomActionButton.text = mActivity.resources.getString(R.string.icon_week)
        } else if (report.calendarReportType == ZCCalendarReport.CalendarReportType.DAY
                && (report.isCalenderDayView || report.type == ZCComponentType.TIMELINE)) {
            menuCalenderReport.title = mActivity.resources.getString(R.string.calendar_label_day)
            zcCustomActionButton.text = mActivity.resources.getString(R.string.icon_day)
        }
        // Tapping the icon passes the clicked view, the report and the fragment helper to
        // showCalenderViewOptionsPopup.
        actionbarMenu.setOnClickListener(
                View.OnClickListener {
                    CalendarReportUtils.showCalenderViewOptionsPopup(
                            it, report, reportFragmentHelper
                    )
                }
        )
    }
}
