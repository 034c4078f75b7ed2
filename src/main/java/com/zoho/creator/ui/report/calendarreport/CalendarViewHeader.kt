/*
 * Holds the callback groups handed to the compose calendar views and draws their navigation
 * header. The header reads its title from the view model's headerTitle flow, so whatever sets that
 * flow changes the text. Each tap goes straight to the lambda for that spot, and the header
 * changes no state itself. The callback classes only carry lambdas; HeaderViewClickCallBacks is
 * the set for this header's three tap targets.
 */
package com.zoho.creator.ui.report.calendarreport

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.alamkanak.weekview.WeekViewEvent
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import java.util.Date

/**
 * Taps on the calendar header: the previous and next period arrows and the title.
 */
class HeaderViewClickCallBacks(
    val onPrevClick: () -> Unit,
    val onNextClick: () -> Unit,
    val onTitleClick: () -> Unit
)

/**
 * Taps and drags of the compose day view, and its header.
 */
class DayViewClickCallBacks(
    val onClickCustomTextView: (WeekViewEvent) -> Unit,
    val onLongClickCustomTextView: (WeekViewEvent) -> Unit,
    val onAddRecord: (Date, Date) -> Unit,
    val onDateChanged: (Date) -> Unit,
    val headerViewClickCallBacks: HeaderViewClickCallBacks
)

/**
 * The navigation header of the compose calendar views: the title the view model holds between a
 * previous and a next arrow.
 */
@Composable
fun CalendarViewHeader(
    viewModel: CalendarReportViewModel,
    onPreviousClicked: () -> Unit,
    onNextClicked: () -> Unit,
    onTitleClicked: () -> Unit
) {
    val theme = ZCComposeTheme.requireZCTheme()
    /**
     * collectAsState recomposes the header whenever headerTitle emits a new value.
     */
    val title by viewModel.headerTitle.collectAsState()
    /**
     * One colour is used for both arrows and for the title text.
     */
    val iconColor = theme.neutralColor.text.extraBold.toComposeColor()
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .background(theme.neutralColor.surface.light.toComposeColor())
            .padding(horizontal = 8.dp, vertical = 10.dp)
    ) {
        // The 32dp box is the whole tap area. With an auto-mirrored icon the arrow flips in
        // right-to-left layouts, where the Row also places it at the start.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
            contentDescription = "Previous",
            tint = iconColor,
            modifier = Modifier.size(32.dp).clickable { onPreviousClicked() }
        )
        // weight(1f) gives the title all the width left between the arrows, so its clickable span
        // is the whole middle and a long title is cut to one line.
        Text(
            text = title,
            textAlign = TextAlign.Center,
            maxLines = 1,
            color = iconColor,
            style = theme.typography.subHeadingSmall.semiBold.toComposeM3FontStyle(),
            modifier = Modifier.weight(1f).clickable { onTitleClicked() }
        )
        // Mirrors the previous arrow and sits at the end of the Row.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = "Next",
            tint = iconColor,
            modifier = Modifier.size(32.dp).clickable { onNextClicked() }
        )
    }
}
