/*
 * Wraps the calendar day view composable in a ComposeView so a View-based screen can host it,
 * themed with the report's app.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import androidx.compose.ui.platform.ComposeView
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil

class CalendarDayViewComposeBuilder {

    fun getComposeView(
        context: Context,
        viewModel: CalendarReportViewModel,
        dayViewClickCallBacks: DayViewClickCallBacks
    ): ComposeView {
        return ComposeView(context).apply {
            setContent {
                // The report's app is read when composition runs, not when getComposeView is
                // called.
                ZCThemeUtil.ZCComposeTheme(viewModel.requireReportFromLiveData().zcApp) {
                    DayViewCompose(viewModel, dayViewClickCallBacks)
                }
            }
        }
    }
}
