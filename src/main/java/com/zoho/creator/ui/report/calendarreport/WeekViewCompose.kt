/*
 * Draws one week of calendar events in Compose: a header whose prev, next and title taps go to the
 * header callbacks, then a lazy list with a section for each report group. Each section has a
 * title row, unless the report is flagged empty-grouped, and one row per date of the view model's
 * current week. A row shows the weekday and day of month, up to MAX_EVENTS_IN_DAY_ROW event chips
 * coloured from the record or the theme, and a "+N more" link for the rest. Every tap reports its
 * date and the group's index through WeekViewClickCallBacks.
 */
package com.zoho.creator.ui.report.calendarreport

import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import com.zoho.creator.ui.report.base.ZCViewUtil
import java.util.Date

/**
 * Taps of the compose week view: an event (its record, its date and its group position), the
 * "+N more" of a day (the date, the index of the first event it stands for, the group position),
 * and the header.
 */
class WeekViewClickCallBacks(
    val onItemClick: (ZCRecord, Date, Int) -> Unit,
    val onItemMoreTextViewClick: (Date, Int, Int) -> Unit,
    val headerViewClickCallBacks: HeaderViewClickCallBacks
)

/** Events shown on one day row before the rest go behind "+N more". */
private const val MAX_EVENTS_IN_DAY_ROW = 3

/**
 * The week view of the new theme: the header, then for each group (titled unless the report is
 * not grouped) one row per date of the current week with that date's events.
 */
@Composable
fun WeekViewCompose(viewModel: CalendarReportViewModel, weekViewClickCallBacks: WeekViewClickCallBacks) {
    val theme = ZCComposeTheme.requireZCTheme()
    val context = LocalContext.current
    // Collected as Compose state, so a new week from the view model recomposes the list; while it
    // is null no date rows are drawn, only group titles.
    val weekDates by viewModel.currentWeekDatesList.collectAsState()
    // The report is read once per composition; its groups, in order, become the list's sections.
    val report = viewModel.requireReportFromLiveData()
    val groups = report.getGroups()
    Column(modifier = Modifier.fillMaxSize()) {
        CalendarViewHeader(
            viewModel,
            weekViewClickCallBacks.headerViewClickCallBacks.onPrevClick,
            weekViewClickCallBacks.headerViewClickCallBacks.onNextClick,
            weekViewClickCallBacks.headerViewClickCallBacks.onTitleClick
        )
        // Each group title and each date row is a separate lazy item, so only rows on screen are
        // composed.
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // groupPosition is the index in report.getGroups(); the click callbacks pass it back
            // so the caller can find the same group.
            groups.forEachIndexed { groupPosition, group ->
                if (report.isEmptyGrouped != true) {
                    // The title shows when isEmptyGrouped is false or null; only an explicit true
                    // hides it.
                    item {
                        Text(
                            text = ZCBaseUtilKt.stringFromHtml(ZCViewUtil.getTitle(group.groupHeaderValues)).toString(),
                            color = theme.neutralColor.text.extraBold.toComposeColor(),
                            style = theme.typography.bodyMedium.regular.toComposeM3FontStyle(),
                            modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 4.dp)
                        )
                    }
                }
                weekDates?.forEach { date ->
                    item {
                        // The same list drives the chips and the "+N more" count, so both agree on
                        // what this date holds in this group.
                        val records = CalendarReportUtils.getRecordsFromMonthEvents(group.eventRecordsMap, date)
                        Row(
                            verticalAlignment = Alignment.Top,
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp)
                        ) {
                            // The fixed 56dp width keeps the date labels and the event column
                            // aligned from row to row.
                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally,
                                modifier = Modifier.width(56.dp)
                            ) {
                                // Android's DateFormat with "EEE" gives the abbreviated weekday
                                // name in the device locale.
                                Text(
                                    text = DateFormat.format("EEE", date).toString(),
                                    color = theme.neutralColor.text.default.toComposeColor(),
                                    style = theme.typography.bodySmall.medium.toComposeM3FontStyle()
                                )
                                // java.util.Date.date is the day of the month, 1 to 31.
                                Text(
                                    text = "${date.date}",
                                    color = theme.neutralColor.text.extraBold.toComposeColor(),
                                    style = theme.typography.subHeadingSmall.semiBold.toComposeM3FontStyle()
                                )
                            }
                            // weight(1f) gives the events column all the width left after the date
                            // column.
                            Column(modifier = Modifier.weight(1f)) {
                                // With 5 records, chips are drawn for indices 0 to 2 and the link
                                // below reads "+2 more".
                                records.take(MAX_EVENTS_IN_DAY_ROW).forEach { record ->
                                    val textColor = record.eventTitleTextColor?.let {
                                        /**
                                         * A record colour string is parsed with the theme colour
                                         * as fallback; when the record has no colour at all, the
                                         * theme colour is used directly.
                                         */
                                        ZCViewUtil.getColorCodeForString(it, theme.primaryColor.text.boldLite)
                                    } ?: theme.primaryColor.text.boldLite
                                    val bgColor = record.eventTitleBgColor?.let {
                                        ZCViewUtil.getColorCodeForString(it, theme.primaryColor.surface.subtle)
                                    } ?: theme.primaryColor.surface.subtle
                                    // The modifier order matters: the outer 2dp padding separates
                                    // the chips, the background and click area cover the chip, and
                                    // the inner padding spaces the title inside it.
                                    Text(
                                        text = ZCViewUtil.stringFromHtml(record.eventTitle).toString(),
                                        color = Color(textColor),
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                        style = theme.typography.bodySmall.medium.toComposeM3FontStyle(),
                                        modifier = Modifier
                                            .padding(vertical = 2.dp)
                                            .fillMaxWidth()
                                            .background(Color(bgColor), RoundedCornerShape(4.dp))
                                            .clickable { weekViewClickCallBacks.onItemClick(record, date, groupPosition) }
                                            .padding(horizontal = 6.dp, vertical = 4.dp)
                                    )
                                }
                                // The link appears only when events are hidden; with exactly 3
                                // records there is none.
                                if (records.size > MAX_EVENTS_IN_DAY_ROW) {
                                    Text(
                                        text = "+" + (records.size - MAX_EVENTS_IN_DAY_ROW) + " " + context.getString(R.string.ui_label_more),
                                        color = theme.primaryColor.text.default.toComposeColor(),
                                        style = theme.typography.bodySmall.medium.toComposeM3FontStyle(),
                                        modifier = Modifier
                                            .padding(vertical = 2.dp)
                                            .clickable {
                                                // MAX_EVENTS_IN_DAY_ROW doubles as the index of the
                                                // first hidden event, 3, because the chips cover
                                                // indices 0 to 2.
                                                weekViewClickCallBacks.onItemMoreTextViewClick(date, MAX_EVENTS_IN_DAY_ROW, groupPosition)
                                            }
                                            .padding(horizontal = 6.dp, vertical = 4.dp)
                                    )
                                }
                            }
                        }
                        // The divider lives in the same lazy item as its row, so every date row,
                        // the last included, ends with one.
                        Divider(color = theme.neutralColor.surface.light.toComposeColor())
                    }
                }
            }
        }
    }
}
