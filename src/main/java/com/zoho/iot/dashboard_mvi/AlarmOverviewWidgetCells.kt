package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/** A colour code of the alarm responses ("#RRGGBB"); one that does not parse gives the outline colour. */
@Composable
private fun alarmColor(colorCode: String): Color =
    runCatching { Color(android.graphics.Color.parseColor(colorCode)) }
        .getOrElse { MaterialTheme.colorScheme.outline }

/**
 * One alarm summary of the alarm info dialog: its level's colour mark, its name and how many
 * alarms it counts.
 */
@Composable
fun AlarmInfoDataCard(alarmInfo: AlarmInfoDataClass) {
    Row(
        modifier = Modifier
            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(8.dp))
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.size(8.dp).background(alarmColor(alarmInfo.colorCode), CircleShape))
        Spacer(Modifier.width(6.dp))
        Text(
            text = alarmInfo.name,
            style = MaterialTheme.typography.displayMedium.copy(color = MaterialTheme.colorScheme.onSurface)
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = alarmInfo.count.toString(),
            style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface)
        )
    }
}

/**
 * One instance cell of the alarm overview grid: the instance's name on its status colour, with
 * the status name under it when showStatusText holds. A tap calls onClick with the widget label,
 * the instance id, the widget id and the number of instances of its row.
 */
@Composable
fun WidgetContentSingle(
    instanceDataClass: InstanceData,
    showStatusText: Boolean,
    onClick: (actionId: String, instanceId: String, payLoadField: String, clickType: Int) -> Unit,
    widgetLabel: String,
    instanceCount: Int,
    widgetId: String,
    instanceColor: String,
    statusColor: String
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(alarmColor(instanceColor).copy(alpha = 0.15f), RoundedCornerShape(6.dp))
            .border(1.dp, alarmColor(statusColor), RoundedCornerShape(6.dp))
            .clickable { onClick(widgetLabel, instanceDataClass.id, widgetId, instanceCount) }
            .padding(6.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = instanceDataClass.name,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.displayMedium.copy(color = MaterialTheme.colorScheme.onSurface)
        )
        if (showStatusText) {
            Text(
                text = instanceDataClass.status.name,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall.copy(color = alarmColor(statusColor))
            )
        }
    }
}
