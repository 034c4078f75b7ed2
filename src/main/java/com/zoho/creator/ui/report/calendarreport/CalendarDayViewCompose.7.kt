package com.zoho.creator.ui.report.calendarreport

import android.text.format.DateFormat
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import java.util.Date

class CalendarDayViewCompose {

    // Week strip of the day view: one column per date of the current week, highlighting
    // the selected date and marking dates that have records with a dot.
    @Composable
    fun CalendarWeekViewInDayView(
        newTheme: ZCNewTheme,
        viewModel: CalendarReportViewModel,
        onDateChanged:(Date) -> Unit
    ) {
        val currentWeekDates by viewModel.currentWeekDatesList.collectAsState()
        val allDatesRecordsMap by viewModel.eventsRecordsMap.collectAsState()

        val currentCalendarDate = viewModel.cal

        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = toComposeColor(newTheme.neutralColor.surface.light),
                    shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomStart = 16.dp, bottomEnd = 16.dp)
                )
        ) {
            // A null week list leaves the strip empty.
            currentWeekDates?.let {
                it.forEach {date ->
                    var isRecordDotShown by remember { mutableStateOf(false) }
                    var textColor = toComposeColor(color = newTheme.neutralColor.text.default)
                    var dayTextColor = toComposeColor(color = newTheme.neutralColor.text.extraBold)
                    var modifierForBox = Modifier.padding(top = 16.dp, bottom = 6.dp)
                    // Date equality compares the exact millisecond, so a date is selected only if
                    // its time of day matches the calendar's too. viewModel.cal is read directly,
                    // not collected, so changing it alone does not trigger recomposition.
                    val isSelectedDate = date == currentCalendarDate.time
                    // The remembered value survives recomposition, so it is cleared on every pass.
                    // Otherwise a dot from an earlier map state would stay after its records are
                    // gone.
                    isRecordDotShown = false
                    if(isSelectedDate) {
                        textColor = toComposeColor(
                            color = newTheme.neutralColor.text.extraBold
                        )
                        dayTextColor = toComposeColor(
                            color = newTheme.primaryColor.text.subtleLite
                        )
                        // A 32 dp corner radius on a 40 dp box is more than half its side (20 dp),
                        // so the highlight draws as a full circle.
                        modifierForBox = Modifier
                            .padding(top = 8.dp)
                            .background(
                                color = toComposeColor(color = newTheme.primaryColor.surface.default),
                                shape = RoundedCornerShape(32.dp) // Circle shape
                            )
                            .size(40.dp)
                    } else {
                        // The lookup also needs an exact Date key match. The selected date never
                        // shows a dot, even when it has records.
                        val eventsRecords = allDatesRecordsMap?.get(date)
                        if (! eventsRecords.isNullOrEmpty()) {
                            isRecordDotShown = true
                        }
                    }
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top,
                        modifier = Modifier
                            .weight(1f)
                            .padding(top = 16.dp, bottom = 14.dp)
                            .clickable {
                                // Tapping the date that is already selected still calls the
                                // callback.
                                onDateChanged(date)
                            }
                    ) {
                        // "EEE" gives the short weekday name in the device locale. format returns
                        // a CharSequence, so the cast assumes a String comes back.
                        val dayTitle = DateFormat.format("EEE", date) as String
                        Text(
                            modifier = Modifier,
                            color = textColor,
                            text = dayTitle,
                            maxLines = 1,
                            style = toComposeM3FontStyle(m3TextStyle = newTheme.typography.bodySmall.medium)
                        )
                        if(isSelectedDate) {
                            Box(
                                contentAlignment = Alignment.Center,
                                modifier = modifierForBox
                            ) {
                                Text(
                                    text = "${date.date}",
                                    color = dayTextColor,
                                    style = toComposeM3FontStyle(m3TextStyle = newTheme.typography.subHeadingSmall.semiBold)
                                )
                            }
                        } else {
                            var textModifier = modifierForBox
                            // Without the 4 dp dot, the number gets 2 dp of extra bottom padding
                            // instead.
                            if(! isRecordDotShown) {
                                textModifier = textModifier.padding(bottom = 2.dp)
                            }
                            Text(
                                text = "${date.date}",
                                modifier = textModifier,
                                color = dayTextColor,
                                style = toComposeM3FontStyle(m3TextStyle = newTheme.typography.bodyMedium.regular)
                            )
                            if (isRecordDotShown) {
                                Image(
                                    painter = painterResource(id = R.drawable.new_theme_dot_icon),
                                    contentDescription = "Record Present",
                                    modifier = Modifier.size(4.dp),
                                    colorFilter = ColorFilter.tint(
                                        color = toComposeColor(
                                            newTheme.primaryColor.surface.default
                                        )
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
