package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.chartutils.getpickerTheme

/**
 * The header, KPI rows and period row of a calendar widget card.
 */

/** Title of a calendar widget with its period label, unless the global period drives it. */
@Composable
fun WidgetCalendarCardHeader(widget: ZIotCalendarWidgets, period: PeriodObject?, isGlobalPeriod: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = widget.name,
            modifier = Modifier.weight(1f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        val label = period?.label.orEmpty()
        if (!isGlobalPeriod && label.isNotEmpty()) {
            Spacer(modifier = Modifier.width(8.dp))
            PeriodUi(label)
        }
    }
}

/**
 * One KPI of a calendar widget: its aggregation, the current period's value and the change in
 * percent. The value takes selectedColor (a picker colour key) when one is given.
 */
@Composable
fun KpiBannerUiCalendar(kpiConfig: KpiConfig, kpiBannerData: KpiBanner, selectedColor: String) {
    val valueColor = if (selectedColor.isNotEmpty()) getpickerTheme(selectedColor) else MaterialTheme.colorScheme.onSurface
    val delta = kpiBannerData.currentPeriod.delta.toDoubleOrNull() ?: 0.0
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
        Text(
            text = listOf(kpiConfig.aggregation, kpiBannerData.currentPeriod.label).filter { it.isNotEmpty() }.joinToString(" - "),
            fontSize = 11.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = kpiBannerData.currentPeriod.value,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                color = valueColor
            )
            if (kpiBannerData.currentPeriod.deltaPercent.isNotEmpty()) {
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "${kpiBannerData.currentPeriod.deltaPercent}%",
                    fontSize = 12.sp,
                    color = when {
                        delta > 0 -> Color(0xFF34A853)
                        delta < 0 -> Color(0xFFEA4335)
                        else -> MaterialTheme.colorScheme.onSurfaceVariant
                    }
                )
            }
        }
    }
}

/**
 * The period row of an expanded calendar widget (the same periods as the other widgets); nothing
 * is drawn while isDrop is false. A pick hands the widget id, the period key and label on.
 */
@Composable
fun PeriodCalendarExpandUi(
    modifier: Modifier = Modifier,
    isDrop: Boolean,
    periodObject: PeriodObject?,
    name: String,
    id: String,
    onPeriodSelected: (String, String, String) -> Unit
) {
    val period = periodObject ?: return
    PeriodExpandUi(modifier, isDrop, period, name, id, "calendar", onPeriodSelected = onPeriodSelected)
}
