/*
 * Draws a pill-shaped outlined button showing the current chart's icon followed by a small down
 * chevron. Tapping it only calls the supplied callback, so the caller decides how the chart
 * selection opens.
 */
package com.zoho.iot.dataExplorer

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu

@Composable
fun ChartTypeUiComponent(
    modifier: Modifier,
    expandChartSelection: () -> Unit,
    currentChart: ChartDropDownMenu
) {
    // RoundedCornerShape(60) is a percentage of the smaller side, giving pill ends. The colours
    // copy the outlined defaults with only the container swapped.
    OutlinedButton(
        onClick = { expandChartSelection() },
        modifier = modifier,
        shape = RoundedCornerShape(60),
        colors = ButtonDefaults.outlinedButtonColors().copy(
            containerColor = MaterialTheme.colorScheme.surfaceContainer
        ),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
    ) {
        // Repeats the container colour so the row blends with the button, and keeps the icons 4dp
        // apart and vertically centred.
        Row(
            modifier = Modifier.background(MaterialTheme.colorScheme.surfaceContainer),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // The icon resource comes from the passed chart entry, so it follows whichever chart
            // the caller supplies.
            Icon(
                painter = painterResource(id = currentChart.icon),
                contentDescription = ""
            )

            // The chevron has a fixed 14dp size and an onSurfaceVariant tint, whatever chart is
            // shown.
            Icon(
                painter = painterResource(id = R.drawable.cheveron_down),
                contentDescription = "",
                modifier = Modifier.size(14.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant

            )
        }
    }
}
