package com.zoho.iot.dashboard_mvi

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.LiveUI
import com.zoho.iot.utils.Constant

/**
 * The pieces every dashboard widget draws: the value text of a card or shape, the period chip
 * under a card, the row of periods a widget offers when it is expanded, and the header of dial
 * and shape widgets (title, period and Live tag).
 */

/** The periods a widget can switch to, in the order the period row shows them. */
val widgetPeriodChoices: List<Pair<String, String>> = listOf(
    Constant.LAST_HOUR_KEY to Constant.LAST_HOUR_LABEL,
    Constant.LAST_24_HOURS_KEY to Constant.LAST_24_HOURS_LABEL,
    Constant.TODAY_KEY to Constant.TODAY_LABEL,
    Constant.YESTERDAY_KEY to Constant.YESTERDAY_LABEL,
    Constant.THIS_WEEK_KEY to Constant.THIS_WEEK_LABEL,
    Constant.LAST_7_DAYS_KEY to Constant.LAST_7_DAYS_LABEL,
    Constant.LAST_WEEK_KEY to Constant.LAST_WEEK_LABEL,
    Constant.THIS_MONTH_KEY to Constant.THIS_MONTH_LABEL,
    Constant.LAST_MONTH_KEY to Constant.LAST_MONTH_LABEL,
    Constant.LAST_30_DAYS_KEY to Constant.LAST_30_DAYS_LABEL,
    Constant.THIS_YEAR_KEY to Constant.THIS_YEAR_LABEL,
)

