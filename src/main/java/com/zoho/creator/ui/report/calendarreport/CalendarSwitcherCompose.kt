/*
 * Draws a calendar toolbar: a full-width strip with a thin top divider, a "Today" link at its
 * right end, and a centered rounded pill of view-type labels. The chosen view type lives in
 * remembered Compose state that starts from the report's default view type. Tapping an unselected
 * label updates that state and passes the new type to onClick. The selected label is drawn on a
 * lighter background and has no click handler. "Today" only forwards to onTodayClick and leaves
 * the selection unchanged.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor

@Composable
fun CalendarSwitcher(
    context: Context,
    report: ZCCalendarReport,
    onClick: (ZCCalendarReport.CalendarReportType) -> Unit,
    onTodayClick: () -> Unit
) {
    val zcTheme = ZCComposeTheme.requireZCTheme()
    // remember has no key, so this value survives recomposition but does not follow later changes
    // to report.defaultViewType while the switcher stays in composition.
    var selectedType by remember { mutableStateOf(report.defaultViewType) }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(zcTheme.neutralColor.surface.light.toComposeColor()),
        contentAlignment = Alignment.TopStart
    ) {
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.2.dp)
                .align(Alignment.TopStart),
            color = zcTheme.primaryColor.opacity.subtleLite.toComposeColor()
        )

        Text(
            text = "Today",
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 29.dp)
                .clickable(onClick = onTodayClick),
            color = zcTheme.primaryColor.text.default.toComposeColor(),
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )


        Row(
            modifier = Modifier
                .padding(top = 8.dp, bottom = 8.dp)
                .background(
                    color = zcTheme.neutralColor.card.subtleLite.toComposeColor(),
                    shape = RoundedCornerShape(16.dp)
                )
                .align(Alignment.Center),
            verticalAlignment = Alignment.Top
        ) {
            // Labels appear in the order of allowedCalendarViewsList, and a repeated entry would
            // be drawn twice; the when below covers all three view types with no else branch, so a
            // new type must be given a label there.
            report.allowedCalendarViewsList.forEach { type ->
                val text = when (type) {
                    ZCCalendarReport.CalendarReportType.MONTH -> context.resources.getString(R.string.calendar_label_month)
                    ZCCalendarReport.CalendarReportType.WEEK -> context.resources.getString(R.string.calendar_label_week)
                    ZCCalendarReport.CalendarReportType.DAY -> context.resources.getString(R.string.calendar_label_day)
                }
                // The outer 4dp padding sits outside the highlight and spaces the pills apart,
                // while the inner 15dp by 5dp padding sits inside it; the selected pill is not
                // clickable, so tapping it again does not call onClick.
                val textModifier = if (selectedType == type) {
                    Modifier
                        .padding(4.dp)
                        .background(
                            color = zcTheme.neutralColor.surface.light.toComposeColor(),
                            shape = RoundedCornerShape(16.dp)
                        )
                        .padding(horizontal = 15.dp, vertical = 5.dp)
                } else {
                    Modifier
                        .padding(4.dp)
                        .clickable {
                            // State is written before the callback, so the pill is highlighted on
                            // the next recomposition and onClick receives the type that was just
                            // tapped.
                            selectedType = type
                            onClick(selectedType)
                        }
                        .padding(horizontal = 15.dp, vertical = 5.dp)

                }
                // All three conditions must hold to skip the label; for example, a TIMELINE report
                // whose isCalenderDayView is false still shows Day, and MONTH or WEEK are always
                // shown.
                if (type == ZCCalendarReport.CalendarReportType.DAY && report.isCalenderDayView.not() && report.type != ZCComponentType.TIMELINE){
                    // Day option is hidden when the report has no day view and is not a timeline
                } else {
                    Text(
                        text = text,
                        modifier = textModifier
                            ,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}
