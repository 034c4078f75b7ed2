/*
 * Wraps the week-view Compose UI in an Android ComposeView and themes it with the app of the
 * report held by the view model.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import androidx.compose.ui.platform.ComposeView
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil

class CalendarWeekViewComposeBuilder {

    fun getComposeView(context: Context, viewModel:CalendarReportViewModel, weekViewClickCallBacks: WeekViewClickCallBacks): ComposeView {
        val composeView = ComposeView(context)
        // The content lambda runs when the view is composed after being attached, so the report is
        // read then rather than when getComposeView is called.
        composeView.setContent {
            ZCThemeUtil.ZCComposeTheme(viewModel.requireReportFromLiveData().zcApp) {
                    WeekViewCompose(viewModel,weekViewClickCallBacks)
            }
        }
        return composeView
    }
}