/** Large value text of a card or shape; black text unless isTextBlack is false or textColor is set. */
@Composable
fun WidgetValueTextUi(
    modifier: Modifier = Modifier,
    text: String,
    isTextBlack: Boolean = true,
    textColor: Color = Color.Unspecified
) {
    val color = when {
        textColor != Color.Unspecified -> textColor
        isTextBlack -> MaterialTheme.colorScheme.onSurface
        else -> Color.White
    }
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = 24.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

/** One value of a card that shows several values in a row. */
@Composable
fun WidgetMultiCardValueTextUi(
    modifier: Modifier = Modifier,
    value: String,
    textColor: Color = MaterialTheme.colorScheme.onSurface
) {
    Text(
        text = value,
        modifier = modifier,
        color = textColor,
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

/** Period chip of a card drawn on a light background. */
@Composable
fun PeriodUi(period: String) {
    PeriodChip(period, MaterialTheme.colorScheme.surfaceVariant, MaterialTheme.colorScheme.onSurfaceVariant)
}

/** Period chip of a card drawn on an image or a dark background. */
@Composable
fun PeriodUiDark(period: String) {
    PeriodChip(period, Color.Black.copy(alpha = 0.4f), Color.White)
}

/** Period chip of a card drawn on a light palette colour. */
@Composable
fun PeriodUiLight(period: String) {
    PeriodChip(period, Color.White.copy(alpha = 0.6f), Color.DarkGray)
}

@Composable
private fun PeriodChip(period: String, background: Color, textColor: Color) {
    if (period.isEmpty()) return
    Text(
        text = period,
        color = textColor,
        fontSize = 11.sp,
        maxLines = 1,
        modifier = Modifier
            .background(background, RoundedCornerShape(4.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp)
    )
}

/**
 * The periods of an expanded widget; the current one (matched by key) is marked and scrolled into
 * view. Picking one calls onPeriodSelected with the widget id, the period's key and its label.
 * Nothing is drawn while the widget is collapsed.
 */
@Composable
fun PeriodExpandUi(
    modifier: Modifier = Modifier,
    isExpand: Boolean,
    period: PeriodObject,
    label: String,
    widgetId: String,
    type: String = "",
    contentPadding: Dp = 16.dp,
    onPeriodSelected: (String, String, String) -> Unit
) {
    if (!isExpand) return
    val selectedIndex = widgetPeriodChoices.indexOfFirst { it.first == period.key || it.second == label }
    val listState = rememberLazyListState()
    LaunchedEffect(selectedIndex) {
        if (selectedIndex > 0) scrollPeriodExpandToItem(listState, selectedIndex)
    }
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        state = listState,
        contentPadding = PaddingValues(horizontal = contentPadding),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        itemsIndexed(widgetPeriodChoices, key = { _, item -> "$type$widgetId${item.first}" }) { index, item ->
            val selected = index == selectedIndex
            Text(
                text = item.second,
                fontSize = 12.sp,
                color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                modifier = Modifier
                    .background(
                        if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
                        RoundedCornerShape(12.dp)
                    )
                    .clickable { onPeriodSelected(widgetId, item.first, item.second) }
                    .padding(horizontal = 10.dp, vertical = 4.dp)
            )
        }
    }
}

/** Title of a dial widget, with its period unless the dashboard's global period drives it. */
@Composable
fun WidgetDialCardHeader(dial: ZIotDialWidget, label: String, isGlobalPeriod: Boolean, isLive: Boolean) {
    val title = when (dial) {
        is ZIotSemiDial -> dial.name
        is ZIotSolidDial -> dial.name
        is ZIotFullDial -> dial.name
        is ZIotProgressDial -> dial.name
        is ZIotThresholdDial -> dial.name
        is ZIotCircularDial -> dial.name
        is ZIotMultiCircularDial -> dial.name
        is EmptyDialWidget -> dial.name
        else -> ""
    }
    WidgetHeaderRow(title, label, isGlobalPeriod, isLive)
}

/** Title of a shape widget (tank, battery, circle), with its period and Live tag. */
@Composable
fun WidgetCustomCardHeader(widget: ZIotCustomShapeWidget, period: String, isGlobalPeriod: Boolean, isLiveStream: Boolean) {
    val title = when (widget) {
        is ZIotShapeTank -> widget.name
        is ZIotShapeBattery -> widget.name
        is ZIotShapeCircle -> widget.name
        is EmptyCustomShapeWidget -> widget.name
        else -> ""
    }
    WidgetHeaderRow(title, period, isGlobalPeriod, isLiveStream)
}

@Composable
private fun WidgetHeaderRow(title: String, period: String, isGlobalPeriod: Boolean, isLive: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        if (isLive) {
            LiveUI(isLive)
        } else if (!isGlobalPeriod && period.isNotEmpty()) {
            Spacer(modifier = Modifier.width(8.dp))
            PeriodUi(period)
        }
    }
}

/** Title of a time-line widget with its period and the button that expands its period row. */
@Composable
fun WidgetTimeLineHeader(widget: ZIotTimeLineWidget, period: String, expandButtonOnClick: () -> Unit) {
    val (title, isGlobalPeriod, isLive) = when (widget) {
        is SingleTimeLineWidget -> Triple(widget.name, widget.isGlobalPeriod, widget.isLiveStream.value)
        is MultiPleTimeLineWidget -> Triple(widget.name, widget.isGlobalPeriod, widget.isLiveStream.value)
        else -> Triple("", false, false)
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Row(modifier = Modifier.weight(1f)) {
            WidgetHeaderRow(title, period, isGlobalPeriod, isLive)
        }
        if (!isGlobalPeriod && !isLive) {
            IconButton(onClick = expandButtonOnClick) {
                Icon(painter = painterResource(id = R.drawable.cheveron_down), contentDescription = null)
            }
        }
    }
}

/** Spinner of the given height shown while a widget loads. */
@Composable
fun DashBoardCommonLoader(roundIndicatorSize: Dp) {
    LoadingBoxUi(modifier = Modifier.fillMaxWidth().height(roundIndicatorSize))
}

/**
 * A widget whose data could not be shown: its title, the empty picture and the reason, the first
 * that holds of restricted, partial, filter and period; otherwise a plain no-data message.
 */
@Composable
fun DashBoardCommonError(
    name: String,
    isPartial: Boolean,
    isRestricted: Boolean,
    isFilterError: Boolean,
    isPeriodError: Boolean,
    height: Dp,
    @DrawableRes image: Int
) {
    val message = when {
        isRestricted -> R.string.widget_error_restricted
        isPartial -> R.string.widget_error_partial
        isFilterError -> R.string.widget_error_filter
        isPeriodError -> R.string.widget_error_period
        else -> R.string.widget_error_general
    }
    Column(modifier = Modifier.fillMaxWidth().height(height)) {
        WidgetCommonHeader(name)
        EmptyDashBoardDataUI(modifier = Modifier.fillMaxWidth().weight(1f), imageRes = image)
        Text(
            text = stringResource(id = message),
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            textAlign = TextAlign.Center,
            fontSize = 12.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/** A widget with nothing to show. */
@Composable
fun EmptyDataUI() {
    EmptyDashBoardDataUI()
}
