package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.LiveUI

/**
 * The header of a chart widget card and the KPI banner drawn above its chart: the chart's title
 * with its period or Live tag and the button that expands its period row, and for each configured
 * KPI the current value with its change against the previous period.
 */

/** Title and global-period flag of any chart widget. */
internal fun chartWidgetTitle(widget: ZIotChartWidget): Pair<String, Boolean> = when (widget) {
    is ZIotColumnChartWidget -> widget.name to widget.isGlobalPeriod
    is ZIotLineChartWidget -> widget.name to widget.isGlobalPeriod
    is ZIotAreaChartWidget -> widget.name to widget.isGlobalPeriod
    is ZIotHorizontalChartWidget -> widget.name to widget.isGlobalPeriod
    is ZIotSingleAxisChartWidget -> widget.name to widget.isGlobalPeriod
    is ZIotStackedChartWidget -> widget.name to widget.isGlobalPeriod
    is ZIotPieChartWidget -> widget.name to widget.isGlobalPeriod
    is ZIotDonutChartWidget -> widget.name to widget.isGlobalPeriod
    is ZIotHeatMapChartWidget -> widget.name to widget.isGlobalPeriod
    is ZIotSankeyChartWidget -> widget.name to widget.isGlobalPeriod
    is EmptyChartWidget -> widget.name to widget.isGlobalPeriod
}

/**
 * Header of a chart card. A live chart shows the Live tag; otherwise the period label, unless the
 * dashboard's global period drives the chart. Only a chart with its own period and no live stream
 * gets the button that expands its period row (onExpandClicked).
 */
@Composable
fun WidgetCardHeader(
    zIotWidget: ZIotChartWidget,
    timePeriodSelected: String,
    isLiveStreamSelected: Boolean,
    onExpandClicked: () -> Unit
) {
    val (title, isGlobalPeriod) = chartWidgetTitle(zIotWidget)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 4.dp, top = 4.dp, bottom = 4.dp),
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
        if (isLiveStreamSelected) {
            LiveUI(true)
        } else if (!isGlobalPeriod) {
            if (timePeriodSelected.isNotEmpty()) {
                Spacer(modifier = Modifier.width(8.dp))
                PeriodUi(timePeriodSelected)
            }
            IconButton(onClick = onExpandClicked) {
                Icon(painter = painterResource(id = R.drawable.cheveron_down), contentDescription = null)
            }
        }
    }
}

/**
 * One KPI of a chart: the measure's name and aggregation, the current period's value and its
 * change against the previous period (green when up, red when down, plain when unchanged).
 */
@Composable
fun SingleKpiBar(config: KpiConfig, value: KpiBanner, measure: ZIotChartAxisData) {
    val delta = value.currentPeriod.delta.toDoubleOrNull() ?: 0.0
    val deltaColor = when {
        delta > 0 -> Color(0xFF34A853)
        delta < 0 -> Color(0xFFEA4335)
        else -> MaterialTheme.colorScheme.onSurfaceVariant
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
    ) {
        Text(
            text = listOf(measure.yAxisName, config.aggregation).filter { it.isNotEmpty() }.joinToString(" - "),
            fontSize = 11.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = if (measure.yAxisUnit.isNotEmpty()) "${value.currentPeriod.value} ${measure.yAxisUnit}" else value.currentPeriod.value,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1
            )
            Spacer(modifier = Modifier.width(8.dp))
            if (value.currentPeriod.deltaPercent.isNotEmpty()) {
                Text(
                    text = "${value.currentPeriod.deltaPercent}%",
                    fontSize = 12.sp,
                    color = deltaColor,
                    maxLines = 1
                )
            }
        }
        Text(
            text = "${value.previousPeriod.label}: ${value.previousPeriod.value}",
            fontSize = 11.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * The KPIs of a chart in pages, two to a page (one when isShowSingle), with a dot per page.
 * Configs, values and measures are paired by position: config i shows values[i] against
 * measures[config.measureIdx]; configs without a value or measure are skipped.
 */
@Composable
fun KpiBannerPaginatedUi(
    configs: List<KpiConfig>,
    values: List<KpiBanner>,
    measures: List<ZIotChartAxisData>,
    isShowSingle: Boolean
) {
    val items = configs.mapIndexedNotNull { index, config ->
        val value = values.getOrNull(index) ?: return@mapIndexedNotNull null
        val measure = measures.getOrNull(config.measureIdx) ?: return@mapIndexedNotNull null
        Triple(config, value, measure)
    }
    if (items.isEmpty()) return
    val pages = items.chunked(if (isShowSingle) 1 else 2)
    val pagerState = rememberPagerState(pageCount = { pages.size })
    Column(modifier = Modifier.fillMaxWidth()) {
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth()) { page ->
            Row(modifier = Modifier.fillMaxWidth()) {
                pages[page].forEach { (config, value, measure) ->
                    Box(modifier = Modifier.weight(1f)) {
                        SingleKpiBar(config, value, measure)
                    }
                }
            }
        }
        if (pages.size > 1) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                repeat(pages.size) { index ->
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 2.dp)
                            .size(6.dp)
                            .background(
                                if (index == pagerState.currentPage) MaterialTheme.colorScheme.primary
                                else MaterialTheme.colorScheme.outlineVariant,
                                CircleShape
                            )
                    )
                }
            }
        }
    }
}
